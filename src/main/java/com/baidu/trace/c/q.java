package com.baidu.trace.c;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;

public final class q {
	private static final SimpleDateFormat b = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss-SSS");
	private static s c, d;
	private static Context a;

	static {
		new SimpleDateFormat("yyyy-MM-dd");
	}
	
	/**
	 * Keeps the context in a static field for the whole class.
	 */
	public static void a(Context context) {
		q.a = context;
	}
	
	/**
	 * Because the level is always INFO, only the Log.i branch runs; the other cases stay reachable
	 * only if the level is made variable.
	 */
	public static void a(String tag, String msg) {
		// The output level is fixed to INFO
		t level = t.INFO;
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
		"Error".equals(tag);
	}

}
