package com.telletec.xfgj.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the UI thread. Tasks are always posted to the main looper, even from the UI
 * thread itself.
 */
public class TaskExecutor {

    private static Handler uiHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static void runTaskOnUiThread(Runnable task) {
        uiHandler().post(task);
    }

    /**
     * @param delayMillis 延时, 毫秒
     */
    public static void scheduleTaskOnUiThread(long delayMillis, Runnable task) {
        uiHandler().postDelayed(task, delayMillis);
    }
}
