/*
 * Shows alarm counts by category for one time window and one organisation path. It also lets the
 * user pick the window, filter by a vehicle call letter and open a detail list for one category.
 * onCreateView binds the views, builds the handler, fills a one-hour window ending now and starts
 * the first count query. Each query runs on its own thread, writes the count strings and the toast
 * field, and then posts a handler message: 7 copies the counts into the views, 17 shows the toast
 * and 85 logs out. onStart sets the attributes path that later message 22 queries and detail
 * launches read.
 */
package com.norrolin.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norrolin.bean.AlarmBean;
import com.norrolin.bean.UserInfoBean;
import com.norrolin.httpUtil.OkHttpUtils;
import com.norrolin.httpUtil.SPUtils;
import com.norrolin.httpUtil.Url;
import com.norrolin.sagplatform.R;
import com.norrolin.sagplatform.activity.LoginActivity;
import com.norrolin.sagplatform.activity.MainActivity;
import com.norrolin.sagplatform.activity.TreeActivity;
import com.norrolin.sagplatform.activity.WarningDetailsListActivity;
import com.norrolin.util.DateUtil;
import com.norrolin.util.MD5Util;
import com.norrolin.util.ToastUtil;
import com.norrolin.view.MyDateTimePicker;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述：预警信息界面
 */

public class WarningInforFragement extends Fragment implements View.OnClickListener {
    //欠压，主断，拆机，超速，越界，换车，拔出
    private TextView subsidiary_organ, underVoltageCount, mainPowerCutOffCount, removeMachineCount, overSpeedCount, overAreaCount,huanCheCount,baChuCount;
    /**
     * Category buttons, one per alarm type; each opens the detail list for its type through
     * showWarningDetailsListActivity.
     */
    private Button btn_search_warning,bt_qianya_warning,bt_car_warning,bt_chaiji_warning,bt_chaosu_warning,bt_yuejie_warning,btn_huanChe,btn_baChu;
    private EditText car_bus_id;
    /**
     * Count strings written by the worker threads in getDatas and read on the main thread by
     * setText after message 7.
     */
    private String underVoltage, mainPowerCutOff, removeMachine, overSpeed, overArea, bluetoothDisconn,huanChe,baChu;
    private TextView begin_time, end_time;
    /**
     * The area whose click re-runs the query through message 22.
     */
    public  LinearLayout update_fistPage;
    /**
     * Set only in onCreateView for the first window; later queries and detail launches read the
     * begin_time and end_time views instead.
     */
    public String beginTime, endTime;
    /**
     * Created lazily by the first alert call and reused afterwards, so the picker keeps its last
     * shown value between opens.
     */
    private PopupWindow popupWindow;
    /**
     * Bound to the main looper so that worker threads can hand results to code that touches views.
     */
    private Handler handler;
    private int pickingTime;
    /**
     * Assigned only when the popup is first built; the saveBtn case reads its date.
     */
    private MyDateTimePicker dateTimePicker;
    /**
     * Organisation path set in onStart; it is sent by the message 22 query and passed to the
     * detail list, and when empty it stops the detail launch.
     */
    private String attributes;
    /**
     * Text for the next message 17; worker threads set it just before posting that message.
     */
    private String toast;
    /**
     * Organisation name loaded in onStart; setText prefers it over the "text" preference.
     */
    private String attribtName;

    public WarningInforFragement() {
    }

    /**
     * Takes no arguments; all state comes from preferences and the views once the fragment is
     * created.
     */
    public static WarningInforFragement newInstance() {
        WarningInforFragement f = new WarningInforFragement();
        return f;
    }

    /**
     * Must run before any getDatas call, because the worker threads post straight to this handler;
     * onCreateView calls it after init and before the first query.
     */
    private void initHandler() {
        handler = new Handler(getActivity().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Posted by getDatas after all the count fields are assigned.
                    case 7:
                        setText();
                        break;
                    case 17:
                        ToastUtil.showMsg(toast);
                        break;
                    // Message 22 re-queries with the current attributes path, the two time views
                    // as shown and the trimmed call letter; the search button, the keyboard action
                    // and the refresh area all send it.
                    case 22:
                        getDatas(attributes, begin_time.getText().toString(), end_time.getText().toString(), car_bus_id.getText().toString().trim());
                        break;
                    // Sent when the server return code is 800003; it clears the user session and
                    // opens the login screen.
                    case 85:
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
        // The view is inflated without attaching it; the fragment manager adds it to the
        // container.
        View view = inflater.inflate(R.layout.fragment_warn_info, container, false);
        init(view);
        // Placed after init so the views exist, and before getDatas so the handler exists when the
        // thread replies.
        initHandler();
        //获取加载时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        endTime = sdf.format(date);
        end_time.setText(endTime);
        // 60 * 60 * 1000 is 3,600,000 milliseconds, so the window starts one hour before the end
        // time; both ends use the same pattern as parseDate.
        beginTime = sdf.format(new Date(date.getTime() - 60 * 60 * 1000));//减去1小时
        begin_time.setText(beginTime);
        // Uses the two-argument overload because onStart, which sets attributes, runs after
        // onCreateView, so this first query takes the stored default path and no vehicle filter.
        getDatas(begin_time.getText().toString().trim(), end_time.getText().toString().trim());

        begin_time.setOnClickListener(this);
        end_time.setOnClickListener(this);
        btn_search_warning.setOnClickListener(this);
        subsidiary_organ.setOnClickListener(this);
        //空白区域刷新
        update_fistPage.setOnClickListener(this);
        return view;
    }

    /**
     * Copies the strings written by the worker thread into the count views; it runs only from
     * handler message 7, after those fields have been assigned. The bluetoothDisconn field is
     * filled but not shown here.
     */
    public void setText() {
        underVoltageCount.setText(underVoltage);
        mainPowerCutOffCount.setText(mainPowerCutOff);
        removeMachineCount.setText(removeMachine);
        overSpeedCount.setText(overSpeed);
        overAreaCount.setText(overArea);

        huanCheCount.setText(huanChe);
        baChuCount.setText(baChu);

        // A name chosen through the organisation tree wins; otherwise the label falls back to the
        // value stored under "text", or an empty string.
        if (attribtName != null && !attribtName.equals("")) {
            subsidiary_organ.setText(attribtName);
        } else {
            subsidiary_organ.setText((String) SPUtils.get(getActivity(), "text", ""));
        }
        // Clears the shared static path and name on MainActivity after every display; onStart
        // reloads the path from preferences the next time the fragment starts.
        MainActivity.attributespath_Warni = "";
        MainActivity.atrributepathName_Warni = "";
    }

    /**
     * Finds every view, routes each category button to showWarningDetailsListActivity with its own
     * type, sizes the button icons and attaches the keyboard action on the call letter field.
     */
    public void init(View view) {
        bt_qianya_warning=(Button)view.findViewById(R.id.qianya_warning);
        bt_car_warning=(Button)view.findViewById(R.id.car_warning);
        bt_chaiji_warning=(Button)view.findViewById(R.id.chaiji_warning);
        bt_chaosu_warning=(Button)view.findViewById(R.id.chaosu_warning);
        bt_yuejie_warning=(Button)view.findViewById(R.id.yuejie_warning);
        btn_huanChe=(Button)view.findViewById(R.id.change_car);
        btn_baChu=(Button)view.findViewById(R.id.bachu_warning);

        //欠压监听
        bt_qianya_warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWarningDetailsListActivity(WarningDetailsListActivity.WarningDetailsType.QianYa);
            }
        });
        //主断监听
        bt_car_warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWarningDetailsListActivity(WarningDetailsListActivity.WarningDetailsType.QieDuan);
            }
        });

        bt_chaiji_warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWarningDetailsListActivity(WarningDetailsListActivity.WarningDetailsType.ChaiJi);
            }
        });
        //超速
        bt_chaosu_warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWarningDetailsListActivity(WarningDetailsListActivity.WarningDetailsType.ChaoSu);
            }
        });

        bt_yuejie_warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWarningDetailsListActivity(WarningDetailsListActivity.WarningDetailsType.YueJie);
            }
        });

        btn_huanChe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWarningDetailsListActivity(WarningDetailsListActivity.WarningDetailsType.HuanChe);
            }
        });

        btn_baChu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWarningDetailsListActivity(WarningDetailsListActivity.WarningDetailsType.BaCHu);
            }
        });
        // setCompoundDrawables draws at the bounds already set on the drawable, so each icon needs
        // setBounds first or it has no size; widths and heights come from dimension resources.
        Drawable darwable01 = getResources().getDrawable(R.drawable.qianya);
        darwable01.setBounds(0, 0, (int)getResources().getDimension(R.dimen.x30) ,(int)getResources().getDimension(R.dimen.y21));//设置边界
        bt_qianya_warning.setCompoundDrawables(null, darwable01, null, null);

        Drawable darwable02 = getResources().getDrawable(R.drawable.carwarn);
        // This icon takes its width from x23, while the others use x30.
        darwable02.setBounds(0, 0, (int)getResources().getDimension(R.dimen.x23) ,(int)getResources().getDimension(R.dimen.y21));
        bt_car_warning.setCompoundDrawables(null, darwable02, null, null);

        Drawable darwable03 = getResources().getDrawable(R.drawable.chaijian);
        darwable03.setBounds(0, 0, (int)getResources().getDimension(R.dimen.x30) ,(int)getResources().getDimension(R.dimen.y21));
        bt_chaiji_warning.setCompoundDrawables(null, darwable03, null, null);

        Drawable darwable04 = getResources().getDrawable(R.drawable.chaosu);
        darwable04.setBounds(0, 0, (int)getResources().getDimension(R.dimen.x30) ,(int)getResources().getDimension(R.dimen.y21));
        bt_chaosu_warning.setCompoundDrawables(null, darwable04, null, null);

        Drawable darwable05 = getResources().getDrawable(R.drawable.yuejie);
        darwable05.setBounds(0, 0, (int)getResources().getDimension(R.dimen.x30) ,(int)getResources().getDimension(R.dimen.y21));
        bt_yuejie_warning.setCompoundDrawables(null, darwable05, null, null);

        Drawable darwable06 = getResources().getDrawable(R.drawable.change_car);
        darwable06.setBounds(0, 0, (int)getResources().getDimension(R.dimen.x30) ,(int)getResources().getDimension(R.dimen.y21));
        btn_huanChe.setCompoundDrawables(null, darwable06, null, null);

        Drawable darwable07 = getResources().getDrawable(R.drawable.pull_out_car_info);
        darwable07.setBounds(0, 0, (int)getResources().getDimension(R.dimen.x30) ,(int)getResources().getDimension(R.dimen.y21));
        btn_baChu.setCompoundDrawables(null, darwable07, null, null);

        update_fistPage = (LinearLayout)view.findViewById(R.id.update_fistPage);
        underVoltageCount = (TextView) view.findViewById(R.id.underVoltageCount);
        mainPowerCutOffCount = (TextView) view.findViewById(R.id.mainPowerCutOffCount);
        removeMachineCount = (TextView) view.findViewById(R.id.removeMachineCount);
        overSpeedCount = (TextView) view.findViewById(R.id.overSpeedCount);
        overAreaCount = (TextView) view.findViewById(R.id.overAreaCount);

        huanCheCount=(TextView)view.findViewById(R.id.change_carDisconnCount);
        baChuCount=(TextView)view.findViewById(R.id.baChuCount);

        btn_search_warning = (Button) view.findViewById(R.id.btn_search_warning);
        car_bus_id = (EditText) view.findViewById(R.id.car_bus_id);
        // The keyboard action starts a query through message 22 and then hides the keyboard.
        car_bus_id.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                handler.sendEmptyMessage(22);
                //关闭键盘
                View view = getActivity().getWindow().peekDecorView();
                if (view != null && view.getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Returning false leaves the action unconsumed, so the default handling of the
                // editor action still runs.
                return false;
            }
        });
        subsidiary_organ = (TextView) view.findViewById(R.id.subsidiary_organ);
        begin_time = (TextView) view.findViewById(R.id.begin_time);
        end_time = (TextView) view.findViewById(R.id.end_time);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.begin_time:
                // pickingTime records which time field the shared picker popup edits: 1 is begin,
                // 2 is end. The saveBtn case reads it when the popup is confirmed.
                pickingTime = 1;
                alert();
                break;
            case R.id.end_time:
                pickingTime = 2;
                alert();
                break;
            case R.id.btn_search_warning:
                // A search with a call letter may span up to 30 days, and one without may span up
                // to 7; an exception thrown while checking is printed and the search goes ahead.
                try {
                    if (car_bus_id.getText().toString().trim().length() > 0) {
                        if (DateUtil.if30day(begin_time.getText().toString().trim(), end_time.getText().toString().trim())) {
                            ToastUtil.showMsg("单台查询时间不能大于30天");
                            return;
                        }
                    } else {
                        if (DateUtil.if7day(begin_time.getText().toString().trim(), end_time.getText().toString().trim())) {
                            ToastUtil.showMsg("时间不能大于7天");
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //关闭键盘
                View view = getActivity().getWindow().peekDecorView();
                if (view != null && view.getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                handler.sendEmptyMessage(22);
                break;
            case R.id.subsidiary_organ:
                //告知TreeActivity来自哪个界面，3=预警信息
                MainActivity.ifPage = 3;
                startActivity(new Intent(getActivity(), TreeActivity.class));
                break;
            case R.id.saveBtn:
                // The save button only exists inside the popup, so the null check guards a click
                // that comes before the popup is built.
                if (popupWindow != null) {
                    // The picked date is formatted with the same pattern the server query and
                    // DateUtil receive.
                    String datetime = parseDate(dateTimePicker.getDate());
                    if (pickingTime == 1) {
                        begin_time.setText(datetime);
                    } else if (pickingTime == 2) {
                        end_time.setText(datetime);
                    }
                    popupWindow.dismiss();
                }
                break;
            //空白区域刷新
            case R.id.update_fistPage:
                handler.sendEmptyMessage(22);
                break;
            default:
                break;
        }
    }

    /**
     * Counts query for the stored organisation path and no vehicle filter. It runs on a new thread
     * and reports only through handler messages 7, 85 or 17; a failed request shows a network
     * error toast and the views keep their old values.
     */
    public void getDatas(final String beginTime, final String endTime) {
        // Worker thread; it must not touch views and hands everything to the handler.
        new Thread() {
            @Override
            public void run() {
                String token = (String) SPUtils.get(getActivity(), "token", "");
                String userId = (String) SPUtils.get(getActivity(), "userId", "");
                // The stored default path; the attributes field is left to onStart and the
                // organisation picks, so this thread does not overwrite a chosen path.
                String attributes = (String) SPUtils.get(getActivity(), "attributesPath", "");
                // The timestamp is sent and also hashed into the sign, so each request's sign
                // changes with the time.
                Long timestamp = System.currentTimeMillis();
                // The body is single-quoted JSON-like text built by concatenation, and every value
                // is inserted as it stands; sign is the MD5 of the token followed by the
                // timestamp.
                String params = "{'sign':'" + MD5Util.getMD5(token + timestamp) + "',";
                params += "'token':'" + token + "',";
                params += "'timestamp':'" + timestamp + "',";
                params += "'attributesPath':'" + attributes + "',";
                // The call letter is always empty here, so the counts cover the whole organisation
                // path.
                params += "'callLetter':'" + "" + "',";
                params += "'startTime':'" + beginTime + "',";
                params += "'endTime':'" + endTime + "',";
                params += "'userId':'" + userId + "'}";
                String url = Url.https + Url.queryAlarmCount;
                try {
                    // The post runs on this thread and blocks it until the reply arrives; any
                    // exception from it or from parsing falls to the catch below.
                    String response = OkHttpUtils.getInstance().post(getActivity(), url, params);
                    AlarmBean bean = JSON.parseObject(response, AlarmBean.class);
                    String success = bean.getSuccess();
                    // If the reply parses to null, the call on bean throws, and the catch shows
                    // the network error toast.
                    if (success.equals("true")) {
                        // Each count is turned into text with + "" so that setText can pass it
                        // straight to each view.
                        underVoltage = bean.getDatas().getP_under_voltage_count() + "";
                        mainPowerCutOff = bean.getDatas().getP_main_power_cut_off_count() + "";
                        removeMachine = bean.getDatas().getP_remove_machine_count() + "";
                        overSpeed = bean.getDatas().getP_over_speed_count() + "";
                        overArea = bean.getDatas().getP_over_area_count() + "";
                        bluetoothDisconn = bean.getDatas().getP_bluetooth_disconn_count() + "";

                        huanChe=bean.getDatas().getP_huanChe_count() + "";
                        baChu=bean.getDatas().getP_baChu_count() + "";

                        handler.sendEmptyMessage(7);
                    } else if (bean.getReturncode().equals("800003")) {
                        handler.sendEmptyMessage(85);
                    } else {
                        toast = bean.getMessage() + "";
                        handler.sendEmptyMessage(17);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast = "网络错误，请重试";
                    handler.sendEmptyMessage(17);
                }
            }
        }.start();
    }

    /**
     * Same query as the two-argument overload, but with an explicit organisation path and vehicle
     * call letter. On success it also shows the refresh-complete toast. An error message from the
     * server is shown only when it is not empty.
     */
    public void getDatas(final String attributesPath, final String beginTime, final String endTime, final String callLetter) {
        // Runs its own thread with the same request fields and route as the two-argument overload.
        new Thread() {
            @Override
            public void run() {
                String token = (String) SPUtils.get(getActivity(), "token", "");
                String userId = (String) SPUtils.get(getActivity(), "userId", "");
                Long timestamp = System.currentTimeMillis();
                String params = "{'sign':'" + MD5Util.getMD5(token + timestamp) + "',";
                params += "'token':'" + token + "',";
                params += "'timestamp':'" + timestamp + "',";
                // The path and call letter come from the caller; the message 22 case passes the
                // attributes field and the trimmed call letter.
                params += "'attributesPath':'" + attributesPath + "',";
                params += "'callLetter':'" + callLetter + "',";
                params += "'startTime':'" + beginTime + "',";
                params += "'endTime':'" + endTime + "',";
                params += "'userId':'" + userId + "'}";
                String url = Url.https + Url.queryAlarmCount;
                try {
                    String response = OkHttpUtils.getInstance().post(getActivity(), url, params);
                    AlarmBean bean = JSON.parseObject(response, AlarmBean.class);
                    // An empty or null reply parses to null and is ignored.
                    if (bean != null) {
                        String success = bean.getSuccess();
                        // Comparing from the constant side means a null success value takes the
                        // error branches instead of throwing.
                        if ("true".equals(success)) {
                            underVoltage = bean.getDatas().getP_under_voltage_count() + "";
                            mainPowerCutOff = bean.getDatas().getP_main_power_cut_off_count() + "";
                            removeMachine = bean.getDatas().getP_remove_machine_count() + "";
                            overSpeed = bean.getDatas().getP_over_speed_count() + "";
                            overArea = bean.getDatas().getP_over_area_count() + "";
                            bluetoothDisconn = bean.getDatas().getP_bluetooth_disconn_count() + "";

                            huanChe=bean.getDatas().getP_huanChe_count() + "";
                            baChu=bean.getDatas().getP_baChu_count() + "";

                            toast = "数据刷新完成";
                            // Both messages go to one handler queue, so the views update before
                            // the refresh-complete toast shows.
                            handler.sendEmptyMessage(7);
                            handler.sendEmptyMessage(17);
                        } else if (bean.getReturncode().equals("800003")) {
                            handler.sendEmptyMessage(85);
                        } else {
                            if (bean.getMessage() != null && !bean.getMessage().equals("")) {
                                toast = bean.getMessage();
                                handler.sendEmptyMessage(17);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast = "网络错误，请重试";
                    handler.sendEmptyMessage(17);
                }
            }
        }.start();
    }

    /**
     * Uses the same pattern as the window built in onCreateView, so picked times and the initial
     * times look alike in the views and in requests.
     */
    private String parseDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Each call inflates a new view, but only the first one becomes the popup content; on later
     * calls the new view only serves as the anchor for showAtLocation.
     */
    public void alert() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_datetimepicker, null);
        if (popupWindow == null) {
            // Full-screen and focusable, so touches and the back key reach the popup while it
            // shows.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            popupWindow.setAnimationStyle(R.style.dialogAnimation);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();

            // The save button is wired to this fragment's onClick, whose saveBtn case writes the
            // picked time into the field that pickingTime names.
            Button saveBtn = (Button) view.findViewById(R.id.saveBtn);
            saveBtn.setOnClickListener(this);
            dateTimePicker = (MyDateTimePicker) view.findViewById(R.id.dateTimePicker2);
        } else {
            if (!popupWindow.isShowing()) {
                // A reopened popup is shown at the bottom right, while the first show uses the
                // center.
                popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
            }
        }
    }

    @Override
    public void onStart() {
        // Picks up any organisation chosen in TreeActivity for this screen, saved under
        // attributespath_Warni, before the fragment becomes visible; with none saved, the
        // stored default path is used.
        MainActivity.attributespath_Warni = (String) SPUtils.get(getActivity(), "attributespath_Warni", "");
        if (!MainActivity.attributespath_Warni.isEmpty()) {
            // attributes here is the field, which message 22 queries and detail launches read,
            // unlike the local variable inside the two-argument getDatas.
            attributes = MainActivity.attributespath_Warni;
            attribtName = (String) SPUtils.get(getActivity(), "atrributepathName_Warni", "");
            subsidiary_organ.setText(attribtName);
        } else {
            attributes = (String) SPUtils.get(getActivity(), "attributesPath", "");
        }
        super.onStart();
    }

    /**
     * 跳转到预警详情列表
     *
     * @param detailsType 预警类型
     */
    public void showWarningDetailsListActivity(WarningDetailsListActivity.WarningDetailsType detailsType) {
        String alarmType = "";
        // The count is read back from the text setText last wrote, so a launch reflects what the
        // user sees.
        int numb = 0;
        if (detailsType == WarningDetailsListActivity.WarningDetailsType.QianYa) {
            numb = Integer.parseInt(underVoltageCount.getText().toString());
            // Each branch pairs the count view of one category with the alarm type string sent as
            // aps_AlarmType.
            alarmType = "3";
        } else if (detailsType == WarningDetailsListActivity.WarningDetailsType.QieDuan) {
            numb = Integer.parseInt(mainPowerCutOffCount.getText().toString());
            alarmType = "4";
        } else if (detailsType == WarningDetailsListActivity.WarningDetailsType.ChaiJi) {
            numb = Integer.parseInt(removeMachineCount.getText().toString());
            alarmType = "11";
        } else if (detailsType == WarningDetailsListActivity.WarningDetailsType.ChaoSu) {
            numb = Integer.parseInt(overSpeedCount.getText().toString());
            alarmType = "14";
        } else if (detailsType == WarningDetailsListActivity.WarningDetailsType.YueJie) {
            numb = Integer.parseInt( overAreaCount.getText().toString());
            // This type string carries two values separated by a comma and is passed as one extra.
            alarmType = "13,98";
        }else if (detailsType == WarningDetailsListActivity.WarningDetailsType.HuanChe) {
            numb = Integer.parseInt( huanCheCount.getText().toString());
            alarmType = "270";
        }else if (detailsType == WarningDetailsListActivity.WarningDetailsType.BaCHu) {
            numb = Integer.parseInt( baChuCount.getText().toString());
            alarmType = "235";
        }

        // The same span limits as the search button: 30 days with a call letter, 7 without, and a
        // failed check lets the launch go on.
        try {
            if (car_bus_id.getText().toString().trim().length() > 0) {
                if (DateUtil.if30day(begin_time.getText().toString().trim(), end_time.getText().toString().trim())) {
                    ToastUtil.showMsg("单台查询时间不能大于30天");
                    return;
                }
            } else {
                if (DateUtil.if7day(begin_time.getText().toString().trim(), end_time.getText().toString().trim())) {
                    ToastUtil.showMsg("时间不能大于7天");
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A zero count shows the no-data toast instead of opening an empty list.
        if (numb <= 0) {
            ToastUtil.showMsg("没有数据");
            return;
        }
        // With no organisation path yet, the method returns silently without a toast.
        if (attributes.isEmpty()) {
            return;
        }
        // The detail list gets the same window, path and call letter that produced the count,
        // under the aps_ extra keys.
        Intent intent = new Intent(getActivity(), WarningDetailsListActivity.class);
        intent.putExtra("aps_AlarmType", alarmType);
        intent.putExtra("aps_AttributesPath", attributes);
        intent.putExtra("aps_CallLetter", car_bus_id.getText().toString().trim());
        intent.putExtra("aps_StartTime", begin_time.getText().toString());
        intent.putExtra("aps_EndTime", end_time.getText().toString());
        startActivity(intent);
    }

    /**
     * This and the following lifecycle overrides only call the superclass and add no behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Like the other lifecycle overrides, onDetach only delegates; the handler and worker threads
     * are not stopped here.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
