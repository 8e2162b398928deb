/*
 * Writes info and warning lines; String.valueOf turns a null message into the text "null", so Log
 * never receives null.
 */
package com.telletec.xfgj.util;

import android.util.Log;

/**
 * 日志, on android.util.Log under one tag.
 */
public class TLog {

    public static final String TAG = "xfgj";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
