// Stand-in for the Baidu map SDK's trace listener: told when a trace changes so its controller redraws it.
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

public interface b {
    void a(TraceOverlay traceOverlay);
}
