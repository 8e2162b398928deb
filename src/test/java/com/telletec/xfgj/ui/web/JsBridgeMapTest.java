/*
 * Tests the navigation and location bridge calls on ChildUI. Installed map apps are faked through
 * the shadow package manager, and the stored location is set by reflection on WsApplication's
 * static location field. This lets getLocation be checked both with and without a stored location.
 */
package com.telletec.xfgj.ui.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Looper;
import android.view.View;

import com.baidu.location.BDLocation;
import com.telletec.xfgj.TestSupport;
import com.telletec.xfgj.WsApplication;
import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.ui.ChildUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.lang.reflect.*;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeMapTest {

    private static ChildUI child() {
        return Robolectric.buildActivity(ChildUI.class, new Intent().putExtra("url", Net.getHost())).setup().get();
    }

    /**
     * Returns every view in the window whose text contains the label. The list is empty when there
     * is none.
     */
    private static ArrayList<View> buttons(ChildUI ui, String text) {
        ArrayList<View> found = new ArrayList<>();
        ui.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /**
     * Writes WsApplication's static location field directly; null clears it.
     */
    private static void storeFix(Object fix) throws Exception {
        Field stored = WsApplication.class.getDeclaredField("location");
        stored.setAccessible(true);
        stored.set(null, fix);
    }

    // Job 20: toNav lists installed map apps, opens the chosen one with its URI
    @Test
    public void navOpensMapApp() {
        ChildUI ui = child();
        // Only these two packages are installed, and the sheet lists only installed map apps, so
        // the third label checked below has no button.
        for (String pkg : new String[]{"com.baidu.BaiduMap", "com.tencent.map"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = pkg;
            shadowOf(ui.getPackageManager()).installPackage(app);
        }
        // Latitude and longitude are passed as strings.
        TestSupport.jsCall(ui.webView, "toNav", "SS", "39.91", "116.40");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(buttons(ui, "高德地图").isEmpty());
        buttons(ui, "腾读地图").get(0).performClick();
        // The chosen app's URI puts the destination as "latitude,longitude": "39.91" and "116.40"
        // become tocoord=39.91,116.40. The app's package is added as referer.
        assertEquals("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=目的地&tocoord=39.91,116.40&policy=0"
                + "&referer=com.telletec.xfgj", shadowOf(ui).getNextStartedActivity().getDataString());
    }

    // Job 21: getLocation gives the fix as JSON, null before a fix
    @Test
    public void locationAsJson() throws Exception {
        ChildUI ui = child();
        storeFix(null);
        TestSupport.jsCall(ui.webView, "getLocation", "S", "onLoc");
        // With no stored location the callback receives the string 'null'.
        assertEquals("javascript:onLoc('null')", shadowOf(ui.webView).getLastLoadedUrl());

        Location gps = new Location("gps");
        gps.setLatitude(31.23);
        gps.setLongitude(121.47);
        // BDLocation's constructor from a Location and a type is not public, so reflection is
        // used. The JSON shows the GPS type as locType 61.
        Constructor<BDLocation> device = BDLocation.class.getDeclaredConstructor(Location.class, int.class);
        device.setAccessible(true);
        storeFix(device.newInstance(gps, BDLocation.TypeGpsLocation));
        TestSupport.jsCall(ui.webView, "getLocation", "S", "onLoc");
        String call = shadowOf(ui.webView).getLastLoadedUrl();
        // The field is cleared before the assertion runs, so the stored location does not outlive
        // this test even when the match fails.
        storeFix(null);
        // The pattern needs these three keys side by side in this order, with other fields allowed
        // before and after them.
        assertTrue(call, call.matches("javascript:onLoc\\('\\{.*\"latitude\":31.23,\"locType\":61,\"longitude\":121.47,.*}'\\)"));
    }
}
