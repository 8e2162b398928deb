/*
 * Checks IndexUI, the web home screen: its start URL, status bar colour, progress, the delayed
 * version check, the back key and full-screen video. Each test builds a fresh activity and drives
 * the web view's chrome client and onKeyDown directly, not through a page.
 */
package com.telletec.xfgj.ui;

import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.*;

import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.service.UpdateService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IndexUITest {
    // Job 3: web home loads host/#/index, white status bar, progress bar, version check after 500 ms, root back asks again.
    @Test
    public void webHome() {
        IndexUI ui = Robolectric.buildActivity(IndexUI.class).setup().get();
        assertEquals(Net.getHost() + "/#/index", shadowOf(ui.webview).getLastLoadedUrl());
        assertEquals(Color.WHITE, ui.getWindow().getStatusBarColor());
        ui.webview.chromeClient.onProgressChanged(ui.webview, 20);
        assertEquals(View.VISIBLE, ui.progressBar.getVisibility());
        assertEquals(20, ui.progressBar.getProgress());
        // The UpdateService start is posted with a delay, so it appears only after the main looper
        // advances 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent check = shadowOf(ui).getNextStartedService();
        assertEquals(UpdateService.class.getName(), check.getComponent().getClassName());
        assertEquals("1", check.getStringExtra("checkversion"));
        // On the root route, back is consumed and shows the exit toast instead of closing.
        assertTrue(ui.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals("再按一次, 退出程序", ShadowToast.getTextOfLatestToast());
    }

    // Rule: off the root routes (and on #/discussDetail) back goes back in the page.
    @Test
    public void backInPage() {
        IndexUI ui = Robolectric.buildActivity(IndexUI.class).setup().get();
        // Lets the web view report history, so each back press on these routes calls goBack
        // instead of toasting.
        shadowOf(ui.webview).setCanGoBack(true);
        for (String route : new String[]{"/#/shop/1", "/#/discussDetail?id=2"}) {
            ui.webview.loadUrl(Net.getHost() + route);
            ui.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
        // One goBack per route, two in all, and no exit toast.
        assertEquals(2, shadowOf(ui.webview).getGoBackInvocations());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    // Rule: a page's video goes full screen in landscape, and comes back.
    @Test
    public void videoFullScreen() {
        IndexUI ui = Robolectric.buildActivity(IndexUI.class).setup().get();
        // The container is kept so the video can be checked to go into it and the web view to come
        // back to it.
        ViewGroup parent = (ViewGroup) ui.webview.getParent();
        View video = new View(ui);
        ui.webview.chromeClient.onShowCustomView(video, () -> { });
        assertSame(parent, video.getParent());
        // FLAG_FULLSCREEN stays set on the window while the video is shown.
        assertNotEquals(0, ui.getWindow().getAttributes().flags & FLAG_FULLSCREEN);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ui.getRequestedOrientation());
        ui.webview.chromeClient.onHideCustomView();
        assertSame(parent, ui.webview.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ui.getRequestedOrientation());
    }
}
