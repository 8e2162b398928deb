package com.telletec.xfgj;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telletec.common.ui.web.WsWebView;
import com.telletec.xfgj.net.HttpPostClient;

import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockWebServer;

/** Shared by the tests: the app's server on this machine, waiting for its threads, the page's bridge calls. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts a MockWebServer and routes every request of HttpPostClient.client to it, path and query kept. */
    public static MockWebServer routeServer() throws Exception {
        final MockWebServer server = new MockWebServer();
        server.start();
        HttpPostClient.client = new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            HttpUrl to = url.newBuilder().scheme("http").host(server.getHostName()).port(server.getPort()).build();
            return chain.proceed(chain.request().newBuilder().url(to).build());
        }).build();
        return server;
    }

    /** Runs the main looper until the condition holds (background threads post to it), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Calls the bridge as the preload script does: prompt() with {method, types, args}; answers the reply. */
    public static JSONObject jsCall(WsWebView view, String method, String types, Object... args) {
        JSONObject message = new JSONObject(true);
        message.put("method", method);
        message.put("types", types);
        message.put("args", args);
        JsPromptResult result = new JsPromptResult(r -> { });
        view.chromeClient.onJsPrompt(view, view.getUrl(), JSON.toJSONString(message), "", result);
        return JSON.parseObject(result.getStringResult());
    }
}
