/*
 * Shows the user's favorites in a sticky-header list, with a love tab and a ja tab that rebuild
 * the list from the in-memory data in MApp. initViews sets MApp.languageMode to 2 and starts a
 * load for the love tab; the tab buttons change languageMode and load again. Each load runs on a
 * worker thread behind the loading overlay, saves the finished list through CacheHelper under
 * "favorite" and hands it to the adapter on the main thread. A row tap opens PageLoveActivity when
 * languageMode is 2 and PageActivity otherwise.
 */
package com.learn.lovepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.learn.lovepage.adapter.ContactListAdapter;
import com.learn.lovepage.application.MApp;
import com.learn.lovepage.utils.CacheHelper;

import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 收藏界面
 *
 */

public class FavoriteActivity extends BActivity implements View.OnClickListener {

    // 返回按钮
    private ImageView backButton;

    // 英语按钮
    Button enButton;
    // 日语按钮
    Button jaButton;
    // 情侣按钮
    Button loveButton;

    // 收藏列表
    private StickyListHeadersListView favoriteListView;

    // 收藏adapter
    private ContactListAdapter favoriteAdapter;

    // 收藏数据
    JSONArray favoriteItems = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        initViews();
    }

    private void initViews() {
        // languageMode lives on MApp rather than here, so other screens read and change the same
        // value; the row click below reads it at tap time.
        MApp.languageMode = 2;
        //返回
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        // 情侣
        loveButton = findViewById(R.id.btn_love);
        // 英语
        enButton = findViewById(R.id.btn_en);
        // 日语
        jaButton = findViewById(R.id.btn_ja);
        loveButton.setOnClickListener(this);
        enButton.setOnClickListener(this);
        jaButton.setOnClickListener(this);


        // 我的收藏
        favoriteListView = findViewById(R.id.stick_list_view);

        // The load starts before favoriteAdapter exists; this works because the worker's updates
        // are posted to the main thread and run only after onCreate has returned and the adapter
        // is set.
        loadFavorites("favorite_love");


        // favoriteItems is still the empty initial array here; the loaded list replaces it later.
        favoriteAdapter = new ContactListAdapter(this, favoriteItems);
        favoriteListView.setAdapter(favoriteAdapter);

        favoriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                if (MApp.languageMode == 2) {
                    Intent intent = new Intent();
                    // position is the row index in the list as currently shown, which follows the
                    // order items were appended in loadFavorites.
                    intent.putExtra("position", position);
                    intent.putExtra("isFavorite", true);
                    intent.setClass(FavoriteActivity.this, PageLoveActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    intent.putExtra("isFavorite", true);
                    intent.setClass(FavoriteActivity.this, PageActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds a new list on a worker thread; the adapter gets copies of it while it grows, and
     * favoriteItems becomes the finished list on the main thread. For "favorite_love", each item's
     * flags are read from CacheHelper by item id and written into the shared MApp.categoryChats
     * objects. For any other type, the flag already on the MApp.dictionary item is used. An item
     * counts when its flag equals 1.
     */
    private void loadFavorites(final String type) {
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONArray items = new JSONArray();
                if (type.equals("favorite_love")){
                    for (Map.Entry<String, Object> stringObjectEntry : MApp.categoryChats.entrySet()) {
                        JSONArray langArray = (JSONArray) stringObjectEntry.getValue();
                        int len = langArray.size();
                        for (int j = 0; j < len; j++) {
                            JSONObject smallObj = langArray.getJSONObject(j);
                            // A missing entry reads as 0, so an item never marked is left out.
                            int isFavorite = CacheHelper.getInstance().getInt(FavoriteActivity.this, smallObj.getString("id"), "favorite_love", 0);
                            smallObj.put("favorite_love", isFavorite);
                            int isZan = CacheHelper.getInstance().getInt(FavoriteActivity.this, smallObj.getString("id"), "zan_love", 0);
                            smallObj.put("zan_love", isZan);
                            if (smallObj.getIntValue(type) == 1) {
                                items.add(smallObj);
                            }
                            // Checked after every item, matched or not: while the count sits at 0,
                            // 5, 10 and so on, each further item posts another snapshot, so three
                            // unmatched items at the start post three empty snapshots.
                            if (items.size() % 5 == 0) {
                                // The snapshot, not items itself, goes to the adapter, so the
                                // worker can keep appending while the main thread renders.
                                final JSONArray part = (JSONArray) items.clone();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        favoriteAdapter.setItems(part);
                                    }
                                });
                            }
                        }
                    }

                }else{
                    // This branch never reads CacheHelper and posts no partial updates; the list
                    // appears only after the whole dictionary has been scanned.
                    for (Map.Entry<String, Object> stringObjectEntry : MApp.dictionary.entrySet()) {
                        JSONArray langArray = (JSONArray) stringObjectEntry.getValue();
                        int len = langArray.size();
                        for (int j = 0; j < len; j++) {
                            JSONObject smallObj = langArray.getJSONObject(j);
                            if (smallObj.getIntValue(type) == 1) {
                                items.add(smallObj);
                            }
                        }
                    }
                }

                // Written on both branches, so the stored "favorite" list is whatever the most
                // recent load produced, love or ja.
                CacheHelper.getInstance().swapJson(FavoriteActivity.this, "favorite", items);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // favoriteItems is reassigned only here, on the main thread, once the list
                        // is complete.
                        favoriteItems = items;
                        favoriteAdapter.setItems(favoriteItems);
                        hideLoading();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_ja:
                loveButton.setBackgroundColor(getResources().getColor(R.color.select_tab));
                jaButton.setBackgroundColor(getResources().getColor(R.color.main_white));
                enButton.setBackgroundColor(getResources().getColor(R.color.select_tab));
                MApp.languageMode = 1;
                // 我的收藏
                loadFavorites("favorite_ja");

                // favoriteItems still holds the previous list at this point, since the worker has
                // only just started; the new list arrives through the final update in
                // loadFavorites.
                favoriteAdapter.setItems(favoriteItems);

                break;
            case R.id.btn_love:
                loveButton.setBackgroundColor(getResources().getColor(R.color.main_white));
                jaButton.setBackgroundColor(getResources().getColor(R.color.select_tab));
                enButton.setBackgroundColor(getResources().getColor(R.color.select_tab));
                MApp.languageMode = 2;
                // 我的收藏
                loadFavorites("favorite_love");

                favoriteAdapter.setItems(favoriteItems);

                break;

        }
    }
}
