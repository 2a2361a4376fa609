package com.baidu.trace;

import android.os.Handler;
import android.os.Message;

/**
 * 地理围栏服务的请求应答
 * 
 */
public final class GeofenceManager {

	// 调用方的消息传递对象：what 为回调标识（0 为请求失败），obj 为应答内容
	public static Handler handler;

	/**
	 * 把应答交给调用方
	 * 
	 * @param callbackId
	 *            回调标识，0 表示请求失败
	 * @param message
	 *            应答内容
	 */
	public static void onResponse(int callbackId, String message) {
		// With no handler set, the response is dropped; otherwise it is delivered on the handler's
		// looper thread.
		if (handler != null) {
			Message msg = handler.obtainMessage(callbackId, message);
			msg.sendToTarget();
		}
	}
}
