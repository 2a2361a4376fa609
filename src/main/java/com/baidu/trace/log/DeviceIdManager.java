/*
 * Writes device identity exceptions to the trace log, prefixed with "device identity: ".
 */
package com.baidu.trace.log;

import com.baidu.trace.EntityManager;

/**
 * 设备身份异常处理
 * 
 */
final class DeviceIdManager {

	/**
	 * 把异常写入轨迹日志
	 * 
	 * @param e
	 *            异常
	 */
	static void handleException(Exception e) {
		EntityManager.log("device identity: " + e);
	}
}
