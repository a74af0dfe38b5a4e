/*
 * Runs iFlytek dictation and assembles its text. startListening clears earlier text, rebuilds
 * parameters from the shared SDK preferences and MApp.languageMode, and starts recognition that
 * reports to the listener passed to the constructor. That listener has to feed each
 * RecognizerResult into appendResult, which returns the full text heard so far in the current
 * session.
 */
package com.learn.lovepage.speech;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.learn.lovepage.application.MApp;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceRecognizer {
  // 语音识别对象
  private SpeechRecognizer recognizer;
  // 是否翻译听写结果
  private boolean translateEnabled = false;
  // 听写参数设置
  private SharedPreferences preferences;
  /**
   * A LinkedHashMap keyed by each result's sn field keeps segments in arrival order, and a
   * repeated sn replaces its segment in place without moving it.
   */
  private HashMap<String, String> resultsBySn = new LinkedHashMap<String, String>();
  private String engineType = SpeechConstant.TYPE_CLOUD;
  Context context;
  RecognizerListener listener;

  public VoiceRecognizer(Context context, RecognizerListener listener) {
    this.context = context;
    this.listener = listener;
    initRecognizer();
  }

  private void initRecognizer() {
    recognizer = SpeechRecognizer.createRecognizer(context, new InitListener() {
      @Override public void onInit(int i) {
        if (i != ErrorCode.SUCCESS) {
          Log.e("wyn", "初始化失败，错误码:" + i);
        }
      }
    });
    preferences = context.getSharedPreferences("com.iflytek.setting", Context.MODE_PRIVATE);
  }

  public void startListening() {
    // Clearing here keeps text from a previous session out of the next one.
    resultsBySn.clear();
    applyParameters();
    int code = recognizer.startListening(listener);
    if (code != ErrorCode.SUCCESS) {
      Log.e("hh", "听写失败,错误码：" + code);
    } else {
      Log.e("hh", "开始听写：");
    }
  }

  public void stopListening() {
    recognizer.stopListening();
  }

  /**
   * Parses the segment text, stores it under the result's sn, and joins all stored segments in
   * order; for example, sn 1 then sn 2 give the two texts concatenated, and a later result with sn
   * 1 swaps only the first part.
   */
  public String appendResult(RecognizerResult results) {
    String text = ResultParser.parseIatResult(results.getResultString());
    // If the JSON cannot be parsed, sn stays null, and optString gives an empty string when sn is
    // absent; each of these acts as a single shared key, so such results overwrite one another.
    String sn = null;
    //读取json结果中的sn字段
    try {
      JSONObject resultJson = new JSONObject(results.getResultString());
      sn = resultJson.optString("sn");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    resultsBySn.put(sn, text);
    StringBuffer resultBuffer = new StringBuffer();
    for (String key : resultsBySn.keySet()) {
      resultBuffer.append(resultsBySn.get(key));
    }
    return resultBuffer.toString();
  }

  private RecognizerListener internalListener = new RecognizerListener() {
    @Override public void onVolumeChanged(int i, byte[] bytes) {
      Log.d("onVolumeChanged", "当前正在说话，音量大小 返回音频数据：" + bytes.length);
    }

    @Override public void onBeginOfSpeech() {

    }

    @Override public void onEndOfSpeech() {

    }

    @Override public void onResult(RecognizerResult recognizerResult, boolean b) {
      Log.d("Iat onResult", recognizerResult.getResultString());
      appendResult(recognizerResult);
    }

    @Override public void onError(SpeechError speechError) {

    }

    @Override public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }
  };

  public void applyParameters() {
    recognizer.setParameter(SpeechConstant.PARAMS, null);
    // 设置听写引擎
    recognizer.setParameter(SpeechConstant.ENGINE_TYPE, engineType);
    // 设置结果返回格式
    recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
    // The accent comes from preferences with mandarin as the default and is applied whichever
    // language is chosen.
    String accent = preferences.getString("iat_language_preference", "mandarin");
    // 设置语言
    if (MApp.languageMode == 0) {
      recognizer.setParameter(SpeechConstant.LANGUAGE, "en_us");
    } else {
      recognizer.setParameter(SpeechConstant.LANGUAGE, "ja_jp");
    }
    // 设置口音
    recognizer.setParameter(SpeechConstant.ACCENT, accent);
    // 是否需要翻译
    if (translateEnabled) {
      // 设置翻译来源语言为中文
      recognizer.setParameter(SpeechConstant.ORI_LANG, "cn");
      // 设置听写结果翻译为英文
      recognizer.setParameter(SpeechConstant.TRANS_LANG, "en");
    }
    // 设置语音前端点:静音超时时间
    recognizer.setParameter(SpeechConstant.VAD_BOS, preferences.getString("iat_vadbos_preference", "4000"));
    // 设置语音后端点:后端点静音检测时间
    recognizer.setParameter(SpeechConstant.VAD_EOS, preferences.getString("iat_vadeos_preference", "1000"));
    // 设置标点符号
    recognizer.setParameter(SpeechConstant.ASR_PTT, preferences.getString("iat_punc_preference", "1"));
  }
}
