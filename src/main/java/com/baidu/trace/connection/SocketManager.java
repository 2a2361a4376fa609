/*
 * Holds the gateway socket and the data streams opened on it as static state shared within the
 * package. initStreams must run after socket is set and before send or getInputStream, since both
 * use the streams it creates; a failed write in send closes the socket and posts message 4 to the
 * given handler.
 */
package com.baidu.trace.connection;

import android.os.Handler;
import android.os.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

/**
 * 网关Socket管理
 * 
 */
final class SocketManager {

	// GatewayConnector 每次连接时替换
	static Socket socket;

	private static DataInputStream input;

	private static DataOutputStream output;

	/**
	 * 打开socket的数据流
	 * 
	 * @return true-成功，false-失败
	 */
	static boolean initStreams() {
		try {
			input = new DataInputStream(socket.getInputStream());
			output = new DataOutputStream(socket.getOutputStream());
		} catch (Exception e) {
			// Any exception, including one from a null socket, is reported only as false.
			return false;
		}

		return true;
	}

	/**
	 * 连接网关
	 * 
	 * @param connector
	 *            网关连接
	 */
	static void connect(GatewayConnector connector) {
		GatewayConnector.connectGateway(connector);
	}

	static DataInputStream getInputStream() {
		return input;
	}

	/**
	 * 发送数据；写入失败时关闭socket并发送消息4
	 * 
	 * @param data
	 *            数据
	 * @param handler
	 *            消息传递对象
	 */
	static void send(byte[] data, Handler handler) {
		try {
			output.write(data);
			output.flush();
		} catch (Exception e) {
			closeSocket();
			if (handler != null) {
				Message message = handler.obtainMessage(4);
				message.sendToTarget();
			}
		}
	}

	/**
	 * 关闭socket，忽略错误
	 */
	static void closeSocket() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
		}
	}
}
