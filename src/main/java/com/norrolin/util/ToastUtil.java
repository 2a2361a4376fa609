/*
 * Shows a short toast through the application context.
 */
package com.norrolin.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norrolin.sagplatform.activity.SageApplication;

public class ToastUtil {
    /** 子线程也会调用，统一切到主线程显示；调用方没有提示文字（null 或 ""）时不显示 */
    public static void showMsg(final String msg) {
        if (msg == null || msg.isEmpty()) {
            return;
        }
        // A handler on the main looper is made for each call, and the toast is built inside the
        // Runnable, on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SageApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
