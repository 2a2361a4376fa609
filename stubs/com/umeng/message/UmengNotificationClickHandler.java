// Stand-in for the Umeng push SDK's UmengNotificationClickHandler (not served by any registry): written from this app's callers only.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** 用户点了一条通知时被调用；应用覆盖它 */
public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
