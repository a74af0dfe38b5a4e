package com.learn.lovepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.learn.lovepage.adapter.CategoryListAdapter;
import com.learn.lovepage.application.MApp;
import com.learn.lovepage.utils.Logger;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 词爱好家
 */
public class WordLoveActivity extends AppCompatActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	private StickyListHeadersListView stickyListView;
	private CategoryListAdapter listAdapter;
	JSONArray dataArray ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_word);
		initViews();

	}

	/**
	 * 初始化各种View
	 */
	private void initViews() {
		backButton = findViewById(R.id.iv_back);
		titleView = findViewById(R.id.tv_title);
		backButton.setOnClickListener(this);

		stickyListView = findViewById(R.id.stick_list_view);
		String name = getIntent().getStringExtra("name");
		Logger.log("name",name);
		// The "name" extra is used as a key into the app-wide categoryChats object. The list shows
		// whatever JSON array is stored under that key.
		dataArray = MApp.categoryChats.getJSONArray(name);
		titleView.setText(getIntent().getStringExtra("title"));

		listAdapter = new CategoryListAdapter(this, dataArray);
		stickyListView.setAdapter(listAdapter);
		stickyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent();
				intent.putExtra("position", i);
				// The whole array is passed as a JSON string along with the tapped index. The next
				// page can then parse it and find the item without reading categoryChats again.
				intent.putExtra("data",dataArray.toString());
				intent.setClass(WordLoveActivity.this,PageLoveActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Only the back icon registers this listener, and it closes the page.
		switch (view.getId()){
			case R.id.iv_back:{
				finish();
			}
		}
	}

}
