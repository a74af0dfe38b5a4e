// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): its cloud speech service can't be had here.
// It can't speak: startSpeaking logs what it would say, keeps it (getLastText) and completes.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechSynthesizer {
    private static SpeechSynthesizer last;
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

    /** The cloud service is not there to take parameters. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        lastText = text;
        Log.i("SpeechSynthesizer", "would say: " + text);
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
