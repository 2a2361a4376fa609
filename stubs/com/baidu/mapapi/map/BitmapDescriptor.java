// Stand-in for the Baidu map SDK's BitmapDescriptor (not served by any registry): keeps the drawable resource id. Written from this app's callers only.
package com.baidu.mapapi.map;

/**
 * Keeps the id only; the SDK's descriptor wraps a bitmap.
 */
public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
