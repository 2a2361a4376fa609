/*
 * Builds and starts HTTP requests and decodes their text responses. sendRequest appends os,
 * sdk_version, cuid and pcn parameters to the caller's body and hands everything to a new
 * HttpRequestThread, which chooses its transport from requestScheme and defaultScheme. That thread
 * then uses readStream and unescapeUnicode on the reply.
 */
package com.baidu.trace.log;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

/**
 * Http处理
 * 
 */
public final class HttpUtil {

	public static int status;

	// 请求方案
	public static int requestScheme = 1;

	// 默认方案
	public static int defaultScheme = 1;
	
	/**
	 * Fetched on the first request and reused; if the result is empty, it is fetched again next
	 * time.
	 */
	private static String cuid = "";

	/**
	 * Unicode编码正则表达式
	 */
	private static final Pattern unicodePattern = Pattern.compile("[0-9A-Fa-f]{4}");

	/**
	 * 解析Unicode编码数据
	 * 
	 * @param str
	 *            encoded字符串
	 * @return Unicode解码后字符串
	 */
	static String unescapeUnicode(String str) {
		// 校验字符串
		if (TextUtils.isEmpty(str)) {
			return "";
		}

		// 字符串字符数
		int size = str.length();

		StringBuilder unicodeString = new StringBuilder("");

		char ch, nextCh;

		int start;

		for (int i = 0; i < size; i++) {
			ch = str.charAt(i);

			// A backslash that isn't followed by a valid four-hex-digit escape is copied as is,
			// together with the next character; a trailing backslash is copied alone.
			if (ch == '\\' && i < size - 1) {
				nextCh = str.charAt(++i);

				// 校验Unicode编码
				if (nextCh == 'u' && i <= size - 5) {
					// Here i points at the 'u', and the size check above ensures the four digits
					// at i+1..i+4 exist.
					start = i + 1;

					String unicodeStr = str.substring(start, start + 4);

					// 校验unicode编码字符串
					if (unicodePattern.matcher(unicodeStr).find()) {
						ch = (char) Integer.parseInt(unicodeStr, 16);

						unicodeString.append(ch);

						i += 4;
					} else {
						unicodeString.append(ch);
						unicodeString.append(nextCh);
					}
				} else {
					unicodeString.append(ch);
					unicodeString.append(nextCh);
				}
			} else {
				unicodeString.append(str.charAt(i));
			}
		}

		return unicodeString.toString();
	}

	/**
	 * 发送Https get/post请求
	 * 
	 * @param context
	 *            上下文
	 * @param serviceName
	 *            服务名称
	 * @param url
	 *            请求地址
	 * @param method
	 *            请求方式
	 * @param callbackId
	 *            回调标识
	 * @param body
	 *            请求参数
	 */
	public static void sendRequest(Context context, String serviceName, String url, String method, int callbackId, String body) {
		// new StringBuffer(body) throws on a null body, so callers must pass at least an empty
		// string; body "a=1" becomes "a=1&os=android…&sdk_version=2.1.14&cuid=…&pcn=…".
		StringBuffer attrs = new StringBuffer(body).append("&os").append("=").append(DeviceInfo.getOsVersion())
				.append("&sdk_version").append("=").append(DeviceInfo.getSdkVersion());
	    
		if (TextUtils.isEmpty(cuid)) {
		    cuid = DeviceInfo.getCuid(context);
		}
		// Only the cuid is URL-encoded; the package name and the other values are appended as they
		// are.
		attrs.append("&cuid=").append(Uri.encode(cuid));
		attrs.append("&pcn=").append(DeviceInfo.getPackageName(context));
		
		// 开启请求线程
		HttpRequestThread thread = new HttpRequestThread();
		thread.serviceName = serviceName;
		thread.callbackId = callbackId;
		thread.url = url;
		thread.method = method;
		thread.body = attrs.toString();
		
		thread.start();
	}

	/**
	 * 流转换为字符串
	 * 
	 * @param in
	 *            输入流
	 * @return 字符串
	 */
	static String readStream(InputStream in) {
		// A null stream gives an empty string, not null, so callers treat it as a successful empty
		// reply.
		if (in == null)
			return "";

		BufferedReader reader = new BufferedReader(new InputStreamReader(in));

		String result = "";

		String line = "";

		try {
			while ((line = reader.readLine()) != null) {
				// readLine strips line terminators, so a multi-line reply is joined with no
				// separator.
				result += line;
			}
		} catch (Exception e) {
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}

		return result;
	}
}
