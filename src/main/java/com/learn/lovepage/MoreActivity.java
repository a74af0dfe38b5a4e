/*
 * Lists six fixed story collection titles and opens StoreListActivity for the tapped one, while
 * the back icon closes the screen.
 */
package com.learn.lovepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.learn.lovepage.adapter.ClickListener;
import com.learn.lovepage.adapter.MoreAdapter;

public class MoreActivity extends AppCompatActivity implements View.OnClickListener {

    MoreAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Row order is the position sent on tap, so reordering the titles changes which collection
     * each pos value refers to.
     */
    String[] titles = new String[]{"日本民间故事", "日本JX童话赏", "世界童话日语版",  "日本童话听力", "经典童话", "日本昔话集"};
    JSONArray items = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);


        recyclerView = findViewById(R.id.rv_list);

        findViewById(R.id.iv_back).setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new MoreAdapter(this, titles);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent();
                intent.putExtra("name", titles[position]);
                intent.putExtra("pos", position);
                intent.setClass(MoreActivity.this, StoreListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Only the back icon is registered with this listener, so the switch handles just that id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
