package com.telletec.xfgj.util;

import android.widget.Toast;

import com.telletec.xfgj.WsApplication;

/**
 * Short toasts on the application context. May be called from any thread: the toast is posted to
 * the main looper.
 */
public class ToastUtil {

    public static void show(final String msg) {
        TaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WsApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
