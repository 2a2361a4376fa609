/*
 * Logs the demo account in, opens the account tab and checks what it shows, logging out, and the
 * rules of the change-password screen. Each step clicks through real activities and waits on the
 * main looper for the server's answers, toasts and dialogs.
 */
package com.norrolin;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrolin.bean.UserInfoBean;
import com.norrolin.sagplatform.R;
import com.norrolin.sagplatform.activity.LoginActivity;
import com.norrolin.sagplatform.activity.MainActivity;
import com.norrolin.sagplatform.activity.UpdatePassword;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** My account: change password, log out. */
public class AccountTest extends AppTestBase {

    /**
     * Fills the three password fields and presses confirm; the screen stays open, so the helper
     * can be called again with new input.
     */
    private static void change(UpdatePassword screen, String old, String now, String again) {
        ((EditText) screen.findViewById(R.id.old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.new_password)).setText(now);
        ((EditText) screen.findViewById(R.id.new_again_password)).setText(again);
        screen.findViewById(R.id.bt_sure).performClick();
    }

    private static MainActivity accountTab() {
        MainActivity main = login();
        // The click goes to the tab's view, the parent of its custom view; the helper then waits
        // until the pager shows page 3.
        TabLayout tabs = main.findViewById(R.id.tablayout);
        ((View) tabs.getTabAt(3).getCustomView().getParent()).performClick();
        waitFor("account tab", () -> ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem() == 3);
        return main;
    }

    @Test
    public void accountShowsUserAndOrganisationAndLogsOut() {
        MainActivity main = accountTab();
        // The first account of the server data is taken as the logged-in one.
        JsonObject demo = data().getAsJsonArray("accounts").get(0).getAsJsonObject();
        assertEquals(demo.get("userName").getAsString(), ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        // The organisation shown is the agency whose id equals the account's agencyId; with no
        // match, nothing is checked.
        for (JsonElement a : data().getAsJsonArray("agencies")) {
            if (a.getAsJsonObject().get("id").equals(demo.get("agencyId"))) {
                assertEquals(a.getAsJsonObject().get("name").getAsString(),
                        ((TextView) main.findViewById(R.id.tv_agency_name)).getText().toString());
            }
        }

        main.findViewById(R.id.btn_logout).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        assertEquals("demo", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
        // Logging out keeps the user name, clears the password and the login state, and removes
        // the token from the server's account.
        assertEquals("", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        assertFalse(UserInfoBean.getInstance().isLogin());
        assertFalse(demo.has("token"));
    }

    @Test
    public void changePasswordRulesAndNewPasswordLogsIn() {
        MainActivity main = accountTab();
        main.findViewById(R.id.update_password).performClick();
        UpdatePassword screen = next(main, UpdatePassword.class);
        // The checks follow the screen's order of validation: empty old password, empty new, empty
        // repeat, mismatch, wrong old password, then success.
        change(screen, "", "abc", "abc");
        waitForToast("原密码不能为空");
        change(screen, "123456", "", "abc");
        waitForToast("新密码不能为空");
        change(screen, "123456", "abc", "");
        waitForToast("确认新密码不能为空");
        change(screen, "123456", "abc", "abd");
        waitFor("mismatch dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("密码输入不一致", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        change(screen, "654321", "abc", "abc");
        waitForToast("原密码不正确");
        change(screen, "123456", "abc", "abc");
        waitForToast("密码修改成功");

        // After the change the old password is refused, and the new one opens the main screen.
        typeLogin("demo", "123456");
        waitForToast("用户名或密码错误");
        next(typeLogin("demo", "abc"), MainActivity.class);
    }
}
