// Stand-in for the Baidu map SDK's trace animation listener.
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;

public interface TraceAnimationListener {
    void onTraceAnimationUpdate(int percent);

    void onTraceAnimationFinish();

    void onTraceUpdatePosition(LatLng position);
}
