/*
 * Drives the MyWebviewClient of a ChildUI opened on the goods page by calling
 * shouldOverrideUrlLoading and onReceivedError directly, then reads started activities, dialogs,
 * toasts and loaded URLs from Robolectric shadows. The first test covers phone and payment links,
 * the second routing and the error page.
 */
package com.telletec.common.ui.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.ui.ChildUI;
import com.telletec.xfgj.ui.IndexUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MyWebviewClientTest {

    private static final String PAGE = Net.getHost() + "/#/goods";

    private static ChildUI child() {
        return Robolectric.buildActivity(ChildUI.class, new Intent().putExtra("url", PAGE)).setup().get();
    }

    // Job 13: tel: dials; alipays: opens Alipay or offers install; H5 pay goes to the SDK
    @Test
    public void telAndPaymentLinks() {
        ChildUI ui = child();
        ShadowActivity screen = shadowOf(ui);
        MyWebviewClient c = ui.webView.viewClient;
        c.shouldOverrideUrlLoading(ui.webView, "tel:10086");
        assertEquals("tel:10086", screen.getNextStartedActivity().getDataString());
        String pay = "alipays://pay";
        c.shouldOverrideUrlLoading(ui.webView, pay);
        assertEquals(pay, screen.getNextStartedActivity().getDataString());
        // With checkActivities(true) a start fails when no activity resolves the intent, so this
        // second alipays link finds no app and shows the install offer.
        shadowOf(ui.getApplication()).checkActivities(true);
        c.shouldOverrideUrlLoading(ui.webView, pay);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未检测到支付宝客户端，请安装后重试。", shadowOf(offer).getMessage());
        // Checking is turned off again so the install page can start from the dialog's positive
        // button.
        shadowOf(ui.getApplication()).checkActivities(false);
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://d.alipay.com", screen.getNextStartedActivity().getDataString());
        screen.clearNextStartedActivities();
        // An H5 cashier URL carrying both assigned parameters is consumed (true) and starts no
        // activity.
        assertTrue(c.shouldOverrideUrlLoading(ui.webView, "https://mclient.alipay.com/cashier/mobilepay.htm"
                + "?alipay_exterface_invoke_assigned_eid=1&alipay_exterface_invoke_assigned_sign=s"));
        assertNull(screen.getNextStartedActivity());
    }

    // Job 13: root routes -> IndexUI; others -> ChildUI unless no-jump or same page; error -> 404
    @Test
    public void linksRoute() {
        // IndexUI.isFront is static and shared across tests, so it is set before routing.
        IndexUI.isFront = false;
        ChildUI ui = child();
        ShadowActivity screen = shadowOf(ui);
        MyWebviewClient c = ui.webView.viewClient;
        c.shouldOverrideUrlLoading(ui.webView, Net.getHost() + "/#/discuss");
        // The looper is idled so any posted start has run before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = screen.getNextStartedActivity();
        assertEquals(IndexUI.class.getName(), home.getComponent().getClassName());
        assertEquals(Net.getHost() + "/#/discuss", home.getStringExtra("url"));
        // The discuss route is expected to reach IndexUI with index 1.
        assertEquals(1, home.getIntExtra("index", 0));
        c.shouldOverrideUrlLoading(ui.webView, Net.getHost() + "/#/discussDetail");
        // A non-root route opens ChildUI for a result with request code 11.
        assertEquals(11, screen.getNextStartedActivityForResult().requestCode);
        screen.clearNextStartedActivities();
        String noJump = Net.getHost() + "/mobile/user/set.jsp";
        // The no-jump page and the current page are loaded in place, and neither starts an
        // activity.
        c.shouldOverrideUrlLoading(ui.webView, noJump);
        assertEquals(noJump, shadowOf(ui.webView).getLastLoadedUrl());
        c.shouldOverrideUrlLoading(ui.webView, PAGE);
        assertEquals(PAGE, shadowOf(ui.webView).getLastLoadedUrl());
        assertNull(screen.getNextStartedActivity());
        // Error code -2 for the page shows the network toast and loads the bundled 404 page.
        c.onReceivedError(ui.webView, -2, "", PAGE);
        assertEquals("网络中断了！", ShadowToast.getTextOfLatestToast());
        assertEquals("file:///android_asset/404.html", shadowOf(ui.webView).getLastLoadedUrl());

        IndexUI index = Robolectric.buildActivity(IndexUI.class).setup().get();
        shadowOf(index).clearNextStartedActivities();
        // From IndexUI the same no-jump link starts a new screen carrying it as the url extra.
        index.webview.viewClient.shouldOverrideUrlLoading(index.webview, noJump);
        assertEquals(noJump, shadowOf(index).getNextStartedActivity().getStringExtra("url"));
    }
}
