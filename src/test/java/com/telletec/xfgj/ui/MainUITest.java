/*
 * Tests MainUI's tabs, new intents, the splash-ad link and the deep-link login. start grants
 * location, storage and camera permissions before setup. link builds a login deep link; unless a
 * sign is given, the sign is the MD5 of token, mobile and goods code joined. The deep-link tests
 * route the network to a local server.
 */
package com.telletec.xfgj.ui;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.*;

import com.telletec.xfgj.*;
import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.service.SplashTools;
import com.telletec.xfgj.ui.base.BaseFragment;
import com.telletec.xfgj.util.*;

import java.time.Duration;

import okhttp3.mockwebserver.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainUITest {

    static ActivityController<MainUI> start(Intent i) {
        shadowOf(WsApplication.getInstance()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, WRITE_EXTERNAL_STORAGE, CAMERA);
        return Robolectric.buildActivity(MainUI.class, i).setup();
    }

    static String loaded(BaseFragment f) {
        return shadowOf(f.getWebView()).getLastLoadedUrl();
    }

    static Intent link(String sign) {
        // Token "tk", mobile "138" and goods code "G7" are joined in that order, matching the
        // query of the link.
        if (sign == null) sign = MD5.getMessageDigest("tk138G7".getBytes());
        return new Intent(Intent.ACTION_VIEW, Uri.parse("xfgj://login?token=tk&mobile=138&goodsCode=G7&sign=" + sign));
    }

    // Job 4: tab 1 loads; a tab tap shows its page, icon and colour; red-bag tab shows; back toasts.
    @Test
    public void tabs() {
        MainUI ui = start(new Intent()).get();
        assertEquals(Net.getTab1Url(), loaded(ui.fragmentHome));
        ui.findViewById(R.id.tab5_panel).performClick();
        // The tab switch is posted to the main looper; idling lets the fifth fragment load its
        // page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Net.getTab5Url(), loaded(ui.fragmentFive));
        assertEquals(ui.getColor(R.color.tab_menu_active), ui.tab5Tv.getCurrentTextColor());
        assertEquals(R.drawable.menu_user_active, shadowOf(ui.tab5Img.getDrawable()).getCreatedFromResId());
        // The red-bag tab panel stays hidden until showRedbagBtn is called.
        ui.showRedbagBtn();
        assertEquals(View.VISIBLE, ui.findViewById(R.id.tab3_panel).getVisibility());
        ui.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次, 退出程序", ShadowToast.getTextOfLatestToast());
    }

    // Rule: onNewIntent with index and url selects that tab on that url.
    @Test
    public void newIntentSelectsTab() {
        ActivityController<MainUI> c = start(new Intent());
        // index 4 selects fragmentFour, and the url replaces that tab's page.
        c.newIntent(new Intent().putExtra("index", 4).putExtra("url", "https://x/c"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, c.get().currentIndex);
        assertEquals("https://x/c", loaded(c.get().fragmentFour));
    }

    // Rule: isLoadAd=1 opens ChildUI after 500 ms with the stored splash link, else Net.getAdUrl().
    @Test
    public void adLink() {
        // An empty stored link makes ChildUI fall back to Net.getAdUrl().
        for (String link : new String[]{"https://ad.example/p1", ""}) {
            SharedPreferencesUtil.putString(SplashTools.SPLASH_CLICK_LINK_URL, link);
            MainUI ui = start(new Intent().putExtra("isLoadAd", "1")).get();
            // ChildUI is requested only after a 500 ms delay on the main looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent child = shadowOf(ui).getNextStartedActivity();
            assertEquals(ChildUI.class.getName(), child.getComponent().getClassName());
            assertEquals(link.isEmpty() ? Net.getAdUrl() : link, child.getStringExtra("url"));
        }
    }

    // Job 5: a signed deep link logs in, stores token and account, opens jumpPage in ChildUI.
    @Test
    public void deepLinkLogin() throws Exception {
        MockWebServer server = TestSupport.routeServer();
        server.enqueue(new MockResponse().setBody("{\"type\":\"1\",\"data\":{\"token\":\"TK9\",\"jumpPage\":\"/app/o.htm\"}}"));
        // The login request is sent during setup, so takeRequest can read it at once.
        MainUI ui = start(link(null)).get();
        RecordedRequest req = server.takeRequest();
        assertEquals("/app/autoLogin.do", req.getPath());
        String body = req.getBody().readUtf8();
        // Fields go in this order: cellphone, deviceid (device-dependent, so left unchecked),
        // os=1, goodsCode, then an empty flag.
        assertTrue(body, body.startsWith("cellphone=138&deviceid=") && body.endsWith("&os=1&goodsCode=G7&flag="));
        // The reply is handled off the main thread; this waits until ChildUI is requested.
        TestSupport.waitFor(() -> shadowOf(ui).peekNextStartedActivity() != null);
        // jumpPage is relative, so the host is put in front of it.
        assertEquals(Net.getHost() + "/app/o.htm", shadowOf(ui).getNextStartedActivity().getStringExtra("url"));
        assertEquals("TK9", SharedPreferencesUtil.getString("USER_APP_TOKEN", ""));
        assertEquals("138", SharedPreferencesUtil.getString("LAST_LOGIN_ACCOUNT", ""));
        server.shutdown();
    }

    // Rule: a wrong sign only toasts "签名不正确"; a failed reply toasts its msg and stores nothing.
    @Test
    public void deepLinkRejected() throws Exception {
        MockWebServer server = TestSupport.routeServer();
        // No response is queued, because a bad sign is refused before any request is sent.
        ActivityController<MainUI> c = start(link("bad"));
        assertEquals("签名不正确", ShadowToast.getTextOfLatestToast());
        server.enqueue(new MockResponse().setBody("{\"type\":\"0\",\"msg\":\"账号已停用\"}"));
        // The valid link now sends the login, which gets the failing type "0" reply.
        c.newIntent(link(null));
        TestSupport.waitFor(() -> "账号已停用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SharedPreferencesUtil.getString("USER_APP_TOKEN", ""));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        server.shutdown();
    }
}
