/*
 * Tests the login flow against data(): the demo account, the saved session and automatic re-login,
 * the field checks and wrong password, malformed login replies, being forced out when the same
 * account logs in again, and an alarm push tapped before login. Before each test the login flag
 * and any pending push are cleared, so each test starts at the login form. demo() looks up the
 * demo account by userName each time it is called, so it sees any changes made to data().
 */
package com.norrolin;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrolin.bean.UserInfoBean;
import com.norrolin.httpUtil.OkHttpUtils;
import com.norrolin.httpUtil.SPUtils;
import com.norrolin.httpUtil.Url;
import com.norrolin.sagplatform.R;
import com.norrolin.sagplatform.activity.LoginActivity;
import com.norrolin.sagplatform.activity.MainActivity;
import com.norrolin.sagplatform.activity.TreeActivity;
import com.norrolin.sagplatform.activity.WarningDetailsListActivity;
import com.norrolin.util.MD5Util;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, the expired session and the push. */
public class LoginTest extends AppTestBase {

    @Before
    public void noSession() {
        UserInfoBean.getInstance().setLogin(false);
        UserInfoBean.getInstance().setUmMessage(null);
    }

    private JsonObject demo() {
        // The accounts are scanned in order. The first one whose userName is demo is returned, and
        // if none exists the test fails with an AssertionError.
        for (JsonElement a : data().getAsJsonArray("accounts")) {
            if (a.getAsJsonObject().get("userName").getAsString().equals("demo")) {
                return a.getAsJsonObject();
            }
        }
        throw new AssertionError("no demo account");
    }

    @Test
    public void demoLogsInSavesSessionAndSavedAccountLogsInByItself() {
        MainActivity main = login();
        JsonObject demo = demo();
        // The saved token and userId must equal the values stored for demo in data().
        assertEquals(demo.get("token").getAsString(), SPUtils.get(main, "token", ""));
        assertEquals(demo.get("userId").getAsString(), SPUtils.get(main, "userId", ""));
        String path = null;
        // JsonElement.equals compares values, so the agency whose id equals the account's agencyId
        // supplies the expected attributesPath. If none matches, path stays null and the next
        // assert fails.
        for (JsonElement a : data().getAsJsonArray("agencies")) {
            if (a.getAsJsonObject().get("id").equals(demo.get("agencyId"))) {
                path = a.getAsJsonObject().get("attributesPath").getAsString();
            }
        }
        assertEquals(path, SPUtils.get(main, "attributesPath", ""));
        // only the form sent to the server is kept, never the password itself
        assertFalse(main.getSharedPreferences(SPUtils.FILE_NAME, 0).getAll().containsValue("123456"));

        // The token is captured before the second launch so that it can be compared with the value
        // afterwards.
        String first = demo.get("token").getAsString();
        // A fresh LoginActivity with a saved account must move straight on to MainActivity without
        // any typing.
        next(Robolectric.buildActivity(LoginActivity.class).setup().get(), MainActivity.class);
        // Re-reading demo() shows that the token in data() changed, which means the automatic
        // start performed a new login.
        assertFalse(first.equals(demo().get("token").getAsString()));
    }

    @Test
    public void emptyFieldsAndWrongPasswordToastAndStay() {
        // The three checks run in order: empty user name, then empty password, then wrong
        // password, and each one has its own toast.
        typeLogin("", "123456");
        waitForToast("账号不能为空");
        typeLogin("demo", "");
        waitForToast("密码不能为空");
        LoginActivity login = typeLogin("demo", "654321");
        waitForToast("用户名或密码错误");
        // After a wrong password the login screen stays open and starts no other activity.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aLoginReplyThatIsNotJsonOrLacksSuccessIsReported() throws Exception {
        // Both an HTML page and a JSON reply without a success field must give the login-failure
        // toast and start nothing.
        for (String reply : new String[]{"<html><body>502 Bad Gateway</body></html>", "{'message':'维护中'}"}) {
            answer(200, reply);
            // The toast record is cleared each round so the wait matches this round's toast.
            ShadowToast.reset();
            LoginActivity login = typeLogin("demo", "123456");
            waitForToast("登录失败,请重试");
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void loginElsewhereEndsSessionAtNextCall() throws Exception {
        MainActivity main = login();
        long timestamp = System.currentTimeMillis();
        // This rebuilds the signed login request: the MD5 of the password, then sign =
        // MD5(userName + hashed password + timestamp), with the timestamp sent as a string.
        String password = MD5Util.encrypt("123456");
        JsonObject params = new JsonObject();
        params.addProperty("sign", MD5Util.getMD5("demo" + password + timestamp));
        params.addProperty("timestamp", String.valueOf(timestamp));
        params.addProperty("userName", "demo");
        params.addProperty("password", password);
        // This second login for demo is sent through the shared OkHttpUtils, outside any screen.
        OkHttpUtils.getInstance().post(main, Url.https + Url.login, params.toString());

        // The next server call is made from the organisation tree, and it must get the
        // forced-offline toast.
        main.findViewById(R.id.frist_organ).performClick();
        TreeActivity tree = next(main, TreeActivity.class);
        waitForToast("您的账号在别处登录，您被迫下线请重新登录");
        // After the toast the tree opens LoginActivity. The login flag is cleared, the stored
        // password is emptied and the main screen finishes.
        next(tree, LoginActivity.class);
        assertFalse(UserInfoBean.getInstance().isLogin());
        assertEquals("", UserInfoBean.getInstance().getPassWord());
        assertTrue(main.isFinishing());
    }

    @Test
    public void tappedAlarmPushOpensItsListAfterLoginWithDeviceToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The custom JSON carries the alarm keys that the push click reads.
        JsonObject custom = new JsonObject();
        custom.addProperty("aps_AlarmType", "14");
        custom.addProperty("aps_AttributesPath", ",1,");
        custom.addProperty("aps_CallLetter", "13800020040");
        custom.addProperty("aps_StartTime", "2024-01-01 00:00:00");
        custom.addProperty("aps_EndTime", "2024-01-01 23:59:59");
        UMessage msg = new UMessage();
        msg.custom = custom.toString();
        // The click is handled before anyone is logged in, so the push has to wait for a
        // successful login.
        PushAgent.getInstance(app).handleNotificationClick(msg);

        LoginActivity login = typeLogin("demo", "123456");
        Intent[] list = new Intent[1];
        // A one-element array lets the lambda keep the intent it found. The alarm list must be the
        // first activity started after login.
        waitFor("alarm list", () -> (list[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(WarningDetailsListActivity.class.getName(), list[0].getComponent().getClassName());
        // Every custom key must arrive as a string extra with the same value.
        for (String key : custom.keySet()) {
            assertEquals(custom.get(key).getAsString(), list[0].getStringExtra(key));
        }
        // The main screen is then started as well.
        next(login, MainActivity.class);

        String[] token = new String[1];
        // The assert right after register only sees a token if onSuccess has already run by the
        // time register returns.
        PushAgent.getInstance(app).register(new IUmengRegisterCallback() {
            public void onSuccess(String deviceToken) {
                token[0] = deviceToken;
            }

            public void onFailure(String s, String s1) {
            }
        });
        // The device token reported on registration must equal the deviceToken stored for demo in
        // data().
        assertEquals(token[0], demo().get("deviceToken").getAsString());
    }
}
