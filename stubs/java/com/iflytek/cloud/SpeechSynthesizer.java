// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): its cloud speech service can't be had here.
// It can't speak: startSpeaking logs what it would say, keeps it (getLastText) and completes.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static SpeechSynthesizer last;
    private final Map<String, String> params = new HashMap<String, String>();
    private String lastText;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        last = new SpeechSynthesizer();
        if (initListener != null) {
            initListener.onInit(ErrorCode.SUCCESS);
        }
        return last;
    }

    /** The last synthesizer created. */
    public static SpeechSynthesizer getSynthesizer() {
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

    public int startSpeaking(String text, SynthesizerListener listener) {
        lastText = text;
        Log.i("SpeechSynthesizer", "would say: " + text + " " + params);
        if (listener != null) {
            listener.onSpeakBegin();
            listener.onCompleted(null);
        }
        return ErrorCode.SUCCESS;
    }

    public void stopSpeaking() {
        Log.i("SpeechSynthesizer", "stop");
    }

    /** The text of the last startSpeaking, or null before any. */
    public String getLastText() {
        return lastText;
    }
}
