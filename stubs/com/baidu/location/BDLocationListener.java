// Stand-in for the Baidu location SDK's BDLocationListener (not served by any registry): written from this app's callers only.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
