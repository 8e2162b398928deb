// Stand-in for the Baidu map engine's point: Mercator metres, northing (y) first, then easting (x).
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
    private final double y;
    private final double x;

    public GeoPoint(double y, double x) {
        this.y = y;
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public double getX() {
        return x;
    }
}
