/*
 * Turns the pending push message held in UserInfoBean into an alarm-list screen. Its custom JSON
 * fields become intent extras, the message is cleared, and the activity is started from the
 * application context.
 */
package com.norrolin.util;

import android.content.Intent;

import com.norrolin.bean.UserInfoBean;
import com.norrolin.sagplatform.activity.SageApplication;
import com.norrolin.sagplatform.activity.WarningDetailsListActivity;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class SGPushMessageUtil {
    private static final String[] KEYS = {"aps_AlarmType", "aps_AttributesPath", "aps_CallLetter", "aps_StartTime", "aps_EndTime"};

    /** 有待处理的推送消息时打开对应的报警列表，然后清除 */
    public static void pushActivityWithRemoteInfo() throws JSONException {
        UMessage msg = UserInfoBean.getInstance().getUmMessage();
        if (msg == null) {
            return;
        }
        // Invalid JSON throws here, before the message is cleared, so the message stays pending.
        JSONObject custom = new JSONObject(msg.custom);
        Intent intent = new Intent(SageApplication.getInstance(), WarningDetailsListActivity.class);
        // Needed because the start comes from the application context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (String key : KEYS) {
            // A missing key becomes an empty string.
            intent.putExtra(key, custom.optString(key));
        }
        UserInfoBean.getInstance().setUmMessage(null);
        SageApplication.getInstance().startActivity(intent);
    }
}
