/*
 * Shows vehicle counts for the selected organization. onCreateView binds the text views, builds a
 * main-thread handler, reads the saved attributesPath and calls getDatas, which posts a signed
 * request on a worker thread and reports back through handler messages: 7 shows the counts, 17
 * shows a toast, and 85 logs out. Tapping the organization name opens TreeActivity, and on return
 * onStart takes the chosen path and name from MainActivity's static fields and queries again. The
 * worker thread passes datas and toast to the handler through fields.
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

import com.google.gson.Gson;
import com.norrolin.bean.FristPageBean;
import com.norrolin.bean.UserInfoBean;
import com.norrolin.httpUtil.OkHttpUtils;
import com.norrolin.httpUtil.SPUtils;
import com.norrolin.httpUtil.Url;
import com.norrolin.sagplatform.R;
import com.norrolin.sagplatform.activity.LoginActivity;
import com.norrolin.sagplatform.activity.MainActivity;
import com.norrolin.sagplatform.activity.TreeActivity;
import com.norrolin.util.MD5Util;
import com.norrolin.util.ToastUtil;


/**
 * 首页：机构的车辆统计
 */
public class FristFragment extends Fragment implements View.OnClickListener {
    private TextView subsidiary_organ, tv_all_count, tv_online_count, tv_offline_count, tv_month_inc_count,
            tv_high_risk_count, tv_expired_count, tv_no_gps_count, tv_settle_count, tv_hot_point_count, tv_usual_road_count;
    /**
     * Built on the main looper, so handleMessage runs on the UI thread and can touch views even
     * though getDatas sends from a worker thread.
     */
    private Handler handler;
    private String attributesPath;
    private String attribtName;
    /**
     * Written by the worker thread before it sends message 7; setText reads it on the main thread.
     */
    private FristPageBean.Datas datas;
    /**
     * Text for message 17, set by the worker just before sending: either the server message or the
     * fixed failure text.
     */
    private String toast;

    public static FristFragment newInstance() {
        return new FristFragment();
    }

    private void initHandler() {
        handler = new Handler(getActivity().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 7:
                        setText();
                        break;
                    case 17:
                        ToastUtil.showMsg(toast);
                        break;
                    case 85://账号在别处登录
                        ToastUtil.showMsg("您的账号在别处登录，您被迫下线请重新登录");
                        UserInfoBean.getInstance().logout();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frist, container, false);
        init(view);
        // initHandler must run before getDatas because the worker sends to handler, and init must
        // run before setOrganName, which writes to subsidiary_organ.
        initHandler();
        // With nothing saved, an empty path is sent as is.
        attributesPath = (String) SPUtils.get(getActivity(), "attributesPath", "");
        setOrganName();
        getDatas();
        return view;
    }

    private void init(View view) {
        subsidiary_organ = (TextView) view.findViewById(R.id.frist_organ);
        subsidiary_organ.setOnClickListener(this);
        tv_all_count = (TextView) view.findViewById(R.id.tv_all_count);
        tv_online_count = (TextView) view.findViewById(R.id.tv_online_count);
        tv_offline_count = (TextView) view.findViewById(R.id.tv_offline_count);
        tv_month_inc_count = (TextView) view.findViewById(R.id.tv_month_inc_count);
        tv_high_risk_count = (TextView) view.findViewById(R.id.tv_high_risk_count);
        tv_expired_count = (TextView) view.findViewById(R.id.tv_expired_count);
        tv_no_gps_count = (TextView) view.findViewById(R.id.tv_no_gps_count);
        tv_settle_count = (TextView) view.findViewById(R.id.tv_settle_count);
        tv_hot_point_count = (TextView) view.findViewById(R.id.tv_hot_point_count);
        tv_usual_road_count = (TextView) view.findViewById(R.id.tv_usual_road_count);
    }

    private void setOrganName() {
        // 树里选过的机构名优先，否则显示登录时保存的 "text"
        if (attribtName != null && !attribtName.equals("")) {
            subsidiary_organ.setText(attribtName);
        } else {
            subsidiary_organ.setText((String) SPUtils.get(getActivity(), "text", ""));
        }
    }

    private void setText() {
        tv_all_count.setText(datas.getP_all_count());
        tv_online_count.setText(datas.getP_online_count());
        tv_offline_count.setText(datas.getP_offline_count());
        tv_month_inc_count.setText(datas.getP_curr_month_inc_online_count());
        tv_high_risk_count.setText(datas.getP_high_risk_count());
        tv_expired_count.setText(datas.getP_expired_time_count());
        tv_no_gps_count.setText(datas.getP_no_gps_last_5_day_count());
        tv_settle_count.setText(datas.getP_curr_month_settle_count());
        tv_hot_point_count.setText(datas.getP_vehicle_hot_point_count());
        tv_usual_road_count.setText(datas.getP_vehicle_usual_runroda_count());
        // Also refreshes the name, so a name picked in the tree appears together with its counts.
        setOrganName();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.frist_organ) {
            //告知TreeActivity来自哪个界面，1=首页
            MainActivity.ifPage = 1;
            startActivity(new Intent(getActivity(), TreeActivity.class));
        }
    }

    /**
     * 查询当前机构路径的统计数，结果经 handler 7 显示
     */
    public void getDatas() {
        // Values are read on the calling thread and captured as finals, so the worker uses the
        // path from the time of the call even if onStart changes attributesPath later.
        final Context context = getActivity();
        final String token = (String) SPUtils.get(context, "token", "");
        final String userId = (String) SPUtils.get(context, "userId", "");
        final String path = attributesPath;
        new Thread() {
            @Override
            public void run() {
                Long timestamp = System.currentTimeMillis();
                // The signature is the MD5 of the token followed by the millisecond timestamp; for
                // example, token abc at 1000 signs "abc1000". The same timestamp is sent in the
                // body.
                String sign = MD5Util.getMD5(token + timestamp);
                String json = "{'sign':'" + sign + "','token':'" + token + "','timestamp':'" + timestamp
                        + "','attributesPath':'" + path + "','userId':'" + userId + "'}";
                try {
                    String result = OkHttpUtils.getInstance().post(context, Url.https + Url.fristUrl, json);
                    FristPageBean bean = new Gson().fromJson(result, FristPageBean.class);
                    // success is text; any value other than "true", including null, falls through
                    // to the return code check.
                    if ("true".equals(bean.getSuccess())) {
                        datas = bean.getDatas();
                        handler.sendEmptyMessage(7);
                    } else if ("800003".equals(bean.getReturncode())) {
                        handler.sendEmptyMessage(85);
                    } else {
                        toast = bean.getMessage();
                        handler.sendEmptyMessage(17);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast = "请求失败";
                    handler.sendEmptyMessage(17);
                }
            }
        }.start();
    }

    @Override
    public void onStart() {
        // TreeActivity 选中的机构经 MainActivity 的静态字段传回，用过即清空
        if (MainActivity.attributespath != null) {
            attributesPath = MainActivity.attributespath;
            attribtName = MainActivity.atrributepathName;
            // Clearing the statics makes a pick apply once; a later onStart without a new pick
            // keeps the current path and does not fetch again.
            MainActivity.attributespath = null;
            MainActivity.atrributepathName = null;
            getDatas();
        }
        super.onStart();
    }
}
