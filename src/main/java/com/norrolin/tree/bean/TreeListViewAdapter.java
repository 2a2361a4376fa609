/*
 * Base adapter that shows a tree in a ListView. It builds all nodes once from the data, keeps the
 * currently visible ones as the list rows, and installs its own item-click handler on the
 * ListView. Subclasses only supply getConvertView for a node. Clicks expand or collapse branches
 * and are then reported to the optional listener.
 */
package com.norrolin.tree.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 树形ListView适配器：点击一行展开/收起，并通知 OnTreeNodeClickListener
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /** 可见的节点 */
    protected List<Node> mNodes;
    /** 全部节点 */
    protected List<Node> mAllNodes;
    protected LayoutInflater mInflater;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        mContext = context;
        mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
        mNodes = TreeHelper.filterVisibleNode(mAllNodes);
        mInflater = LayoutInflater.from(context);
        // Setting the click listener here replaces any listener the ListView already had.
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Node node = mNodes.get(position);
                // Leaf rows are never toggled, but they are still reported to the listener below.
                if (!node.isleaf()) {
                    node.setExpand(!node.isExpand());
                    // Visibility is recomputed from the full list, so collapsing a node also hides
                    // every descendant regardless of their own expanded state.
                    mNodes = TreeHelper.filterVisibleNode(mAllNodes);
                    notifyDataSetChanged();
                }
                if (onTreeNodeClickListener != null) {
                    // position is the row index from before the refresh; the node itself is
                    // unaffected by the change.
                    onTreeNodeClickListener.onClick(node, position);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when branches open or close.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getConvertView(mNodes.get(position), position, convertView, parent);
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
