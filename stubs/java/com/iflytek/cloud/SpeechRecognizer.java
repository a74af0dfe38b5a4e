// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): its cloud speech service can't be had here.
// It can't hear: startListening keeps the listener it was given, and a test playing the speech
// service takes it from getRecognizer().getListener() and hands it results in the service's JSON.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechRecognizer {
    private static SpeechRecognizer last;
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

    /** The cloud service is not there to take parameters. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        Log.i("SpeechRecognizer", "listening");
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
