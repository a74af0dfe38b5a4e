/*
 * Wraps the iFlytek speech synthesizer to read text aloud and report when playback ends. The
 * constructor creates the synthesizer and opens the shared SDK settings preferences. Each speak
 * call first rebuilds the synthesis parameters from those preferences and then starts speaking
 * with speakListener. When speech completes without an error, the listener passed to the
 * constructor receives onSpeakFinished, and stop cuts playback short.
 */
package com.learn.lovepage.speech;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class TtsHelper {
  // 语音合成对象
  private SpeechSynthesizer synthesizer;
  // 默认云端发音人
  private String voiceName = "xiaoyan";
  // 语速
  private int speedValue = 0;
  // 音量
  private int volumeValue = 0;
  /**
   * Compared against SpeechConstant.TYPE_CLOUD in applyParameters to choose between the cloud and
   * local engine settings.
   */
  private String engineType = "cloud";
  // 合成参数设置
  private SharedPreferences preferences;
  Context context;
  OnSpeakFinishedListener callback;

  /**
   * Field initialisers run before this body, so initListener is already set when it is passed
   * here; the SDK reports its init result later through that listener.
   */
  public TtsHelper(OnSpeakFinishedListener listener, Context context) {
    this.context = context;
    synthesizer = SpeechSynthesizer.createSynthesizer(context, initListener);
    Log.e("hh ", "mTts " + synthesizer);
    preferences = context.getSharedPreferences("com.iflytek.setting", Context.MODE_PRIVATE);
    this.callback = listener;
  }

  /**
   * Parameters are re-applied on every call so changed preferences take effect on the next
   * utterance; a failing start code is only logged and is not passed back to the caller.
   */
  public void speak(String words) {
    applyParameters();
    int code = synthesizer.startSpeaking(words, speakListener);
    if (code != ErrorCode.SUCCESS) {
      Log.e("hh", "语音合成失败" + code);
    }
  }

  public void stop() {
    synthesizer.stopSpeaking();
  }

  private SynthesizerListener speakListener = new SynthesizerListener() {
    @Override public void onSpeakBegin() {
      Log.e("hh", "开始播放");
    }

    @Override public void onSpeakPaused() {
      Log.e("hh", "暂停播放");
    }

    @Override public void onSpeakResumed() {
      Log.e("hh", "继续播放");
    }

    @Override
    public void onBufferProgress(int i, int i1, int i2, String s) {
      Log.e("hh", "合成进度" + i);
    }

    @Override public void onSpeakProgress(int i, int i1, int i2) {
      Log.e("hh", "合成进度" + i);
    }

    // Only an error-free completion notifies the callback; a completion with an error is ignored,
    // so the caller gets no signal for failed speech.
    @Override public void onCompleted(SpeechError speechError) {
      if (speechError == null) {
        if (callback != null) {
          callback.onSpeakFinished();
        }
        Log.e("hh", "播放完成");
      }
    }

    @Override public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }
  };

  private InitListener initListener = new InitListener() {
    @Override public void onInit(int i) {
      if (i != ErrorCode.SUCCESS) {
        Log.e("hh", "初始化失败,错误码：" + i);
      }
    }
  };

  private void applyParameters() {
    // Setting PARAMS to null clears earlier parameters, so each call starts from a known state
    // before the values below are set.
    synthesizer.setParameter(SpeechConstant.PARAMS, null);
    //设置使用云端引擎
    if (engineType.equals(SpeechConstant.TYPE_CLOUD)) {
      synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
      //设置发音人
      synthesizer.setParameter(SpeechConstant.VOICE_NAME, voiceName);
      //设置合成语速
      synthesizer.setParameter(SpeechConstant.SPEED,
              preferences.getString("speed_preference", "50"));
      //设置合成音调
      synthesizer.setParameter(SpeechConstant.PITCH,
              preferences.getString("pitch_preference", "50"));
      //设置合成音量
      synthesizer.setParameter(SpeechConstant.VOLUME,
              preferences.getString("volume_preference", "50"));
    } else {
      synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
      //设置本地引擎发音人
      synthesizer.setParameter(SpeechConstant.VOICE_NAME, "");
    }
    //设置播放器音频流类型
    synthesizer.setParameter(SpeechConstant.STREAM_TYPE,
            preferences.getString("stream_preference", "3"));
    // 设置播放合成音频打断音乐播放
    synthesizer.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
    // 设置音频保存格式
    synthesizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
    //设置音频保存路径
    synthesizer.setParameter(SpeechConstant.TTS_AUDIO_PATH,
            Environment.getExternalStorageDirectory() + "/msc/tts.wav");
  }

  public interface OnSpeakFinishedListener {
    void onSpeakFinished();
  }
}
