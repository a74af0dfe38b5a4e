/*
 * Shows one chat entry from a list at a time in a RecyclerView, lets the user favourite or like
 * it, and can add an English translation of each message. onCreate picks the list and the entry
 * index: cached favourites or search results, or else a JSON array passed as the "data" extra.
 * showPage then loads the entry's "chat_content" into PageLoveAdapter and restores the favourite
 * and like flags cached under the entry's "id". Translation runs on a background thread over a
 * copy of the messages and hands the result to the adapter on the UI thread. While it runs,
 * isTranslating blocks every click, so the page cannot change under it.
 */
package com.learn.lovepage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.learn.lovepage.BaiduTranslate.TranslateClient;
import com.learn.lovepage.BaiduTranslate.TranslateResult;
import com.learn.lovepage.a.AudioPlayer;
import com.learn.lovepage.a.AudioRecorder;
import com.learn.lovepage.adapter.PageLoveAdapter;
import com.learn.lovepage.application.MApp;
import com.learn.lovepage.utils.CacheHelper;
import com.learn.lovepage.utils.Logger;

import java.util.List;

public class PageLoveActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Index of the shown entry; the navigation taps keep it between 0 and size-1.
     */
    int position;
    boolean isFavorite=false;
    boolean isSearch=false;
    RecyclerView chatList;
    public PageLoveAdapter adapter;
    LinearLayout meLayout;
    CheckBox favoriteCheck, zanCheck;
    ImageView backButton;
    TextView pageNumberText;
    LinearLayout prevButton, nextButton;

    JSONObject  currentJson;
    JSONArray dataArray ;
    /**
     * Set when a translation starts and cleared on the UI thread once its result reaches the
     * adapter; onClick refuses every tap while it is true.
     */
    boolean isTranslating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_love);
        isFavorite=getIntent().getBooleanExtra("isFavorite",false);
        isSearch=getIntent().getBooleanExtra("isSearch",false);
        if (isFavorite){
            position=getIntent().getIntExtra("position", 0) ;
            dataArray=(JSONArray) CacheHelper.getInstance().getJsonOrDefault(this,"favorite",new JSONArray());
        }else if (isSearch){
            position=getIntent().getIntExtra("position", 0) ;
            dataArray=(JSONArray) CacheHelper.getInstance().getJsonOrDefault(this,"search",new JSONArray());
        }else{
            position=getIntent().getIntExtra("position", 0) ;
            String data=getIntent().getStringExtra("data");
            // In this branch the list arrives as a JSON string in the Intent, not from the cache.
            dataArray=JSON.parseArray(data);
        }
        position=getIntent().getIntExtra("position", 0) ;
        // The position must be a valid index into the chosen array, or getJSONObject throws.
        currentJson = dataArray.getJSONObject(position);

        initViews();
        showPage();
        updateNavButtons();
    }

    /**
     * Only hides buttons; with a single entry both are hidden, and onClick shows them again when
     * moving.
     */
    private void updateNavButtons() {
        if (position == 0) {
            prevButton.setVisibility(View.GONE);
        }
        if (position >= dataArray.size() - 1) {
            nextButton.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        chatList=findViewById(R.id.rv_list);
        backButton=findViewById(R.id.iv_back);

        favoriteCheck=findViewById(R.id.iv_favorite);
        favoriteCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) {
                    return; // 不是用户点击，不处理
                }
                // Whatever the language mode, the flag is cached under the entry's "id" as
                // "favorite_love", the key showPage and the love favourites read.
                String key = "favorite_love";
                if (isChecked) {
                    currentJson.put(key, 1);
                    CacheHelper.getInstance().putInt(PageLoveActivity.this, currentJson.getString("id"), key, 1);
                } else {
                    currentJson.put(key, 0);
                    CacheHelper.getInstance().putInt(PageLoveActivity.this, currentJson.getString("id"), key, 0);
                }
                Logger.debug("sss", "curSelectJsonObject" + currentJson.getString("musicName"));
                Logger.debug("sss", "allJson" + MApp.dictionary.getString("常用"));
            }
        });
        zanCheck=findViewById(R.id.iv_zan);
        zanCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) {
                    return; // 不是用户点击，不处理
                }
                // The like flag follows the favourite pattern: it is ignored unless the box is
                // pressed, then written into currentJson and cached under the entry's id.
                String key = "zan_love";
                if (isChecked) {
                    currentJson.put(key, 1);
                    CacheHelper.getInstance().putInt(PageLoveActivity.this, currentJson.getString("id"), key, 1);
                } else {
                    currentJson.put(key, 0);
                    CacheHelper.getInstance().putInt(PageLoveActivity.this, currentJson.getString("id"), key, 0);
                }
            }
        });
        backButton.setOnClickListener(this);

        meLayout=findViewById(R.id.ll_me);

        pageNumberText=findViewById(R.id.tv_page_number);

        prevButton=findViewById(R.id.tv_pre);
        nextButton=findViewById(R.id.tv_next);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        chatList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty; showPage supplies the messages of the current entry.
        adapter = new PageLoveAdapter(this);
        chatList.setAdapter(adapter);
    }

    /**
     * Reloads currentJson from position, so the page is right even if a caller did not set it.
     * Example: position 0 of 3 shows "1/3".
     */
    private void showPage() {
        //获得当前页数
        pageNumberText.setText((position + 1) + "/" + dataArray.size());
        currentJson = dataArray.getJSONObject(position);
        // Shows the untranslated messages at once; when translation is on, they are replaced later
        // through updatePages.
        adapter.setPages(currentJson.getJSONArray("chat_content"));
        // Translation is on when the "switch_fy" setting cached under "setting_data" is 0, which
        // is also the default when it was never set.
        boolean switchFy = CacheHelper.getInstance().getInt(PageLoveActivity.this,"setting_data","switch_fy",0)==0;
        if (switchFy){
            // Passes the messages as a JSON string, so the worker thread parses its own copy.
            translateChat(currentJson.getJSONArray("chat_content").toJSONString());
        }

        //读取缓存的收藏和点赞状态
        int f_love = CacheHelper.getInstance().getInt(PageLoveActivity.this,currentJson.getString("id"),"favorite_love",0);
        currentJson.put("favorite_love",f_love);
        int z_love = CacheHelper.getInstance().getInt(PageLoveActivity.this,currentJson.getString("id"),"zan_love",0);
        currentJson.put("zan_love",z_love);

        Logger.debug("ww","curSelectJsonObject "+currentJson.toJSONString());
        if (currentJson.getIntValue("favorite_love") == 1){
            favoriteCheck.setChecked(true);
        }else{
            favoriteCheck.setChecked(false);
        }
        if (currentJson.getIntValue("zan_love") == 1){
            zanCheck.setChecked(true);
        }else{
            zanCheck.setChecked(false);
        }
    }

    /**
     * Translates each message's "content" from zh to en through TranslateClient on a new thread
     * and stores the joined lines as "content_en". Each returned line gets a newline in front, so
     * results "A" and "B" give "\nA\nB"; a null trans_result leaves an empty string.
     */
    private void translateChat(String json) {
        isTranslating = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray array = JSON.parseArray(json);
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String content = jsonObject.getString("content");
                    // 调用翻译接口
                    TranslateClient client = new TranslateClient();
                    String result = client.translate(content, "zh", "en");
                    //解析结果
                    TranslateResult translateResult = JSON.parseObject(result, TranslateResult.class);
                    List<TranslateResult.TransResultBean> trans_result = translateResult.getTrans_result();
                    String content_en = "";
                    if (trans_result != null){
                        for (TranslateResult.TransResultBean bean : trans_result) {
                            content_en = content_en + "\n" + bean.getDst();
                        }
                    }
                    jsonObject.put("content_en", content_en);

                    //延时
                    try {
                        // Waits one second after each message, so a chat of 5 messages takes at
                        // least 5 seconds before the list updates.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                //通知更新列表
                chatList.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("ww","fyjsonArray "+array.toJSONString());
                        adapter.updatePages(array);
                        // Cleared only once the list shows this page's translation.
                        isTranslating = false;
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {

        // Checked before the switch, so back is refused too until the translation finishes.
        if (isTranslating){
            Toast.makeText(this, "正在翻译，请稍等", Toast.LENGTH_SHORT).show();
            return;
        }

        switch(v.getId()){
            case R.id.iv_back:{
                finish();
                break;
            }
            case R.id.tv_pre:{
                // Example: with 4 entries at position 1, prev gives 0, hides prev and shows next.
                position--;
                if (position <= 0) {
                    position = 0;
                    prevButton.setVisibility(View.GONE);
                }
                if (position < dataArray.size() - 1) {
                    nextButton.setVisibility(View.VISIBLE);
                }
                currentJson = dataArray.getJSONObject(position);
                showPage();
                break;
            }
            case R.id.tv_next:{
                // Example: with 4 entries at position 2, next gives 3, which equals size-1, so
                // next is hidden and prev is shown.
                position++;
                if (position >= dataArray.size() - 1) {
                    position = dataArray.size()-1;
                    nextButton.setVisibility(View.GONE);
                }
                if (position > 0) {
                    prevButton.setVisibility(View.VISIBLE);
                }
                currentJson = dataArray.getJSONObject(position);
                showPage();
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the shared audio player and recorder singletons when the page leaves the
        // foreground.
        AudioPlayer.getInstance().release();
        AudioRecorder.getInstance().stopRecording();
    }
}
