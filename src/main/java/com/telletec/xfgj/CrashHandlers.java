package com.telletec.xfgj;

import android.content.Context;
import android.content.Intent;

import com.telletec.xfgj.net.HttpPostClient;
import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.ui.ErrorUI;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局异常处理：上传崩溃日志，打开 ErrorUI 显示异常，然后结束进程。
 */
public class CrashHandlers implements Thread.UncaughtExceptionHandler {

    /** How long the crash-log post may hold up the crash, in ms. */
    static final long POST_TIMEOUT = 3000;

    private static final CrashHandlers INSTANCE = new CrashHandlers();

    private Context mContext;

    private CrashHandlers() {
    }

    public static CrashHandlers getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the context (used to start ErrorUI) and becomes the default uncaught-exception handler.
     */
    public void init(Context context) {
        mContext = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        postLog(getStackTrace(ex));

        Intent intent = new Intent(mContext, ErrorUI.class);
        intent.putExtra("errormsg", ex.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Posts the trace as the form field "log" to Net.getCrashLog(). The crash may be on the main
     * thread, where network is not allowed, so it is sent from its own thread and waited for at
     * most POST_TIMEOUT ms.
     */
    private void postLog(final String trace) {
        Thread poster = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpPostClient.sendReq(Net.getCrashLog(), new String[]{"log"}, trace);
            }
        });
        poster.start();
        try {
            poster.join(POST_TIMEOUT);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static String getStackTrace(Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
