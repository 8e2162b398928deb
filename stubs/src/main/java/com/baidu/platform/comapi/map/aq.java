// Stand-in for the Baidu map engine's trace style builder: d(type), a(colour), b(width).
package com.baidu.platform.comapi.map;

public class aq {
    private int type;
    private int color;
    private int width;

    public aq d(int type) {
        this.type = type;
        return this;
    }

    public aq a(int color) {
        this.color = color;
        return this;
    }

    public aq b(int width) {
        this.width = width;
        return this;
    }

    public int getType() {
        return type;
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }
}
