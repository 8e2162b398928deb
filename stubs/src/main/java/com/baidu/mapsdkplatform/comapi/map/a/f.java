// Stand-in for the Baidu map SDK's redraw-trace task: draws a changed trace again through c.c(TraceOverlay).
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

class f implements Runnable {
    private final c controller;
    private final TraceOverlay traceOverlay;

    f(c controller, TraceOverlay traceOverlay) {
        this.controller = controller;
        this.traceOverlay = traceOverlay;
    }

    @Override
    public void run() {
        controller.c(traceOverlay);
    }
}
