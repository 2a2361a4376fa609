/*
 * Hosts the four main pages in a ViewPager tied to a TabLayout whose tabs carry custom
 * title-and-icon views. onCreate sets the layout and calls initWidget, which builds the titles,
 * fragments and adapter, then fills in each tab. The back key goes through the KeyDown field to
 * exit(), which needs a second press within two seconds to close the app. onStart refreshes the
 * static attributespath_Warni from preferences each time the activity starts.
 */
package com.norrolin.sagplatform.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.adapterviewpage.FragmentAdapter;
import com.norrolin.bean.CarDatas;
import com.norrolin.bean.HistoryBean;
import com.norrolin.fragment.CarMonitoringFragment;
import com.norrolin.fragment.FristFragment;
import com.norrolin.fragment.MyAccountFragment;
import com.norrolin.fragment.WarningInforFragement;
import com.norrolin.httpUtil.SPUtils;
import com.norrolin.sagplatform.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    public static String atrributepathName;

    public static String attributespath_Warni;

    public static String attributespath_Car;

    public static String atrributepathName_Car;

    public static String atrributepathName_Warni;

    public static String attributespath;

    private TabLayout tableLayout;

    private ViewPager viewPager;

    private FragmentAdapter adapter;

    public static int ifPage = 0;
    // 车最新一针数据
    public static List<CarDatas> carDatasList;
    // 历史轨迹数据
    public static List<HistoryBean.Datas> histList;
    private List<String> mTitles;
    private List<Fragment> mFragments;

    /**
     * Index i of titles, mImgs and mFragments describes the same tab, so all three must keep the
     * same order and have at least four entries.
     */
    public String[] titles = {"首页", "车辆监控", "警情信息", "我的账号"};
    private int[] mImgs = {R.drawable.selector_tab_me, R.drawable.car_jiankong_bg, R.drawable.danger_info, R.drawable.me_center_bg};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initWidget();

    }

    /**
     * Starting at 0 puts the first back press in the toast branch of exit(), because the elapsed
     * time is far above 2000 ms.
     */
    private long exitTime = 0L;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is skipped for back, so the default back handling does not run and exit() alone
        // decides whether to close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            /**
             * 触发返回键监听事件
             */
            keydown.OnkeyDown();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回键监听
     *
     */
    class keyback implements KeyDown {
        @Override
        public void OnkeyDown() {
            exit();
        }

    }

    public keyback keyy = new keyback();
    public KeyDown keydown = keyy;

    public void exit() {
        // Example: a press at 10000 ms with exitTime 0 gives 10000 > 2000, so the toast shows and
        // exitTime becomes 10000. A press at 11500 gives 1500, so the activity finishes and
        // finishApp runs.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            MyActivityManager.getInstance().finishApp();
        }
    }


    @Override
    protected void initWidget() {
        tableLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        mTitles = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            mTitles.add(titles[i]);
        }

        mFragments = new ArrayList<>();

        mFragments.add(FristFragment.newInstance());
        mFragments.add(CarMonitoringFragment.newInstance());
        mFragments.add(WarningInforFragement.newInstance());
        mFragments.add(MyAccountFragment.newInstance());

        adapter = new FragmentAdapter(getSupportFragmentManager(), mFragments, mTitles);

        viewPager.setAdapter(adapter);
        // The tabs are created from the adapter here, so the custom views below can only be
        // attached after this call.
        tableLayout.setupWithViewPager(viewPager);
        // A zero-height indicator hides the underline, so the current tab shows only through the
        // selected state of its custom view.
        tableLayout.setSelectedTabIndicatorHeight(0);

        // After this loop the first tab's view is marked selected by hand. An offscreen limit of
        // size minus one, 3 for four pages, keeps every page alive while swiping.
        for (int i = 0; i < mTitles.size(); i++) {
            //拿到tabAt(i)
            TabLayout.Tab tabAt = tableLayout.getTabAt(i);
            if (tabAt != null) {
                //设置自定义布局
                tabAt.setCustomView(R.layout.item_tab);
                //设置自定义布局中TextView的文字
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_name)).setText(mTitles.get(i));
                //设置自定义布局中ImageView的图片
                ((ImageView) tabAt.getCustomView().findViewById(R.id.iv_img)).setImageResource(mImgs[i]);
            }

        }

        //tab默认选中第一个
        tableLayout.getTabAt(0).getCustomView().setSelected(true);

        // 设置当前Activity包含所有Fragment
        viewPager.setOffscreenPageLimit(mFragments.size() - 1);


    }

    @Override
    protected void initHandler() {

    }

    @Override
    protected void widgetClick(View v) {
    }

    @Override
    protected void onStart() {
        // Read before super.onStart() so the value is set before the fragments get onStart. A
        // missing key yields an empty string.
        attributespath_Warni = (String) SPUtils.get(ctx, "attributesPath", "");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
