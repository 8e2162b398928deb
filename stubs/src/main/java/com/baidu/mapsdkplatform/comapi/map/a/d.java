// Stand-in for the Baidu map SDK's trace listener of a controller: a changed trace is redrawn through c.b(TraceOverlay).
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

class d implements b {
    private final c controller;

    d(c controller) {
        this.controller = controller;
    }

    @Override
    public void a(TraceOverlay traceOverlay) {
        controller.b(traceOverlay);
    }
}
