/*
 * Shows a pageable, searchable list of the organization's vehicles, lets the user tick one, and
 * for that vehicle opens location, history, hotspot or track screens, changes its reporting
 * interval or unbinds its fence. Each network call runs on its own background thread. The thread
 * builds a signed JSON body, posts it, parses a CarListBean, stores rows in the static
 * MainActivity.carDatasList and text in the shared toast field, then sends a numeric code to the
 * main-thread handler. The handler turns those codes into list rebuilds, paging changes, toasts or
 * a forced logout. initHandler must run before any request or listener fires, and onCreateView
 * calls it first for that reason.
 */
package com.norrolin.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.demievil.library.RefreshLayout;
import com.norrolin.adapterviewpage.MyListAdapter;
import com.norrolin.bean.CarDatas;
import com.norrolin.bean.CarListBean;
import com.norrolin.bean.SelectCarId;
import com.norrolin.bean.UserInfoBean;
import com.norrolin.httpUtil.OkHttpUtils;
import com.norrolin.httpUtil.SPUtils;
import com.norrolin.httpUtil.Url;
import com.norrolin.sagplatform.R;
import com.norrolin.sagplatform.activity.EysSearchActivity;
import com.norrolin.sagplatform.activity.HistoryActivity;
import com.norrolin.sagplatform.activity.HotSpotActivity;
import com.norrolin.sagplatform.activity.LoginActivity;
import com.norrolin.sagplatform.activity.MainActivity;
import com.norrolin.sagplatform.activity.RunningTrackActivity;
import com.norrolin.sagplatform.activity.TreeActivity;
import com.norrolin.util.MD5Util;
import com.norrolin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CarMonitoringFragment extends Fragment implements View.OnClickListener {
    /**
     * Footer row holding textMore and progressBar. It sits at adapter position items.size(), so
     * item clicks at or past that index are ignored.
     */
    private View footerLayout;
    private Context mContext;
    private Button bt_location;
    private Button bt_hz;
    private Button bt_hotspot;
    private Button bt_running_track;
    private Button bt_yj_unbind_fence;
    private RelativeLayout relativeLayout_chose;
    private TextView Text_jiankong,update_info,tv_search_cancel;
    private Button bt_location_history;
    private ListView lv;
    private MyListAdapter adapter;
    /**
     * Call letter and plate of the single ticked vehicle. ifSelect fills these, and the launch
     * intents, upDataHZ and unbindFence read them, so a successful ifSelect must come first.
     */
    private String sIM_callLetter;
    private String car_Id;
    private RelativeLayout searchbar_off, searchbar_on;
    private EditText et_search;
    private RefreshLayout mRefreshLayout;
    private TextView textMore;
    private ProgressBar progressBar;
    /**
     * Every list request reads page and pageSize when building its body. Pull-refresh and update
     * reset them to 1 and 15, a search sets 1 and 5, and load-more increments page.
     */
    private int page=1;
    private int pageSize=15;
    /**
     * The only channel from the background threads back to the views; created in initHandler.
     */
    private Handler handler;
    /**
     * Display name of the chosen organization, taken from MainActivity in onStart. When it is null
     * or empty, setText falls back to the saved "text" preference.
     */
    private String attribtName;
    /**
     * Organization path sent as attributesPath in list requests. getdata() loads it from
     * preferences, getdata(String) and getdataUp overwrite it with their argument, and onStart
     * takes it from MainActivity.
     */
    public String attributesPath;
    /**
     * Indexes of ticked rows, rebuilt from scratch on every ifSelect call.
     */
    List<Integer> selected = new ArrayList<Integer>();
    /**
     * Rows backing the adapter. loadData clears and refills this list and loadDatas appends to it;
     * neither replaces the instance.
     */
    private List<SelectCarId> items = new ArrayList<SelectCarId>();
    /**
     * Last page handed over by getdataUp through MainActivity.carDatasList, read by loadDatas.
     */
    private List<CarDatas> carDatasList = new ArrayList<>();
    /**
     * Message text set by a background thread just before it sends code 6, 7 or 8; the handler
     * shows whatever value it holds when the message is handled.
     */
    private String toast;

    public static CarMonitoringFragment newInstance() {
        return new CarMonitoringFragment();
    }

    /**
     * The handler is bound to the main looper, so handleMessage runs on the UI thread and may
     * touch views. It first hides MainActivity's round progress dialog, which upDataHZ shows, and
     * then dispatches on the code.
     */
    private void initHandler() {
        handler = new Handler(getActivity().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    activity.hideRoundProcessDialog();
                }
                // Codes: 19 load next page, 2 no more rows, 34 append page, 6 and 8 toast only, 7
                // toast and replace list, 21 pull refresh, 22 reload, 85 forced logout.
                switch (msg.what) {
                    case 19://上拉加载更多
                       textMore.setVisibility(View.VISIBLE);
                        // Each load-more step advances page and keeps pageSize, so the next rows
                        // are appended.
                        page=page+1;
                        // getdataUp only starts a thread, so the loading flag and footer below are
                        // reset at once rather than when the page arrives; the page itself comes
                        // back later as code 34 or 2.
                        getdataUp(attributesPath,pageSize);
                        mRefreshLayout.setLoading(false);
                        textMore.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        break;
                    // Sent by getdataUp when the next page is null or empty, which ends the
                    // load-more spinner without touching the list.
                    case 2://没有更多数据
                        ToastUtil.showMsg("数据全部已加载");
                        mRefreshLayout.setLoading(false);
                        textMore.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        break;
                    // getdataUp has already put the new page into MainActivity.carDatasList;
                    // loadDatas appends it to items.
                    case 34://追加加载的数据
                        loadDatas();
                        break;
                    // Codes 6 and 8 only show toast. upDataHZ uses 6 for success and 8 for
                    // failure; the list requests and unbindFence use 6 for caught exceptions.
                    case 6:
                        ToastUtil.showMsg(toast);
                        break;
                    case 8:
                        ToastUtil.showMsg(toast);
                        break;
                    // Sent by every full list request, whether the result holds rows or is empty;
                    // loadData rebuilds items from MainActivity.carDatasList, so an empty or null
                    // result shows an empty list.
                    case 7:
                        ToastUtil.showMsg(toast);
                        loadData();
                        textMore.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        break;
                    // Pull-refresh closes and clears the search box before calling getdata,
                    // because getdata's thread reads et_search for the param; without the clear
                    // the refresh would stay filtered.
                    case 21://下拉刷新
                        pageSize = 15;
                        page = 1;
                        searchbar_off.setVisibility(View.VISIBLE);
                        searchbar_on.setVisibility(View.GONE);
                        et_search.setText("");
                        getdata(attributesPath);
                        // 任务完成一次pull上来的刷新
                        mRefreshLayout.setRefreshing(false);
                        textMore.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        break;
                    // Reloads page 1 at size 15 without clearing the search box, so an active
                    // search text still filters. The completion toast is shown right away, before
                    // the request returns.
                    case 22://更新数据
                        page = 1;
                        pageSize = 15;
                        getdata(attributesPath);
                        ToastUtil.showMsg("更新数据完毕");
                        setText();
                        break;
                    // Reached when a response fails with return code 800003: the session is
                    // dropped and the login screen opened.
                    case 85://账号在别处登录
                        ToastUtil.showMsg("您的账号在别处登录，您被迫下线请重新登录");
                        UserInfoBean.getInstance().logout();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        break;
                }
            }
        };
    }
    /**
     * initHandler comes before getdata() because that thread and all listeners post to handler.
     * mContext is set after getdata() starts; that thread uses getActivity, while ifSelect and
     * getdataSearch, which read mContext, only run after user input.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_car, container, false);
        initHandler();
        init(view);
        getdata();
        setText();
        mContext = getActivity();
        bt_location.setOnClickListener(this);
        bt_location_history.setOnClickListener(this);
        bt_hz.setOnClickListener(this);
        bt_hotspot.setOnClickListener(this);
        bt_running_track.setOnClickListener(this);
        bt_yj_unbind_fence.setOnClickListener(this);
        relativeLayout_chose.setOnClickListener(this);
        update_info.setOnClickListener(this);
        textMore.setOnClickListener(this);
        searchbar_off.setOnClickListener(this);
        tv_search_cancel.setOnClickListener(this);
        // Any editor action on the search box runs a search; the toast appears immediately, not
        // when results arrive. Returning false leaves the default action handling in place.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Toast.makeText(getContext(), "搜索完毕", Toast.LENGTH_SHORT).show();

                String str = et_search.getText().toString().trim();
                // The smaller size persists: after a search, load-more reuses pageSize 5. For
                // example, page 1 holds rows 1 to 5, and the next scroll asks for page 2 with size
                // 5, appending rows 6 to 10.
                pageSize = 5;
                page = 1;
                getdataSearch(str);
                // The keyboard is hidden only while the window's decor view is attached and has a
                // token.
                View view = getActivity().getWindow().peekDecorView();
                if (view != null && view.getWindowToken() != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });
        // The footer is added here, before loadData first sets the adapter.
        lv.addFooterView(footerLayout);
        mRefreshLayout.setChildView(lv);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_blue),
                getResources().getColor(R.color.color_green),
                getResources().getColor(R.color.color_red),
                getResources().getColor(R.color.color_yellow));
        // The refresh posts code 21 instead of loading directly, so paging and search state are
        // reset on the handler in one place.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessage(21);
            }
        });
        // Shows the footer spinner and hands off to code 19, which advances page and requests the
        // next slice.
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {

                textMore.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(19);
            }
        });
        selected.clear();
        return view;
    }

    /**
     * Looks up the fragment's views and inflates the list footer with no parent; the footer's text
     * and progress bar are found inside that footer, not in the fragment layout.
     */
    @SuppressLint("RestrictedApi")
    public void init(View view) {
        searchbar_off = (RelativeLayout) view.findViewById(R.id.searchbar_off);
        searchbar_on = (RelativeLayout) view.findViewById(R.id.searchbar_on);
        tv_search_cancel = (TextView) view.findViewById(R.id.tv_search_cancel);
        et_search = (EditText) view.findViewById(R.id.et_search);
        lv = (ListView) view.findViewById(R.id.list_select_carId);
        Text_jiankong = (TextView) view.findViewById(R.id.Text_jiankong);
        relativeLayout_chose = (RelativeLayout) view.findViewById(R.id.chose);
        bt_location = (Button) view.findViewById(R.id.bt_location);
        bt_hz = (Button) view.findViewById(R.id.bt_hz);
        bt_hotspot = (Button) view.findViewById(R.id.bt_hotspot);
        bt_running_track = (Button) view.findViewById(R.id.bt_running_track);
        bt_yj_unbind_fence = (Button) view.findViewById(R.id.bt_yj_unbind_fence);
        bt_location_history = (Button) view.findViewById(R.id.bt_location_history);
        update_info = (TextView) view.findViewById(R.id.update_info);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        footerLayout = getLayoutInflater(Bundle.EMPTY).inflate(R.layout.listview_footer, null);
        textMore = (TextView) footerLayout.findViewById(R.id.text_more);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
    }

    /**
     * The header shows the organization picked in TreeActivity when onStart received one,
     * otherwise the name stored under the "text" preference, or an empty string.
     */
    public void setText() {
        if (attribtName != null && !attribtName.equals("")) {//获取用户点击的内容并在listview的头部显示
            Text_jiankong.setText(attribtName);
        } else {
            Text_jiankong.setText((String) SPUtils.get(getActivity(), "text", ""));
        }
    }

    /**
     * Each per-vehicle action passes through ifSelect, which both checks that exactly one row is
     * ticked and copies its call letter and plate into sIM_callLetter and car_Id for the intent or
     * request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_info:
                handler.sendEmptyMessage(22);
                break;
            case R.id.bt_location://车辆定位
                // Every screen launched here receives the same two extras, "callLetter" and
                // "car_Id", taken from the ticked row.
                if (ifSelect()) {
                    Intent intent = new Intent(getActivity(), EysSearchActivity.class);
                    intent.putExtra("callLetter", sIM_callLetter);
                    intent.putExtra("car_Id", car_Id);
                    startActivity(intent);
                }
                break;
            case R.id.bt_location_history://历史回放
                if (ifSelect()) {
                    Intent intent = new Intent(getActivity(), HistoryActivity.class);
                    intent.putExtra("callLetter", sIM_callLetter);
                    intent.putExtra("car_Id", car_Id);
                    startActivity(intent);
                }
                break;

            // The dialog is built with a null positive listener and gets its real listener after
            // show(), because getButton only returns the button once shown. Handling the click on
            // the button itself keeps the dialog open when the input is rejected.
            case R.id.bt_hz:
                if (ifSelect()) {
                    //点击显示对话框
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.inputDialog);
                    View mView = View.inflate(getContext(), R.layout.dialog_hz_set, null);
                    final EditText edt_hour = (EditText) mView.findViewById(R.id.edt_hour);
                    edt_hour.setFocusable(true);
                    edt_hour.setFocusableInTouchMode(true);
                    final EditText edt_minute = (EditText) mView.findViewById(R.id.edt_minute);
                    final EditText edt_second = (EditText) mView.findViewById(R.id.edt_second);
                    dialog.setView(mView).setCancelable(false)
                            .setPositiveButton("确定", null)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    hindSoftInput(edt_hour);
                                }
                            }).create();
                    final AlertDialog dialog_hz = dialog.show();
                    Button btn_positive = dialog_hz.getButton(DialogInterface.BUTTON_POSITIVE);

                    btn_positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // If any of hour, minute or second is blank after trimming, the user
                            // is prompted and the dialog stays open.
                            if (TextUtils.isEmpty(edt_hour.getText().toString().trim()) || TextUtils.isEmpty(edt_minute.getText().toString().trim())
                                    || TextUtils.isEmpty(edt_second.getText().toString().trim())) {
                                ToastUtil.showMsg("请输入上报频率");
                            } else {
                                int h = Integer.valueOf(edt_hour.getText().toString().trim()) ;
                                int m = Integer.valueOf(edt_minute.getText().toString().trim());
                                int s = Integer.valueOf(edt_second.getText().toString().trim());

                                // Rejects an all-zero interval. A valid example: 1 h, 2 min, 3 s
                                // gives 3600 + 120 + 3 = 3723 seconds sent as time.
                                if (h+m+s==0){
                                    ToastUtil.showMsg("上报频率时间必须大于0");
                                }else {
                                    upDataHZ(h*60*60+m*60+s);
                                    hindSoftInput(edt_hour);
                                    dialog_hz.dismiss();
                                }
                            }
                        }
                    });
                }
                break;
            case R.id.bt_hotspot://热点信息
                if (ifSelect()) {
                    Intent intent = new Intent(getActivity(), HotSpotActivity.class);
                    intent.putExtra("callLetter", sIM_callLetter);
                    intent.putExtra("car_Id", car_Id);
                    startActivity(intent);
                }
                break;
            case R.id.bt_running_track://运行轨迹
                if (ifSelect()) {
                    Intent intent = new Intent(getActivity(), RunningTrackActivity.class);
                    intent.putExtra("callLetter", sIM_callLetter);
                    intent.putExtra("car_Id", car_Id);
                    startActivity(intent);
                }
                break;
            case R.id.bt_yj_unbind_fence://解绑电子围栏
                // Shows a confirmation dialog before unbinding, and does nothing if the fragment
                // has no activity.
                if (ifSelect()){
                    if (getActivity()==null){
                        return;
                    }
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setMessage("确定解除围栏吗？").
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            unbindFence();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).create();
                    dialog.show();
                }
                break;
            // Sets MainActivity.ifPage to 2 and opens the organization tree. When this fragment
            // starts again, onStart picks up any path left in MainActivity.attributespath_Car.
            case R.id.chose://切换监控对象
                MainActivity.ifPage=2;
                startActivity(new Intent(getActivity(), TreeActivity.class));
                break;
            // Closes the search bar and clears its text without reloading, so the list keeps the
            // last search results until a refresh or update.
            case R.id.tv_search_cancel://关闭搜索框
                searchbar_off.setVisibility(View.VISIBLE);
                searchbar_on.setVisibility(View.GONE);
                et_search.setText("");
                break;
            // Swaps in the open search bar, focuses the field and raises the keyboard through
            // showSoftInput.
            case R.id.searchbar_off://打开搜索框
                searchbar_off.setVisibility(View.GONE);
                searchbar_on.setVisibility(View.VISIBLE);
                et_search.setFocusable(true);
                et_search.requestFocus();
                showSoftInput(et_search);
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    public void hindSoftInput(View view){
        // Hides the keyboard using the window token of the given view; the dialog passes edt_hour
        // so the token of the dialog's window is used.
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /**
     * 显示键盘
     * @param view
     */
    public void   showSoftInput(final View view) {
        // Toggles the keyboard first, then 200 ms later asks for it explicitly for this view, by
        // which time the view made visible in onClick can take input focus.
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(view, 0);
            }
        }, 200);
    }
    /**
     * 判断是否有选中的记录。
     *
     * @return true: 有。 false： 没有。
     */
    public boolean ifSelect() {
        // Rescans items on each call, so the result reflects the current checkboxes. For example,
        // ticked rows 0 and 3 give len 2, an error dialog and false; a single ticked row 2 stores
        // that row's call letter and plate and returns true.
        selected.clear();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (items.get(i).getCbCheck()) {
                selected.add(i);
            }
        }

        int len = selected.size();
        if (len == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("没有选择记录");
            builder.show();
            return false;
        } else if (len == 1) {
            StringBuffer sbf = new StringBuffer();
            for (int i = 0; i < len; i++) {
                int select = selected.get(i);
                sbf.append(items.get(select).getsIM_Id()
                        + items.get(select).getTv_CarId());
                sIM_callLetter = items.get(select).getsIM_Id();
                car_Id = items.get(select).getTv_CarId();
            }
            return true;
        } else if (len > 1) {
            StringBuffer sbf = new StringBuffer();
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("只能选择一个车辆");
            builder.show();
            return false;
        }
        return false;
    }

    public void getdataSearch(final String str) {

        // Runs the search on a new thread because OkHttpUtils.post blocks until the response
        // arrives.
        new Thread() {
            @Override
            public void run() {
                String token = (String) SPUtils.get(mContext, "token", "");
                String userId = (String) SPUtils.get(mContext, "userId", "");
                Long timestamp = System.currentTimeMillis();
                // The sign is the MD5 of the token followed by the timestamp, and the same
                // timestamp value is placed in the body next to it.
                String sign = MD5Util.getMD5(token + timestamp);
                // The body is hand-built with single-quoted values. The search text escapes
                // backslashes before quotes, so a quote becomes \' and the backslash added for it
                // is not doubled again; for example, a'b is sent as a\'b.
                String json = "{" + "'sign':" + "'" + sign + "'," + "'token':" + "'" + token + "'," + "'timestamp':" + "'" + timestamp + "'," + "'attributesPath':" + "'" + attributesPath + "'," + "'page':" + "'" + String.valueOf(page) + "'," + "'pageSize':" + "'" + String.valueOf(pageSize) + "'," + "'param':" + "'" + str.replace("\\", "\\\\").replace("'", "\\'") + "'," + "'userId':" + "'" + userId + "'" + "}";
                String url = Url.https + Url.queryVehicleInfo;
                Log.e("login", url);
                OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
                try {
                    // A failure anywhere in posting, parsing or the checks below lands in the
                    // catch, which sets a network-error toast and sends 6 without changing the
                    // list.
                    String getApi = okHttpUtils.post(getActivity(), url, json);
                    CarListBean mCarListBean = JSON.parseObject(getApi, CarListBean.class);

                    // On success both branches store the data, possibly null, and send 7; only the
                    // toast differs, so an empty result also clears the displayed rows.
                    if (mCarListBean.getSuccess().equals("true")) {
                        toast = "";
                        // A null or empty list says so and empties the shown list.
                        if (mCarListBean.getDatas() == null || mCarListBean.getDatas().isEmpty()) {
                            toast = "此机构无车辆信息";
                            MainActivity.carDatasList = mCarListBean.getDatas();
                            handler.sendEmptyMessage(7);
                        } else {
                            MainActivity.carDatasList = mCarListBean.getDatas();
                            handler.sendEmptyMessage(7);
                        }
                    } else {
                        // Apart from 800003, which forces logout through 85, a failed response
                        // sends no message and the list stays as it was.
                        if(mCarListBean.getReturnCode().equals("800003")){
                            handler.sendEmptyMessage(85);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast = "网络错误，请重试";
                    handler.sendEmptyMessage(6);
                }
            }
        }.start();
    }

    /**
     * The parameters shadow the fields; attributesPath is written back to the field, while
     * pageSize is only used in this request. The param comes from the current search text, so
     * load-more continues an active search, and an empty box is sent as ''.
     */
    public void getdataUp(final String attributesPath, final int pageSize) {

        new Thread() {
            @Override
            public void run() {
                String token = (String) SPUtils.get(getActivity(), "token", "");
                String userId = (String) SPUtils.get(getActivity(), "userId", "");
                CarMonitoringFragment.this.attributesPath = attributesPath;
                String param = et_search.getText().toString().trim().replace("\\", "\\\\").replace("'", "\\'");
                Long timestamp = System.currentTimeMillis();
                String sign = MD5Util.getMD5(token + timestamp);
                String json = "{" + "'sign':" + "'" + sign + "'," + "'token':" + "'" + token + "'," + "'timestamp':" + "'" + timestamp + "'," + "'attributesPath':" + "'" + CarMonitoringFragment.this.attributesPath + "'," + "'page':" + "'" + String.valueOf(page) + "'," + "'pageSize':" + "'" + String.valueOf(pageSize) + "'," + ((param.length() > 0) ? ("'param':" + "'" + param + "',") : ("'param':" + "'" + "'," )) + "'userId':" + "'" + userId + "'" + "}";
                String url = Url.https + Url.queryVehicleInfo;
                Log.e("login", url);
                OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
                try {
                    String getApi = okHttpUtils.post(getActivity(), url, json);
                    CarListBean mCarListBean = JSON.parseObject(getApi, CarListBean.class);

                    if (mCarListBean.getSuccess().equals("true")) {
                        toast = "";
                        // A null or empty page ends paging with code 2; otherwise the page goes
                        // into MainActivity.carDatasList and code 34 appends it, leaving the rows
                        // already shown in place.
                        if (mCarListBean.getDatas() == null) {
                            toast = "数据加载完毕";
                            handler.sendEmptyMessage(2);
                        } else {
                            if (mCarListBean.getDatas().size()<=0){
                                toast="数据加载完毕";
                                handler.sendEmptyMessage(2);
                            }else {
                                MainActivity.carDatasList = mCarListBean.getDatas();
                                handler.sendEmptyMessage(34);
                            }
                       }
                    } else {
                        if(mCarListBean.getReturnCode().equals("800003")){
                            handler.sendEmptyMessage(85);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast = "网络错误，请重试";
                    handler.sendEmptyMessage(6);
                }
            }
        }.start();
    }
    /**
     * Same request as getdata() except that the path comes from the argument; the handler uses it
     * for pull-refresh and update, and code 7 replaces the whole list.
     */
    public void getdata(final String attributesPath) {
        new Thread() {
            @Override
            public void run() {
                String token = (String) SPUtils.get(getActivity(), "token", "");
                String userId = (String) SPUtils.get(getActivity(), "userId", "");
                CarMonitoringFragment.this.attributesPath = attributesPath;
                String param = et_search.getText().toString().trim().replace("\\", "\\\\").replace("'", "\\'");
                Long timestamp = System.currentTimeMillis();
                String sign = MD5Util.getMD5(token + timestamp);
                String json = "{" + "'sign':" + "'" + sign + "'," + "'token':" + "'" + token + "'," + "'timestamp':" + "'" + timestamp + "'," + "'attributesPath':" + "'" + CarMonitoringFragment.this.attributesPath + "'," + "'page':" + "'" + String.valueOf(page) + "'," + "'pageSize':" + "'" + String.valueOf(pageSize) + "'," + ((param.length() > 0) ? ("'param':" + "'" + param + "',") : ("'param':" + "'" + "'," )) + "'userId':" + "'" + userId + "'" + "}";
                String url = Url.https + Url.queryVehicleInfo;
                OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
                try {
                    String getApi = okHttpUtils.post(getActivity(), url, json);
                    CarListBean mCarListBean = JSON.parseObject(getApi, CarListBean.class);

                    if (mCarListBean.getSuccess().equals("true")) {
                        toast = "";
                        if (mCarListBean.getDatas() == null || mCarListBean.getDatas().isEmpty()) {
                            toast = "此机构无车辆信息";
                            MainActivity.carDatasList = mCarListBean.getDatas();
                            handler.sendEmptyMessage(7);
                        } else {
                            MainActivity.carDatasList = mCarListBean.getDatas();
                            handler.sendEmptyMessage(7);
                        }
                    } else {
                        if(mCarListBean.getReturnCode().equals("800003")){
                            handler.sendEmptyMessage(85);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast = "网络错误，请重试";
                    handler.sendEmptyMessage(6);
                }
            }
        }.start();
    }

    /**
     * Shows the progress dialog before the thread starts. Every outcome sends a message: 6 on
     * success, 85 for 800003, 8 for other failures or exceptions. Because handleMessage hides the
     * dialog first, the dialog is hidden in each case while the activity exists.
     */
    public void upDataHZ(final int i) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.showRoundProcessDialog();
        }
        new Thread() {
            @Override
            public void run() {
                String token = (String) SPUtils.get(getActivity(), "token", "");
                String userId = (String) SPUtils.get(getActivity(), "userId", "");
                Long timestamp = System.currentTimeMillis();
                String sign = MD5Util.getMD5(token + timestamp);
                // The interval is sent in seconds as the time value, together with the call letter
                // of the vehicle last picked by ifSelect.
                String json = "{" + "'sign':" + "'" + sign + "'," + "'token':" + "'" + token + "'," + "'timestamp':" + "'" + timestamp + "'," + "'callLetter':" + "'" + sIM_callLetter + "'," + "'time':" + "'" +String.valueOf(i) + "'," + "'userId':" + "'" + userId + "'" + "}";
                String url = Url.https + Url.update_hz;
                Log.e("login", url);
                OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
                try {
                    String getApi = okHttpUtils.post(getActivity(), url, json);
                    CarListBean mCarListBean = JSON.parseObject(getApi, CarListBean.class);
                    if (mCarListBean.getSuccess().equals("true")) {
                        toast = "修改成功";
                        handler.sendEmptyMessage(6);
                    } else {
                        if(mCarListBean.getReturnCode().equals("800003")){
                            handler.sendEmptyMessage(85);
                        }else {
                            toast = "修改失败";
                            handler.sendEmptyMessage(8);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast = "修改失败";
                    handler.sendEmptyMessage(8);
                }
            }
        }.start();
    }

    /**
     * Sends the unbind request for sIM_callLetter without a progress dialog; a failed response
     * other than 800003 sends no message, so no toast is shown.
     */
    private void unbindFence(){
        new Thread() {
            @Override
            public void run() {
                String token = (String) SPUtils.get(getActivity(), "token", "");
                String userId = (String) SPUtils.get(getActivity(), "userId", "");
                Long timestamp = System.currentTimeMillis();
                String sign = MD5Util.getMD5(token + timestamp);
                String json = "{" + "'sign':" + "'" + sign + "'," + "'token':" + "'" + token + "'," + "'timestamp':" + "'" + timestamp + "'," + "'callLetter':" + "'" + sIM_callLetter + "'," +"'userId':" + "'" + userId + "'" + "}";
                String url = Url.https + Url.unbindFence;
                Log.e("login", url);
                OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
                try {
                    String getApi = okHttpUtils.post(getActivity(), url, json);
                    CarListBean mCarListBean = JSON.parseObject(getApi, CarListBean.class);

                    if (mCarListBean.getSuccess().equals("true")) {
                       toast = "解绑成功";
                       handler.sendEmptyMessage(6);
                    } else {
                        if(mCarListBean.getReturnCode().equals("800003")){
                            handler.sendEmptyMessage(85);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast = "网络错误，请重试";
                    handler.sendEmptyMessage(6);
                }
            }
        }.start();
    }
    /**
     * Initial load from onCreateView: the organization path is read from the "attributesPath"
     * preference instead of being passed in, and is stored in the field for later refresh and
     * load-more calls.
     */
    public void getdata() {
        new Thread() {
            @Override
            public void run() {
                String token = (String) SPUtils.get(getActivity(), "token", "");
                String userId = (String) SPUtils.get(getActivity(), "userId", "");
               attributesPath = (String) SPUtils.get(getActivity(), "attributesPath", "");
                String param = et_search.getText().toString().trim().replace("\\", "\\\\").replace("'", "\\'");
                Long timestamp = System.currentTimeMillis();
                String sign = MD5Util.getMD5(token + timestamp);
                String json = "{" + "'sign':" + "'" + sign + "'," + "'token':" + "'" + token + "'," + "'timestamp':" + "'" + timestamp + "'," + "'attributesPath':" + "'" + attributesPath + "'," + "'page':" + "'" + String.valueOf(page) + "'," + "'pageSize':" + "'" + String.valueOf(pageSize) + "'," + ((param.length() > 0) ? ("'param':" + "'" + param + "',") : ("'param':" + "'" + "'," )) + "'userId':" + "'" + userId + "'" + "}";
                String url = Url.https + Url.queryVehicleInfo;
                Log.e("login", url);
                OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
                try {
                    String getApi = okHttpUtils.post(getActivity(), url, json);
                    CarListBean mCarListBean = JSON.parseObject(getApi, CarListBean.class);

                    if (mCarListBean.getSuccess().equals("true")) {
                        toast = "";
                        if (mCarListBean.getDatas() == null || mCarListBean.getDatas().isEmpty()) {
                            toast = "此机构无车辆信息";
                            MainActivity.carDatasList = mCarListBean.getDatas();
                            handler.sendEmptyMessage(7);
                        } else {
                            MainActivity.carDatasList = mCarListBean.getDatas();
                            handler.sendEmptyMessage(7);
                        }
                    } else {
                        if(mCarListBean.getReturnCode().equals("800003")){
                            handler.sendEmptyMessage(85);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast = "网络错误，请重试";
                    handler.sendEmptyMessage(6);
                }
            }
        }.start();
    }

    /**
     * Rebuilds items from scratch in two passes: online vehicles (is_online == 1) first, then all
     * others, each in server order. For example, A offline, B online and C online become B, C, A.
     * Every row starts unticked, so a rebuild drops any selection.
     */
    public void loadData() {
        items.clear();
        if (MainActivity.carDatasList != null) {
            for (int i = 0; i < MainActivity.carDatasList.size(); i++) {
                SelectCarId selectCarId = new SelectCarId();
                selectCarId.sIM_Id = MainActivity.carDatasList.get(i).getCall_letter();
                selectCarId.tv_CarId = MainActivity.carDatasList.get(i).getNumber_plate();
                selectCarId.cbCheck = false;
                selectCarId.isLine = MainActivity.carDatasList.get(i).getIs_online();
                if (selectCarId.isLine==1){
                    items.add(selectCarId);
                }
            }
            for (int i = 0; i < MainActivity.carDatasList.size(); i++) {
                SelectCarId selectCarId = new SelectCarId();
                selectCarId.sIM_Id = MainActivity.carDatasList.get(i).getCall_letter();
                selectCarId.tv_CarId = MainActivity.carDatasList.get(i).getNumber_plate();
                selectCarId.cbCheck = false;
                selectCarId.isLine = MainActivity.carDatasList.get(i).getIs_online();
                if (selectCarId.isLine!=1){
                    items.add(selectCarId);
                }
            }
        }
        // The adapter and click listener are created only on the first build; later builds only
        // notify. The listener installed is the one from whichever of loadData or loadDatas first
        // creates the adapter.
        if (adapter == null) {
            adapter = new MyListAdapter(items, getActivity());
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position >= items.size()) { // the footer row
                        return;
                    }
                    // Clears every tick and then toggles the clicked row, which was just cleared,
                    // so the clicked row always ends up ticked and it is the only one; clicking a
                    // ticked row leaves it ticked.
                    int size = items.size();
                    for (int i = 0; i < size; i++) {
                        items.get(i).cbCheck = false;
                    }
                    items.get(position).cbCheck = !items.get(position).cbCheck;
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Appends the page from getdataUp to the existing items instead of clearing them, applying the
     * online-first order only within that page. For example, shown rows B, C, A plus a page with D
     * offline and E online give B, C, A, E, D.
     */
    public void loadDatas() {
        carDatasList = MainActivity.carDatasList;
        if (carDatasList != null) {
            for (int i = 0; i < carDatasList.size(); i++) {
                SelectCarId selectCarId = new SelectCarId();
                selectCarId.sIM_Id = carDatasList.get(i).getCall_letter();
                selectCarId.tv_CarId = carDatasList.get(i).getNumber_plate();
                selectCarId.cbCheck = false;
                selectCarId.isLine = carDatasList.get(i).getIs_online();
                if (selectCarId.isLine==1){
                    items.add(selectCarId);
                }
            }
            for (int i = 0; i < carDatasList.size(); i++) {
                SelectCarId selectCarId = new SelectCarId();
                selectCarId.sIM_Id = carDatasList.get(i).getCall_letter();
                selectCarId.tv_CarId = carDatasList.get(i).getNumber_plate();
                selectCarId.cbCheck = false;
                selectCarId.isLine = carDatasList.get(i).getIs_online();
                if (selectCarId.isLine!=1){
                    items.add(selectCarId);
                }
            }
        }
        if (adapter == null) {
            adapter = new MyListAdapter(items, getActivity());
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position >= items.size()) { // the footer row
                        return;
                    }
                    // In this listener a click toggles only the clicked row, so several rows can
                    // be ticked; ifSelect then refuses any action until exactly one is ticked.
                    items.get(position).cbCheck = !items.get(position).cbCheck;
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onStart() {
        // Consumes a path left in MainActivity once: it copies path and name, posts 22 to reload
        // page 1 and refresh the header, then nulls the statics so the next start does not reload
        // again. The handler already exists because onCreateView runs before onStart.
        if (MainActivity.attributespath_Car!=null){
            attributesPath=MainActivity.attributespath_Car;
            attribtName=MainActivity.atrributepathName_Car;
            handler.sendEmptyMessage(22);
            MainActivity.attributespath_Car=null;
            MainActivity.atrributepathName_Car=null;
        }
        super.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
