/*
 * Covers WebUI, LoginV2UI, the guide pager, the loading dialog and swipe-to-close. Bridge calls
 * reach a page's web view through TestSupport.jsCall, the same way the preload script prompts.
 * Each started activity is then built from the recorded intent. fling replays a horizontal swipe
 * on the activity's decor view.
 */
package com.telletec.xfgj.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.*;
import android.view.*;

import androidx.viewpager.widget.ViewPager;

import com.telletec.common.ui.web.WsWebView;
import com.telletec.xfgj.*;
import com.telletec.xfgj.util.SharedPreferencesUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Sends down at (300,500), a move halfway, and an up at 300+dx 100 ms later; a positive dx is
     * a right fling. It uses the decor view's own touch listener, so an activity without one can't
     * be swiped.
     */
    static void fling(Activity a, float dx) {
        View decor = a.getWindow().getDecorView();
        View.OnTouchListener l = shadowOf(decor).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        l.onTouch(decor, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 500, 0));
        l.onTouch(decor, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300 + dx / 2, 500, 0));
        l.onTouch(decor, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300 + dx, 500, 0));
    }

    // Job 7: startNewPage opens WebUI on its url, whose links open ChildUI; logout opens LoginV2UI on the login URL.
    @Test
    public void plainAndLoginPages() {
        MainUI main = MainUITest.start(new Intent()).get();
        WsWebView home = main.fragmentHome.getWebView();
        // The types "SS" announce two string arguments: the page URL and its parameters.
        TestSupport.jsCall(home, "startNewPage", "SS", "https://app.portal.example/n.htm", "a=1");
        WebUI web = Robolectric.buildActivity(WebUI.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("https://app.portal.example/n.htm", shadowOf(web.webView).getLastLoadedUrl());
        // A link inside WebUI opens in ChildUI rather than in the same view.
        web.webView.viewClient.shouldOverrideUrlLoading(web.webView, "https://app.portal.example/m.htm");
        assertEquals(ChildUI.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        TestSupport.jsCall(home, "logout", "");
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginV2UI.class.getName(), login.getComponent().getClassName());
        LoginV2UI ui = Robolectric.buildActivity(LoginV2UI.class, login).setup().get();
        assertEquals("https://app.portal.example/app/tologin.do", shadowOf(ui.webView).getLastLoadedUrl());
        // MainUI finishes itself when it opens the login screen.
        assertTrue(main.isFinishing());
    }

    // Job 7 from the web home: with no MainUI open, logout opens LoginV2UI from the application.
    @Test
    public void loginPageFromWebHome() {
        // Clearing the static MainUI instance left by earlier tests makes logout start the login
        // screen from the application.
        MainUI.instance = null;
        IndexUI index = Robolectric.buildActivity(IndexUI.class).setup().get();
        TestSupport.jsCall(index.webview, "logout", "");
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginV2UI.class.getName(), login.getComponent().getClassName());
    }

    // Job 10: a tap on the last guide page (only) sets GUIDE_FLAG=1 and opens MainUI.
    @Test
    public void guide() {
        ViewPagerActivity ui = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        ViewPager pager = ui.findViewById(R.id.view_pager);
        // Jumps to page index 3 without animation; the idle lets the pager lay out its children.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> taps = new ArrayList<>();
        // Only the last page is expected to have a click listener, so exactly one child is
        // collected.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) taps.add(pager.getChildAt(i));
        }
        assertEquals(1, taps.size());
        taps.get(0).performClick();
        assertEquals("1", SharedPreferencesUtil.getString("GUIDE_FLAG", ""));
        assertEquals(MainUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
    }

    // Job 11: loading dialog shows and goes; a right fling closes BaseUI/BaseFragmentUI, a left one doesn't.
    @Test
    public void loadingDialogAndSwipe() {
        WebUI web = Robolectric.buildActivity(WebUI.class).setup().get();
        web.showCustomDialog("加载中");
        ArrayList<View> found = new ArrayList<>();
        web.mLoadingDialog.getWindow().getDecorView().findViewsWithText(found, "加载中", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertTrue(web.mLoadingDialog.isShowing());
        web.dismissCustomDialog();
        assertFalse(web.mLoadingDialog.isShowing());
        // A left fling of -400 is ignored.
        fling(web, -400);
        assertFalse(web.isFinishing());
        fling(web, 400);
        assertTrue(web.isFinishing());
        ChildUI child = ChildUITest.open("/a.htm");
        fling(child, 400);
        assertTrue(child.isFinishing());
        // MainUI sets no decor touch listener, so swiping doesn't close it.
        assertNull(shadowOf(MainUITest.start(new Intent()).get().getWindow().getDecorView()).getOnTouchListener());
    }
}
