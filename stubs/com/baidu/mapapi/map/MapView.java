// Stand-in for the Baidu map SDK's MapView (not served by any registry): a plain view group, nothing is drawn. Written from this app's callers only.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private boolean loaded;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 地图画面所在的子视图（调用方给它设触摸监听）
        addView(new View(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 第一次布局完成即地图加载完成
        if (!loaded) {
            loaded = true;
            map.onLoaded();
        }
    }

    // 不绘制，生命周期没有要做的事
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
