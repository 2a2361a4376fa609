// Stand-in for the Baidu map SDK's Stroke (not served by any registry): written from this app's callers only.
package com.baidu.mapapi.map;

/** 边框：宽度（像素）和颜色 */
public class Stroke {
    private final int width;
    private final int color;

    public Stroke(int width, int color) {
        this.width = width;
        this.color = color;
    }

    public int getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
