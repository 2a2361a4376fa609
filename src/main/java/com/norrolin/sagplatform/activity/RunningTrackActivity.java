/*
 * Shows the usual running routes of one vehicle, picked by the callLetter extra, and opens a
 * detail page for the route the user taps. onCreate wires the views and the main-thread handler,
 * reads the extras, shows the progress dialog and calls getDatas. getDatas posts a signed request
 * on a background thread and reports back only through handler messages: 2 for failure or no data,
 * 85 for a login elsewhere, 7 with the route list. Message 7 stores the list and calls loadData,
 * which rebuilds the rows shown by the ListView adapter.
 */
package com.norrolin.sagplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norrolin.adapterviewpage.RunningTrackListAdapter;
import com.norrolin.bean.RunTrackBean;
import com.norrolin.bean.RunningTrackBean;
import com.norrolin.bean.UserInfoBean;
import com.norrolin.httpUtil.OkHttpUtils;
import com.norrolin.httpUtil.SPUtils;
import com.norrolin.httpUtil.Url;
import com.norrolin.sagplatform.R;
import com.norrolin.util.LogUtil;
import com.norrolin.util.MD5Util;
import com.norrolin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RunningTrackActivity extends BaseActivity {

    private TextView tv_back;
    /**
     * Backing list of the adapter. loadData clears and refills this same instance rather than
     * replacing it, so the adapter keeps seeing the current rows.
     */
    private List<RunningTrackBean> items = new ArrayList<RunningTrackBean>();
    private ListView lv;
    private RunningTrackListAdapter adapter;
    //当前选择Item的索引
    private int currentPosition;
    private String toastMsg;
    private List<RunTrackBean.DatasBean.ListBean> runtrackList;
    // 从前一个页面获取的数据
    private String callLetter;
    private String car_Id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_track);
        initWidget();
        // initHandler must run before getDatas, because the request thread sends every result
        // through handler.
        initHandler();
        //接收页面跳转传递过来的参数
        Intent intent = getIntent();
        // callLetter is set before getDatas starts its thread, so the thread sees it. A missing
        // extra leaves it null, and concatenation then puts the text null into the request.
        callLetter = intent.getStringExtra("callLetter");
        car_Id = intent.getStringExtra("car_Id");
        // 显示加载进度条
        showRoundProcessDialog();
        // 查询所有轨迹
        getDatas();
    }

    @Override
    protected void initWidget() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RunningTrackActivity.this.finish();
            }
        });

        lv = (ListView) findViewById(R.id.list_select_carId);
    }

    @Override
    protected void initHandler() {
        // Bound to the main looper so handleMessage runs on the UI thread, where the dialog,
        // toasts and ListView may be touched.
        handler = new Handler(RunningTrackActivity.this.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 请求失败或无数据，提示信息
                    case 2:
                        hideRoundProcessDialog();
                        ToastUtil.showMsg(toastMsg);
                        break;
                    // 异地登录
                    case 85:
                        ToastUtil.showMsg("您的账号在别处登录，您被迫下线请重新登录");
                        // The user is logged out before LoginActivity starts; this activity itself
                        // is not finished here.
                        UserInfoBean.getInstance().logout();
                        startActivity(new Intent(RunningTrackActivity.this, LoginActivity.class));
                        break;
                    //重新加载所有轨迹
                    case 21:
                        // A new request is started and the dialog hidden at once, before that
                        // request returns.
                        getDatas();
                        hideRoundProcessDialog();
                        break;
                    case 6:
                        ToastUtil.showMsg(toastMsg);
                        break;
                    //刷新ListView
                    case 7:
                        // The list arrives with the message, so runtrackList and items change
                        // together on this thread.
                        runtrackList = (List<RunTrackBean.DatasBean.ListBean>) msg.obj;
                        loadData();
                        hideRoundProcessDialog();
                        ToastUtil.showMsg(toastMsg);
                        break;
                }
            }
        };
    }

    /**
     * 返回上一层页面
     *
     * @param view
     */
    public void returnActivity(View view) {
        finish();
    }

    /**
     * 查询对应车的所有轨迹点
     *
     * @param view
     */
    public void updateView(View view) {
        getDatas();
    }

    /**
     * Returns at once; the outcome arrives later as message 2, 7 or 85.
     */
    public void getDatas() {

        // Each call starts a new thread, so pressing refresh several times can run overlapping
        // requests that all write toastMsg.
        new Thread() {
            String result;

            @Override
            public void run() {
                //签名
                String enctype = "";
                // Any exception from reading preferences, signing or posting lands in the catch
                // below and is reported as message 2.
                try {
                    //从SharePreference中获取到token值
                    String token = (String) SPUtils.get(ctx, "token", "");
                    //获取到userId
                    String userId = (String) SPUtils.get(ctx, "userId", "");
                    // The sign is the MD5 of the token followed by the millisecond timestamp as
                    // text. For example, token abc at timestamp 42 hashes abc42.
                    Long timestamp = System.currentTimeMillis();
                    //加密签名
                    enctype = MD5Util.getMD5(token + timestamp);
                    //进行拼接为json格式的数据
                    String parameter = "{'sign':'" + enctype + "',";
                    // The body is built by plain concatenation with single-quoted keys and values,
                    // in the order sign, token, timestamp, callLetter, userId, with no escaping of
                    // the values.
                    parameter += "'token':'" + token + "',";
                    parameter += "'timestamp':'" + timestamp + "',";
                    parameter += "'callLetter':'" + callLetter + "',";
                    parameter += "'userId':'" + userId + "'}";

                    //post请求需要添加的URL
                    String url = Url.https + Url.queryVehicleUsualRunRoad;
                    Log.e("login", url);
                    //进行发送post请求
                    result = OkHttpUtils.getInstance().post(ctx, url, parameter);
                    LogUtil.LogPrint("hotsport", result);
                } catch (Exception e) {
                    // 访问失败
                    e.printStackTrace();
                    toastMsg = "请求失败";
                    handler.sendEmptyMessage(2);
                    return;
                }

                // A reply that is null, empty, only whitespace or contains error anywhere in its
                // text counts as a failure before any parsing.
                if (result == null || result.length() == 0 || result.trim().length() == 0
                        || result.contains("error")) {
                    toastMsg = "请求失败,请重试";
                    handler.sendEmptyMessage(2);
                    return;
                }

                RunTrackBean runTrackBean;
                try {
                    // Text that fastjson cannot parse is reported the same way as an empty reply.
                    runTrackBean = JSON.parseObject(result, RunTrackBean.class);
                } catch (Exception e) {
                    toastMsg = "请求失败,请重试";
                    handler.sendEmptyMessage(2);
                    return;
                }
                // success is compared as the string "true"; a reply without it is a failure.
                if ("true".equals(runTrackBean.getSuccess())) {
                    // A present datas object with an empty or missing list is reported the same
                    // way as no data at all.
                    if (runTrackBean.getDatas() != null && runTrackBean.getDatas().getList() != null
                            && !runTrackBean.getDatas().getList().isEmpty()) {
                        // 加载RunningTrackListAdapter
                        handler.obtainMessage(7, runTrackBean.getDatas().getList()).sendToTarget();
                    } else {
                        toastMsg = "此辆车没数据";
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    // 异地登录
                    if ("800003".equals(runTrackBean.getReturnCode())) {
                        handler.sendEmptyMessage(85);
                    } else {
                        toastMsg = "此辆车没数据";
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }.start();
    }

    public void loadData() {
        // Runs on the main thread from message 7. Rows are rebuilt from runtrackList in the same
        // order, so row i always matches runtrackList entry i, which the click handler relies on.
        items.clear();
        if (runtrackList != null) {
            for (int i = 0; i < runtrackList.size(); i++) {
                RunningTrackBean item = new RunningTrackBean();
                // sim卡号
                item.sIM_Id = runtrackList.get(i).getCallLetter();
                // 车牌号
                item.tv_CarId = runtrackList.get(i).getNumberPlate();
                // 参照位置
                item.address = runtrackList.get(i).getReferencePosition();
                // 点数量
                item.dotSize = runtrackList.get(i).getPointAmount();
                // 默认未选中
                item.cbCheck = false;
                items.add(item);
            }
        }

        // The adapter and click listener are created on the first load only; later loads reuse
        // them and just notify the change.
        if (adapter == null) {
            adapter = new RunningTrackListAdapter(items, RunningTrackActivity.this);
            lv.setAdapter(adapter);

            // 添加选项监听
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // 记录当前点击的位置
                    currentPosition = position;
                    // 更改cbCheck状态为False
                    int size = items.size();
                    for (int i = 0; i < size; i++) {
                        items.get(i).cbCheck = false;
                    }
                    // Every flag was just cleared, so this toggle always sets the tapped row to
                    // true and exactly one row is checked.
                    items.get(position).cbCheck = !items.get(position).cbCheck;
                    adapter.notifyDataSetChanged();
                    //跳转到轨迹详情页并传递数据
                    Intent intent = new Intent(RunningTrackActivity.this,
                            RunningTrackDetailActivity.class);
                    // The route object itself goes into the intent, so ListBean must be
                    // Serializable or Parcelable for this putExtra call to compile.
                    intent.putExtra("RunTrackModel", runtrackList.get(position));
                    startActivity(intent);
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void widgetClick(View v) {

    }
}
