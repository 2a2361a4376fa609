/*
 * Sends one request payload over the shared socket on its own thread. Before sending, it stamps
 * RequestTimer with the current second for CONNECT and ENTER requests and records the request
 * type. If the network is unavailable nothing is sent, and message 19 is posted instead.
 */
package com.baidu.trace.connection;

import android.os.Handler;
import android.os.Message;

import com.baidu.trace.RequestTimer;
import com.baidu.trace.log.DeviceInfo;
import com.baidu.trace.log.RequestType;

/**
 * Socket发送线程
 * 
 */
public final class SendThread extends Thread {

	// socket消息传递对象
	private Handler handler = null;

	// 请求数据
	private byte[] payload = null;

	private RequestType requestType = null;

	/**
	 * 使用指定的消息传递对象构建发送线程
	 * 
	 * @param handler
	 *            消息传递对象
	 * @param payload
	 *            请求数据
	 * @param requestType
	 *            请求类型
	 */
	public SendThread(Handler handler, byte[] payload, RequestType requestType) {
		this.handler = handler;
		this.payload = payload;
		this.requestType = requestType;
	}

	/**
	 * 发送线程运行
	 */
	@Override
	public final void run() {
		if (NetworkUtil.isNetworkAvailable()) {
			// A null or empty payload is skipped without any message to the handler.
			if (payload != null && payload.length > 0) {
				if (requestType != null) {
					if (RequestType.CONNECT == requestType) {
						RequestTimer.connectTime = DeviceInfo.currentTimeSeconds();
					} else if (RequestType.ENTER == requestType) {
						RequestTimer.enterTime = DeviceInfo.currentTimeSeconds();
					}
					// Every non-null type is recorded, not only CONNECT and ENTER, whose times are
					// stamped just above.
					RequestTimer.record(requestType);
				}
				SocketManager.send(payload, handler);
			}
			// Dropping the reference means a second call to run sends nothing.
			payload = null;
		} else {
			if (handler != null) {
				Message message = handler.obtainMessage(19);
                message.sendToTarget();
			}
		}
	}
}
