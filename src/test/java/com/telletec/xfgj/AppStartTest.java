/*
 * Runs the application start and the crash path under Robolectric. appStart checks that only the
 * first location fix is kept, that an empty BDLocation leaves no location, and that the crash
 * handler, OSS client and WeChat API are in place; crash points requests at a MockWebServer, feeds
 * an exception to CrashHandlers, then checks the posted log, the killed process and ErrorUI's
 * text.
 */
package com.telletec.xfgj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.*;
import android.os.Process;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.telletec.xfgj.ui.ErrorUI;

import java.lang.reflect.Field;
import java.net.URLDecoder;

import okhttp3.mockwebserver.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    // Job 1: start takes one location fix (an error type is no fix), installs the crash handler, builds OSS and WeChat.
    @Test
    public void appStart() throws Exception {
        Field client = WsApplication.class.getDeclaredField("mLocClient");
        client.setAccessible(true);
        // mLocClient is static, so it is nulled by reflection to make onCreate build a new client.
        client.set(null, null);
        WsApplication app = WsApplication.getInstance();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        app.onCreate();
        assertEquals(30.5, app.getLocation().getLatitude(), 0);
        // A later start with latitude 10 must not replace 30.5, because only the first fix is
        // taken.
        fix.setLatitude(10);
        WsApplication.getLocClient().start();
        assertEquals(30.5, app.getLocation().getLatitude(), 0);
        WsApplication.location = null;
        // A BDLocation with default fields is an error type, so location stays null.
        app.new MyBDLocationListener().onReceiveLocation(new BDLocation());
        assertNull(app.getLocation());
        assertSame(CrashHandlers.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(app.getOss().presignPublicObjectURL("b", "k").startsWith("https://"));
        assertNotNull(app.wxApi);
    }

    // Job 8: a crash posts its trace and shows ErrorUI; ErrorUI keeps its text without one.
    @Test
    public void crash() throws Exception {
        MockWebServer server = TestSupport.routeServer();
        server.enqueue(new MockResponse().setBody("{}"));
        CrashHandlers.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        RecordedRequest req = server.takeRequest();
        assertEquals("/api/common/base/save_app_splash_log", req.getPath());
        // The body is form-encoded, so it is decoded before checking it begins with log= and the
        // exception text.
        assertTrue(URLDecoder.decode(req.getBody().readUtf8(), "UTF-8").startsWith("log=java.lang.IllegalStateException: boom"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // ErrorUI is built from the intent the crash handler started, which carries the trace
        // text.
        ErrorUI ui = Robolectric.buildActivity(ErrorUI.class, shadowOf(WsApplication.getInstance()).getNextStartedActivity()).setup().get();
        assertEquals("java.lang.IllegalStateException: boom", ((TextView) ui.findViewById(R.id.error_tv)).getText().toString());
        ui = Robolectric.buildActivity(ErrorUI.class).setup().get();
        assertEquals("程序出错了，请重新打开", ((TextView) ui.findViewById(R.id.error_tv)).getText().toString());
        server.shutdown();
    }
}
