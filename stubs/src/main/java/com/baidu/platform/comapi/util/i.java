// Stand-in for the Baidu map SDK's background executor: one worker thread, tasks run in order.
package com.baidu.platform.comapi.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class i {
    private static Executor executor;

    public static synchronized Executor b() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "map-worker");
                thread.setDaemon(true);
                return thread;
            });
        }
        return executor;
    }
}
