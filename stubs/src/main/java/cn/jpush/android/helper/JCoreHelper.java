// Stand-in for JPush core's helper: SDK version numbers, a worker thread and the app key from the manifest.
package cn.jpush.android.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class JCoreHelper {
    private static final String TAG = "JCoreHelper";
    private static final String JPUSH_APPKEY = "JPUSH_APPKEY";

    /** Versions of this stand-in core; new enough for plug-ins to use futureExecutor. */
    private static final int JCORE_SDK_VERSION = 300;
    private static final int JPUSH_SDK_VERSION = 400;

    private static ExecutorService executor;

    public static int getJCoreSDKVersionInt() {
        return JCORE_SDK_VERSION;
    }

    public static int getJPushSDKVersionInt() {
        return JPUSH_SDK_VERSION;
    }

    /**
     * Runs the task on the core's single worker thread, in the order tasks were handed in.
     */
    public static synchronized Future<?> futureExecutor(Context context, Runnable runnable) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "JCore-worker");
                thread.setDaemon(true);
                return thread;
            });
        }
        return executor.submit(runnable);
    }

    /**
     * The manifest meta-data JPUSH_APPKEY, or "" when it is missing.
     */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null && metaData.get(JPUSH_APPKEY) != null) {
                return String.valueOf(metaData.get(JPUSH_APPKEY));
            }
        } catch (Throwable t) {
            Logger.ww(TAG, "get appKey from meta error:" + t);
        }
        return "";
    }
}
