/*
 * Shows the live position of one vehicle, chosen by the callLetter and car_Id extras, on a Baidu
 * map next to the phone's own location, and offers two actions on it: binding a fence around the
 * car and handing it to an installed navigation app. Network calls run on plain background threads
 * that write the shared fields (lat, lon, statuss, refAddress, isNav, toastMsg) and then post a
 * numbered message to the main-thread handler, which redraws or shows a toast. The location client
 * and the orientation sensor feed mCurrentLat, mCurrentLon and mCurrentDirection, which are
 * combined into the blue-dot data. onCreate must build the handler before getDatas starts, because
 * the worker thread posts to it.
 */
package com.norrolin.sagplatform.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.solmerel.library.ChooseSheetUtil;
import com.norrolin.bean.CarListBean;
import com.norrolin.bean.EysBean;
import com.norrolin.bean.UserInfoBean;
import com.norrolin.httpUtil.OkHttpUtils;
import com.norrolin.httpUtil.SPUtils;
import com.norrolin.httpUtil.Url;
import com.norrolin.sagplatform.R;
import com.norrolin.ui.MyTextView;
import com.norrolin.util.LogUtil;
import com.norrolin.util.MD5Util;
import com.norrolin.util.ToastUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class EysSearchActivity extends BaseActivity implements  SensorEventListener{
    private MapView mapView;
    private LinearLayout update_Page;
    private ScrollView scrollView;
    private MyTextView id_card;
    private TextView sim_id, status, location, gpsTime;
    //GPS时间
    private String gpsTimee;
    //车状态
    private String statuss;
    /**
     * Location state text from the last successful query; setMapView puts it in front of statuss
     * in the status line.
     */
    private String locStatee;
    /**
     * Filled from the course value of the last query and never shown on screen.
     */
    private String locationn;
    //电子围栏半径
    private String semiChannel = "";
    //车辆经纬度
    private double lon, lat;
    //车辆位置解析
    private String refAddress = "";
    private Button locationButton;
    /**
     * Becomes true only when a query returned success with non-null data, and false on every
     * failure path. oneKeyNavigation refuses to run while it is false.
     */
    private boolean isNav;
    private TextView tv_back;// 返回按钮

    // 初始化百度地图参数
    private BaiduMap mBaidumap;// 百度地图
    private MyLocationData locData;
    /**
     * Car position in Baidu coordinates, copied from lat and lon by setMapView. oneKeyNavigation
     * reads it as the destination.
     */
    private Location loc;//车辆所在经纬度
    LocationClient mLocClient;

    private static final int BAIDU_READ_PHONE_STATE = 100;//定位权限请求
    BitmapDescriptor mCurrentMarker;
    //车辆呼号
    private String callLetter;
    private String car_Id;
    /**
     * Written by the worker threads just before they post message 17, which shows it. Message 2
     * shows its own fixed text instead.
     */
    private String toastMsg;
    //判断是否安装了指定包名的软件
    public static boolean isAvilible(Context context, String packageName) {
        //PackageManager对象pm，这个对象比较重要，只要是获取application相关信息都要使用到它
            final PackageManager packageManager = context.getPackageManager();

        //调用getInstalledPackages函数，并且把结果赋值给对象packageInfos
          List<PackageInfo> packageInfos = packageManager
                .getInstalledPackages(0);
        // Collects every installed package name and then checks membership. An empty or null
        // package list gives false.
        List<String> packageNames = new ArrayList<String>();
        //检查packageInfos是否为空
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                //把一个个软件包信息添加到列表中去
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //如果用户安装了此软件，返回true，反之返回false
        return packageNames.contains(packageName);
    }
    //获取手机权限
    public void showContacts() {
        // Requests all three permissions together when any one of them is missing. The map SDK is
        // initialized here only when all three are already granted; otherwise it waits for
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.READ_PHONE_STATE},
                    BAIDU_READ_PHONE_STATE);
        } else {
            BMapManager.init();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode==BAIDU_READ_PHONE_STATE){
            // Only the first entry, coarse location, decides whether the SDK is initialized. The
            // other two results are not checked.
            if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                BMapManager.init();
            }else {
                Toast.makeText(getApplicationContext(), "获取位置权限失败，请手动开启", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before getDatas, whose thread posts messages to it.
        initHandler();
        setContentView(R.layout.activity_eyssearch);
        if (Build.VERSION.SDK_INT>=23){
            // Runtime permissions only exist from API 23. Older devices initialize the SDK right
            // away.
            showContacts();
        }else {
            BMapManager.init();
        }
        initWidget();
        //触摸地图时禁止ScrollView拦截事件，抬起时恢复
        mapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is on the map the ScrollView may not steal the gesture, so
                // dragging pans the map instead of scrolling the page. Returning false lets the
                // map still handle the event itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        Intent intent = getIntent();
        callLetter = intent.getStringExtra("callLetter");
        car_Id = intent.getStringExtra("car_Id");
        id_card.setText(car_Id);
        sim_id.setText(callLetter);
        mBaidumap = mapView.getMap();//获取百度地图
        LatLng chengdu = new LatLng(30.663791, 104.072810);//默认位置（成都）
        // An empty Location keeps loc non-null, so navigation before any query reads 0.0 instead
        // of failing.
        loc = new Location("");//避免创建空对象
        MapStatusUpdate u1 = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(chengdu).zoom(5).build());//设置地图显示大小级别
        mBaidumap.setMapStatus(u1);//进入页面时以默认地点为中心显示地图
        // Runs before initBaiDuMap, but the answer comes back asynchronously. Until it arrives,
        // lat and lon stay 0.0, and the first location fix fits the view to that point.
        getDatas(callLetter);
        //点击标题一键刷新
        update_Page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title re-runs the same query; a success redraws the marker and
                // re-fits the view through message 7.
                getDatas(callLetter);
            }
        });
        //初始化百度地图定位
        initBaiDuMap();
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    protected void initWidget() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mapView = (MapView) findViewById(R.id.bmapView);//百度地图
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        update_Page = (LinearLayout) findViewById(R.id.update_Page);//点击标题刷新页面
        id_card = (MyTextView) findViewById(R.id.id_card);//车牌
        sim_id = (TextView) findViewById(R.id.sim_id);// sim id (车辆呼号)
        status = (TextView) findViewById(R.id.status);//车辆状态
        location = (TextView) findViewById(R.id.location);//车辆位置
        gpsTime = (TextView) findViewById(R.id.gpsTime);//更新时间
        locationButton=(Button)findViewById(R.id.loactionButton);
        locationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Re-arms the first-fix behaviour so the next location callback fits both
                // positions again.
                startFollow();
            }
        });
    }

    // 初始化百度地图参数
    private MyLocationConfiguration.LocationMode mCurrentMode;//百度地图——多种定位
    private SensorManager mSensorManager;
    public MyLocationListenner myListener = new MyLocationListenner();
    private float mCurrentAccracy;

    /**
     * Last orientation reading. onSensorChanged compares each new reading against it.
     */
    private Double lastX = 0.0;
    private int mCurrentDirection = 0;
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * When true, the next location callback fits the map to both the phone and the car, then
     * clears it. startFollow sets it back to true.
     */
    boolean isFirstLoc = true;// 是否首次定位
    //初始化百度地图
    private void initBaiDuMap(){
        // Only the sensor manager is obtained here; the listener is registered in onResume and
        // unregistered in onStop.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
//        定位模式：'NORMAL'普通，'FOLLOWING'跟随，'COMPASS'罗盘
            mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
//        设置定位图层：显示方式，是否显示方向信息，自定义定位图标
            mBaidumap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
            MapStatus.Builder builder = new MapStatus.Builder();
//        设置俯视角度
            builder.overlook(0);
            mBaidumap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // Fetches the map again so later calls use the same instance that the status animation
            // was applied to.
            mBaidumap = mapView.getMap();
//        开启定位图层
            mBaidumap.setMyLocationEnabled(true);
//        百度地图定位信息实现
            mLocClient = new LocationClient(this);//定位sdk的核心类，初始化实例类
            mLocClient.registerLocationListener(myListener);// 注册定位回调监听
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 开启gps
            option.setCoorType("bd09ll"); // 设置坐标类型
            // Requests a fix every 1000 ms. Each fix reaches
            // MyLocationListenner.onReceiveLocation.
            option.setScanSpan(1000);//扫描更新时间
            mLocClient.setLocOption(option);
//        启动百度定位
        mLocClient.start();
    }


    /*
     * 重新定位并使用普通定位模式
     */
    private void startFollow() {
        // 地图正常模式
        isFirstLoc = true;
        // Only the mode and the first-fix flag change here. The camera moves on the next location
        // callback, which can come up to a scan span later.
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
//        设置定位图层：显示方式，是否显示方向信息，自定义定位图标
        mBaidumap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
    }
    /*
        根据方向传感器获取当前方向
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        double x = event.values[SensorManager.DATA_X];
        // The blue dot is rebuilt only when the heading moves by more than one degree. Example:
        // lastX 10.0 and x 10.6 skip the rebuild, while x 11.5 redraws with direction 11.
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = (int) x;//覆盖物方向
            locData = new MyLocationData.Builder()
                    .accuracy(mCurrentAccracy)
                    .direction(mCurrentDirection)
                    .latitude(mCurrentLat)
                    .longitude(mCurrentLon).build();
            mBaidumap.setMyLocationData(locData);
        }
        // lastX is updated on every event, so the threshold applies between consecutive readings,
        // not against the last drawn heading.
        lastX = x;
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    /**
     * 根据车辆的呼号callLetter，查询车辆信息
     */
    public void getDatas(final String callLetter) {
        // The HTTP call blocks, so it runs off the main thread. All results go back through the
        // handler, because views may only be touched on the main thread.
        new Thread() {
            @Override
            public void run() {
                String post = "";
                try {
                    String token = (String) SPUtils.get(ctx, "token", "");
                    String userId = (String) SPUtils.get(ctx, "userId", "");
                    Long timestamp=System.currentTimeMillis();
                    // The signature is the MD5 of the token followed by the millisecond timestamp.
                    // The server gets both values, so it can rebuild the same signature.
                    String sign=MD5Util.getMD5(token+timestamp);

                    // The body is a single-quoted JSON-like string built by hand. Each value is
                    // inserted as is, without escaping.
                    String params = "{'sign':'"+sign+"',";
                    params += "'token':'" + token + "',";
                    params += "'timestamp':'" + timestamp + "',";
                    params += "'callLetter':'" + callLetter + "',";
                    params += "'userId':'" + userId + "'}";
                    String url = Url.https + Url.queryNowGpsInfo;
                    Log.e("login", url);
                    // Any exception from the request, including the network, ends in message 2.
                    post = OkHttpUtils.getInstance().post(ctx, url, params);
                    LogUtil.LogPrint("login",post);
                } catch (Exception e) {
                    isNav = false;
                    e.printStackTrace();
                    toastMsg = "请求失败";
                    handler.sendEmptyMessage(2);
                    return;
                }

                // An empty or whitespace-only reply, or any reply containing the text "error",
                // counts as a failure before parsing is attempted.
                if (post == null || post.length() == 0 || post.trim().length() == 0 || post.contains("error")) {
                    isNav = false;
                    toastMsg = "请重试";
                    handler.sendEmptyMessage(2);
                    return;
                }
                EysBean eysBean;
                try {
                    // A reply that cannot be parsed into EysBean is treated like an empty reply.
                    eysBean = JSON.parseObject(post, EysBean.class);
                } catch (Exception e) {
                    isNav = false;
                    toastMsg = "请重试";
                    handler.sendEmptyMessage(2);
                    return;
                }
                // Success is sent as the string "true", not as a boolean. A missing field ends in
                // message 2.
                String isSuccess = eysBean.getSuccess();
                if (isSuccess == null) {
                    handler.sendEmptyMessage(2);
                    isNav = false;
                    return;
                }
                if (isSuccess.equals("true")) {
                    if (eysBean.getDatas() != null) {
                        // Adding an empty string turns null fields into the text "null", so these
                        // fields are never null after a successful query.
                        locStatee = eysBean.getDatas().getLocstate() + "";
                        statuss = eysBean.getDatas().getStatus() + "";
                        locationn = eysBean.getDatas().getCourse() + "";
                        gpsTimee = eysBean.getDatas().getGpstime() + "";
                        refAddress = eysBean.getDatas().getRefAddress() + "";
                        lon = eysBean.getDatas().getLon();
                        lat = eysBean.getDatas().getLat();
                            // The fields are written before the message is sent, so setMapView on
                            // the main thread reads the new values.
                            handler.sendEmptyMessage(7);
                        isNav = true;
                    } else {
                        toastMsg = "此辆车没数据";
                        handler.sendEmptyMessage(17);
                        isNav = false;
                    }
                } else {
                    // Return code 800003 means the token has expired. Message 85 then logs the
                    // user out and opens the login screen; any other failure is shown.
                    if ("800003".equals(eysBean.getReturncode())) {
                        //token过期
                        handler.sendEmptyMessage(85);
                        isNav=false;
                        return;
                    } else {
                        isNav = false;
                        String msg = eysBean.getMessage();
                        if (TextUtils.isEmpty(msg)) {
                            toastMsg = "此辆车没数据";
                        } else {
                            toastMsg = msg;
                        }
                        handler.sendEmptyMessage(17);
                    }
                }
            }
        }.start();
    }

    /**
     * 定位回调：更新自己的位置，首次定位时让自己和车辆位置同时显示在地图中
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //map view 销毁后不在处理新接收的位置
            if (location == null || mapView == null) {
                return;
            }
            // These three values are kept so that onSensorChanged can rebuild the dot with a new
            // heading without waiting for the next fix.
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccracy = location.getRadius();
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(mCurrentDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaidumap.setMyLocationData(locData);

//            首次定位时以合适的缩放级别同时显示自己和车辆所在位置
            if (isFirstLoc) {
                // Cleared first so only this fix re-fits the view; later fixes move just the dot.
                isFirstLoc = false;

                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                // Uses the car position from the last successful query, or 0.0/0.0 if none has
                // arrived yet.
                LatLng carll=new LatLng(lat,lon);
//              构造点集合
                List<LatLng> list = new ArrayList<LatLng>();

                list.add(ll);
                list.add(carll);
                // 构建包含所有点的范围
                LatLngBounds.Builder makerBuilder = new LatLngBounds.Builder();

                for (LatLng point : list){
                    makerBuilder = makerBuilder.include(point);
                }
                // 设置所有点显示在地图可视区域中
                MapStatusUpdate u2 =
//                        mapView.getWidth()地图宽度 mapView.getHeight()地图高度，把范围设置到最合适的缩放级别
                        MapStatusUpdateFactory.newLatLngBounds(makerBuilder.build(),mapView.getWidth(),mapView.getHeight());
                // newLatLngBounds picks the zoom at which both points fit into a view of the map's
                // current pixel size.
                mBaidumap.animateMapStatus(u2);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }
    /**
     * 页面设置
     */
    public void setMapView() {

        // 为地图设置显示数据
        id_card.setText(car_Id);
        sim_id.setText(callLetter);
        // The location state is shown only together with a non-empty status, joined by "、". An
        // empty status leaves the old text in place.
        if (statuss != null && !statuss.equals("")){
            if (locStatee != null && !locStatee.equals(""))
                status.setText(locStatee+"、"+statuss);
            else
                status.setText(statuss);
        }
        if (refAddress == null || refAddress.equals("")) {

        } else {
            location.setText(refAddress);
        }
        if (gpsTimee == null || gpsTimee.equals("")) {

        } else {
            gpsTime.setText(gpsTimee);
        }

        // Each call replaces the car marker of the previous query.
        mBaidumap = mapView.getMap();
        // Clearing removes every overlay, so only the marker added below remains.
        mBaidumap.clear();
        LatLng carLatLng = new LatLng(lat, lon);
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        // A stopped vehicle (engine off) gets the gray car icon; every other status gets the other
        // icon.
        if(statuss.equals("车辆熄火") || statuss =="车辆熄火"){
            mBaidumap.addOverlay(new MarkerOptions().position(carLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.line_in_car_gray)));
        }else {
            mBaidumap.addOverlay(new MarkerOptions().position(carLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.line_out_car)));
        }
        // 将地图移到车辆所在经纬度位置
        mBaidumap.setMapStatus(MapStatusUpdateFactory.newLatLng(carLatLng));
        // The second status update replaces the first one and also sets zoom 17 centred on the
        // car.
        MapStatusUpdate u1 = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(carLatLng).zoom(17).build());//设置地图显示大小级别
        mBaidumap.setMapStatus(u1);//以车辆位置为中心显示地图
    }
    /*一键设置电子围栏*/
    public void oneKeyFence(View view) {
        View inflate = View.inflate(this, R.layout.dialog_onekey_fence, null);
        // A null positive listener is given here; the real one is attached in onShow so that
        // failed checks can keep the dialog open.
        final AlertDialog dialog = new AlertDialog.Builder(ctx, R.style.inputDialog)
                .setView(inflate)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        final Button radius_100 = (Button) inflate.findViewById(R.id.radius_100);
        final Button radius_200 = (Button) inflate.findViewById(R.id.radius_200);
        final Button radius_500 = (Button) inflate.findViewById(R.id.radius_500);
        final EditText phone_Edit = (EditText) inflate.findViewById(R.id.phone_Edit);
        // semiChannel survives between dialogs, so the radius chosen last time is highlighted
        // again. It starts empty, which highlights nothing.
        if (semiChannel.equals("100")) {
            radius_100.setBackground(getResources().getDrawable(R.drawable.button_circle));
            radius_200.setBackground(getResources().getDrawable(R.drawable.button_circle_white));
            radius_500.setBackground(getResources().getDrawable(R.drawable.button_circle_white));
        } else if (semiChannel.equals("200")) {
            radius_100.setBackground(getResources().getDrawable(R.drawable.button_circle_white));
            radius_200.setBackground(getResources().getDrawable(R.drawable.button_circle));
            radius_500.setBackground(getResources().getDrawable(R.drawable.button_circle_white));
        } else if (semiChannel.equals("500")) {
            radius_100.setBackground(getResources().getDrawable(R.drawable.button_circle_white));
            radius_200.setBackground(getResources().getDrawable(R.drawable.button_circle_white));
            radius_500.setBackground(getResources().getDrawable(R.drawable.button_circle));
        }
        // Each radius button stores its value as a string and makes itself the only filled button
        // of the three.
        radius_100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                semiChannel = "100";
                radius_100.setBackground(getResources().getDrawable(R.drawable.button_circle));
                radius_200.setBackground(getResources().getDrawable(R.drawable.button_circle_white));
                radius_500.setBackground(getResources().getDrawable(R.drawable.button_circle_white));
            }
        });
        radius_200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                semiChannel = "200";

                radius_100.setBackground(getResources().getDrawable(R.drawable.button_circle_white));
                radius_200.setBackground(getResources().getDrawable(R.drawable.button_circle));
                radius_500.setBackground(getResources().getDrawable(R.drawable.button_circle_white));
            }
        });
        radius_500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                semiChannel = "500";
                radius_100.setBackground(getResources().getDrawable(R.drawable.button_circle_white));
                radius_200.setBackground(getResources().getDrawable(R.drawable.button_circle_white));
                radius_500.setBackground(getResources().getDrawable(R.drawable.button_circle));
            }
        });

        // The OK button only exists after the dialog is shown. Replacing its click listener there
        // stops the automatic dismiss, so the dialog closes only on the dismiss() below.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks run in order: radius, then phone number, then car address. The
                        // first one that fails shows its toast and stops.
                        if (semiChannel.isEmpty()) {
                            ToastUtil.showMsg("请选择围栏半径");
                            return;
                        }
                        // Length is counted after trimming and must be 11 to 13. For example,
                        // "1380013800" with 10 digits is rejected.
                        if (phone_Edit.getText().toString().isEmpty() || phone_Edit.getText().toString().trim().length()<11||phone_Edit.getText().toString().trim().length()>13) {
                            ToastUtil.showMsg("请输入正确的紧急电话号码");
                            return;
                        }
                        // refAddress is empty until a query succeeds, so the fence needs a loaded
                        // car position.
                        if (refAddress.isEmpty()) {
                            ToastUtil.showMsg("没有获取到车辆位置");
                            return;
                        }
                        // The untrimmed text is passed on; only the length check used the trimmed
                        // form.
                        setoneKeyFence(phone_Edit.getText().toString());
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    private void setoneKeyFence(final String telephone) {
        // The progress dialog is hidden by the handler, which hides it at the start of every
        // message.
        showRoundProcessDialog();
        new Thread() {
            @Override
            public void run() {
                String token = (String) SPUtils.get(ctx, "token", "");
                String userId = (String) SPUtils.get(ctx, "userId", "");
                Long timestamp = System.currentTimeMillis();
                // Signed the same way as getDatas. The body also carries the car position, its
                // address and the chosen radius, all taken from the shared fields.
                String sign = MD5Util.getMD5(token + timestamp);
                String params = "{'sign':'" + sign + "',";
                params += "'token':'" + token + "',";
                params += "'timestamp':'" + timestamp + "',";
                params += "'callLetter':'" + callLetter + "',";
                params += "'lon':'" + lon + "',";
                params += "'lat':'" + lat + "',";
                params += "'pointRefer':'" + refAddress + "',";
                params += "'semiChannel':'" + semiChannel + "',";
                params += "'telephone':'" + telephone + "',";
                params += "'userId':'" + userId + "'}";
                String url = Url.https + Url.bindingFence;
                Log.e("login", url);
                String post = null;
                try {
                    // Any exception, including an empty or unparsable reply, ends in message 2.
                    post = OkHttpUtils.getInstance().post(ctx, url, params);
                    Log.e("login", post);
                    CarListBean carListBean = JSON.parseObject(post, CarListBean.class);
                    // Success means message 6. Return code 800003 logs the user out through
                    // message 85, and every other failure shows the same toast through message 17.
                    if (carListBean.getSuccess().equals("true")) {
                        handler.sendEmptyMessage(6);
                    } else if ("800005".equals(carListBean.getReturnCode())){
                        toastMsg="围栏设置失败";
                        handler.sendEmptyMessage(17);
                    } else if ("800003".equals(carListBean.getReturnCode())){
                        //token过期
                        handler.sendEmptyMessage(85);
                        return;
                    } else {
                        toastMsg="围栏设置失败";
                        handler.sendEmptyMessage(17);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();
    }
/*一键跳转导航*/
    public void oneKeyNavigation(View view) throws Exception{
        // isNav is true only after the last query succeeded, so the destination comes from real
        // data.
        if (!isNav) {
            Toast.makeText(getApplicationContext(), "没有有效数据", Toast.LENGTH_LONG).show();
            return;
        }
        final List<String> listItems = new ArrayList<>();

        // Only installed apps are offered, in the fixed order Google, Baidu, Gaode, Tencent.
        if (isAvilible(getApplicationContext(),"com.google.android.apps.maps")){
         listItems.add("谷歌地图");
        }
        if (isAvilible(getApplicationContext(),"com.baidu.BaiduMap")){
            listItems.add("百度地图");
        }
        if (isAvilible(getApplicationContext(),"com.autonavi.minimap")){
            listItems.add("高德地图");
        }
        if (isAvilible(getApplicationContext(),"com.tencent.map")){
            listItems.add("腾讯地图");
        }
        // An empty list means none of the four apps is installed, and no sheet is shown.
        if (listItems.size()>0){
            final String[] itemArray = listItems.toArray(new String[0]);
            ChooseSheetUtil.getBottomChoose(EysSearchActivity.this, "选择地图", itemArray, new ChooseSheetUtil.OnItemClickListener() {
                @Override
                public void onItemClick(Object object, int position) {
                    // The listener's position is read as one-based: position 1 maps to
                    // itemArray[0].
                    if (itemArray[position-1]=="谷歌地图") {
                        //百度坐标转换为高德（火星）坐标后用于谷歌地图导航
                        double[] doubles = bdToGaoDe(loc.getLatitude(), loc.getLongitude());
                        // The converted array holds longitude at index 0 and latitude at index 1,
                        // so the indices are swapped here.
                        Location location = new Location("");
                        location.setLatitude(doubles[1]);
                        location.setLongitude(doubles[0]);
                        // The list holds only installed apps, so the store branch below runs only
                        // if the app was removed after the sheet opened.
                        if (isAvilible(getApplicationContext(), "com.google.android.apps.maps")) {
                            Uri uri = Uri.parse("google.navigation:q=" + location.getLatitude() + "," + location.getLongitude()
                                    + ", + Sydney +Australia");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            it.setPackage("com.google.android.apps.maps");
                            startActivity(it);
                        } else {
                            Toast.makeText(getApplicationContext(), "您尚未安装谷歌地图", Toast.LENGTH_LONG).show();
                            //引导用户到应用商店
                            Uri uri = Uri.parse("market://details?id=" + "com.google.android.apps.maps");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                    }else if(itemArray[position-1]=="百度地图"){
                        // This branch gives Baidu Maps the coordinates of loc as they are, in
                        // Baidu's own coordinate system.
                        bdToGaoDe(loc.getLatitude(), loc.getLongitude());
                        if (isAvilible(getApplicationContext(),"com.baidu.BaiduMap")){
                            try {
                                // Intent.getIntent parses the intent URI, including its scheme and
                                // package parts. A URI it cannot parse is only logged.
                                Intent intent = Intent.getIntent("intent://map/direction?destination=" +
                                        "latlng:" + loc.getLatitude() + "," + loc.getLongitude() + "|name:我的目的地&mode=driving&region=&src=#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                                startActivity(intent);
                            } catch (URISyntaxException e) {
                                Log.e("intent", e.getMessage());
                            }
                        }else{
                            Toast.makeText(getApplicationContext(),"您尚未安装百度地图",Toast.LENGTH_LONG).show();
                            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                    }

                    else if (itemArray[position-1]=="高德地图"){
                        // Gaode Maps is given the converted coordinates; dev=0 is passed in its
                        // URI next to them.
                        double[] doubles = bdToGaoDe(loc.getLatitude(), loc.getLongitude());
                        Location location = new Location("");
                        location.setLatitude(doubles[1]);
                        location.setLongitude(doubles[0]);
                        if (isAvilible(getApplicationContext(),"com.autonavi.minimap")){
                            try {
                                Intent intent = Intent.getIntent(
                                        "androidamap://navi?sourceApplication=慧医&poiname=我的目的地&lat=" + location.getLatitude() + "&lon=" + location.getLongitude() + "&dev=0");
                                startActivity(intent);
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(getApplicationContext(),"您尚未安装高德地图",Toast.LENGTH_LONG).show();
                            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                    }
                    else if (itemArray[position-1]=="腾讯地图"){
                        double[] doubles = bdToGaoDe(loc.getLatitude(), loc.getLongitude());
                        Location location = new Location("");
                        location.setLatitude(doubles[1]);
                        location.setLongitude(doubles[0]);
                        if (isAvilible(getApplicationContext(),"com.tencent.map")){
                            try {
                                // The route URI takes its "from" point from loc's coordinates and
                                // its "to" point from their converted form.
                                Intent intent = Intent.getIntent(
                                        "qqmap://map/routeplan?type=drive&from=我的位置&fromcoord="+loc.getLatitude()+","+loc.getLongitude()+"&to=目的地&tocoord="+location.getLatitude()+","+location.getLongitude());
                                startActivity(intent);
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(getApplicationContext(),"您尚未安装腾讯地图",Toast.LENGTH_LONG).show();
                            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                    }
                }
            }).show();
        }else{
            // Shown only when none of the four checked packages is installed.
            Toast.makeText(ctx,"你未安装地图软件",Toast.LENGTH_LONG).show();
            return;
        }
    }
    /**百度地图转高德地图**/
    private double[] bdToGaoDe(double bd_lat, double bd_lon) {
        // Result order is [longitude, latitude]; callers read index 1 as latitude.
        double[] gg_lat_lon = new double[2];
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        // Removes the fixed offsets of 0.0065 in longitude and 0.006 in latitude, then corrects
        // radius and angle with small sine and cosine terms before going back to x and y.
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
        gg_lat_lon[0] = z * Math.cos(theta);
        gg_lat_lon[1] = z * Math.sin(theta);
        return gg_lat_lon;
    }

    /**高德地图转百度地图**/
    private double[] gaoDeToBaidu(double gg_lon, double gg_lat) {
        // Returns [longitude, latitude], the same order as bdToGaoDe.
        double[] bd_lat_lon = new double[2];
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI);
        // Applies the radius and angle corrections with the opposite signs to bdToGaoDe, then adds
        // back the 0.0065 and 0.006 offsets.
        bd_lat_lon[0] = z * Math.cos(theta) + 0.0065;
        bd_lat_lon[1] = z * Math.sin(theta) + 0.006;
        return bd_lat_lon;
    }

    @Override
    protected void initHandler() {
        // Built on the main looper, so each case may touch views even though the messages come
        // from worker threads.
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Runs for every message, so every result of setoneKeyFence closes its progress
                // dialog.
                hideRoundProcessDialog();
                switch (msg.what) {
                    case 7:
                        // setMapView draws the marker and centres on the car; startFollow then
                        // makes the next fix re-fit both positions.
                        setMapView();
                        startFollow();
                        ToastUtil.showMsg("数据加载完毕");
                        break;
                    case 17:
                        Toast.makeText(ctx, toastMsg, Toast.LENGTH_LONG).show();
                        break;
                    case 85:
                        ToastUtil.showMsg("您的账号在别处登录，您被迫下线请重新登录");
                        // The user is logged out and the login screen is started. This activity is
                        // not finished here.
                        UserInfoBean.getInstance().logout();
                        startActivity(new Intent(EysSearchActivity.this, LoginActivity.class));
                        break;
                    case 2:
                        ToastUtil.showMsg("网络错误，请重试");
                        break;
                    case 6:
                        ToastUtil.showMsg("围栏设置成功！");
                        break;
                }
            }
        };
    }

    @Override
    protected void onStart() {
        // Copies the stored attributesPath preference into a static field of MainActivity each
        // time the page becomes visible.
        MainActivity.attributespath_Warni = (String) SPUtils.get(ctx, "attributesPath", "");
        super.onStart();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        // Orientation updates at UI rate drive onSensorChanged, and onStop removes them again.
        super.onResume();
        // 参数说明：参数1 传感器监听器 ；参数2 待监听的传感器 ；参数3 传感器获取传感器信息的频率
        mSensorManager.registerListener(this,mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mSensorManager.unregisterListener(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
    //        退出时销毁百度定位，关闭定位图层
        mLocClient.stop();
        // The location client is stopped first, so no new fixes are requested while the map is
        // being torn down.
        mBaidumap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // Setting mapView to null makes any location callback that still arrives return early in
        // onReceiveLocation.
        mapView = null;
        super.onDestroy();
    }
}
