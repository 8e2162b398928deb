// Stand-in for the Baidu map engine's trace item: Mercator points with a line style and a trace style; c = draw with the pencil animation.
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class af {
    private final ao lineStyle;
    private List<GeoPoint> points;
    private aq traceStyle;
    /** Drawn with the pencil animation. */
    public boolean c;

    public af(ao lineStyle) {
        this.lineStyle = lineStyle;
    }

    public void a(List<GeoPoint> points) {
        this.points = points;
    }

    public void a(aq traceStyle) {
        this.traceStyle = traceStyle;
    }

    public ao getLineStyle() {
        return lineStyle;
    }

    public List<GeoPoint> getPoints() {
        return points;
    }

    public aq getTraceStyle() {
        return traceStyle;
    }
}
