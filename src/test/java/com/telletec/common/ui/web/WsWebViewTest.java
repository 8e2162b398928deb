/*
 * Robolectric tests of WsWebView inside an IndexUI. loadsAndCalls checks the headers added to
 * loads, the kyk link handling and the javascript: URL callFunction builds; longPressSavesImage
 * serves a small PNG from a MockWebServer, long-presses an image hit, confirms the dialog and
 * waits for the success toast.
 */
package com.telletec.common.ui.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView.HitTestResult;

import com.telletec.xfgj.TestSupport;
import com.telletec.xfgj.WsApplication;
import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.ui.IndexUI;
import com.telletec.xfgj.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.ByteArrayOutputStream;

import okhttp3.mockwebserver.*;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class WsWebViewTest {

    // Job 12: token header to the own host only, dropped after logout; kyk links open the app or download page; callFunction
    @Test
    public void loadsAndCalls() {
        IndexUI ui = Robolectric.buildActivity(IndexUI.class).setup().get();
        ShadowWebView web = shadowOf(ui.webview);
        // The token is read from preferences at each load, so changing USER_APP_TOKEN between
        // loads changes the header.
        SharedPreferencesUtil.putString("USER_APP_TOKEN", "tk42");
        ui.webview.loadUrl(Net.getHost() + "/#/user");
        assertEquals("tk42", web.getLastAdditionalHttpHeaders().get("token"));
        assertEquals("android", web.getLastAdditionalHttpHeaders().get("mobileclient"));
        ui.webview.loadUrl("https://other.example/p");
        assertNull(web.getLastAdditionalHttpHeaders().get("token"));
        // An empty stored token counts as none: even the own host then gets no token header.
        SharedPreferencesUtil.putString("USER_APP_TOKEN", "");
        ui.webview.loadUrl(Net.getHost() + "/#/user");
        assertNull(web.getLastAdditionalHttpHeaders().get("token"));

        // Without the kyk app installed, the link opens the download URL from Net instead.
        ui.webview.loadUrl("https://7short.cn/x");
        assertEquals(Net.getDownloadHbUrl(), shadowOf(ui).getNextStartedActivity().getDataString());
        PackageInfo kyk = new PackageInfo();
        kyk.packageName = "com.funny.kyk";
        shadowOf(ui.getPackageManager()).installPackage(kyk);
        // Once com.funny.kyk is installed the link itself is started; the last loaded URL stays
        // the own page, so neither kyk link loaded in the view.
        ui.webview.loadUrl("https://51kyk.cn/x");
        assertEquals("https://51kyk.cn/x", shadowOf(ui).getNextStartedActivity().getDataString());
        assertEquals(Net.getHost() + "/#/user", web.getLastLoadedUrl());

        // Arguments are quoted with single quotes and joined by commas, spaces kept: f with "a"
        // and "b c" gives f('a','b c'); no arguments gives f().
        ui.webview.callFunction("f", "a", "b c");
        assertEquals("javascript:f('a','b c')", web.getLastLoadedUrl());
        ui.webview.callFunction("f");
        assertEquals("javascript:f()", web.getLastLoadedUrl());
    }

    // Job 12: long press on an image, confirmed, saves the picture
    @Test
    public void longPressSavesImage() throws Exception {
        MockWebServer server = new MockWebServer();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 bitmap compressed to PNG gives a valid image body to download.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        IndexUI ui = Robolectric.buildActivity(IndexUI.class).setup().get();
        View.OnLongClickListener press = shadowOf((View) ui.webview).getOnLongClickListener();
        shadowOf(ui.webview).setHitTestResult(ShadowWebView.createHitTestResult(HitTestResult.IMAGE_TYPE,
                server.url("/p.png").toString()));
        // Write storage is granted beforehand, and the test expects the save to go ahead once the
        // dialog is confirmed.
        shadowOf(WsApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        press.onLongClick(ui.webview);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The save finishes asynchronously, so the test polls for the success toast.
        TestSupport.waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The request path confirms the image was fetched from the hit-test URL.
        assertEquals("/p.png", server.takeRequest().getPath());
        server.shutdown();
    }
}
