/*
 * Shows the hot spots of one vehicle on a Baidu map: onCreate reads the vehicle ids from the
 * launching Intent, then getDatas posts a signed request on a worker thread and reports back to
 * the main-thread handler with a message code. On code 7, setHistMapView turns the returned list
 * into coordinates, and drawHotSportTrack draws a marker and a radius circle for each one, then
 * frames them all. The map view may finish loading before or after the data arrives, so the
 * framing update is kept in mapStatusUpdate and onMapLoaded replays it. toastMsg and hotSpotList
 * are written by the worker thread and read by the handler only after the message is sent.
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
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.trace.OnTrackListener;
import com.norrolin.bean.HotSpotBean;
import com.norrolin.bean.UserInfoBean;
import com.norrolin.httpUtil.OkHttpUtils;
import com.norrolin.httpUtil.SPUtils;
import com.norrolin.httpUtil.Url;
import com.norrolin.sagplatform.R;
import com.norrolin.ui.MyTextView;
import com.norrolin.util.LogUtil;
import com.norrolin.util.MD5Util;
import com.norrolin.util.ToastUtil;
import com.norrolin.view.MyDateTimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HotSpotActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback {
    private static int isProcessed;
    protected static OnTrackListener trackListener;
    private MyTextView car_id;
    private TextView sim_id;
    private TextView tv_back;
    private TextView tv_hotspot_title;
    private PopupWindow popupWindow;
    private MyDateTimePicker dateTimePicker;
    private String car_Id;
    private MapView mapView;
    private int pickingTime;
    private String toastMsg;
    private BaiduMap mBaiduMap;
    /**
     * Coordinates built from hotSpotList in the same order, so index i here and index i in
     * hotSpotList are the same hot spot; onMapLoaded reads its size to decide on the single-point
     * zoom.
     */
    private List<LatLng> latLngList = new ArrayList<>();
    /**
     * Marker options collected during one draw and added in a single addOverlays call; they are
     * cleared together with the map on each draw.
     */
    private List<OverlayOptions> options = new ArrayList<>();
    private String beginTime, endTime;

    private Date dt1, dt2;

    private String callLetter;
    /**
     * Set by the worker thread before it sends message 7, and that message is what makes the
     * handler read it.
     */
    private List<HotSpotBean.DatasBean.ListBean> hotSpotList;

    private TextView tvDatetime = null;
    private boolean isLoadedMap;
    /**
     * Last framing update built by drawHotSportTrack; it stays null until at least one hot spot is
     * drawn, so onMapLoaded does nothing while there is none.
     */
    private MapStatusUpdate mapStatusUpdate;

    /**
     * 字符串转时间类型
     */
    public static Date ConverToDate(String dateStr) throws Exception {
        // A new formatter is built on each call because SimpleDateFormat keeps parse state and is
        // not thread-safe; input in another layout, such as slashes instead of dashes, makes parse
        // throw ParseException to the caller.
        SimpleDateFormat df = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = df.parse(dateStr);
        return date;
    }

    /**
     * 全角字符串转半角字符串
     */
    public static String ToDBC(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is U+3000, the ideographic space, and it maps to the ASCII space 32.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // The full-width range 65281..65374 (U+FF01..U+FF5E) sits exactly 65248 above ASCII
            // 33..126, so for example full-width 'Ａ' (65313) becomes 65, 'A'; every other char is
            // kept as it is.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hotspot);

        // initWidget must run first because it sets mBaiduMap, which is used below, and
        // initHandler must run before getDatas because the worker thread posts its result to
        // handler.
        initWidget();
        initHandler();
        Intent intent = getIntent();

        callLetter = intent.getStringExtra("callLetter");
        car_Id = intent.getStringExtra("car_Id");

        showRoundProcessDialog();
        getDatas(callLetter);
        // Expects the car_Id extra to be present, since ToDBC calls toCharArray on it; any
        // full-width letters or digits in the id are shown as ASCII.
        car_id.setText(ToDBC(car_Id));
        sim_id.setText(callLetter);
        tv_hotspot_title.setText("热点");

        // 地图初始化完成监听器
        mBaiduMap.setOnMapLoadedCallback(this);

    }


    @Override
    protected void initWidget() {

        mapView = (MapView) findViewById(R.id.mapView);
        // get BaiduMap
        mBaiduMap = mapView.getMap();

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        car_id = (MyTextView) findViewById(R.id.car_id);
        sim_id = (TextView) findViewById(R.id.sim_id);
        tv_hotspot_title = (TextView) findViewById(R.id.tv_hotspot_title);
    }


    /**
     * Runs the whole request and parse on a new thread and never touches views itself; every
     * outcome is a handler message: 7 with hotSpotList set, 85 when the server returns code
     * 800003, and 2 or 17 with toastMsg holding the text to show.
     */
    public void getDatas(final String callLetter) {
        new Thread() {
            public void run() {
                String jsonString;
                // 这里是请求网络
                try {

                    String token_Str = (String) SPUtils.get(ctx, "token", "");
                    String UserId_Str = (String) SPUtils.get(ctx, "userId", "");
                    Long tsLong = System.currentTimeMillis();
                    // Passing true makes fastjson keep insertion order, so the fields go out as
                    // sign, token, timestamp, callLetter, userId.
                    JSONObject hotSpotParams = new JSONObject(true);
                    // The signature is the MD5 of the stored token followed by the same
                    // millisecond timestamp sent in the timestamp field; for example, token "t"
                    // and timestamp 123 hash the string "t123".
                    hotSpotParams.put("sign", MD5Util.getMD5(token_Str + tsLong));
                    hotSpotParams.put("token", token_Str);
                    hotSpotParams.put("timestamp", String.valueOf(tsLong));
                    hotSpotParams.put("callLetter", callLetter);
                    hotSpotParams.put("userId", UserId_Str);
                    String params = hotSpotParams.toJSONString();
                    Log.e("login", "参数：：callLetter=" + callLetter);
                    String path = Url.https + Url.queryVehicleHotPoint;
                    Log.e("login", path);
                    OkHttpUtils httpUtil = OkHttpUtils.getInstance();
                    jsonString = httpUtil.post(ctx, path, params);
                    LogUtil.LogPrint("hotsport", jsonString);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 网络出错,然后就显示 消息提示
                    toastMsg = "请求失败";
                    handler.sendEmptyMessage(2);
                    return;
                }
                // A body counts as usable only when it is non-blank and has no "error" substring
                // anywhere, including inside data values; anything else is reported as a failed
                // request.
                if (jsonString != null && jsonString.length() != 0
                        && jsonString.trim().length() != 0 && !jsonString.contains("error")) {
                    HotSpotBean hotSpotBean;
                    try {
                        hotSpotBean = JSON.parseObject(jsonString,
                                HotSpotBean.class);
                    } catch (Exception e) {
                        toastMsg = "请求失败,请重试";
                        handler.sendEmptyMessage(2);
                        return;
                    }
                    // success is compared as the string "true", so a missing field counts as
                    // failure and leads to the returnCode branch.
                    if ("true".equals(hotSpotBean.getSuccess())) {
                        if (hotSpotBean.getDatas() != null
                                && !hotSpotBean.getDatas().list.isEmpty()) {
                            hotSpotList = hotSpotBean.getDatas().list;
                            handler.sendEmptyMessage(7);
                        } else {
                            toastMsg = "此辆车没数据";
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        String returnCode = hotSpotBean.getReturnCode();
                        // Code 800003 makes the handler log the user out and open LoginActivity;
                        // other failures show the no-data text through message 17.
                        if ("800003".equals(returnCode)) {
                            handler.sendEmptyMessage(85);} else {
                            toastMsg = "此辆车没数据";
                            handler.sendEmptyMessage(17);
                        }
                    }
                } else {
                    toastMsg = "请求失败,请重试";
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();

    }


    /**
     * pickingTime records which end of the range the picker is for, 1 for begin_time and 2 for
     * end_time, and it is set before the popup is shown.
     */
    protected void widgetClick(View v) {
        switch (v.getId()) {

            case R.id.begin_time:
                pickingTime = 1;
                alert();
                break;
            case R.id.end_time:
                pickingTime = 2;
                alert();
                break;
        }

    }

    @Override
    protected void initHandler() {
        // Bound to the main looper so that the worker thread's messages run where views and the
        // map may be touched; messages 2 and 17 behave the same here, closing the progress dialog
        // and toasting toastMsg.
        handler = new Handler(this.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A reply that comes after the screen is closed has no map left to draw on.
                if (isDestroyed()) {
                    return;
                }
                switch (msg.what) {
                    case 7:
                        hideRoundProcessDialog();
                        setHistMapView();

                        break;
                    case 17:
                        hideRoundProcessDialog();
                        ToastUtil.showMsg(toastMsg);
                        break;
                    case 2:
                        hideRoundProcessDialog();
                       ToastUtil.showMsg(toastMsg);
                        break;
                    case 85:
                        hideRoundProcessDialog();
                        ToastUtil.showMsg("您的账号在别处登录，您被迫下线请重新登录");
                        // Clears the session before opening the login screen; nothing here
                        // finishes this activity, so it stays under LoginActivity.
                        UserInfoBean.getInstance().logout();
                        startActivity(new Intent(HotSpotActivity.this,
                                LoginActivity.class));
                        break;

                }
            }
        };

    }


    /**
     * Rebuilds latLngList from hotSpotList in list order, parsing each lat and lon string with
     * Double.parseDouble, which throws NumberFormatException on a non-numeric value; a null list
     * draws nothing and shows the no-hot-spot toast.
     */
    public void setHistMapView() {
        latLngList.clear();
        if (hotSpotList != null) {
            for (int i = 0; i < hotSpotList.size(); i++) {
                latLngList.add(new LatLng(Double.parseDouble(hotSpotList.get(i).getLat()), Double
                        .parseDouble(hotSpotList.get(i).getLon())));
            }
        }
        drawHotSportTrack(latLngList);
    }

    private String parseDate(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(date);
    }


    /**
     * Builds the popup once and reuses it: the first call inflates the picker layout, shows it
     * centred, hooks saveBtn to this activity and keeps dateTimePicker from that layout. Later
     * calls only re-show the same popup at the bottom right if it is hidden; the view they inflate
     * serves just as the anchor for showAtLocation, so dateTimePicker keeps pointing into the
     * first layout.
     */
    public void alert() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View contentView = layoutInflater.inflate(R.layout.dialog_datetimepicker,
                null);

        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, true);
            popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
            popupWindow.setAnimationStyle(R.style.dialogAnimation);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);//设置背景色透明
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            // With the transparent background drawable set, a touch outside the popup dismisses
            // it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            final Button saveBtn = (Button) contentView
                    .findViewById(R.id.saveBtn);
            saveBtn.setOnClickListener(this);

            dateTimePicker = (MyDateTimePicker) contentView
                    .findViewById(R.id.dateTimePicker2);


        } else {
            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
            }
        }

    }

    /**
     * 将热点显示到地图上
     */

    private void drawHotSportTrack(List<LatLng> lst) {
        Log.d("123", "1--------------------------------");

        // Clears earlier overlays and options first so that a redraw does not pile up on top of
        // the previous one.
        mBaiduMap.clear();
        options.clear();
        if (lst.size() == 0) {
            ToastUtil.showMsg("当前查询无热点");
        } else {
            // The bounds builder gathers every point so that the final camera update frames all
            // hot spots.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < lst.size(); i++) {
                builder.include(lst.get(i));
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.dot);
                //图标
                OverlayOptions option = new MarkerOptions()
                        .position(lst.get(i))
                        .icon(bitmap)
                        .draggable(true)
                        .alpha(0.1f)
                        .flat(true);
                options.add(option);

                LatLng latLng = new LatLng(lst.get(i).latitude,
                        lst.get(i).longitude);
                // The radius comes from hotSpotList at the same index, which matches because
                // latLngList was built from hotSpotList in order; the value must be an integer
                // string such as "500", or parseInt throws.
                int radius = Integer.parseInt(hotSpotList.get(i).getRadius());
                // Colours are ARGB: the fill 0x99ffffff is partly transparent white, and the
                // outline of width 5 is 0xaa0000ff, a partly transparent blue.
                OverlayOptions ooCircle = new CircleOptions().center(latLng).radius(radius)
                        .fillColor(0x99ffffff).stroke(new Stroke(5, 0xaa0000ff));
                mBaiduMap.addOverlay(ooCircle);
            }
            mBaiduMap.addOverlays(options);


            // Kept so onMapLoaded can replay it if the map finishes loading after the data
            // arrives; the 100 ms animation is also applied now in case the map is already loaded.
            mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
            mBaiduMap.animateMapStatus(mapStatusUpdate, 100);

            // Bounds around a single point have no extent, so a fixed zoom of 17 is applied 300 ms
            // later, after the 100 ms bounds animation.
            if (lst.size() == 1) {
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17f));
                            }
                        });
                    }
                }, 300);
            }

        }
    }

    public void returnActivity(View view) {
        finish();
    }

    /**
     * Copies the saved attributesPath into the static field on MainActivity before the base start
     * logic runs; an unset key yields the empty string.
     */
    protected void onStart() {

        MainActivity.attributespath_Warni = (String) SPUtils.get(ctx,
                "attributesPath", "");

        super.onStart();

    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onStop() {

        super.onStop();
    }

    /**
     * MapView needs the activity lifecycle passed on to it; here the map is released along with
     * the activity.
     */
    protected void onDestroy() {
        super.onDestroy();

        mapView.onDestroy();
    }

    /**
     * Resumes map rendering together with the activity, matching the onPause call below.
     */
    protected void onResume() {
        super.onResume();

        mapView.onResume();
    }

    protected void onPause() {
        super.onPause();

        mapView.onPause();

    }


    /**
     * Replays the framing when the data came first; if mapStatusUpdate is still null, nothing has
     * been drawn yet and drawHotSportTrack will animate on its own later. The single-point zoom
     * repeats the one in drawHotSportTrack.
     */
    @Override
    public void onMapLoaded() {
        isLoadedMap = true;
        Log.d("123", "2--------------------------------");
        if (mapStatusUpdate != null) {
            mBaiduMap.animateMapStatus(mapStatusUpdate, 100);

            if (latLngList.size() == 1) {
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17f));
                            }
                        });
                    }
                }, 300);
            }
        }
    }
}
