package com.baidu.trace;

import com.baidu.trace.log.DeviceInfo;
import com.baidu.trace.log.RequestType;

/**
 * 请求计时
 * 
 */
public final class RequestTimer {

	// CONNECT 请求的发送时间（秒）
	public static int connectTime;

	// ENTER 请求的发送时间（秒）
	public static int enterTime;

	// 最后发送的请求类型
	public static RequestType lastType;

	// 最后发送请求的时间（秒）
	public static int lastTime;

	/**
	 * 记录请求
	 * 
	 * @param type
	 *            请求类型
	 */
	public static void record(RequestType type) {
		// Replaces the previous record each time; connectTime and enterTime are not touched here.
		lastType = type;
		lastTime = DeviceInfo.currentTimeSeconds();
	}
}
