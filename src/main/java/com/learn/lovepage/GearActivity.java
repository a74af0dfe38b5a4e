/*
 * Settings screen that reads and writes small integer preferences in the CacheHelper group
 * "setting_data" and mirrors each one in a pair of check icons or a switch. Values are read once
 * in initViews to set the views, and each row tap or switch change writes the new value at once,
 * so there is no separate save step. The delete row runs on a worker thread: it removes entries
 * under MApp.storageDir, blanks the userinfo fields and note list, and resets the favorite_love
 * and zan_love flags of each item in MApp.categoryChats. Other rows open FavoriteActivity or
 * PrivacyActivity.
 */
package com.learn.lovepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.learn.lovepage.application.MApp;
import com.learn.lovepage.utils.CacheHelper;
import com.learn.lovepage.utils.Logger;

import java.io.File;
import java.util.Map;

/**
 * 设置界面
 *
 */

public class GearActivity extends BActivity implements View.OnClickListener {

    // 返回
    ImageView backButton;
    /**
     * manSelectIcon and womanSelectIcon show the "woman" setting; after initViews or a row tap
     * exactly one of the pair shows pay_checked.
     */
    ImageView manSelectIcon;
    ImageView womanSelectIcon;
    /**
     * Icons for "speed": 0 checks normalSpeedIcon, 1 checks lowSpeedIcon.
     */
    ImageView normalSpeedIcon;
    ImageView lowSpeedIcon;
    /**
     * Icons for "high": 1 checks highValueLowIcon for the ll_value_low row, 0 checks
     * highValueNormalIcon.
     */
    ImageView highValueLowIcon;
    ImageView highValueNormalIcon;
    TextView versionText;
    /**
     * mainSwitch stores "switch" as is; translateSwitch stores "switch_fy" inverted.
     */
    Switch mainSwitch;
    Switch translateSwitch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gear);
        initViews();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        // 删除所有数据
        findViewById(R.id.ll_delete).setOnClickListener(this);
        // 关于我们
        findViewById(R.id.ll_about).setOnClickListener(this);
        // 隐私
        findViewById(R.id.ll_privacy).setOnClickListener(this);
        // 服务
        findViewById(R.id.ll_privacy1).setOnClickListener(this);
        // 我的收藏
        findViewById(R.id.ll_soucang).setOnClickListener(this);
        // 男声
        findViewById(R.id.ll_man).setOnClickListener(this);
        // 女声
        findViewById(R.id.ll_woman).setOnClickListener(this);
        // 正常播放
        findViewById(R.id.ll_nomal).setOnClickListener(this);
        // 慢速播放
        findViewById(R.id.ll_low).setOnClickListener(this);
        // 高保真
        findViewById(R.id.ll_value_low).setOnClickListener(this);
        // 低保真
        findViewById(R.id.ll_value_nomal).setOnClickListener(this);

        mainSwitch = findViewById(R.id.switch1);
        translateSwitch = findViewById(R.id.switch_fy);


        // The listeners are attached before the stored state is applied below, so those setChecked
        // calls can fire them; they then write back the value just read, e.g. a stored switch_fy
        // of 0 checks translateSwitch, which writes 0 again.
        mainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A switch that is not clickable keeps its state change out of storage.
                if (!compoundButton.isClickable()) {
                    return;
                }
                CacheHelper.getInstance().putInt(GearActivity.this, "setting_data", "switch", b ? 1 : 0);
            }
        });

        translateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!compoundButton.isClickable()) {
                    return;
                }
                // Stored inverted: checked writes 0 and unchecked writes 1, so the default of 0
                // means the switch starts checked.
                CacheHelper.getInstance().putInt(GearActivity.this, "setting_data", "switch_fy", !b ? 1 : 0);
            }
        });

        // Both default to 0 when nothing is stored yet, leaving mainSwitch off and translateSwitch
        // on.
        int switch1 = CacheHelper.getInstance().getInt(this, "setting_data", "switch", 0);
        int switchFy = CacheHelper.getInstance().getInt(this, "setting_data", "switch_fy", 0);
        if (switch1 == 0) {
            mainSwitch.setChecked(false);
        } else {
            mainSwitch.setChecked(true);
        }
        if (switchFy == 0) {
            translateSwitch.setChecked(true);
        } else {
            translateSwitch.setChecked(false);
        }

        manSelectIcon = findViewById(R.id.iv_man_select);
        versionText = findViewById(R.id.tv_version);
        versionText.setText("版本 1.0.0");
        womanSelectIcon = findViewById(R.id.iv_woman_select);
        normalSpeedIcon = findViewById(R.id.iv_nomal_select);
        lowSpeedIcon = findViewById(R.id.iv_low_select);
        highValueLowIcon = findViewById(R.id.iv_value_low_select);
        highValueNormalIcon = findViewById(R.id.iv_value_nomal_select);
        backButton.setOnClickListener(this);
        // The "woman" value is the reverse of its name: 0, also the default, checks the woman icon
        // and 1 checks the man icon, matching what the ll_man and ll_woman rows write.
        int woman = CacheHelper.getInstance().getInt(this, "setting_data", "woman", 0);
        int speed = CacheHelper.getInstance().getInt(this, "setting_data", "speed", 0);
        int high = CacheHelper.getInstance().getInt(this, "setting_data", "high", 0);
        if (woman == 0) {
            manSelectIcon.setImageResource(R.drawable.pay_normal);
            womanSelectIcon.setImageResource(R.drawable.pay_checked);
        } else {
            manSelectIcon.setImageResource(R.drawable.pay_checked);
            womanSelectIcon.setImageResource(R.drawable.pay_normal);
        }
        if (speed == 0) {
            normalSpeedIcon.setImageResource(R.drawable.pay_checked);
            lowSpeedIcon.setImageResource(R.drawable.pay_normal);
        } else {
            normalSpeedIcon.setImageResource(R.drawable.pay_normal);
            lowSpeedIcon.setImageResource(R.drawable.pay_checked);
        }
        if (high == 0) {
            highValueNormalIcon.setImageResource(R.drawable.pay_checked);
            highValueLowIcon.setImageResource(R.drawable.pay_normal);
        } else {
            highValueNormalIcon.setImageResource(R.drawable.pay_normal);
            highValueLowIcon.setImageResource(R.drawable.pay_checked);
        }

    }

    @Override
    public void onClick(View view) {
        // Each preference case writes its value and sets both icons of its pair in the same step,
        // so views and storage agree without reading storage again.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_delete:
                showLoading();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // listFiles returns null when storageDir is missing or not a directory,
                        // and then nothing is deleted. Each entry gets one delete call, so nested
                        // content is not walked.
                        File file = new File(MApp.storageDir);
                        File[] files = file.listFiles();

                        if (files != null) {

                            for (int i = 0; i < files.length; i++) {
                                files[i].delete();
                            }
                        }

                        // These timestamps only feed the log: startTime and filesTime are taken
                        // back to back after deletion, so "2sds" logs about 0 ms, "3sds" the
                        // userinfo writes and "4 sds" only the gap before that log call.
                        long startTime = System.currentTimeMillis();
                        Logger.log("www", "1sds " + startTime);
                        long filesTime = System.currentTimeMillis();
                        Logger.log("www", "2sds " + (filesTime - startTime));
                        // The six userinfo strings are set to empty and note to an empty JSON
                        // array rather than removed.
                        CacheHelper.getInstance().putString(GearActivity.this, "userinfo", "name", "");
                        CacheHelper.getInstance().putString(GearActivity.this, "userinfo", "birthday", "");
                        CacheHelper.getInstance().putString(GearActivity.this, "userinfo", "bbr", "");
                        CacheHelper.getInstance().putString(GearActivity.this, "userinfo", "sign", "");
                        CacheHelper.getInstance().putString(GearActivity.this, "userinfo", "love", "");
                        CacheHelper.getInstance().putString(GearActivity.this, "userinfo", "nike", "");
                        CacheHelper.getInstance().putJson(GearActivity.this, "userinfo", "note", new JSONArray());
                        long userInfoTime = System.currentTimeMillis();
                        Logger.log("www", "3sds " + (userInfoTime - filesTime));
                        Logger.log("www", "4 sds " + (System.currentTimeMillis() - userInfoTime));
                        // Posted before the favorite flags below are reset, so the overlay can
                        // close and the toast appear while the worker is still writing those
                        // flags.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                Toast.makeText(GearActivity.this, "已清空", Toast.LENGTH_LONG).show();
                            }
                        });
                        // 清空收藏
                        if (MApp.categoryChats != null) {
                            // Each item's favorite_love and zan_love flags are set to 0 under its
                            // id, the same keys FavoriteActivity reads. Skipped when
                            // MApp.categoryChats is null.
                            for (Map.Entry<String, Object> stringObjectEntry : MApp.categoryChats.entrySet()) {
                                JSONArray langArray = (JSONArray) stringObjectEntry.getValue();
                                int len = langArray.size();
                                for (int j = 0; j < len; j++) {
                                    JSONObject smallObj = langArray.getJSONObject(j);
                                    CacheHelper.getInstance().putInt(GearActivity.this, smallObj.getString("id"), "favorite_love", 0);
                                    CacheHelper.getInstance().putInt(GearActivity.this, smallObj.getString("id"), "zan_love", 0);
                                }
                            }
                        }


                    }
                }).start();
                break;
            case R.id.ll_man:
                // The man row stores woman = 1, following the mapping read in initViews.
                CacheHelper.getInstance().putInt(GearActivity.this, "setting_data", "woman", 1);
                manSelectIcon.setImageResource(R.drawable.pay_checked);
                womanSelectIcon.setImageResource(R.drawable.pay_normal);
                break;
            case R.id.ll_woman:
                CacheHelper.getInstance().putInt(GearActivity.this, "setting_data", "woman", 0);
                manSelectIcon.setImageResource(R.drawable.pay_normal);
                womanSelectIcon.setImageResource(R.drawable.pay_checked);
                break;
            case R.id.ll_nomal:
                CacheHelper.getInstance().putInt(GearActivity.this, "setting_data", "speed", 0);
                normalSpeedIcon.setImageResource(R.drawable.pay_checked);
                lowSpeedIcon.setImageResource(R.drawable.pay_normal);
                break;
            case R.id.ll_low:
                // speed 1 goes with the slow row and 0 with the normal row, matching the icons set
                // in initViews.
                CacheHelper.getInstance().putInt(GearActivity.this, "setting_data", "speed", 1);
                normalSpeedIcon.setImageResource(R.drawable.pay_normal);
                lowSpeedIcon.setImageResource(R.drawable.pay_checked);
                break;
            case R.id.ll_value_low:
                // high 1 goes with the ll_value_low row and 0 with ll_value_nomal.
                CacheHelper.getInstance().putInt(GearActivity.this, "setting_data", "high", 1);
                highValueNormalIcon.setImageResource(R.drawable.pay_normal);
                highValueLowIcon.setImageResource(R.drawable.pay_checked);
                break;
            case R.id.ll_value_nomal:
                CacheHelper.getInstance().putInt(GearActivity.this, "setting_data", "high", 0);
                highValueNormalIcon.setImageResource(R.drawable.pay_checked);
                highValueLowIcon.setImageResource(R.drawable.pay_normal);
                break;
            case R.id.ll_soucang:
                Intent intent = new Intent();
                // Opened with no extras; FavoriteActivity sets languageMode to 2 itself when it
                // starts.
                startActivity(intent.setClass(this, FavoriteActivity.class));
                break;
            case R.id.ll_privacy:
                Intent intentP = new Intent();
                // PrivacyActivity gets type 0 from the privacy row and type 1 from the service row
                // below.
                intentP.putExtra("type", 0);
                startActivity(intentP.setClass(this, PrivacyActivity.class));
                break;
            case R.id.ll_privacy1:
                Intent intentT = new Intent();
                intentT.putExtra("type", 1);
                startActivity(intentT.setClass(this, PrivacyActivity.class));
                break;
        }
    }
}
