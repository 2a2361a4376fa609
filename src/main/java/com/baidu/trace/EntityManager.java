package com.baidu.trace;

import android.os.Handler;
import android.os.Message;

import com.baidu.trace.c.TraceLog;

/**
 * 实体服务的请求应答
 * 
 */
public final class EntityManager {

	// 调用方的消息传递对象：what 为回调标识（0 为请求失败），obj 为应答内容
	public static Handler handler;

	/**
	 * 写轨迹日志
	 * 
	 * @param msg
	 *            日志内容
	 */
	public static void log(String msg) {
		// Every entry goes out under the tag "trace", at whatever level TraceLog.log uses.
		TraceLog.log("trace", msg);
	}

	/**
	 * 把应答交给调用方
	 * 
	 * @param callbackId
	 *            回调标识，0 表示请求失败
	 * @param message
	 *            应答内容
	 */
	public static void onResponse(int callbackId, String message) {
		// With no handler set, the response is dropped and nobody is told.
		if (handler != null) {
			// The message is tied to this handler, so it is delivered on that handler's looper
			// thread.
			Message msg = handler.obtainMessage(callbackId, message);
			msg.sendToTarget();
		}
	}
}
