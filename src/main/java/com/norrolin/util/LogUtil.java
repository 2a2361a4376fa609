/*
 * Writes a message at info level to the Android log under the given tag.
 */
package com.norrolin.util;

import android.util.Log;

public class LogUtil {
    public static void LogPrint(String tag, String msg) {
        Log.i(tag, msg);
    }
}
