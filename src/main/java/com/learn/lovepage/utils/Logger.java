package com.learn.lovepage.utils;

import android.util.Log;

/**
 * Writes to android.util.Log: log at verbose, the others at their own level.
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
