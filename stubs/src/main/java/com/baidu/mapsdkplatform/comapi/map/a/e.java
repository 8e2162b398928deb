// Stand-in for the Baidu map SDK's add-trace task: draws a newly added trace through c.c(TraceOverlay).
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

class e implements Runnable {
    private final c controller;
    private final TraceOverlay traceOverlay;

    e(c controller, TraceOverlay traceOverlay) {
        this.controller = controller;
        this.traceOverlay = traceOverlay;
    }

    @Override
    public void run() {
        controller.c(traceOverlay);
    }
}
