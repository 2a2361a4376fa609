/*
 * Converts between byte arrays and lowercase hexadecimal text, packs two bytes into a short, and
 * parses colon-separated MAC addresses into six bytes. Null or empty inputs give an empty string,
 * zero, an empty array or an all-zero MAC rather than an exception.
 */
package com.baidu.trace.log;

import android.text.TextUtils;

/**
 * 字节、16进制字符串、二进制数据处理类
 * 
 */
public final class HexUtil {

	// 十六进制数字
	private static final byte[] HEX_DIGITS = "0123456789abcdef".getBytes();

	/**
	 * 将一个十六进制字符的值转换为一个整数值
	 * 
	 * @param ch
	 *            十六进制字符
	 * @return 对应的整数值
	 */
	private static int hexDigitValue(char ch) {
		final int offset = 0xf;

		int temp = 'a';

		// Characters below 'a' are taken as uppercase letters or digits, and the final mask keeps
		// only the low four bits; for example, 'F' gives 15 and '7' gives 7.
		if (ch < temp) {
			temp = 'A';

			if (ch < temp) {
				return (ch - '0') & offset;
			}

			return (ch - temp + 10) & offset;
		}

		return (ch - temp + 10) & offset;
	}

	/**
	 * 将字符转换为16进制字符串
	 * 
	 * @param data
	 *            字符
	 * @return 16进制字符串
	 */
	public static String toHex(byte[] data) {
		if (data == null) {
			return "";
		}

		byte[] hex = new byte[2 * data.length];

		for (int i = 0; i < data.length; i++) {
			// Masking after the shift removes sign-extended bits, so a negative byte still maps to
			// two digits; byte -1 gives "ff".
			hex[2 * i] = HEX_DIGITS[(data[i] >> 4) & 0xf];
			hex[2 * i + 1] = HEX_DIGITS[data[i] & 0xf];
		}

		return new String(hex);
	}

	/**
	 * 将前两个字节按大端顺序转换为short
	 * 
	 * @param data
	 *            字节数据
	 * @param offset
	 *            偏移量（未使用，始终从第一个字节开始）
	 * @return short整数
	 */
	public static short bytesToShort(byte[] data, int offset) {
		if (data == null) {
			return 0;
		}

		if (2 > data.length) {
			return 0;
		}

		// The first byte goes in the high position and the second is masked to 0..255, so {0x12,
		// 0x34} gives 0x1234.
		return (short) ((data[0] << 8) | (data[1] & 0xff));
	}

	/**
	 * 将字符串转换为字节
	 * 
	 * @param str
	 *            字符串
	 * @return 字节数据
	 */
	public static byte[] stringToBytes(String str) {
		if (str == null) {
			return new byte[0];
		}

		// Encodes with the platform default charset.
		return str.getBytes();
	}

	/**
	 * 转换MAC字节
	 * 
	 * @param macString
	 *            MAC地址
	 * @return MAC字节
	 */
	public static byte[] macToBytes(String macString) {
		byte[] macBytes = new byte[6];

		if (TextUtils.isEmpty(macString)) {
			return macBytes;
		}

		try {
			String[] macStr = macString.split(":");
			int len = macStr.length;
			int maxLen = 6;
			// Parts beyond six are ignored, and fewer than six leave the remaining bytes zero; a
			// part that fails to parse stops the loop, keeping the bytes already set.
			len = len > maxLen ? maxLen : len;

			for (int i = 0; i < len; i++) {
				macBytes[i] = (byte) Integer.parseInt(macStr[i], 16);
			}
		} catch (Exception e) {
		}

		return macBytes;
	}

	/**
	 * 将一个十六进制字符串转换为一个字节数组
	 * 
	 * @param str
	 *            十六进制字符串
	 * @return 对应的字节数组
	 */
	public static byte[] hexToBytes(String str) {
		if (TextUtils.isEmpty(str)) {
			return new byte[0];
		}

		// An odd-length string loses its last character, so "abc" gives the single byte 0xab.
		byte[] buffer = new byte[str.length() / 2];

		for (int i = 0, j = 0; i < buffer.length; i++) {
			char c = str.charAt(j++);
			char c1 = str.charAt(j++);

			buffer[i] = (byte) ((hexDigitValue(c) << 4) | hexDigitValue(c1));
		}

		return buffer;
	}
}
