/*
 * Thin wrapper over one LocationClient: callers register listeners, apply an option, then start
 * and stop the client, and each call is passed straight through.
 */
package com.norrolin.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：包装 LocationClient，供 MyLocationService 使用
 */
public class LocationService {

    private LocationClient client;

    /**
     * Each wrapper builds its own client from the given Context.
     */
    public LocationService(Context context) {
        client = new LocationClient(context);
    }

    /***
     * 注册定位监听
     */
    public void registerListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    /***
     * 注销定位监听
     */
    public void unregisterListener(BDLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    /***
     * 默认定位参数：开启gps，百度经纬度坐标，每3秒定位一次
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // Builds a fresh option on each call; it has no effect until it is passed to
        // setLocationOption.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 开启gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(3000);//扫描更新时间
        return option;
    }

    public void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
