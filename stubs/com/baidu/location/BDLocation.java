// Stand-in for the Baidu location SDK's BDLocation (not served by any registry): one fix from the device's LocationManager. Written from this app's callers only.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    /** 定位结果类型：GPS 定位成功 */
    public static final int TypeGpsLocation = 1;
    /** 定位结果类型：服务端定位失败（这个替身只读设备的 GPS，不会给出） */
    public static final int TypeServerError = 2;

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final int locType;

    BDLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        radius = location.getAccuracy();
        locType = TypeGpsLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** 精度半径（米） */
    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }
}
