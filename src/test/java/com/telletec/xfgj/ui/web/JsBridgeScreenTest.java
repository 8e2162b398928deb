/*
 * Tests bridge calls that act on the screen itself: toasts and dialogs, closing, status bar look
 * and permission requests. ChildUI is used where a call should close the screen. IndexUI is used
 * where close calls must be ignored and for window changes, which are read back from the window,
 * the decor view's flags and the shadow's last permission request.
 */
package com.telletec.xfgj.ui.web;

import static com.telletec.xfgj.TestSupport.jsCall;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.telletec.common.ui.web.WsWebView;
import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.ui.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeScreenTest {

    /**
     * Opens ChildUI on the host, passed as the "url" extra.
     */
    private static ChildUI child() {
        return Robolectric.buildActivity(ChildUI.class, new Intent().putExtra("url", Net.getHost())).setup().get();
    }

    /**
     * Runs work posted to the main looper, where the window changes and permission requests are
     * made.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Job 15: toast, alertMsg, toast with length, alert dialog
    @Test
    public void messages() {
        ChildUI ui = child();
        jsCall(ui.webView, "alertMsg", "S", "请稍候");
        assertEquals("请稍候", ShadowToast.getTextOfLatestToast());
        jsCall(ui.webView, "toast", "S", "已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // "SN" passes the text and a number that is used as the toast's duration.
        jsCall(ui.webView, "toast", "SN", "长提示", Toast.LENGTH_LONG);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        jsCall(ui.webView, "alert", "S", "出错了");
        // alert shows a dialog whose message is the text.
        assertEquals("出错了", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    // Job 16: close/closeAndRefresh (refresh=1) end ChildUI; goBack ends any screen; back
    @Test
    public void closing() {
        ChildUI closed = child();
        jsCall(closed.webView, "close", "");
        assertTrue(closed.isFinishing());
        ChildUI refreshed = child();
        // closeAndRefresh sets RESULT_OK with refresh=1 before finishing, so the screen that
        // opened it can reload.
        jsCall(refreshed.webView, "closeAndRefresh", "");
        assertTrue(refreshed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(refreshed).getResultCode());
        assertEquals(1, shadowOf(refreshed).getResultIntent().getIntExtra("refresh", 0));

        IndexUI index = Robolectric.buildActivity(IndexUI.class).setup().get();
        WsWebView w = index.webview;
        // On IndexUI, close and closeAndRefresh leave the screen running. back does nothing
        // without history and goes back once when history exists. The finishing check covers all
        // of these calls.
        jsCall(w, "close", "");
        jsCall(w, "closeAndRefresh", "");
        jsCall(w, "back", "");
        shadowOf(w).setCanGoBack(true);
        jsCall(w, "back", "");
        assertEquals(1, shadowOf(w).getGoBackInvocations());
        assertFalse(index.isFinishing());
        // goBack, unlike the calls above, finishes IndexUI.
        jsCall(w, "goBack", "");
        assertTrue(index.isFinishing());
    }

    // Job 22: status bar colour and modes on IndexUI; camera and storage permissions asked
    @Test
    public void statusBarAndPermissions() {
        IndexUI ui = Robolectric.buildActivity(IndexUI.class).setup().get();
        WsWebView w = ui.webview;
        View decor = ui.getWindow().getDecorView();
        // The colour string passed to getTitleColor becomes the status bar colour.
        jsCall(w, "getTitleColor", "S", "#FF0000");
        jsCall(w, "setLightMode", "");
        jsCall(w, "requestCameraPermission", "");
        idle();
        assertEquals(Color.RED, ui.getWindow().getStatusBarColor());
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        ShadowActivity screen = shadowOf(ui);
        // The camera request asks for more than one permission, with RECORD_AUDIO second.
        assertEquals(Manifest.permission.RECORD_AUDIO, screen.getLastRequestedPermission().requestedPermissions[1]);
        // Dark mode clears the light-status flag, and setTransparentForWindow makes the bar
        // transparent and sets the layout-fullscreen flag.
        jsCall(w, "setDarkMode", "");
        jsCall(w, "setTransparentForWindow", "");
        jsCall(w, "requestStoragePermission", "");
        idle();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertEquals(Color.TRANSPARENT, ui.getWindow().getStatusBarColor());
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        // The storage request has READ_EXTERNAL_STORAGE second.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, screen.getLastRequestedPermission().requestedPermissions[1]);
    }
}
