/*
 * Signs the user in: the form may be pre-filled from UserInfoBean, and login then runs on a worker
 * thread that posts a signed request and reports through handler message codes. On success the
 * session values go into SPUtils and message 22 starts getFristList, a second signed request that
 * stores the root node text and sends 32, which opens MainActivity and closes this screen. A
 * failure at either step closes the progress dialog and toasts toastMsg through code 2 or 17. The
 * password is kept and sent only in encrypted form, and the token and ids stored by the first step
 * sign the second.
 */
package com.norrolin.sagplatform.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.norrolin.bean.LoginBean;
import com.norrolin.bean.RootNodeBean;
import com.norrolin.bean.UserInfoBean;
import com.norrolin.httpUtil.OkHttpUtils;
import com.norrolin.httpUtil.SPUtils;
import com.norrolin.httpUtil.Url;
import com.norrolin.sagplatform.R;
import com.norrolin.util.LogUtil;
import com.norrolin.util.MD5Util;
import com.norrolin.util.SGPushMessageUtil;
import com.norrolin.util.SystemUtils;
import com.norrolin.util.ToastUtil;

import org.json.JSONException;

public class LoginActivity extends BaseActivity {
    private EditText et_username;
    private EditText et_password;
    private Button btn_login;
    private String toastMsg;
    private TextView tv_back;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initWidget();
        initHandler();
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    protected void initWidget() {
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);

        Drawable drawable = getResources().getDrawable(R.drawable.username);
        // Compound drawables need explicit bounds before they appear; both icons use the same x18
        // by y16 dimension size.
        drawable.setBounds(0, 0, (int) this.getResources().getDimension(R.dimen.x18), (int) this.getResources().getDimension(R.dimen.y16));
        et_username.setCompoundDrawables(drawable, null, null, null);

        Drawable drawable1 = getResources().getDrawable(R.drawable.password_login);
        drawable1.setBounds(0, 0, (int) this.getResources().getDimension(R.dimen.x18), (int) this.getResources().getDimension(R.dimen.y16));
        et_password.setCompoundDrawables(drawable1, null, null, null);


        // Restores the last successful login; passWORD holds the encrypted form that widgetClick
        // stores on success, which is why widgetClick compares against it before encrypting.
        String userName = UserInfoBean.getInstance().getUserName();
        String passWORD = UserInfoBean.getInstance().getPassWord();
        et_username.setText(userName);
        et_password.setText(passWORD);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_back = (TextView) findViewById(R.id.tv_back);
        btn_login.setOnClickListener(this);

        // With both fields filled, login starts at once without a tap; its worker thread reports
        // through handler, which onCreate assigns right after initWidget returns.
        if (et_username.getText().length() > 0 && et_password.getText().length() > 0) {
            widgetClick(btn_login);
        }
    }

    /**
     * Only btn_login is handled; check validates first and shows its own toast, so an empty field
     * starts no request.
     */
    protected void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                if (check()) {
                    showRoundProcessDialog();
                    final String username = et_username.getText().toString();
                    final String password = et_password.getText().toString();
                    // 只保存发给服务器的加密形式；输入框里仍是保存的密码时，它已加密
                    final String encrypted = password.equals(UserInfoBean.getInstance().getPassWord())
                            ? password : MD5Util.encrypt(password);
                    // Network and parsing run off the main thread, and views are only touched
                    // again through handler.
                    new Thread() {

                        public void run() {
                            String jsonString;
                            try {
                                long timestamp = System.currentTimeMillis();
                                // 拼接请求参数并签名
                                JsonObject loginParams = new JsonObject();
                                // The signature is the MD5 of user name, encrypted password and
                                // timestamp joined with no separator; for example, "u", "p" and
                                // 123 hash "up123", and the same timestamp is sent in the
                                // timestamp field.
                                loginParams.addProperty("sign", MD5Util.getMD5(username
                                        + encrypted + timestamp));
                                loginParams.addProperty("timestamp", String.valueOf(timestamp));
                                loginParams.addProperty("userName", username);
                                loginParams.addProperty("deviceType", "android");
                                loginParams.addProperty("deviceToken",
                                        UserInfoBean.getInstance().getDeviceToken());
                                loginParams.addProperty("versionNumber",
                                        SystemUtils.getVerName(getApplicationContext()));
                                loginParams.addProperty("password", encrypted);
                                String params = loginParams.toString();

                                String body = new String(params.getBytes("UTF-8"));

                                String path = Url.https + Url.login;

                                //发送请求,请求json
                                OkHttpUtils httpUtil = OkHttpUtils.getInstance();
                                jsonString = httpUtil.post(ctx, path, body);
                                LogUtil.LogPrint("login", "json==" + jsonString);
                                LogUtil.LogPrint("login", "sign==" + MD5Util.getMD5(username + encrypted + timestamp));
                            } catch (Exception e) {
                                e.printStackTrace();
                                toastMsg = "连接服务器超时";

                                handler.sendEmptyMessage(2);
                                return;
                            }

                            // A body is accepted only when it is non-blank and has no "error"
                            // substring anywhere; otherwise the generic retry text is shown.
                            if (jsonString != null && jsonString.length() != 0
                                    && jsonString.trim().length() != 0 && !jsonString.contains("error")) {
                                jsonString.replace("\":\",", "\":")
                                        .replace(",\",", ",");
                                Gson gson = new Gson();
                                LoginBean loginBean;
                                try {
                                    loginBean = gson.fromJson(jsonString, LoginBean.class);
                                } catch (JsonSyntaxException e) {
                                    loginBean = null;
                                }
                                // Unparseable JSON and a body without a success field both end in
                                // the retry message instead of an exception.
                                if (loginBean == null || loginBean.getSuccess() == null) {
                                    toastMsg = "登录失败,请重试";
                                    handler.sendEmptyMessage(2);
                                    return;
                                }
                                String success = loginBean.getSuccess();

                                LogUtil.LogPrint("login", jsonString);
                                LogUtil.LogPrint("login", loginBean.getMessage() + loginBean.getReturncode() + loginBean.getMessage());

                                // On success the encrypted password, not the typed one, is stored
                                // for the next pre-fill.
                                if (success.equals("true")) {
                                    UserInfoBean.getInstance().setUserName(username);
                                    UserInfoBean.getInstance().setPassWord(encrypted);
                                    String userid = String.valueOf(loginBean.getDatas().getUserid());
                                    String agencyid = String.valueOf(loginBean.getDatas().getAgencyid());
                                    String agencyname = loginBean.getDatas().getAgencyname();
                                    String token = loginBean.getDatas().getToken();
                                    String attributespath = loginBean.getDatas().getAttributespath();

                                    Log.e("login", "解析的数据==" + userid + agencyid + agencyname + attributespath);
                                    SPUtils.put(ctx, "userId", userid);
                                    SPUtils.put(ctx, "agencyId", agencyid);
                                    SPUtils.put(ctx, "agencyName", agencyname);
                                    SPUtils.put(ctx, "token", token);
                                    // Appending "" turns a null path into the text "null" instead
                                    // of storing null; the same value is saved under two keys.
                                    SPUtils.put(ctx, "attributesPath",
                                            attributespath + "");
                                    SPUtils.put(ctx, "attributespath_Warni",
                                            attributespath + "");

                                    UserInfoBean.getInstance().setLogin(true);
                                    // A JSONException from the push call is only printed, so login
                                    // still finishes with message 22.
                                    try {
                                        SGPushMessageUtil.pushActivityWithRemoteInfo();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    handler.sendEmptyMessage(22);
                                } else {
                                    String message = loginBean.getMessage();

                                    // Starts empty so that a blank server message toasts an empty
                                    // string instead of leftover text from an earlier attempt.
                                    toastMsg = "";
                                    if (!TextUtils.isEmpty(message)) {
                                        toastMsg = message;
                                    }
                                    handler.sendEmptyMessage(17);

                                }
                            } else {
                                toastMsg = "登录失败,请重试";
                                handler.sendEmptyMessage(2);
                            }

                        }
                    }.start();
                }
                break;
        }
    }

    /**
     * Checks the user name before the password, so only the first empty field is reported.
     */
    private boolean check() {
        String username = et_username.getText().toString();
        String password = et_password.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showMsg("账号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showMsg("密码不能为空");
            return false;
        }
        return true;
    }

    /**
     * Needs the token, userId and agencyId saved by the login step, and sends agencyId as nodeId.
     * Success stores the node text under the keys text and atrributepathName_Warni and sends 32; a
     * false success sends 2 with the retry text, and any exception, including a missing or
     * unparseable body, sends 2 with the timeout text.
     */
    public void getFristList() {
        new Thread() {
            public void run() {
                String token_Str = (String) SPUtils.get(ctx, "token", "");
                String UserId_Str = (String) SPUtils.get(ctx, "userId", "");
                String agencyId = (String) SPUtils.get(ctx, "agencyId", "");
                long tsLong = System.currentTimeMillis();
                JsonObject nodeParams = new JsonObject();
                // Signed the same way as the hot-spot query: the MD5 of the token followed by the
                // timestamp.
                nodeParams.addProperty("sign", MD5Util.getMD5(token_Str + tsLong));
                nodeParams.addProperty("token", token_Str);
                nodeParams.addProperty("timestamp", String.valueOf(tsLong));
                nodeParams.addProperty("nodeId", agencyId);
                nodeParams.addProperty("userId", UserId_Str);
                String params = nodeParams.toString();

                String path = Url.https + Url.queryRootNode;
                try {
                    OkHttpUtils httpUtil = OkHttpUtils.getInstance();
                    String jsonString = httpUtil.post(ctx, path, params);
                    jsonString.replace("\":\",", "\":")
                            .replace(",\",", ",");
                    Gson gson = new Gson();
                    LogUtil.LogPrint("login", jsonString);
                    RootNodeBean rootNodeBean = gson.fromJson(jsonString,
                            RootNodeBean.class);
                    if (rootNodeBean.getSuccess().equals("true")) {
                        LogUtil.LogPrint("login", jsonString);

                        String text = rootNodeBean.getDatas().getText();
                        // 存入数据
                        SPUtils.put(ctx, "text", text);
                        SPUtils.put(ctx, "atrributepathName_Warni", text);
                        handler.sendEmptyMessage(32);
                    } else {
                        toastMsg = "登录失败,请重试";
                        handler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toastMsg = "连接服务器超时";
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();
    }

    protected void initHandler() {
        // new Handler() binds to the looper of the calling thread, which is the main thread
        // because onCreate calls initHandler; codes 1, 3 and 4 only show or hide the progress
        // dialog and are not sent from this class.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case 1:

                        hideRoundProcessDialog();

                        break;
                    case 2:// 请求失败或连接服务器超时

                        hideRoundProcessDialog();
                        Toast.makeText(ctx, toastMsg, Toast.LENGTH_LONG).show();
                        break;
                    case 3:

                        showRoundProcessDialog();
                        break;
                    case 4:

                        hideRoundProcessDialog();

                        break;
                    case 17:
                        // 登录失败,显示服务器返回的消息
                        hideRoundProcessDialog();
                        Toast.makeText(ctx, toastMsg, Toast.LENGTH_LONG).show();
                        break;
                    case 22:
                        // 登录成功后获取根节点
                        hideRoundProcessDialog();
                        getFristList();
                        break;
                    // Opens MainActivity and removes the login screen from the back stack;
                    // overridePendingTransition has to come after startActivity and finish to
                    // apply to this change.
                    case 32:
                        startActivity(new Intent(LoginActivity.this,
                                MainActivity.class));
                        finish();
                        overridePendingTransition(R.anim.push_right_in,
                                R.anim.push_left_out);
                        break;
                }
            }
        };

    }

    /**
     * Refreshes MainActivity's static path from preferences before starting, the same way
     * HotSpotActivity does.
     */
    protected void onStart() {
        MainActivity.attributespath_Warni = (String) SPUtils.get(ctx,
                "attributesPath", "");
        super.onStart();
    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
