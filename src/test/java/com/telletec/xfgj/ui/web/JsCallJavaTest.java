package com.telletec.xfgj.ui.web;

import static com.telletec.xfgj.TestSupport.jsCall;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telletec.common.ui.web.WsWebView;
import com.telletec.xfgj.TestSupport;
import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.ui.ChildUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.ref.WeakReference;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JsCallJavaTest {

    private ChildUI child() {
        return Robolectric.buildActivity(ChildUI.class, new Intent().putExtra("url", Net.getHost() + "/#/t")).setup().get();
    }

    // 29: the bridge's check methods: values in and out, overloads by type letter, long numbers, delayed callback
    @Test
    public void bridgeChecks() {
        WsWebView v = child().webView;
        jsCall(v, "testLossTime", "N", System.currentTimeMillis() - 1000);
        long loss = Long.parseLong(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(loss >= 1000 && loss < 60000);
        JSONObject jo = JSON.parseObject("{\"name\":\"li\",\"age\":3}");
        assertEquals(jo, jsCall(v, "retBackPassJson", "O", jo).getJSONObject("result"));
        assertEquals("name: li", jsCall(v, "passJson2Java", "O", jo).getString("result"));
        assertEquals(JSON.parseArray("[{\"intField\":1,\"strField\":\"mine str\",\"boolField\":true}]"),
                jsCall(v, "retJavaObject", "").getJSONArray("result"));
        assertEquals(7, jsCall(v, "overloadMethod", "N", 7).get("result"));
        assertEquals("7", jsCall(v, "overloadMethod", "S", "7").get("result"));
        assertEquals(12345678901234L, jsCall(v, "passLongType", "N", 12345678901234L).getLongValue("result"));
        jsCall(v, "delayJsCallBack", "NSF", 1, "later", 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(990));
        assertFalse(shadowOf(v).getLastLoadedUrl().contains("later"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals("javascript:demo.callback(4, \"later\")", shadowOf(v).getLastLoadedUrl());
    }

    // rules: unknown method, wrong types or values and a failing method answer 500; a callback on a gone WebView is dropped
    @Test
    public void bridgeErrors() {
        ChildUI ui = child();
        JSONObject r = jsCall(ui.webView, "noSuch", "S", "x");
        assertEquals(500, r.getIntValue("code"));
        assertTrue(r.getString("result").startsWith("not found method(noSuchS)"));
        assertEquals(500, jsCall(ui.webView, "overloadMethod", "B", true).getIntValue("code"));
        assertEquals(500, jsCall(ui.webView, "passLongType", "N", "abc").getIntValue("code"));
        r = jsCall(ui.webView, "wxpay2", "SS", "not json", "f");
        assertTrue(r.getString("result").startsWith("method execute error"));
        WsWebView gone = new WsWebView(ui);
        jsCall(gone, "getValueByKey", "SF", "k", 0);
        WeakReference<WsWebView> ref = new WeakReference<>(gone);
        gone = null;
        TestSupport.waitFor(() -> {
            System.gc();
            return ref.get() == null;
        });
        shadowOf(Looper.getMainLooper()).idle();
    }
}
