// Stand-in for the Baidu map SDK's MyLocationConfiguration (not served by any registry): keeps its values. Written from this app's callers only.
package com.baidu.mapapi.map;

/** 定位图层的显示方式 */
public class MyLocationConfiguration {
    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public enum LocationMode {
        /**
         * The SDK also has FOLLOWING and COMPASS.
         */
        NORMAL
    }

    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = locationMode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
