/*
 * Keeps trying to open the gateway socket on a background thread, giving each attempt a
 * GatewayConnector that either ends the loop on success or calls waitAndRetry on failure. The
 * running, retryCount and handler fields are shared with that connector. When the network is
 * unavailable the loop stops and message 19 is posted.
 */
package com.baidu.trace.connection;

import android.os.Handler;
import android.os.Message;

/**
 * 循环连接线程
 * 
 */
public final class ConnectLoopThread extends Thread {

	boolean running;
	/**
	 * Drops by one on each failed attempt in waitAndRetry; GatewayConnector stops retrying once it
	 * reaches zero, so a start value of 10 allows ten retries.
	 */
	int retryCount;
	Handler handler;

	/**
	 * 构造函数
	 * 
	 * @param handler
	 *            消息传递对象
	 */
	public ConnectLoopThread(Handler handler) {
		this.running = true;
		this.retryCount = 10;
		this.handler = handler;
	}

	/**
	 * 停止连接线程
	 */
	public final void stopLoop() {
		running = false;
	}

	/**
	 * 进行重试
	 */
	public final void waitAndRetry() {
		SocketManager.closeSocket();
		retryCount--;
		try {
			Thread.sleep(6000);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * 线程运行
	 */
	@Override
	public final void run() {
		while (running) {
            if (NetworkUtil.isNetworkAvailable()) {
                GatewayConnector connector = new GatewayConnector(this);
                SocketManager.connect(connector);
            } else {
                running = false;
                if (handler != null) {
                    Message message = handler.obtainMessage(19);
                    message.sendToTarget();
                }
            }
		}
	}

}
