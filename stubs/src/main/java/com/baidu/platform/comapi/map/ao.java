// Stand-in for the Baidu map engine's default line style builder: a(colour), b(width).
package com.baidu.platform.comapi.map;

public class ao {
    private int color;
    private int width;

    public ao a(int color) {
        this.color = color;
        return this;
    }

    public ao b(int width) {
        this.width = width;
        return this;
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }
}
