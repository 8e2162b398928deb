// Stand-in for the Baidu map engine's message bridge: handlers register per message what; dispatchMessage sends a message to them.
package com.baidu.platform.comjni.engine;

import android.os.Handler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageProxy {
    private static final Map<Integer, List<Handler>> handlers = new HashMap<>();

    public static synchronized void registerMessageHandler(int what, Handler handler) {
        if (handler == null) {
            return;
        }
        List<Handler> list = handlers.get(what);
        if (list == null) {
            list = new ArrayList<>();
            handlers.put(what, list);
        }
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    public static synchronized void unRegisterMessageHandler(int what, Handler handler) {
        List<Handler> list = handlers.get(what);
        if (list != null) {
            list.remove(handler);
        }
    }

    /**
     * Sends Message(what, arg1, arg2) to every handler registered for what, as the engine does;
     * each handler gets it on its own Looper.
     */
    public static void dispatchMessage(int what, int arg1, int arg2) {
        List<Handler> targets;
        synchronized (MessageProxy.class) {
            List<Handler> list = handlers.get(what);
            if (list == null) {
                return;
            }
            targets = new ArrayList<>(list);
        }
        for (Handler handler : targets) {
            handler.sendMessage(handler.obtainMessage(what, arg1, arg2));
        }
    }
}
