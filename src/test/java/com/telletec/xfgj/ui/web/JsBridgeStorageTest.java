package com.telletec.xfgj.ui.web;

import static com.telletec.xfgj.TestSupport.jsCall;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.telletec.common.ui.web.WsWebView;
import com.telletec.xfgj.R;
import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.ui.ChildUI;
import com.telletec.xfgj.ui.LoginV2UI;
import com.telletec.xfgj.ui.MainUI;
import com.telletec.xfgj.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeStorageTest {

    // 27: setKeyValue / getValueByKey, setWhiteList makes a link no-jump, logout clears and opens LoginV2UI
    @Test
    public void storage() {
        MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WsWebView v = main.findViewById(R.id.ws_webview);
        assertEquals(0, jsCall(v, "setKeyValue", "SS", "k1", "v1").getIntValue("result"));
        jsCall(v, "getValueByKey", "SF", "k1", 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:demo.callback(2, \"v1\")", shadowOf(v).getLastLoadedUrl());
        String url = Net.getHost() + "/shop/detail.htm";
        assertFalse(Net.isNoJumpUrl(url));
        jsCall(v, "setWhiteList", "S", "[\"shop/detail\"]");
        assertTrue(Net.isNoJumpUrl(url));
        jsCall(v, "logout", "");
        assertEquals("", SharedPreferencesUtil.getString("k1", ""));
        assertFalse(Net.isNoJumpUrl(url));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginV2UI.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    // 28: getDevInfo, getJPushID, getOsSdk and getCurUi answer the page
    @Test
    public void device() {
        ChildUI ui = Robolectric.buildActivity(ChildUI.class, new Intent().putExtra("url", Net.getHost() + "/#/me")).setup().get();
        Settings.Secure.putString(ui.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        jsCall(ui.webView, "getDevInfo", "F", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals("javascript:demo.callback(0, \"dev42\", \"2\")", shadowOf(ui.webView).getLastLoadedUrl());
        assertEquals("", jsCall(ui.webView, "getJPushID", "").getString("result"));
        assertEquals(Build.VERSION.SDK_INT, jsCall(ui.webView, "getOsSdk", "").getIntValue("result"));
        jsCall(ui.webView, "getCurUi", "F", 1);
        assertEquals(ChildUI.class.getName(), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:demo.callback(1, \"" + ChildUI.class.getName() + "\")", shadowOf(ui.webView).getLastLoadedUrl());
    }
}
