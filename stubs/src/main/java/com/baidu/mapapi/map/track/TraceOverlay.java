// Stand-in for the Baidu map SDK's trace overlay: the trace's points and style, and the listener of its controller.
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.comapi.map.a.b;

import java.util.List;

public class TraceOverlay {
    /** Set by the trace controller; told when this trace changes. */
    public b mListener;

    private final List<LatLng> points;
    private final int color;
    private final int width;
    private final int animationTime;

    TraceOverlay(List<LatLng> points, int color, int width, int animationTime) {
        this.points = points;
        this.color = color;
        this.width = width;
        this.animationTime = animationTime;
    }

    public int getAnimationTime() {
        return animationTime;
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
