// Stand-in for the Umeng push SDK's PushAgent (not served by any registry): makes the device token itself and hands a tapped message to the click handler. Written from this app's callers only.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.security.SecureRandom;

public class PushAgent {
    private static PushAgent instance;
    private static String deviceToken;

    private final Context context;
    private UmengNotificationClickHandler clickHandler;

    private PushAgent(Context context) {
        this.context = context;
    }

    /** 每个应用一个推送代理 */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    /** 注册推送：设备 Token 为本进程内不变的 44 位十六进制串 */
    public void register(IUmengRegisterCallback callback) {
        synchronized (PushAgent.class) {
            if (deviceToken == null) {
                byte[] bytes = new byte[22];
                new SecureRandom().nextBytes(bytes);
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    sb.append(String.format("%02x", b));
                }
                deviceToken = sb.toString();
            }
        }
        callback.onSuccess(deviceToken);
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** 用户点了一条推送通知：交给注册的点击处理 */
    public void handleNotificationClick(UMessage msg) {
        if (clickHandler != null) {
            clickHandler.dealWithCustomAction(context, msg);
        }
    }
}
