// Stand-in for the Baidu map SDK's trace overlay layer, a renderer: keeps what is drawn so a caller can see it.
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.platform.comapi.map.af;

import java.util.ArrayList;
import java.util.List;

public class a {
    private boolean show;
    private boolean pencil;
    private int animationTime;
    private final List<af> traces = new ArrayList<>();

    public synchronized void SetOverlayShow(boolean show) {
        this.show = show;
    }

    /** Removes every drawn trace. */
    public synchronized void clear() {
        traces.clear();
    }

    /** Pencil (animated drawing) on or off, with the animation time in ms. */
    public synchronized void a(boolean pencil, int animationTime) {
        this.pencil = pencil;
        this.animationTime = animationTime;
    }

    /** Draws the trace. */
    public synchronized void a(af trace) {
        traces.add(trace);
    }

    public synchronized boolean isShow() {
        return show;
    }

    public synchronized boolean isPencil() {
        return pencil;
    }

    public synchronized int getAnimationTime() {
        return animationTime;
    }

    public synchronized List<af> getTraces() {
        return new ArrayList<>(traces);
    }
}
