/*
 * Shows the account page with the user name, the organization name, and buttons to change the
 * password and log out. The organization name comes from the saved agencyName and falls back to
 * the saved "text" value when that is empty. Logging out posts a signed request on a worker
 * thread; then message 22 on the main-thread handler clears the local user and opens the login
 * screen.
 */
package com.norrolin.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrolin.bean.UserInfoBean;
import com.norrolin.httpUtil.OkHttpUtils;
import com.norrolin.httpUtil.SPUtils;
import com.norrolin.httpUtil.Url;
import com.norrolin.sagplatform.R;
import com.norrolin.sagplatform.activity.LoginActivity;
import com.norrolin.sagplatform.activity.UpdatePassword;
import com.norrolin.util.MD5Util;

import java.io.IOException;

/**
 * 我的账号：用户、机构、修改密码、退出登录
 */
public class MyAccountFragment extends Fragment implements View.OnClickListener {
    private Handler handler;

    public static MyAccountFragment newInstance() {
        return new MyAccountFragment();
    }

    private void initHandler() {
        // Uses the main looper, so the local logout and the activity start run on the UI thread.
        handler = new Handler(getActivity().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 22://已退出
                        UserInfoBean.getInstance().logout();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_account, container, false);
        // The handler is created here, before any click can start logout, because the worker
        // thread sends to it.
        initHandler();
        ((TextView) view.findViewById(R.id.tv_user_name)).setText(UserInfoBean.getInstance().getUserName());
        String agencyName = (String) SPUtils.get(getActivity(), "agencyName", "");
        // An empty saved agencyName falls back to the saved "text" value.
        if (agencyName == null || agencyName.equals("")) {
            agencyName = (String) SPUtils.get(getActivity(), "text", "");
        }
        ((TextView) view.findViewById(R.id.tv_agency_name)).setText(agencyName);
        view.findViewById(R.id.update_password).setOnClickListener(this);
        view.findViewById(R.id.btn_logout).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_password:
                startActivity(new Intent(getActivity(), UpdatePassword.class));
                break;
            case R.id.btn_logout:
                logout();
                break;
        }
    }

    /**
     * 通知服务器退出，无论结果如何本地都退出
     */
    private void logout() {
        final Context context = getActivity();
        final String token = (String) SPUtils.get(context, "token", "");
        final String userId = (String) SPUtils.get(context, "userId", "");
        new Thread() {
            @Override
            public void run() {
                Long timestamp = System.currentTimeMillis();
                // The sign is the MD5 of the token plus the millisecond timestamp, the same scheme
                // FristFragment uses.
                String json = "{'sign':'" + MD5Util.getMD5(token + timestamp) + "','token':'" + token
                        + "','timestamp':'" + timestamp + "','userId':'" + userId + "'}";
                try {
                    OkHttpUtils.getInstance().post(context, Url.https + Url.outAppURL, json);
                } catch (IOException e) {
                    // Only IOException is caught here, so a failed or non-2xx request is printed
                    // and then passed over.
                    e.printStackTrace();
                }
                // Reached after the post returns or fails with IOException, so a server-side
                // failure still logs out locally.
                handler.sendEmptyMessage(22);
            }
        }.start();
    }
}
