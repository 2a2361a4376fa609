/*
 * Reports whether the device has a connected active network, using the static context that callers
 * set beforehand.
 */
package com.baidu.trace.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 * 
 */
public final class NetworkUtil {

	// 调用方在启动连接线程前设置
	public static Context context;

	/**
	 * 设备是否有已连接的网络
	 * 
	 * @return true-有，false-无
	 */
	static boolean isNetworkAvailable() {
		// context must already be set here.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();

		// With no active network the result is null, which counts as unavailable.
		return info != null && info.isConnected();
	}
}
