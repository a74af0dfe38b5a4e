/*
 * Shows one store's details in a vertical RecyclerView. The "pos" extra picks a raw resource by
 * name, and that resource holds hex text that is AES-decrypted into a JSON array. The "store_pos"
 * extra selects which object from that array is handed to StoreAdapter, and the "name" extra sets
 * the title.
 */
package com.learn.lovepage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.learn.lovepage.a.AudioPlayer;
import com.learn.lovepage.adapter.StoreAdapter;
import com.learn.lovepage.utils.AesUtil;

public class StoreActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView backButton;
    TextView tv_title;
    TextView tv_food;
    RecyclerView rv_list;
    StoreAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        setupViews();
    }

    private void setupViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_food = findViewById(R.id.tv_food);
        rv_list = findViewById(R.id.rv_list);
        int pos = getIntent().getIntExtra("pos",0);
        int store_pos = getIntent().getIntExtra("store_pos",0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_list.setLayoutManager(linearLayoutManager);
        adapter = new StoreAdapter(this);
        rv_list.setAdapter(adapter);
        // A pos of 0 maps to "store1". Both extras default to 0, so when they are missing the
        // first entry of store1 is shown.
        String json = AesUtil.readRawResource(getResources().getIdentifier("store"+(pos + 1),"raw",getPackageName()));
        String decrypt = AesUtil.decryptHex(json, "rawsdkdjkshdfjke");
        JSONArray jsonArray = JSON.parseArray(decrypt);
        // store_pos must be within the array's bounds, or getJSONObject throws
        // IndexOutOfBoundsException.
        adapter.setData(jsonArray.getJSONObject(store_pos));
        tv_title.setText(getIntent().getStringExtra("name"));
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
        // AudioPlayer is reached through a shared instance, so this call releases that instance
        // whenever the screen is destroyed.
        AudioPlayer.getInstance().release();
    }
}
