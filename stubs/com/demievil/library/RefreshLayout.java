// Stand-in for com.demievil.library.RefreshLayout (not served by any registry): a SwipeRefreshLayout that also
// reports "load more" when its list is scrolled to the end. Written from this app's callers only.
package com.demievil.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class RefreshLayout extends SwipeRefreshLayout {
    private OnLoadListener onLoadListener;
    private boolean loading;
    private boolean atEnd;

    public interface OnLoadListener {
        void onLoad();
    }

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 监听这个列表的滚动：滚离顶部并到达最后一行时通知一次加载更多 */
    public void setChildView(ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean end = firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
                // 只在刚到底时通知；停在底部时的重新布局不再通知
                if (end && !atEnd && !loading && onLoadListener != null) {
                    loading = true;
                    onLoadListener.onLoad();
                }
                atEnd = end;
            }
        });
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
