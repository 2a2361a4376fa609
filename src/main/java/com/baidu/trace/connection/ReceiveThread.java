/*
 * Reads server responses from the shared socket input stream in a loop and passes each one to
 * ResponseParser. The loop ends when a parse fails, an exception occurs, the network is lost or
 * stopReceiving is called. A failure while still running posts message 4, and a lost network posts
 * message 19.
 */
package com.baidu.trace.connection;

import android.os.Handler;
import android.os.Message;

import com.baidu.trace.ResponseParser;

import java.io.DataInputStream;

/**
 * Socket接收线程
 * 
 */
public final class ReceiveThread extends Thread {

	// socket消息传递对象
	private Handler handler = null;

	// 线程运行标志位
	private volatile boolean running = true;

	// 输入流
	private DataInputStream input = null;

	/**
	 * 使用指定的消息传递对象构建接收线程
	 * 
	 * @param handler
	 *            消息传递对象
	 */
	public ReceiveThread(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 停止线程
	 */
	public final void stopReceiving() {
		running = false;
	}

	/**
	 * 线程运行
	 */
	@Override
	public final void run() {
		while (running) {
            if (NetworkUtil.isNetworkAvailable()) {
                try {
                    input = SocketManager.getInputStream();
                    if (input != null) {
                        boolean successData = ResponseParser.parse(input);
                        
                        if (successData) {
                            input = null;
                        } else {
                            // A false parse result is turned into an exception so that it takes
                            // the same failure path as a read error.
                            throw new Exception();
                        }
                    } else {
                        // With no stream available yet, nothing is read and the loop checks again
                        // on the next pass.
                        input = null;
                    }
                } catch (Exception e) {
                    // An error seen after stopReceiving ends the thread quietly, without posting
                    // message 4.
                    if (!running) {
                        break;
                    }
                    running = false;
                    if (handler != null) {
                        Message message = handler.obtainMessage(4);
                        message.sendToTarget();
                    }
                }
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
