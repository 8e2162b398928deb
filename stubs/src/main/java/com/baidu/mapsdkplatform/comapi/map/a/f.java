// Stand-in for the Baidu map SDK's redraw-trace task: draws a changed trace again through c.c(TraceOverlay).
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

class f extends e {
    f(c controller, TraceOverlay traceOverlay) {
        super(controller, traceOverlay);
    }
}
