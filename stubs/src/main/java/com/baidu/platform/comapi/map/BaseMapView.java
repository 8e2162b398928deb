// Stand-in for what the Baidu map engine's map views share, a renderer: keeps the base map and the overlays added to it.
package com.baidu.platform.comapi.map;

import com.baidu.mapsdkplatform.comapi.map.c;

import java.util.ArrayList;
import java.util.List;

abstract class BaseMapView {
    private final c baseMap = new c();
    private final List<Object> overlays = new ArrayList<>();

    public c getBaseMap() {
        return baseMap;
    }

    public synchronized void addOverlay(Object overlay) {
        overlays.add(overlay);
    }

    /** True when the overlay was on the view. */
    public synchronized boolean removeOverlay(Object overlay) {
        return overlays.remove(overlay);
    }

    public synchronized List<Object> getOverlays() {
        return new ArrayList<>(overlays);
    }
}
