/*
 * Reads and writes string values in one private preferences file: getString and putString reach it
 * through the application instance, while clearSharedPreferences uses the context it is given, and
 * all three name the file PREFS_NAME.
 */
package com.telletec.xfgj.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telletec.xfgj.WsApplication;

/**
 * String values in the app's one preferences file, PREFS_NAME.
 */
public class SharedPreferencesUtil {

    public static final String PREFS_NAME = "xfgj_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getPrefs(WsApplication.getInstance()).getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() writes to disk in the background, but the new value is visible to getString at
        // once.
        getPrefs(WsApplication.getInstance()).edit().putString(key, value).apply();
    }

    /**
     * Removes every stored value.
     */
    public static void clearSharedPreferences(Context context) {
        getPrefs(context).edit().clear().apply();
    }
}
