// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (not served by any registry): written from this app's callers only.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    /**
     * Nothing is decoded here, unlike the SDK.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
