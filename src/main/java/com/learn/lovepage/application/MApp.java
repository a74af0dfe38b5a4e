/*
 * Sets up process-wide state when the app starts. onCreate keeps the application context, loads a
 * font from assets, decrypts and parses a bundled dictionary into a JSON object, and initialises
 * the speech SDK and the xUtils library. These results live in static fields, so code reading
 * dictionary, typeface or appContext must run after onCreate. Other static fields hold shared
 * settings, such as languageMode, which VoiceRecognizer reads to pick its recognition language.
 */
package com.learn.lovepage.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechUtility;
import com.learn.lovepage.R;
import com.learn.lovepage.utils.AesUtil;

import org.xutils.x;

public class MApp extends Application {
    public static JSONObject dictionary = new JSONObject();
    public static Typeface typeface;
    public static Context appContext;
    public static String storageDir = Environment.getExternalStorageDirectory() + "/LearnLove/";
    public static JSONObject categoryChats = new JSONObject();

    @Override public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        typeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/stxingkai.ttf");
        dictionary = JSON.parseObject(
                AesUtil.decryptHex(AesUtil.readRawResource(R.raw.dict1), "YOUR_DICT_KEY_16"));
        // The speech SDK utility is created here, before any activity builds a synthesizer or
        // recognizer from it.
        SpeechUtility.createUtility(this, SpeechConstant.APPID + "=YOUR_APP_ID");
        x.Ext.init(this);
    }

    public static int languageMode = 1;
    public static JSONArray records = new JSONArray();
    public static int startCount = 1;
    public static int themeDrawable = R.drawable.zt0;

    public static Context getAppContext() {
        return appContext;
    }
}
