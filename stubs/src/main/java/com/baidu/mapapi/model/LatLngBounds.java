// Stand-in for the Baidu map SDK's bounds: only the Builder that grows around included points.
package com.baidu.mapapi.model;

public class LatLngBounds {

    public static class Builder {
        private double minLatitude = Double.POSITIVE_INFINITY;
        private double maxLatitude = Double.NEGATIVE_INFINITY;
        private double minLongitude = Double.POSITIVE_INFINITY;
        private double maxLongitude = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            if (point != null) {
                minLatitude = Math.min(minLatitude, point.latitude);
                maxLatitude = Math.max(maxLatitude, point.latitude);
                minLongitude = Math.min(minLongitude, point.longitude);
                maxLongitude = Math.max(maxLongitude, point.longitude);
            }
            return this;
        }
    }
}
