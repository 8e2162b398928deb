/*
 * Draws a map trace from a TraceOverlay. Its LatLng points are converted to Mercator GeoPoints and
 * styled with its color, width and animation time, then handed to field a, which the constructor
 * adds as an overlay to either a MapSurfaceView or a MapTextureView. Engine messages 65302 and
 * 65303 are relayed to a TraceAnimationListener as progress, finish and current position. Call a()
 * before a(TraceOptions), because a() creates the listener that is copied into each overlay. Call
 * c() to unregister the handler and detach field a.
 */
package com.baidu.mapsdkplatform.comapi.map.a;

import android.os.Looper;
import android.os.Message;

import com.baidu.mapapi.map.track.TraceAnimationListener;
import com.baidu.mapapi.map.track.TraceOptions;
import com.baidu.mapapi.map.track.TraceOverlay;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapSurfaceView;
import com.baidu.platform.comapi.map.MapTextureView;
import com.baidu.platform.comapi.map.af;
import com.baidu.platform.comapi.map.ao;
import com.baidu.platform.comapi.map.aq;
import com.baidu.platform.comapi.util.h;
import com.baidu.platform.comapi.util.i;
import com.baidu.platform.comjni.engine.MessageProxy;

import java.util.ArrayList;
import java.util.List;

public class c {

    private MapSurfaceView mapSurfaceView;

    private MapTextureView mapTextureView;

    //默认mapview类型
    private int mapViewType = 1;

    private MessageHandler messageHandler = new MessageHandler();

    com.baidu.mapsdkplatform.comapi.map.c b;

    /**
     * Null until a() runs; a(TraceOptions) copies whatever value it holds into each overlay.
     */
    private b traceListener;

    /**
     * overlay基类
     */
    com.baidu.mapsdkplatform.comapi.map.a.a a;

    private TraceAnimationListener animationListener;

    /**
     * 轨迹类控制器
     *
     * @param mapSurfaceView 地图区域
     */
    public c(MapSurfaceView mapSurfaceView) {
        // With a null view the constructor returns before creating field a, so every method that
        // checks a returns early, and mapViewType keeps its default of 1.
        if (mapSurfaceView == null) {
            return;
        }
        // 初始化baseoverlay
        a = new com.baidu.mapsdkplatform.comapi.map.a.a();
        this.mapSurfaceView = mapSurfaceView;
        b = mapSurfaceView.getBaseMap();
        mapSurfaceView.addOverlay(a);
        //将overlay设置成可显示
        a.SetOverlayShow(true);

        // mapview类型标识
        mapViewType = 1;
    }

    /**
     * 轨迹类控制器
     *
     * @param mapTextureView 地图区域
     */
    public c(MapTextureView mapTextureView) {
        // Same early return; a stays null and mapViewType stays 1, not 2.
        if (mapTextureView == null) {
            return;
        }
        // 初始化baseoverlay
        a = new com.baidu.mapsdkplatform.comapi.map.a.a();
        this.mapTextureView = mapTextureView;
        b = mapTextureView.getBaseMap();
        mapTextureView.addOverlay(a);
        //将overlay设置成可显示
        a.SetOverlayShow(true);

        // mapview类型标识
        mapViewType = 2;
    }



    /**
     * 监听动画有关message参数
     */
    public void a() {
        traceListener = new d(this);
        // The same handler is registered for both ids and tells them apart by msg.what; c()
        // unregisters both.
        MessageProxy.registerMessageHandler(65302, messageHandler);
        MessageProxy.registerMessageHandler(65303, messageHandler);
    }


    /**
     * 添加轨迹
     */
    public TraceOverlay a(TraceOptions traceOptions) {
        if (traceOptions == null) {
            return null;
        }
        TraceOverlay traceItem = traceOptions.getOverlay();
        // This must follow a(); called earlier, mListener is set to null.
        traceItem.mListener = traceListener;
        i.b().execute(new e(this, traceItem));
        return traceItem;
    }

    /**
     * 移除Overlay
     */
    private boolean removeOverlay(TraceOverlay overlay) {
        // Only the null check looks at overlay; what is removed is field a. mapViewType (1 for the
        // surface view, 2 for the texture view) picks the view, and false means neither view
        // matched.
        if (overlay != null && a != null) {
            if (mapViewType == 1 && mapSurfaceView != null) {
                // 从MapSurfaceView中移除overlay
                return mapSurfaceView.removeOverlay(a);
            }
            if (mapViewType == 2 && mapTextureView != null) {
                // 从MapTextureView中移除overlay
                return mapTextureView.removeOverlay(a);
            }
        }
        return false;
    }

    public void b() {
        if (a == null) {
            return;
        }
        a.clear();
    }

    final void b(TraceOverlay traceItem) {
        if (traceItem == null || a == null) {
            return;
        }
        a.clear();
        i.b().execute(new f(this, traceItem));
    }

    final void c(TraceOverlay traceOverlay) {
        if (a == null) {
            return;
        }
        if (traceOverlay == null) {
            return;
        }

        // 初始化pencil
        boolean onPencil = false;
        // Any nonzero animation time turns on the pencil flag: 3000 gives onPencil true and passes
        // 3000 on, while 0 gives false.
        if (traceOverlay.getAnimationTime() != 0) {
            onPencil = true;
        }
        a.a(onPencil, traceOverlay.getAnimationTime());
        af mcTrace = new af(new ao().a(-15794282).b(14));
        mcTrace.a(toGeoPoints(traceOverlay));
        mcTrace.a(new aq().d(1032).a(traceOverlay.getColor()).b(traceOverlay.getWidth()));
        mcTrace.c = onPencil;
        a.a(mcTrace);
    }


    /**
     * Converts points in their original order with CoordUtil.ll2mc. A null overlay or point list
     * gives null; an empty point list gives an empty list.
     */
    private List<GeoPoint> toGeoPoints(TraceOverlay traceItem) {
        if (traceItem == null || traceItem.getPoints() == null) {
            return null;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        ArrayList<GeoPoint> list = new ArrayList<>();
        for (LatLng temp : traceItem.getPoints()) {
            GeoPoint mcP = CoordUtil.ll2mc(temp);
            list.add(mcP);
            builder.include(temp);
        }

        return list;
    }

    /**
     * Returns the first point in Mercator units. A null overlay or point list gives null, while an
     * empty point list makes get(0) throw IndexOutOfBoundsException.
     */
    final GeoPoint e(TraceOverlay traceItem) {
        if (traceItem == null) {
            return null;
        }
        if (traceItem.getPoints() == null) {
            return null;
        }
        return CoordUtil.ll2mc(traceItem.getPoints().get(0));
    }


    /**
     * 释放Overlay
     */
    public void c() {
        // Handlers are unregistered even when no view was attached, since a() registers them
        // independently of the constructor.
        MessageProxy.unRegisterMessageHandler(65302, messageHandler);
        MessageProxy.unRegisterMessageHandler(65303, messageHandler);
        if (mapViewType == 1 && mapSurfaceView != null) {
            // 从MapSurfaceView中移除overlay
            mapSurfaceView.removeOverlay(a);
        } else if (mapViewType == 2 && mapTextureView != null) {
            // 从MapTextureView中移除overlay
            mapTextureView.removeOverlay(a);
        }
        if (this.animationListener != null) {
            this.animationListener = null;
        }
    }

    /**
     * 设置轨迹动画监听
     */
    public void a(TraceAnimationListener traceAnimationListener) {
        this.animationListener = traceAnimationListener;
    }



    /**
     * Constructed with the main looper; a(Message) only acts on ids 65302 and 65303 and only when
     * a listener is set.
     */
    private class MessageHandler extends h {
        MessageHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void a(Message msg) {
            if (msg.what == 65302) {
                // For 65302, arg2 == 1 reports finish; otherwise arg1 must lie in 1 to 1000 and is
                // divided by 10 with integer division, so 455 becomes 45 and 1000 becomes 100. A
                // value of 0, or any value above 1000, is dropped.
                if (msg.arg2 == 1) {
                    if (c.this.animationListener != null) {
                        c.this.animationListener.onTraceAnimationFinish();
                    }
                } else {
                    if ((msg.arg1 > 0 && msg.arg1 <= 1000)
                            && c.this.animationListener != null) {
                        c.this.animationListener.onTraceAnimationUpdate(msg.arg1 / 10);
                    }
                }
            } else if (msg.what == 65303) {
                if (c.this.animationListener != null) {
                    // arg2 becomes the GeoPoint's first coordinate and arg1 its second, before
                    // mc2ll turns the Mercator pair back into a LatLng.
                    LatLng point = CoordUtil.mc2ll(new GeoPoint(msg.arg2, msg.arg1));
                    c.this.animationListener.onTraceUpdatePosition(point);
                }
            }
        }
    }
}
