/*
 * Opens the shared SocketManager socket with an 8-second connect timeout and reports the result to
 * the loop thread that created it. On success it stops that loop and posts message 1. On failure
 * it either sleeps through waitAndRetry, so the loop can try again, or, once retries are used up,
 * stops the loop and posts message 19.
 */
package com.baidu.trace.connection;

import android.os.Message;

import com.baidu.trace.EntityManager;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 网关连接
 * 
 */
public class GatewayConnector {

	final ConnectLoopThread worker;

	/**
	 * 构造函数
	 * 
	 * @param worker
	 *            循环连接线程
	 */
	GatewayConnector(ConnectLoopThread worker) {
		this.worker = worker;
	}

	/**
	 * 连接网关
	 * 
	 * @param connector
	 *            网关连接
	 */
	protected static void connectGateway(GatewayConnector connector) {
		try {
		    String host = "gateway.yingyan.baidu.com";
			int port = 8300;
			SocketManager.socket = new Socket();
			SocketManager.socket.connect(new InetSocketAddress(host, port), 8000);
			SocketManager.socket.setKeepAlive(true);
            // A socket that connects but whose streams cannot be set up counts as a failed attempt
            // and goes through the same retry path.
            if (SocketManager.initStreams()) {
                connector.onConnected();
            } else {
                connector.onFailed();
            }
        } catch (Exception e) {
			EntityManager.log("socket connect failed");
			connector.onFailed();
		}
	}

	public void onConnected() {
		// Clearing the flag ends the while loop in ConnectLoopThread.run, so no further connection
		// is attempted.
		worker.running = false;
		Message message = worker.handler.obtainMessage(1);
		message.sendToTarget();
	}

	public void onFailed() {
		if (worker.retryCount > 0) {
			worker.waitAndRetry();
		} else {
			worker.running = false;
			Message message = worker.handler.obtainMessage(19);
			message.sendToTarget();
		}
	}
}
