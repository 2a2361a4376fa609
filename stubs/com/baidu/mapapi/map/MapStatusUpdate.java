// Stand-in for the Baidu map SDK's MapStatusUpdate (not served by any registry): written from this app's callers only.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

/** 一次地图状态的改变：给定的值，或一个要完整显示的范围 */
public class MapStatusUpdate {
    private final MapStatus status;
    private final LatLngBounds bounds;
    private final int width, height;

    MapStatusUpdate(MapStatus status) {
        this(status, null, 0, 0);
    }

    MapStatusUpdate(MapStatus status, LatLngBounds bounds, int width, int height) {
        this.status = status;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
    }

    /** 用到当前状态上；由空状态建的更新什么也不改，没给的值保持原值 */
    MapStatus applyTo(MapStatus current, int mapWidth, int mapHeight) {
        MapStatus s = status;
        if (bounds != null) {
            s = new MapStatus(bounds.getCenter(), fitZoom(width > 0 ? width : mapWidth, height > 0 ? height : mapHeight), Float.NaN);
        }
        if (s == null || current == null) {
            return s == null ? current : s;
        }
        return new MapStatus(s.target != null ? s.target : current.target,
                Float.isNaN(s.zoom) ? current.zoom : s.zoom,
                Float.isNaN(s.overlook) ? current.overlook : s.overlook);
    }

    /** 范围正好放进 width x height 像素的缩放级别（级别 z 时世界宽 256*2^z 像素），限在 3..21；没有大小时不变 */
    private float fitZoom(int w, int h) {
        if (w <= 0 || h <= 0) {
            return Float.NaN;
        }
        double lonSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double ySpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
        double z = Math.min(Math.log(w * 360 / (256 * lonSpan)), Math.log(h * 2 * Math.PI / (256 * ySpan))) / Math.log(2);
        return (float) Math.max(3, Math.min(21, z));
    }

    private static double mercatorY(double lat) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }
}
