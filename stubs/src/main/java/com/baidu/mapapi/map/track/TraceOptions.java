// Stand-in for the Baidu map SDK's trace options: the points and style a TraceOverlay is made from.
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class TraceOptions {
    private List<LatLng> points;
    private int color;
    private int width;
    private int animationTime;

    public TraceOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public TraceOptions color(int color) {
        this.color = color;
        return this;
    }

    public TraceOptions width(int width) {
        this.width = width;
        return this;
    }

    /** Animation time in ms; 0 draws the trace without animation. */
    public TraceOptions animationTime(int animationTime) {
        this.animationTime = animationTime;
        return this;
    }

    public TraceOverlay getOverlay() {
        return new TraceOverlay(points == null ? null : new ArrayList<>(points), color, width, animationTime);
    }
}
