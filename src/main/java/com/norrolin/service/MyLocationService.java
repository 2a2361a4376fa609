/*
 * Requests the device location through LocationService and hands one outcome to an optional
 * listener: a usable BDLocation, or null on an error or when nothing arrives within five seconds.
 * mListener and mTimer share this job, since any received result cancels the timer and the timer's
 * finish reports null. The request starts during construction; stop() unregisters, stops the
 * service and cancels the timer.
 */
package com.norrolin.service;

import android.app.Activity;
import android.os.CountDownTimer;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.norrolin.sagplatform.activity.SageApplication;

public class MyLocationService {

    private Activity mActivit;
    private LocationService locationService;
    private BDLocationListener locationListener;

    /**
     * Defaults to no listener and repeated locating, so results are fetched but reach no caller.
     */
    public MyLocationService(Activity context) {
        this(context, null);
    }

    public MyLocationService(Activity context, BDLocationListener listener) {
        this(context, false, listener);
    }

    /**
     * @param isOnce   是否只定位一次
     */
    public MyLocationService(Activity context, boolean isOnce, BDLocationListener listener) {
        this.mActivit = context;
        this.locationListener = listener;

        initLocation(isOnce);
    }

    /**
     * 初始化定位
     *
     * @param isOnce 是否只定位一次
     */
    private void initLocation(boolean isOnce) {
        locationService = new LocationService(mActivit);
        // Field initializers for mListener and mTimer run before any constructor body, so both
        // exist when they are registered and started here.
        locationService.registerListener(mListener);

        LocationClientOption mOption = locationService.getDefaultLocationClientOption();
        if (isOnce) {
            // Scan span 0 asks the SDK for a single fix instead of periodic updates.
            mOption.setScanSpan(0);
        }
        locationService.setLocationOption(mOption);
        mTimer.start();
        locationService.start();// 定位SDK
    }

    /***
     * 停止定位
     */
    public void stop() {
        if (locationService != null) {
            locationService.unregisterListener(mListener); // 注销掉监听
            locationService.stop(); // 停止定位服务
        }
        mTimer.cancel();

    }

    /*****
     * 定位结果回调
     *
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            mTimer.cancel(); // a result came, so no timeout
            // A null location, a server-error type or a latitude equal to Double.MIN_VALUE is
            // reported as null, and the service keeps running in that case.
            if (location == null || location.getLocType() == BDLocation.TypeServerError || location.getLatitude() == Double.MIN_VALUE) {
                onLocationReceive(null);
            } else {
                SageApplication.bdLocation = location;
                onLocationReceive(location);
                locationService.stop();
            }
        }

    };

    /**
     * 5秒超时后回调空位置
     */
    private CountDownTimer mTimer = new CountDownTimer(5 * 1000, 5 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Runs five seconds after start unless a result cancelled the timer first; the service
            // is not stopped here, so a later result can still reach the caller after this null.
            onLocationReceive(null);
        }
    };

    private void onLocationReceive(BDLocation bdLocation) {
        if (locationListener != null) {
            locationListener.onReceiveLocation(bdLocation);
        }

    }
}
