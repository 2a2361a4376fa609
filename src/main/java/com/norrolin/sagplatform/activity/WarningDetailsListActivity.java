/*
 * Shows a paged list of alarm records for one alarm type, with filters passed in through the
 * Intent. loadData posts the filters with the current page and pageSize on a new thread and sends
 * each parsed page to the main-looper handler as message 7, which appends it to items and
 * refreshes the adapter. items, page and pageSize are fields shared by the UI thread and that
 * worker. Pull-to-refresh clears items and, through message 21, reloads from page 1; pull-up sends
 * message 19, which advances page and loads again.
 */
package com.norrolin.sagplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.demievil.library.RefreshLayout;
import com.norrolin.adapterviewpage.WarningInfoListAdapter;
import com.norrolin.bean.SGPoliceInfoBean;
import com.norrolin.bean.UserInfoBean;
import com.norrolin.httpUtil.OkHttpUtils;
import com.norrolin.httpUtil.SPUtils;
import com.norrolin.httpUtil.Url;
import com.norrolin.sagplatform.R;
import com.norrolin.util.MD5Util;
import com.norrolin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class WarningDetailsListActivity extends BaseActivity {

    private TextView tv_backk;//返回
    private ListView listView;
    /**
     * 1-based page number read by the loadData worker when it builds the request; message 19
     * increments it and message 21 resets it to 1.
     */
    private int page = 1;    //设置默认起始页
    /**
     * Sent as pageSize on every request; only message 21 assigns it again, back to 15.
     */
    private int pageSize = 15;    //起始加载的数据条数
    private View footerLayout;
    private RefreshLayout mRefreshLayout;
    private TextView textMore;
    private ProgressBar progressBar;
    /**
     * Filter values from the launching Intent, copied unchanged into every request; a missing
     * extra is null and concatenates into the body as the text "null".
     */
    private String aps_AlarmType, aps_AttributesPath, aps_CallLetter, aps_StartTime, aps_EndTime;
    /**
     * Backing list read by the adapter; it is changed only on the main thread, by clear() in
     * onRefresh and addAll in message 7.
     */
    private List<SGPoliceInfoBean.PoliceInfoDatas> items =
            new ArrayList<SGPoliceInfoBean.PoliceInfoDatas>();
    private WarningInfoListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_details_list);
        // The handler must exist before initView, whose first loadData thread posts to it.
        initHandler();

        //获取传递过来的界面的参数
        Intent intent = getIntent();
        // 使用Intent对象里的getStringExtra(String name)，
        aps_AlarmType = intent.getStringExtra("aps_AlarmType");
        aps_AttributesPath = intent.getStringExtra("aps_AttributesPath");
        aps_CallLetter = intent.getStringExtra("aps_CallLetter");
        aps_StartTime = intent.getStringExtra("aps_StartTime");
        aps_EndTime = intent.getStringExtra("aps_EndTime");
        initView();

        TextView title = (TextView) findViewById(R.id.warning_details_list_title);
        //根据报警类型进行页面设置
        if (aps_AlarmType.equals("3")) {
            title.setText("欠压报警");
        } else if (aps_AlarmType.equals("4")) {
            title.setText("车台主电被切断");
        } else if (aps_AlarmType.equals("11")) {
            title.setText("拆机报警");
        } else if (aps_AlarmType.equals("14")) {
            title.setText("超速报警");
        } else if (aps_AlarmType.equals("13,98")) {
            title.setText("越界报警");
        } else if (aps_AlarmType.equals("270")) {
            title.setText("换车报警");
        } else if (aps_AlarmType.equals("235")) {
            title.setText("拔除报警");
        }

    }

    /**
     * Builds the list with a footer, wires both refresh gestures and starts the first page load.
     */
    private void initView() {
        //填充ListView的布局文件———增加
        LayoutInflater inflater = LayoutInflater.from(this);

        tv_backk = (TextView) findViewById(R.id.tv_backk);
        tv_backk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity(view);
            }
        });
        // -------------------------主布局：展示所有监控列表---------------------------
        listView = (ListView) findViewById(R.id.warning_list);
        //加载脚布局，等待刷新
        footerLayout = inflater.inflate(R.layout.listview_footer, null);
        // 顶部刷新就用到了RefreshLayout
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_container);
        // 找到加载更多的控件和进度条，点击加载更多的时候用
        textMore = (TextView) footerLayout.findViewById(R.id.text_more);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        // 设置点击事件
        textMore.setOnClickListener(this);
        // 把脚布局添加进listView里面去
        listView.addFooterView(footerLayout);
        // 配置RefreshLayout的孩子View
        mRefreshLayout.setChildView(listView);
        // 配置刷新的颜色样式
        mRefreshLayout.setColorSchemeColors(
                // app 资源中的颜色 R.color.***
                getResources().getColor(R.color.color_blue),getResources().getColor(R.color.color_green),
                getResources().getColor(R.color.color_red),getResources().getColor(R.color.color_yellow));
        // 设置下拉刷新监听
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears at once and refreshes the adapter so the list empties; message 21 then
                // sets page 1 and reloads.
                items.clear();
                loadDatas();
                handler.sendEmptyMessage(21);
            }
        });
        //设置上拉加载更多监听
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Only posts message 19; the page change and the request happen on the handler.
                textMore.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(19);
            }
        });
        //加载数据
        loadData();
    }

    @Override
    protected void initHandler() {
        // Bound to the main looper, so messages from the loader thread are handled on the UI
        // thread.
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Sent when the server reports success with no datas list; the footer text and
                    // progress bar are hidden.
                    case 2: // 数据已全部加载
                        ToastUtil.showMsg("数据全部已加载");
                        mRefreshLayout.setLoading(false);
                        textMore.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        break;

                    case 7:
                        // 加载到的一页在主线程加入列表
                        items.addAll((List<SGPoliceInfoBean.PoliceInfoDatas>) msg.obj);
                        loadDatas();
                        progressBar.setVisibility(View.GONE);
                        break;
                    case 19:
                        textMore.setVisibility(View.VISIBLE);
                        // Advanced before loadData, because the worker reads page only when its
                        // thread runs; after the first load this asks for page 2. The footer is
                        // hidden at once, before the result arrives.
                        page++;
                        loadData();
                        mRefreshLayout.setLoading(false);
                        textMore.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        break;
                    case 21:
                        // Reset before loadData so the reload asks for page 1; items was already
                        // cleared in onRefresh.
                        pageSize = 15;
                        page = 1;
                        loadData();
                        mRefreshLayout.setRefreshing(false);
                        textMore.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        break;
                    case 34:
                        // Reloads with page and pageSize as they stand.
                        loadData();
                        break;
                    case 85:
                        ToastUtil.showMsg("您的账号在别处登录，您被迫下线请重新登录");
                        UserInfoBean.getInstance().logout();
                        startActivity(new Intent(WarningDetailsListActivity.this,
                                LoginActivity.class));
                        break;
                }
            }
        };
    }

    @Override
    protected void initWidget() {
    }

    @Override
    protected void widgetClick(View view) {
    }

    public void closeActivity(View v) {
        finish();
    }

    public void loadDatas() {
        if (adapter == null) {
            // Created once around the shared items list, so later adds only need
            // notifyDataSetChanged.
            adapter = new WarningInfoListAdapter(items, this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void loadData() {
        // 创建一个子线程
        new Thread() {
            //重写父类的run()方法
            public void run() {
                // 获取网络请求的token数据进行拼接
                String token = (String) SPUtils.get(
                        WarningDetailsListActivity.this, "token", "");
                //获取网络请求的UserId数据进行拼接
                String Userid = (String) SPUtils.get(
                        WarningDetailsListActivity.this, "userId", "");
                // 获取时间戳
                Long time_now = System.currentTimeMillis();
                // The sign is the MD5 of the token followed by the millisecond time; e.g. token
                // "t" and time 1000 hash "t1000".
                String params = token + String.valueOf(time_now);
                String sign = MD5Util.getMD5(params);
                String jason = "{";
                jason += "'sign':'" + sign + "',";
                jason += "'token':'" + token + "',";
                jason += "'timestamp':'" + time_now + "',";
                jason += "'attributesPath':'" + aps_AttributesPath + "',";
                jason += "'callLetter':'" + aps_CallLetter + "',";
                jason += "'startTime':'" + aps_StartTime + "',";
                jason += "'endTime':'" + aps_EndTime + "',";
                jason += "'alarmType':'" + aps_AlarmType + "',";
                // page and pageSize are read here on the worker, so the request carries the values
                // current when the thread runs.
                jason += "'page':'" + String.valueOf(page) + "',";
                jason += "'pageSize':'" + String.valueOf(pageSize) + "',";
                // param is always sent as an empty string.
                jason += "'param':'" + ""+ "',";
                jason += "'userId':'" + Userid + "'}";
                String url = Url.https + Url.queryAlarmInfo;
                Log.e("login", url);
                try {
                    // 将网络请求过来得jason数据转换成字符串
                    String jasons = OkHttpUtils.getInstance().post
                            (WarningDetailsListActivity.this, url, jason);

                    SGPoliceInfoBean policeInfoBean =
                            JSON.parseObject(jasons, SGPoliceInfoBean.class);
                    // A null parse result ends the request with a toast and sends nothing to the
                    // handler.
                    if (policeInfoBean == null) {
                        ToastUtil.showMsg("请求失败,请重试");
                        return;
                    }
                    if ("true".equals(policeInfoBean.getSuccess())) {
                        if (policeInfoBean.getDatas() != null) {
                            // This local list shadows the page field; it is passed whole as
                            // msg.obj so the UI thread adds the page in one step.
                            List<SGPoliceInfoBean.PoliceInfoDatas> page =
                                    new ArrayList<SGPoliceInfoBean.PoliceInfoDatas>();
                            //遍历获取到的数据,不断为list中添加数据
                            for (int i = 0; i < policeInfoBean.getDatas().size(); i++) {
                                // 先声明一个数据类，然后不断的获取网络请求过来的标记点信息
                                SGPoliceInfoBean.PoliceInfoDatas datas = policeInfoBean.getDatas().get(i);
                                page.add(datas);
                            }
                            // 使用发送消息的方式刷新界面
                            handler.obtainMessage(7, page).sendToTarget();
                        } else {
                            // A success with null datas is treated as the end of the data (message
                            // 2); an empty list instead goes through message 7 and adds nothing.
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        String code = policeInfoBean.getReturnCode();
                        // A returnCode of 800003 goes to message 85 for logout and the login
                        // screen; any other failure shows the server's message.
                        if ("800003".equals(code)) {
                            handler.sendEmptyMessage(85);
                        } else {
                            ToastUtil.showMsg(policeInfoBean.getMessage());
                        }
                    }
                } catch (Exception e) {
                    // Errors from the post or the parse end with a toast; no handler message is
                    // sent, so the list and footer stay as they were.
                    e.printStackTrace();
                    ToastUtil.showMsg("网络错误，请重试");
                }
            }
            
        }.start();
    }

    /**
     * One constant per title chosen in onCreate, in the same order.
     */
    public static enum WarningDetailsType {
        QianYa,//欠压
        QieDuan,//车台主电被切断
        ChaiJi,//拆机报警
        ChaoSu,//超速报警
        YueJie,//越界报警
        HuanChe,//换车报警
        BaCHu//拔除报警
    }
}
