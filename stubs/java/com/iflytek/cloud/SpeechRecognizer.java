// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): its cloud speech service can't be had here.
// It can't hear: startListening keeps the listener it was given, and a test playing the speech
// service takes it from getRecognizer().getListener() and hands it results in the service's JSON.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static SpeechRecognizer last;
    private final Map<String, String> params = new HashMap<String, String>();
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        last = new SpeechRecognizer();
        if (initListener != null) {
            initListener.onInit(ErrorCode.SUCCESS);
        }
        return last;
    }

    /** The last recognizer created. */
    public static SpeechRecognizer getRecognizer() {
        return last;
    }

    /** PARAMS with null clears every parameter set before. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        Log.i("SpeechRecognizer", "listening with " + params);
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        Log.i("SpeechRecognizer", "stopped");
    }

    /** The listener given to the last startListening, or null before any. */
    public RecognizerListener getListener() {
        return listener;
    }
}
