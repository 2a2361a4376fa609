/*
 * Sends tag and message pairs to Android's logcat and can hold a Context set through setContext.
 * The log method always sets its level to INFO, so every message goes out through Log.i.
 */
package com.baidu.trace.c;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;

public final class TraceLog {
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss-SSS");
	private static s c, d;
	private static Context context;
	
	public static void setContext(Context context) {
		TraceLog.context = context;
	}
	
	public static void log(String tag, String msg) {
		// The output level is fixed to INFO
		LogLevel level = LogLevel.INFO;
		// The other cases are kept so that changing the level above is enough to route messages to
		// Log.d, Log.w or Log.e.
		switch (level) {
		case DEBUG:
			Log.d(tag, msg);
			break;

		case INFO:
			Log.i(tag, msg);
			break;

		case WARNING:
			Log.w(tag, msg);
			break;
		case ERROR:
			Log.e(tag, msg);
			break;
		}
	}

}
