/*
 * Shows one vehicle's recorded track over a chosen time window on a Baidu map. onCreate sets the
 * window to run from today's midnight to now, reads the vehicle identifiers from the launching
 * Intent and starts a query. Each query runs on a worker thread, posts the parameters to the
 * history endpoint, parses the reply into HistoryBean, publishes its points through
 * MainActivity.histList and signals the main-thread handler by message code. The handler then
 * draws start and end markers with a red polyline, shows a toast, or on code 85 logs the user out.
 * A date-time popup writes the chosen time into whichever field pickingTime marks, and searchCar
 * repeats the query after checking the seven-day limit.
 */
package com.norrolin.sagplatform.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.trace.OnTrackListener;
import com.norrolin.bean.HistoryBean;
import com.norrolin.bean.UserInfoBean;
import com.norrolin.httpUtil.OkHttpUtils;
import com.norrolin.httpUtil.SPUtils;
import com.norrolin.httpUtil.Url;
import com.norrolin.sagplatform.R;
import com.norrolin.ui.MyTextView;
import com.norrolin.util.DateUtil;
import com.norrolin.util.LogUtil;
import com.norrolin.util.MD5Util;
import com.norrolin.util.ToastUtil;
import com.norrolin.view.MyDateTimePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * ctx, handler, showRoundProcessDialog and hideRoundProcessDialog are not declared here and are
 * used as inherited members.
 */
public class HistoryActivity extends BaseActivity {

    private MapView mapView;
    private BaiduMap mBaiduMap;
    private MyTextView car_id;
    private TextView begin_time, end_time,  sim_id;
    private String endTime, beginTime, callLetter, car_Id;
    private PopupWindow popupWindow;
    private MyDateTimePicker dateTimePicker;
    private Date dt1, dt2;
    /**
     * Holds 1 while the begin field is being edited and 2 for the end field. alert sets it before
     * opening the picker, and the save click reads it to decide which field receives the date.
     */
    private int pickingTime;
    private Button btn_search;
    private ScrollView scrollView;
    private TextView tv_back;

    /**
     * Holds the points of the current track. setHistMapView rebuilds it from MainActivity.histList
     * after each successful query.
     */
    private List<LatLng> latLngList = new ArrayList<>();

    private LatLng cenpt;
    private MapStatus mMapStatus;
    private MapStatusUpdate msUpdate = null;
    /**
     * The marker, polyline and icon fields are static, so they are shared by every instance of
     * this activity and outlive any single one.
     */
    private static MarkerOptions startMarker;
    private static MarkerOptions endMarker;
    public static PolylineOptions polyline;
    private TextView tvDatetime = null;
    private LinearLayout linearLayout_update_history;
    /**
     * Written by the worker thread just before it sends message 17, then read by the handler on
     * the main thread for the toast.
     */
    private String toastMsg;
    private static MarkerOptions markerOptions;


    private static BitmapDescriptor bmStart;
    private static BitmapDescriptor bmEnd;
    private static int isProcessed = 0;

    protected static OnTrackListener trackListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initWidget();
        initHandler();

        // While a finger is down or moving on the map, the ScrollView is told not to intercept, so
        // panning the map does not scroll the page. On ACTION_UP the ScrollView gets its scrolling
        // back. Returning false in both branches still lets the map handle the event.
        mapView.getChildAt(0).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                scrollView.requestDisallowInterceptTouchEvent(false);
                return false;
            } else {
                scrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 获取当前时间
        endTime = sDateFormat.format(new java.util.Date(System.currentTimeMillis()));
        end_time.setText(endTime);


        // Only the date is formatted here, and " 00:00:00" is appended below, so the default
        // window runs from midnight today to the current second.
        beginTime = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
        begin_time.setText(beginTime + " 00:00:00");


        Intent intent = getIntent();
        callLetter = intent.getStringExtra("callLetter");
        car_Id = intent.getStringExtra("car_Id");
        // The car_Id extra must be present, because ToDBC dereferences its argument.
        car_id.setText(ToDBC(car_Id));
        sim_id.setText(callLetter);

        // This wide initial view at zoom 5 stays in place until a track arrives and
        // drawHistoryTrack reframes the map.
        cenpt = new LatLng(30.663791, 104.072810);
        msUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(cenpt).zoom(5).build());
        mBaiduMap.setMapStatus(msUpdate);
        getDatas(begin_time.getText().toString(), end_time.getText().toString(), callLetter);
        showRoundProcessDialog();

    }

    @Override
    protected void initWidget() {
        // 地图初始化
        mapView = findViewById(R.id.mapView);

        scrollView = findViewById(R.id.scrollview);

        mBaiduMap = mapView.getMap();

        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        car_id = findViewById(R.id.car_id);
        sim_id = findViewById(R.id.sim_id);
        begin_time = (TextView) findViewById(R.id.begin_time);
        begin_time.setOnClickListener(this);
        end_time = (TextView) findViewById(R.id.end_time);
        end_time.setOnClickListener(this);
        btn_search = findViewById(R.id.btn_search);
        linearLayout_update_history = findViewById(R.id.linearLayout_update_history);
    }

    /**
     * Builds the request body by concatenating strings, with no escaping of the values. The sign
     * is the MD5 of the token followed by the timestamp; for example, token "abc" and timestamp
     * 1000 sign "abc1000". Results reach the UI only through handler codes: 2 means an exception
     * with no toast, 17 means a toast with toastMsg, 7 means success, and 85 means the session was
     * taken over.
     */
    public void getDatas(String begin_time, String end_time, String callLetter) {
        new Thread() {
            @Override
            public void run() {
                String result = "";
                try {
                    String token = (String) SPUtils.get(ctx, "token", "");
                    String userId = (String) SPUtils.get(ctx, "userId", "");
                    Long timestamp = System.currentTimeMillis();

                    String params = "{'sign':'" + MD5Util.getMD5(token + timestamp) + "',";
                    params += "'token':'" + token + "',";
                    params += "'timestamp':'" + timestamp + "',";
                    params += "'callLetter':'" + callLetter + "',";
                    params += "'startTime':'" + begin_time + "',";
                    params += "'endTime':'" + end_time + "',";
                    params += "'userId':'" + userId + "'}";

                    String url = Url.https + Url.queryHistoryInfo;
                    Log.e("login", url);
                    // 提交参数

                    result = OkHttpUtils.getInstance().post(ctx, url, params);
                    LogUtil.LogPrint("login", result);
                } catch (Exception e) {
                    e.printStackTrace();
                    toastMsg = "请求失败";
                    handler.sendEmptyMessage(2);
                    return;

                }
                // Any body containing the substring "error" anywhere counts as a failure before
                // parsing is attempted.
                if (result == null || result.length() == 0 || result.trim().length() == 0 || result.contains("error")) {
                    toastMsg = "请求失败,请重试";
                    handler.sendEmptyMessage(17);
                    return;
                }
                HistoryBean bean;
                try {
                    bean = JSON.parseObject(result, HistoryBean.class);
                } catch (Exception e) {
                    toastMsg = "请求失败,请重试";
                    handler.sendEmptyMessage(17);
                    return;
                }
                // success is compared as the string "true", so a missing or differently cased
                // value counts as failure.
                boolean success = "true".equals(bean.getSuccess());
                // 若返回的是true则将数据添加到展示界面
                if (success) {
                    if (bean.getDatas() != null) {
                        // The points are handed to the main thread through this static list, and
                        // setHistMapView reads it when message 7 arrives.
                        MainActivity.histList = bean.getDatas();
                        handler.sendEmptyMessage(7);
                    } else {
                        toastMsg = "此辆车没数据";
                        handler.sendEmptyMessage(17);
                    }
                } else {
                    // Return code 800003 is the only failure that leads to the forced logout path
                    // (85). Every other failure shows the no-data toast.
                    if ("800003".equals(bean.getReturncode())){
                        handler.sendEmptyMessage(85);
                    }else {
                        toastMsg = "此辆车没数据";
                        handler.sendEmptyMessage(17);
                    }

                }
            }
        }.start();
    }

    /**
     * Runs the same request and reply handling as getDatas; its no-data toast refers to the time
     * period instead of the vehicle. searchCar calls it with the range from the two fields.
     */
    public void getTimeDatas(String begin_time, String end_time, String callLetter) {
        new Thread() {
            @Override
            public void run() {
                String result = "";

                try {
                    String token = (String) SPUtils.get(ctx, "token", "");
                    String userId = (String) SPUtils.get(ctx, "userId", "");
                    Long timestamp = System.currentTimeMillis();

                    String params = "{'sign':'" + MD5Util.getMD5(token + timestamp) + "',";
                    params += "'token':'" + token + "',";
                    params += "'timestamp':'" + timestamp + "',";
                    params += "'callLetter':'" + callLetter + "',";
                    params += "'startTime':'" + begin_time + "',";
                    params += "'endTime':'" + end_time + "',";
                    params += "'userId':'" + userId + "'}";

                    String url = Url.https + Url.queryHistoryInfo;
                    // 提交参数

                    result = OkHttpUtils.getInstance().post(ctx, url, params);
                    LogUtil.LogPrint("login", result);
                } catch (Exception e) {
                    e.printStackTrace();
                    toastMsg = "请求失败";
                    handler.sendEmptyMessage(2);
                    return;
                }
                if (result == null || result.length() == 0 || result.trim().length() == 0 || result.contains("error")) {
                    toastMsg = "请求失败,请重试";
                    handler.sendEmptyMessage(17);
                    return;
                }
                HistoryBean bean;
                try {
                    bean = JSON.parseObject(result, HistoryBean.class);
                } catch (Exception e) {
                    toastMsg = "请求失败,请重试";
                    handler.sendEmptyMessage(17);
                    return;
                }
                boolean success = "true".equals(bean.getSuccess());
                // 若返回的是true则将数据添加到展示界面
                if (success) {
                    if (bean.getDatas() != null) {
                        MainActivity.histList = bean.getDatas();
                        handler.sendEmptyMessage(7);

                    } else {
                        toastMsg = "此时间段没数据";
                        handler.sendEmptyMessage(17);
                    }

                } else {
                    if ("800003".equals(bean.getReturncode())){
                        handler.sendEmptyMessage(85);
                    }else {
                        toastMsg = "此时间段没数据";
                        handler.sendEmptyMessage(17);
                    }
                }
            }
        }.start();
    }

    // 测试数据
    public void addHistoryTrack() {

        // Appends four fixed points without clearing the list. setHistMapView clears latLngList
        // before rebuilding it, so these points would be dropped on the next successful query.
        latLngList.add(new LatLng(35.339094, 101.495559));
        latLngList.add(new LatLng(35.037017, 117.022878));
        latLngList.add(new LatLng(26.734974, 106.499624));
        latLngList.add(new LatLng(23.655369, 115.992629));
    }

    @Override
    protected void widgetClick(View v) {
        // The begin and end fields open the picker after recording which field is targeted. The
        // save button copies the picked date into that field and closes the popup.
        switch (v.getId()) {
            case R.id.begin_time:

                pickingTime = 1;
                alert();
                break;
            case R.id.end_time:

                pickingTime = 2;
                alert();
                break;

            case R.id.saveBtn:
                if (popupWindow != null) {
                    // Uses the same yyyy-MM-dd HH:mm:ss format as the fields, so DateUtil.if7day
                    // and the query receive strings in one consistent shape.
                    String mPickerStartDate = parseDate(dateTimePicker.getDate());
                    if (pickingTime == 1) {
                        begin_time.setText(mPickerStartDate);
                    } else if (pickingTime == 2) {
                        end_time.setText(mPickerStartDate);
                    }

                    popupWindow.dismiss();
                }
                break;

        }
    }

    @Override
    protected void initHandler() {
        // The handler is created in onCreate on the main thread, so handleMessage runs where the
        // map and views may be touched.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 7:
                        hideRoundProcessDialog();
                        setHistMapView();
                        // Re-enables the button that searchCar disabled; codes 2 and 17 do the
                        // same, but 85 does not.
                        btn_search.setEnabled(true);
                        btn_search.setFocusable(true);
                        break;
                    case 2:
                        hideRoundProcessDialog();
                        btn_search.setEnabled(true);
                        btn_search.setFocusable(true);
                        break;
                    case 17:
                        hideRoundProcessDialog();
                        ToastUtil.showMsg(toastMsg);
                        btn_search.setEnabled(true);
                        btn_search.setFocusable(true);
                        break;
                    case 85:
                        // 在别处登录
                        hideRoundProcessDialog();
                        ToastUtil.showMsg("您的账号在别处登录，您被迫下线请重新登录");
                        UserInfoBean.getInstance().logout();
                        // Opens LoginActivity without finishing this activity.
                        startActivity(new Intent(HistoryActivity.this, LoginActivity.class));
                        break;
                }
            }
        };


    }

    /**
     * Clears the old points, then converts each returned record into LatLng(lat, lon), latitude
     * first. When histList is null, the empty list leads drawHistoryTrack into resetMarker.
     */
    public void setHistMapView() {
        latLngList.clear();
        if (MainActivity.histList != null) {
            for (int i = 0; i < MainActivity.histList.size(); i++) {
                latLngList.add(new LatLng(MainActivity.histList.get(i).getLat(), MainActivity.histList.get(i).getLon()));
            }
        }
        drawHistoryTrack(latLngList);
    }

    // 将String类型转Date类型
    public static Date ConverToDate(String stringDate) throws Exception {
        // Throws ParseException when the string does not match yyyy-MM-dd HH:mm:ss.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.parse(stringDate);
    }

    private String parseDate(Date date) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * A fresh layout is inflated on every call, but only the first call builds the popup and binds
     * the save listener and dateTimePicker. Later calls reshow that same popup, and the new layout
     * serves only as the anchor for showAtLocation.
     */
    public void alert() {
        LayoutInflater inflater = this.getLayoutInflater();
        final View layout = inflater.inflate(R.layout.dialog_datetimepicker, null);

        if (popupWindow == null) {
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
            popupWindow.setAnimationStyle(R.style.dialogAnimation);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();//更新popupwindow的状态
            Button btn_save = (Button) layout.findViewById(R.id.saveBtn);
            btn_save.setOnClickListener(this);
            dateTimePicker = (MyDateTimePicker) layout.findViewById(R.id.dateTimePicker2);
        } else {
            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
            }
        }
    }


    private void drawHistoryTrack(List<LatLng> latLngs) {

        mBaiduMap.clear();
        // 只有一个点时复制一份，以便按起点和终点绘制
        if (latLngs.size() == 1) {
            // This changes the caller's list: one point becomes two identical points, so the start
            // and end markers coincide.
            latLngs.add(latLngs.get(0));
        }
        if (latLngs != null && latLngs.size() != 0) {
            if (latLngs.size() > 1) {
                LatLng sLatLng = latLngs.get(0);
                LatLng eLatLng = latLngs.get(latLngs.size() - 1);
                // The bounds include only the first and last points, so the view animated in
                // addMarker frames the two ends of the track, not every intermediate point.
                msUpdate = MapStatusUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(sLatLng).include(eLatLng).build());
                bmStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_start);
                bmEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_end);
                // 添加起点图标
                startMarker = new MarkerOptions().position(latLngs.get(0)).icon(bmStart).zIndex(9).draggable(true);
                // 添加终点图标
                endMarker = new MarkerOptions().position(latLngs.get(latLngs.size() - 1)).icon(bmEnd).zIndex(9).draggable(true);
                // 添加路线（轨迹）
                polyline = new PolylineOptions().width(10).color(Color.RED).points(latLngs);
                markerOptions = new MarkerOptions();
                markerOptions.flat(true); //设置marker平贴地图效果
                markerOptions.anchor(0.5f, 0.5f); //设置图片的中心点位与物体实际传递的经纬度的对应
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));
                markerOptions.position(latLngs.get(latLngs.size() - 1));
                addMarker();
                msUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(msUpdate);
            }
        } else {
            resetMarker();

        }
    }

    // 添加地图覆盖物
    protected void addMarker() {
        // The map starts a 2000 ms animation toward msUpdate, and the overlays are added while it
        // runs.
        if (msUpdate != null) {
            mBaiduMap.animateMapStatus(msUpdate, 2000);

        }

        if (startMarker != null) {
            mBaiduMap.addOverlay(startMarker);
        }

        if (endMarker != null) {
            mBaiduMap.addOverlay(endMarker);
        }

        if (polyline != null) {
            mBaiduMap.addOverlay(polyline);
        }
    }

    // 清空线、点
    private void resetMarker() {
        // Nulling the shared options keeps a later addMarker call from re-adding the previous
        // track's overlays.
        startMarker = null;
        endMarker = null;
        polyline = null;
    }

    /**
     * 转半角的函数(DBC case)<br/>
     * <p/>
     * 全角空格为12288，半角空格为32 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
     *
     * @param input
     * @return 半角字符串
     */
    public static String ToDBC(String input) {
        // Maps the ideographic space (12288) to an ASCII space (32), and shifts each full-width
        // character in 65281 to 65374 down by 65248. For example, full-width A (65313) becomes 65
        // ('A'). All other characters pass through unchanged.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }

            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * Takes a View so it can serve as a click handler; it only closes this screen.
     */
    public void returnActivity(View view) {

        this.finish();
    }

    /**
     * When if7day returns true, the range is rejected with a toast. Otherwise the button is
     * disabled to block repeat queries until the handler re-enables it on code 7, 2 or 17.
     */
    public void searchCar(View view) throws Exception {
        if (DateUtil.if7day(begin_time.getText().toString(), end_time.getText().toString())) {
            ToastUtil.showMsg("时间不能大于七天");
        } else {
            showRoundProcessDialog();
            btn_search.setEnabled(false);
            btn_search.setFocusable(false);
            getTimeDatas(begin_time.getText().toString(), end_time.getText().toString(), callLetter);
        }

    }

    /**
     * Re-runs getDatas on the current fields without the seven-day check, the progress dialog or
     * disabling the button.
     */
    public void updateView(View view) {

        getDatas(begin_time.getText().toString(), end_time.getText().toString(), callLetter);
    }

    @Override
    protected void onStart() {
        // Refreshes the shared MainActivity.attributespath_Warni from the saved "attributesPath"
        // value each time the screen becomes visible.
        MainActivity.attributespath_Warni = (String) SPUtils.get(ctx, "attributesPath", "");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The Baidu MapView needs its own onDestroy, onResume and onPause calls forwarded from the
        // activity's lifecycle, as done here and in the two methods below.
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mapView.onPause();
    }
}
