/*
 * Builds one in-memory list by joining every array in MApp.categoryChats, shows it in a
 * sticky-header list and filters it as the user types. Each edit builds a new list of the records
 * that have a matching message and hands it to the adapter. records itself is never narrowed, so
 * every query starts again from the full set. A tap stores the adapter's current list under
 * "search" and opens PageLoveActivity with the tapped position and the isSearch flag.
 */
package com.learn.lovepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.learn.lovepage.adapter.ContactListAdapter2;
import com.learn.lovepage.application.MApp;
import com.learn.lovepage.utils.CacheHelper;

import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Searches chat records gathered from every entry in MApp.categoryChats and opens the tapped
 * result.
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener{

    private EditText et_search;
    private StickyListHeadersListView stick_list_view;
    private ImageView backButton;
    private ContactListAdapter2 adapter;
    /**
     * Holds every record from all categories. The adapter starts from this list, and each filter
     * result is a separate array.
     */
    public JSONArray records = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setupViews();
    }

    private void setupViews() {
        records.clear();
        // The map's iteration order fixes the order of records, and so also the order of search
        // results.
        for (Map.Entry<String,Object> entry : MApp.categoryChats.entrySet()){
            // Every categoryChats value must be a JSONArray; any other type throws
            // ClassCastException.
            JSONArray array = (JSONArray) entry.getValue();
            records.addAll(array);
        }
        et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = et_search.getText().toString();
                JSONArray array = new JSONArray();
                // A record is added once, at its first matching message. An empty query matches
                // every message because contains("") is true.
                for (int i = 0; i < records.size(); i++) {
                    JSONObject jsonObject = records.getJSONObject(i);
                    // Each record needs a chat_content array and each message a content string. If
                    // either is missing, fastjson returns null and the next call throws
                    // NullPointerException.
                    JSONArray chat_content = jsonObject.getJSONArray("chat_content");
                    for (int j = 0; j < chat_content.size(); j++) {
                        JSONObject message = chat_content.getJSONObject(j);
                        String text = message.getString("content");
                        if (text.contains(query)){
                            array.add(jsonObject);
                            break;
                        }
                    }
                }
                // adapter is assigned later in setupViews, but this runs only after a text edit,
                // when setup has already finished.
                adapter.setItems(array);
            }
        });

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        stick_list_view = findViewById(R.id.stick_list_view);
        // Starting with the full records list means every record is shown before any query is
        // typed.
        adapter = new ContactListAdapter2(this, records);
        stick_list_view.setAdapter(adapter);
        stick_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position counts within the currently filtered list, not within records.
                intent.putExtra("position", position);
                intent.putExtra("isSearch",true);

                // position refers to the adapter's current list, so that list is stored under
                // "search" and sent along with isSearch.
                CacheHelper.getInstance().swapJson(SearchActivity.this,"search",adapter.getItems());
                intent.setClass(SearchActivity.this, PageLoveActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (records != null){
            records.clear();
        }
    }
}
