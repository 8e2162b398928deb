// Stand-in for the Baidu map SDK's coordinate converter: plain spherical Mercator between LatLng (degrees) and GeoPoint (metres).
package com.baidu.mapapi.model;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class CoordUtil {
    private static final double EARTH_RADIUS = 6378137.0;

    /** Degrees to Mercator metres: GeoPoint(y, x). */
    public static GeoPoint ll2mc(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        double x = EARTH_RADIUS * Math.toRadians(latLng.longitude);
        double y = EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latLng.latitude) / 2));
        return new GeoPoint(y, x);
    }

    /** Mercator metres back to degrees. */
    public static LatLng mc2ll(GeoPoint geoPoint) {
        if (geoPoint == null) {
            return null;
        }
        double longitude = Math.toDegrees(geoPoint.getX() / EARTH_RADIUS);
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(geoPoint.getY() / EARTH_RADIUS)) - Math.PI / 2);
        return new LatLng(latitude, longitude);
    }
}
