/*
 * Tests InjectedChromeClient as it is wired into the WsWebView of ChildUI, of MainUI's first tab
 * fragment and of IndexUI. The tests call the client's callbacks directly, then read the shadow
 * WebView's last loaded URL to see whether the bridge script was injected, along with the screen's
 * progress bar, title views, view tree and window state. Whether the script is injected depends on
 * the order of the progress values, so the steps must stay in sequence.
 */
package com.telletec.xfgj.ui.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.telletec.common.ui.web.WsWebView;
import com.telletec.xfgj.TestSupport;
import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.ui.*;
import com.telletec.xfgj.ui.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class InjectedChromeClientTest {

    /**
     * Opens ChildUI on the host, passed as the "url" extra.
     */
    private static ChildUI child() {
        return Robolectric.buildActivity(ChildUI.class, new Intent().putExtra("url", Net.getHost())).setup().get();
    }

    // Job 14: bridge injected once per page past 25, re-armed at <=25; progress bar
    @Test
    public void injectsOncePerPage() {
        ChildUI ui = child();
        WsWebView w = ui.webView;
        InjectedChromeClient c = w.chromeClient;
        // Injection shows up as this script text becoming the web view's last loaded URL.
        String bridge = c.getJsCallBack().getPreloadInterfaceJS();
        c.onProgressChanged(w, 20);
        // At 20 nothing is injected, so the last loaded URL is still the page ChildUI opened.
        assertEquals(Net.getHost(), shadowOf(w).getLastLoadedUrl());
        assertEquals(20, ui.progressBar.getProgress());
        c.onProgressChanged(w, 30);
        assertEquals(bridge, shadowOf(w).getLastLoadedUrl());
        // A marker URL is loaded so the step to 100 can be seen to inject nothing more, because
        // the bridge is already in for this page.
        w.loadUrl("javascript:ready()");
        c.onProgressChanged(w, 100);
        assertEquals("javascript:ready()", shadowOf(w).getLastLoadedUrl());
        assertEquals(View.GONE, ui.progressBar.getVisibility());
        // Falling to 10 re-arms injection, so crossing 25 again at 60 loads the script a second
        // time.
        c.onProgressChanged(w, 10);
        c.onProgressChanged(w, 60);
        assertEquals(bridge, shadowOf(w).getLastLoadedUrl());

        MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
        // The first fragment of MainUI is taken as the tab that holds a web view. Its client
        // drives the fragment's own progress bar.
        BaseFragment tab = (BaseFragment) main.getSupportFragmentManager().getFragments().get(0);
        tab.getWebView().chromeClient.onProgressChanged(tab.getWebView(), 50);
        assertEquals(50, tab.progressBar.getProgress());
    }

    // Job 14: prompt() runs the bridge; a "title_right" title fills ChildUI's bar
    @Test
    public void promptAndTitle() {
        ChildUI ui = child();
        // jsCall goes through the prompt path and returns the bridge's JSON reply. A toast call
        // answers with code 200.
        assertEquals(200, TestSupport.jsCall(ui.webView, "toast", "S", "hi").getIntValue("code"));
        InjectedChromeClient c = ui.webView.chromeClient;
        // The title is split at its last underscore: "我的_订单_保存" puts "我的_订单" in the title view and
        // "保存" in the right-hand view.
        c.onReceivedTitle(ui.webView, "我的_订单_保存");
        assertEquals("我的_订单", ui.titleTv.getText().toString());
        assertEquals("保存", ui.rightTv.getText().toString());
        // A title with no underscore fills the title view and clears the right-hand text to empty.
        c.onReceivedTitle(ui.webView, "详情");
        assertEquals("详情", ui.titleTv.getText().toString());
        assertEquals("", ui.rightTv.getText().toString());
    }

    // Job 14: a page's video goes full screen on IndexUI and back; a second request meanwhile is answered at once
    @Test
    public void customViewFullScreen() {
        IndexUI ui = Robolectric.buildActivity(IndexUI.class).setup().get();
        ViewGroup parent = (ViewGroup) ui.webview.getParent();
        View video = new View(ui);
        // A one-element array lets the lambda record that the hide callback ran.
        boolean[] hidden = {false};
        InjectedChromeClient c = ui.webview.chromeClient;
        // The video view takes the web view's place in the same parent, the web view is detached,
        // and the window switches to full screen in landscape.
        c.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(parent, video.getParent());
        assertNull(ui.webview.getParent());
        int full = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        assertEquals(full, ui.getWindow().getAttributes().flags & full);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ui.getRequestedOrientation());
        boolean[] second = {false};
        // A second show request while a video is shown gets its own callback run straight away,
        // and the first callback is not run.
        c.onShowCustomView(new View(ui), () -> second[0] = true);
        assertTrue(second[0] && !hidden[0]);
        // Hiding runs the first callback, puts the web view back in its parent, clears the
        // full-screen flag and turns the screen back to portrait.
        c.onHideCustomView();
        assertTrue(hidden[0]);
        assertSame(parent, ui.webview.getParent());
        assertEquals(0, ui.getWindow().getAttributes().flags & full);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ui.getRequestedOrientation());
    }
}
