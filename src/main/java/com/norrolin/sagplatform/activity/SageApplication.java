/*
 * Application entry point that keeps itself in a static, so utilities without a Context can reach
 * it, and then registers for push messages. A device token from registration and any tapped push
 * message are handed to UserInfoBean. A tapped message opens its screen through SGPushMessageUtil
 * at once when the user is logged in.
 */
package com.norrolin.sagplatform.activity;

import android.app.Application;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.norrolin.bean.UserInfoBean;
import com.norrolin.util.SGPushMessageUtil;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;

public class SageApplication extends Application {
    private static SageApplication instance;
    // 最近一次定位结果
    public static BDLocation bdLocation;

    public static SageApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before initPush, so the push callbacks and SGPushMessageUtil can find it.
        instance = this;
        initPush();
    }

    /** 注册推送：设备token和点击的消息交给 UserInfoBean */
    private void initPush() {
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                UserInfoBean.getInstance().setDeviceToken(deviceToken);
            }

            // A failed registration is ignored, and no token is stored.
            @Override
            public void onFailure(String s, String s1) {
            }
        });
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // Stored first, because SGPushMessageUtil reads the pending message from
                // UserInfoBean rather than taking it as an argument.
                UserInfoBean.getInstance().setUmMessage(msg);
                // 已登录时直接打开，否则登录成功后由 LoginActivity 打开
                if (UserInfoBean.getInstance().isLogin()) {
                    try {
                        SGPushMessageUtil.pushActivityWithRemoteInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
