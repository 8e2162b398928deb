// Stand-in for JPush core's cache: keeps Keys in the app's SharedPreferences.
package cn.jpush.android.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class Sp {
    private static final String FILE_NAME = "cn.jpush.android.cache";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The stored value of the key, or the key's own value when nothing is stored. */
    public static String get(Context context, Key key) {
        return prefs(context).getString(key.name, key.value);
    }

    /** Stores the key's value. */
    public static void set(Context context, Key key) {
        prefs(context).edit().putString(key.name, key.value).commit();
    }
}
