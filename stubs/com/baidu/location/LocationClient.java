// Stand-in for the Baidu location SDK's LocationClient (not served by any registry): asks Android's LocationManager for fixes and hands each to its listeners as a BDLocation. Written from this app's callers only.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager locationManager;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Passes the device's own coordinates through whatever coorType the option holds,
            // whereas the Baidu SDK returns fixes in the chosen type, such as bd09ll.
            BDLocation bdLocation = new BDLocation(location);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(bdLocation);
            }
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** 按选项向系统请求定位：间隔大于 0 时持续更新，否则只要一次；结果在主线程回调 */
    public void start() {
        String provider = option.isOpenGps() ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            if (option.getScanSpan() > 0) {
                locationManager.requestLocationUpdates(provider, option.getScanSpan(), 0, fixListener, Looper.getMainLooper());
            } else {
                locationManager.requestSingleUpdate(provider, fixListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // 没有定位权限：不报错，只是收不到位置
        }
    }

    public void stop() {
        locationManager.removeUpdates(fixListener);
    }
}
