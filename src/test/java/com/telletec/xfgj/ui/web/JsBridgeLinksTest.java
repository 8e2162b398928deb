/*
 * Tests bridge calls that leave the current page: opening another app through its URL scheme,
 * opening WebUI or MainUI, showing a tab panel, and sharing through the system chooser. Each test
 * opens ChildUI on a hash route of the host, calls the method through jsCall, and reads the next
 * started intent from the activity's shadow or, for MainUI, from the application's shadow.
 */
package com.telletec.xfgj.ui.web;

import static com.telletec.xfgj.TestSupport.jsCall;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.telletec.common.ui.web.WsWebView;
import com.telletec.xfgj.R;
import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.ui.ChildUI;
import com.telletec.xfgj.ui.MainUI;
import com.telletec.xfgj.ui.WebUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeLinksTest {

    /**
     * Opens ChildUI on the hash route "/#/a" of the host.
     */
    private ChildUI child() {
        return Robolectric.buildActivity(ChildUI.class, new Intent().putExtra("url", Net.getHost() + "/#/a")).setup().get();
    }

    // 23: jumpSchemes opens the app that resolves the scheme, else the download page; blank does nothing
    @Test
    public void jumpSchemes() {
        ChildUI ui = child();
        // A blank scheme URL starts nothing.
        jsCall(ui.webView, "jumpSchemes", "S", "");
        assertNull(shadowOf(ui).getNextStartedActivity());
        // No installed activity handles the kyk scheme yet, so the call opens
        // Net.getDownloadHbUrl() instead.
        jsCall(ui.webView, "jumpSchemes", "S", "kyk://open?id=1");
        assertEquals(Net.getDownloadHbUrl(), shadowOf(ui).getNextStartedActivity().getDataString());
        // A fake activity is registered with a VIEW filter for the kyk scheme. CATEGORY_DEFAULT is
        // needed because an implicit startActivity only matches filters that carry the default
        // category.
        ComponentName app = new ComponentName("com.funny.kyk", "com.funny.kyk.Main");
        ShadowPackageManager pm = shadowOf(ui.getPackageManager());
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("kyk");
        pm.addIntentFilterForActivity(app, filter);
        jsCall(ui.webView, "jumpSchemes", "S", "kyk://open?id=1");
        Intent open = shadowOf(ui).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("kyk://open?id=1", open.getDataString());
    }

    // 23: startNewPage opens WebUI on the url, toMain opens MainUI, showRedbagBtn shows tab 3
    @Test
    public void screens() {
        ChildUI ui = child();
        // The second argument is passed on unchanged as the "params" extra.
        jsCall(ui.webView, "startNewPage", "SS", Net.getHost() + "/#/news", "id=9");
        Intent page = shadowOf(ui).getNextStartedActivity();
        assertEquals(WebUI.class.getName(), page.getComponent().getClassName());
        assertEquals("id=9", page.getStringExtra("params"));
        // Building WebUI from that intent shows that it loads the given URL.
        WebUI web = Robolectric.buildActivity(WebUI.class, page).setup().get();
        assertEquals(Net.getHost() + "/#/news", shadowOf((WsWebView) web.findViewById(R.id.ws_webview)).getLastLoadedUrl());
        jsCall(ui.webView, "toMain", "");
        // MainUI is started from the application context, so its intent is read from the
        // application's shadow and not the activity's.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainUI.class.getName(), main.getComponent().getClassName());
        MainUI home = Robolectric.buildActivity(MainUI.class, main).setup().get();
        // Idling lets MainUI attach its tab fragments before their views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The tab 3 panel stays hidden until the page calls showRedbagBtn.
        assertEquals(View.GONE, home.findViewById(R.id.tab3_panel).getVisibility());
        jsCall((WsWebView) home.findViewById(R.id.ws_webview), "showRedbagBtn", "");
        assertEquals(View.VISIBLE, home.findViewById(R.id.tab3_panel).getVisibility());
    }

    // 26: shareSdk opens the chooser with ACTION_SEND carrying title, description and link, then calls the page function
    @Test
    public void shareSdk() {
        ChildUI ui = child();
        // Arguments are title, description, link, an empty fourth value and the callback name.
        jsCall(ui.webView, "shareSdk", "SSSSS", "Title", "Desc", "https://s.example/l", "", "shared");
        Intent chooser = shadowOf(ui).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text joins title, description and link with newlines.
        assertEquals("Title\nDesc\nhttps://s.example/l", send.getStringExtra(Intent.EXTRA_TEXT));
        // The callback is called with no arguments.
        assertEquals("javascript:shared()", shadowOf(ui.webView).getLastLoadedUrl());
    }
}
