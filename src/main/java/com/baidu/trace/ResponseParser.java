/*
 * Reads one length-prefixed frame from a gateway stream and writes its body text to the trace log
 * through EntityManager.log. parse reads the two-byte header, sizes the body from it, then reads
 * the body; both reads go through read, which loops until the buffer is full.
 */
package com.baidu.trace;

import com.baidu.trace.log.HexUtil;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 网关应答解析
 * 
 */
public final class ResponseParser {

	/**
	 * 读取一帧：2字节大端长度，然后是该长度的数据；数据文本写入轨迹日志
	 * 
	 * @param input
	 *            输入流
	 * @return true-读到完整一帧，false-流已结束
	 */
	public static boolean parse(DataInputStream input) throws IOException {
		byte[] head = new byte[2];

		if (!read(input, head)) {
			return false;
		}

		// The mask makes the length unsigned, so a header whose short value is -1 gives a
		// 65535-byte body; a zero length gives an empty body and logs an empty string.
		byte[] body = new byte[HexUtil.bytesToShort(head, 0) & 0xffff];

		if (!read(input, body)) {
			return false;
		}

		EntityManager.log(new String(body, "UTF-8"));

		return true;
	}

	private static boolean read(DataInputStream input, byte[] buffer) throws IOException {
		// A single read may return fewer bytes than asked, so n advances by each count until the
		// buffer is full; a negative count means end of stream, and the partial frame is dropped
		// with a false result.
		for (int n = 0, r; n < buffer.length; n += r) {
			r = input.read(buffer, n, buffer.length - n);

			if (r < 0) {
				return false;
			}
		}

		return true;
	}
}
