/*
 * Checks Net's per-account host, its no-jump rules and its URL building. Values are stored through
 * SharedPreferencesUtil between asserts, so each stored key changes the answers that follow. H is
 * the default host every fallback returns.
 */
package com.telletec.xfgj.net;

import static org.junit.Assert.*;

import com.telletec.xfgj.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetTest {
    private static final String H = "https://app.portal.example";

    // host per account from the stored RESOURCE_APP_MAP regexes (upper-cased account), else the default host
    @Test
    public void hostPerAccount() {
        assertEquals(H, Net.getHost("abc"));
        // The keys are regexes tried on the upper-cased account. "abc" becomes ABC and matches
        // A.*; "b12" becomes B12 and matches B\d+. B1X falls back even though it contains B1, so
        // the whole account must match.
        SharedPreferencesUtil.putString("RESOURCE_APP_MAP", "{\"A.*\":\"https://a.example\",\"B\\\\d+\":\"https://b.example\"}");
        assertEquals("https://a.example", Net.getHost("abc"));
        assertEquals("https://b.example", Net.getHost("b12"));
        assertEquals(H, Net.getHost("b1x"));
        assertEquals(H, Net.getHost(null));
    }

    // built-in no-jump pages, the stored whitelist, and a malformed whitelist
    @Test
    public void noJumpUrl() {
        String builtIn = H + "/mobile/addCard.jsp?id=1", other = H + "/pay/order.do";
        assertTrue(Net.isNoJumpUrl(builtIn));
        assertFalse(Net.isNoJumpUrl(other));
        // Stored paths add to the built-in pages rather than replace them, and an entry matches
        // only its own path, so pay/list.do still jumps.
        SharedPreferencesUtil.putString("WHITEURL_LIST_JSON", "[\"pay/order.do\"]");
        assertTrue(Net.isNoJumpUrl(other));
        assertTrue(Net.isNoJumpUrl(builtIn));
        assertFalse(Net.isNoJumpUrl(H + "/pay/list.do"));
        // The closing bracket is missing, so the list can't be parsed and only the built-in pages
        // count.
        SharedPreferencesUtil.putString("WHITEURL_LIST_JSON", "[\"pay/order.do\"");
        assertFalse(Net.isNoJumpUrl(other));
        assertTrue(Net.isNoJumpUrl(builtIn));
    }

    // checkAppendHost puts the host before relative links; page URLs on the default host
    @Test
    public void urls() {
        // A relative path gets the host and a slash in front; http and https links and the empty
        // string come back unchanged.
        assertEquals(H + "/app/x.do", Net.checkAppendHost("app/x.do"));
        assertEquals("http://o.example/a", Net.checkAppendHost("http://o.example/a"));
        assertEquals("https://o.example/a", Net.checkAppendHost("https://o.example/a"));
        assertEquals("", Net.checkAppendHost(""));
        assertEquals(H + "/app/tologin.do", Net.getLoginUrl());
        assertEquals(H + "/#/index", Net.getIndexUrl());
        assertEquals(H + "/api/common/base/upload", Net.getUploadServerUrl());
        assertEquals(H + "/api/common/base/save_app_splash_log", Net.getCrashLog());
    }
}
