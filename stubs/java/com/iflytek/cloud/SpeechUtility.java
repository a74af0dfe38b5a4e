// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): its cloud speech service can't be had here.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {
    /** The real SDK registers the app (params "appid=...") with its service; here it is logged. */
    public static SpeechUtility createUtility(Context context, String params) {
        Log.i("SpeechUtility", "created with " + params);
        return new SpeechUtility();
    }
}
