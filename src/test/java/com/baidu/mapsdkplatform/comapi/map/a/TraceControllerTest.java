/*
 * Robolectric tests of class c, built once on a MapSurfaceView and once on a MapTextureView. The
 * first draws, clears and redraws traces and checks the overlay's state; the second feeds engine
 * messages through MessageProxy and checks what a TraceAnimationListener receives, before and
 * after ctl.c(). Traces land on the overlay asynchronously, so the tests wait with
 * TestSupport.waitFor.
 */
package com.baidu.mapsdkplatform.comapi.map.a;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapapi.map.track.*;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.*;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.telletec.xfgj.TestSupport;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceControllerTest {

    // overlay added and shown; a trace drawn in Mercator with pencil, colour and width; cleared; redrawn on change
    @Test
    public void drawsTrace() {
        MapSurfaceView view = new MapSurfaceView();
        c ctl = new c(view);
        // The test expects ctl.a to be the view's only overlay, shown from construction.
        assertEquals(Collections.singletonList(ctl.a), view.getOverlays());
        assertTrue(ctl.a.isShow());
        ctl.a();
        LatLng p1 = new LatLng(30.5, 114.3), p2 = new LatLng(30.6, 114.4);
        // Two points with colour 0xFF00FF00, width 8 and a 300 ms animation; the trace is not on
        // the overlay at once, hence the wait below.
        TraceOverlay t = ctl.a(new TraceOptions().points(Arrays.asList(p1, p2)).color(0xFF00FF00).width(8).animationTime(300));
        TestSupport.waitFor(() -> ctl.a.getTraces().size() == 1);
        assertTrue(ctl.a.isPencil());
        assertEquals(300, ctl.a.getAnimationTime());
        af trace = ctl.a.getTraces().get(0);
        assertTrue(trace.c);
        assertEquals(0xFF00FF00, trace.getTraceStyle().getColor());
        assertEquals(8, trace.getTraceStyle().getWidth());
        // Points are kept in Mercator, so p2 is compared with CoordUtil.ll2mc(p2) within 1e-6
        // rather than as latitude and longitude.
        GeoPoint g = trace.getPoints().get(1), want = CoordUtil.ll2mc(p2);
        assertEquals(2, trace.getPoints().size());
        assertEquals(want.getX(), g.getX(), 1e-6);
        assertEquals(want.getY(), g.getY(), 1e-6);
        ctl.b();
        assertTrue(ctl.a.getTraces().isEmpty());
        // After the listener is called with t, the overlay is expected to hold one trace again.
        t.mListener.a(t);
        TestSupport.waitFor(() -> ctl.a.getTraces().size() == 1);
        // A one-point trace with no other options becomes the second trace; the test then expects
        // pencil mode off and that trace's c false.
        ctl.a(new TraceOptions().points(Collections.singletonList(p1)));
        TestSupport.waitFor(() -> ctl.a.getTraces().size() == 2);
        assertFalse(ctl.a.isPencil());
        assertFalse(ctl.a.getTraces().get(1).c);
    }

    // engine messages 65302/65303 reach the listener; c() removes the overlay and stops them
    @Test
    public void animationMessagesAndRelease() {
        MapTextureView view = new MapTextureView();
        c ctl = new c(view);
        ctl.a();
        List<String> got = new ArrayList<>();
        ctl.a(new TraceAnimationListener() {
            public void onTraceAnimationUpdate(int percent) { got.add("update " + percent); }
            public void onTraceAnimationFinish() { got.add("finish"); }
            public void onTraceUpdatePosition(LatLng p) { got.add(String.format("pos %.4f,%.4f", p.latitude, p.longitude)); }
        });
        GeoPoint m = CoordUtil.ll2mc(new LatLng(30.5, 114.3));
        // Expected outcome: argument 500 arrives as "update 50", 1001 produces no call, and (0, 1)
        // arrives as "finish".
        MessageProxy.dispatchMessage(65302, 500, 0);
        MessageProxy.dispatchMessage(65302, 1001, 0);
        MessageProxy.dispatchMessage(65302, 0, 1);
        // The position message carries Mercator x and y truncated to int, and still reads as
        // 30.5000,114.3000 at four decimals.
        MessageProxy.dispatchMessage(65303, (int) m.getX(), (int) m.getY());
        // The main looper is idled so any posted listener calls have run before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("update 50", "finish", "pos 30.5000,114.3000"), got);
        ctl.c();
        assertTrue(view.getOverlays().isEmpty());
        // After ctl.c() the same finish message must add nothing, so got stays at three entries.
        MessageProxy.dispatchMessage(65302, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, got.size());
    }
}
