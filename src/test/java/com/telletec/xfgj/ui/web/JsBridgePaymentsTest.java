/*
 * Tests the pay and login bridge calls on ChildUI opened on a pay route. Each test calls the
 * method through jsCall, then either builds the entry activity WXPayEntryActivity or
 * WXEntryActivity from an intent that holds the answer, or feeds an activity result, and checks
 * the javascript: call the page receives. The last helper idles the main looper first, so
 * callbacks posted to it have run before the URL is read.
 */
package com.telletec.xfgj.ui.web;

import static com.telletec.xfgj.TestSupport.jsCall;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.telletec.common.ui.web.WsWebView;
import com.telletec.xfgj.R;
import com.telletec.xfgj.TestSupport;
import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.ui.ChildUI;
import com.telletec.xfgj.ui.IndexUI;
import com.telletec.xfgj.ui.MainUI;
import com.telletec.xfgj.wxapi.WXEntryActivity;
import com.telletec.xfgj.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JsBridgePaymentsTest {

    /**
     * The application's shadow records activities started outside an activity, as the SDK requests
     * are.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ChildUI child() {
        return Robolectric.buildActivity(ChildUI.class, new Intent().putExtra("url", Net.getHost() + "/#/pay")).setup().get();
    }

    /**
     * Idles the main looper, then returns the web view's last loaded URL.
     */
    private static String last(WsWebView v) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(v).getLastLoadedUrl();
    }

    // 24: wxpay / wxpay2 send the pay request; WXPayEntryActivity hands the answer code to the page function
    @Test
    public void wxpay() {
        WsWebView v = child().webView;
        JSONObject p = JSONObject.parseObject("{\"prepayId\":\"wx1\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"sign\":\"s\"}");
        // "OS" passes a JSON object and a callback name. The request ends in WXPayEntryActivity
        // being started, and building that intent as it is yields '-2' for the page.
        jsCall(v, "wxpay", "OS", p, "paid");
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        assertEquals("javascript:paid('-2')", last(v));
        // wxpay2 takes the same JSON as a string. A hand-built answer with error code 0 and the
        // pay kind reaches the latest callback, paid2.
        jsCall(v, "wxpay2", "SS", p.toJSONString(), "paid2");
        Intent ok = new Intent(app, WXPayEntryActivity.class).putExtra(IWXAPI.EXTRA_ERR_CODE, 0)
                .putExtra(IWXAPI.EXTRA_KIND, IWXAPI.KIND_PAY);
        Robolectric.buildActivity(WXPayEntryActivity.class, ok).setup();
        assertEquals("javascript:paid2('0')", last(v));
    }

    // 24: alipay with a blank field answers -1; else PayTask's resultStatus reaches the callback, from the web home too
    @Test
    public void alipay() {
        // IndexUI is created and the static MainUI.instance cleared before the calls. The test
        // then runs with the web home built and no MainUI held.
        Robolectric.buildActivity(IndexUI.class).setup();
        MainUI.instance = null;
        WsWebView v = child().webView;
        // With a blank first field the call replies at once with "-1" and a message; the last
        // argument, 0, becomes the callback id.
        jsCall(v, "alipay", "SSSSSF", "", "0.01", "t", "d", "https://n.example/a", 0);
        assertEquals("javascript:demo.callback(0, \"-1\", \"参数为空\")", last(v));
        jsCall(v, "alipay", "SSSSSF", "A1", "0.01", "t", "d", "https://n.example/a", 1);
        // A complete call runs PayTask off the main thread and answers callback id 1 with its
        // resultStatus, so the test polls for it.
        TestSupport.waitFor(() -> shadowOf(v).getLastLoadedUrl().contains("callback(1"));
        assertEquals("javascript:demo.callback(1, \"5000\")", last(v));
    }

    // 24: unionPay without the wallet toasts; with it the pay_result handed back to ChildUI reaches the page
    @Test
    public void unionPay() {
        ChildUI ui = child();
        // Without the com.unionpay package the call only shows a toast.
        jsCall(ui.webView, "unionPay", "SS", "tn1", "upDone");
        last(ui.webView);
        assertEquals("用户还未安装云闪付!", ShadowToast.getTextOfLatestToast());
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = "com.unionpay";
        shadowOf(ui.getPackageManager()).installPackage(wallet);
        jsCall(ui.webView, "unionPay", "SS", "tn1", "upDone");
        last(ui.webView);
        // A result for request code 10 passes its pay_result extra unchanged to the named
        // function.
        shadowOf(ui).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertEquals("javascript:upDone('success')", last(ui.webView));
    }

    // 25: wxlogin shows the loading dialog until WXEntryActivity hands back the answer
    @Test
    public void wxlogin() {
        ChildUI ui = child();
        jsCall(ui.webView, "wxlogin", "S", "logged");
        // The loading dialog stays up while the app waits for WXEntryActivity.
        assertTrue(ui.mLoadingDialog.isShowing());
        assertEquals(WXEntryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A successful auth answer carrying the code "c1".
        Intent ok = new Intent(app, WXEntryActivity.class).putExtra(IWXAPI.EXTRA_ERR_CODE, 0)
                .putExtra(IWXAPI.EXTRA_KIND, IWXAPI.KIND_AUTH).putExtra(IWXAPI.EXTRA_AUTH_CODE, "c1");
        Robolectric.buildActivity(WXEntryActivity.class, ok).setup();
        last(ui.webView);
        // Handling the answer dismisses the dialog.
        assertFalse(ui.mLoadingDialog.isShowing());
    }

    // 25: lauchMiniWxProgram sends the request; the opensdk's answer through WXEntryActivity reaches the page
    @Test
    public void miniProgram() {
        WsWebView v = child().webView;
        jsCall(v, "lauchMiniWxProgram", "SS", "a=1", "mini");
        // A first toast echoes the arguments on receipt; a second one appears only after the
        // looper idles.
        assertEquals("lauchMiniWxProgram内收到:a=1", ShadowToast.getTextOfLatestToast());
        last(v);
        assertEquals("打开小程序完成", ShadowToast.getTextOfLatestToast());
        // Builds an answer the way the opensdk sends one: response fields and the message token go
        // into a bundle, and MMessageActV2 sends it to this package. The activity it starts is
        // then built as WXEntryActivity.
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = 0;
        resp.extMsg = "ok";
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "resp";
        args.bundle = b;
        args.launchMode = 1;
        assertTrue(MMessageActV2.send(app, args));
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // errCode 0 reaches the mini function as '0'.
        assertEquals("javascript:mini('0')", last(v));
    }
}
