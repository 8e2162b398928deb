// Stand-in for JPush's push client API: there is no push server here, so the app is never registered.
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.helper.Logger;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    /**
     * Debug mode turns the debug logs of Logger on or off.
     */
    public static void setDebugMode(boolean debugMode) {
        Logger.setDebugMode(debugMode);
    }

    /**
     * With no push server to register with, init only logs.
     */
    public static void init(Context context) {
        Logger.dd(TAG, "init - no push server, registration id stays empty");
    }

    /**
     * "" until registered, which never happens without a push server.
     */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
