/*
 * Renders each tree Node as a list_item row whose icons depend on level, leaf and expand state,
 * with a child count and a different background for checked nodes. Tapping a row's label stores
 * the node's attributes path and name in MainActivity static fields chosen by MainActivity.ifPage,
 * records the path on UserInfoBean's agency info, and finishes the activity. addExtraNode grafts
 * loaded children under a visible node in mAllNodes, then rebuilds the visible list mNodes through
 * TreeHelper and refreshes the view.
 */
package com.norrolin.treeAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrolin.bean.UserInfoBean;
import com.norrolin.httpUtil.SPUtils;
import com.norrolin.sagplatform.R;
import com.norrolin.sagplatform.activity.MainActivity;
import com.norrolin.tree.bean.FileBean;
import com.norrolin.tree.bean.Node;
import com.norrolin.tree.bean.TreeHelper;
import com.norrolin.tree.bean.TreeListViewAdapter;

import java.util.List;

/**
 * 树tree
 *
 * @param <T>
 */
public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> {
    /**
     * Declares the reflection exceptions the TreeListViewAdapter constructor can throw.
     */
    public SimpleTreeAdapter(ListView mTree, Context context,
                             List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(final Node node, int position, View convertView
            , ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are recycled: a new row inflates list_item and caches its views in a ViewHolder
        // tag, while a reused row reads that tag back.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item, parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.id_treenode_icon);
            viewHolder.ico_father = (ImageView) convertView.findViewById(R.id.id_father);
            viewHolder.ico_right = (ImageView) convertView.findViewById(R.id.id_right_image);
            viewHolder.label_children = (TextView) convertView.findViewById(R.id.id_sum);
            viewHolder.label = (TextView) convertView
                    .findViewById(R.id.id_treenode_label);
            viewHolder.layoutBg = (RelativeLayout) convertView.findViewById(R.id.id_treenode_item_bg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reset to visible first because a recycled row may have been a level-0 row with the icon
        // hidden.
        viewHolder.icon.setVisibility(View.VISIBLE);
        if (node.getLevel() == 0) {
            viewHolder.ico_father.setVisibility(View.VISIBLE);
            viewHolder.icon.setVisibility(View.INVISIBLE);
        } else if (node.getLevel() == 1) {
            viewHolder.ico_father.setVisibility(View.GONE);
            // Levels 1 to 3 pick the arrow by leaf state.
            if (node.isleaf()) {
                viewHolder.icon.setImageResource(R.drawable.arrow_right);
            } else {
                viewHolder.icon.setImageResource(R.drawable.arrow_right_beautiful);
            }
        } else if (node.getLevel() == 2) {
            viewHolder.ico_father.setVisibility(View.GONE);
            if (node.isleaf()) {
                viewHolder.icon.setImageResource(R.drawable.arrow_right);
            } else {
                viewHolder.icon.setImageResource(R.drawable.arrow_right_beautiful);
            }
        } else if (node.getLevel() == 3) {
            viewHolder.ico_father.setVisibility(View.GONE);
            if (node.isleaf()) {
                viewHolder.icon.setImageResource(R.drawable.arrow_right);
            } else {
                viewHolder.icon.setImageResource(R.drawable.arrow_right_beautiful);
            }
        } else {
            viewHolder.ico_father.setVisibility(View.GONE);
            viewHolder.icon.setVisibility(View.VISIBLE);
        }
        // The right arrow is hidden for leaves; otherwise it shows down when expanded and a right
        // arrow when collapsed.
        if (node.isleaf()) {
            viewHolder.ico_right.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.ico_right.setVisibility(View.VISIBLE);
        }
        if (node.isExpand()) {
            viewHolder.ico_right.setImageResource(R.drawable.down);
        } else {
            viewHolder.ico_right.setImageResource(R.drawable.arrow_right);
        }
        // An icon of -1 keeps the level-based arrow; any other value replaces it and makes the
        // icon visible, even at level 0.
        if (node.getIcon() != -1) {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.getIcon());
        }
        viewHolder.label.setText(node.getName());
        // A node with no children shows no count and a right arrow even if expanded; with three
        // children the label reads [3].
        if (node.getChildren().size() == 0) {
            viewHolder.label_children.setText("");
            viewHolder.ico_right.setImageResource(R.drawable.arrow_right);
        } else {
            viewHolder.label_children.setText("[" + node.getChildren().size() + "]");
        }
        if (node.isIschecked()) {
            viewHolder.layoutBg.setBackgroundColor(Color.parseColor("#e6e6e6"));
        } else {
            viewHolder.layoutBg.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // A new listener is set on every bind so a recycled label acts on the node now shown;
        // after storing the selection it finishes the hosting activity, so mContext must be an
        // Activity.
        viewHolder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.ifPage == 1) {
                    // A path of "1" is stored as ",1,"; any other path is stored as is.
                    if (node.getAttributespath().equals("1")) {
                        MainActivity.attributespath = ",1,";
                    } else {
                        MainActivity.attributespath = node.getAttributespath();
                    }
                    // The warning path is reloaded from the preference key attributesPath, with an
                    // empty string as default.
                    MainActivity.attributespath_Warni = (String) SPUtils.get(mContext, "attributesPath", "");
                    MainActivity.atrributepathName = node.getName();
                } else if (MainActivity.ifPage == 2) {
                    if (node.getAttributespath().equals("1")) {
                        MainActivity.attributespath_Car = ",1,";
                    } else {
                        MainActivity.attributespath_Car = node.getAttributespath();
                    }
                    MainActivity.attributespath_Warni = (String) SPUtils.get(mContext, "attributesPath", "");
                    MainActivity.atrributepathName_Car = node.getName();
                } else if (MainActivity.ifPage == 3) {
                    // On page 3 the path and name are also written to preferences under
                    // attributespath_Warni and atrributepathName_Warni; other ifPage values change
                    // no MainActivity field.
                    if (node.getAttributespath().equals("1")) {
                        MainActivity.attributespath_Warni = ",1,";
                        SPUtils.put(mContext, "attributespath_Warni", ",1,");
                    } else {
                        MainActivity.attributespath_Warni = node.getAttributespath();
                        SPUtils.put(mContext, "attributespath_Warni", node.getAttributespath());
                    }
                    MainActivity.atrributepathName_Warni = node.getName();
                    SPUtils.put(mContext, "atrributepathName_Warni", node.getName());
                }
                // The raw path is stored here, so a node path of "1" gives MainActivity ",1," but
                // the agency info "1".
                UserInfoBean.getInstance().getGencyInfoBean().setSelectAttributesPath(node.getAttributespath());
                ((Activity) mContext).finish();
            }
        });
        return convertView;
    }

    private final class ViewHolder {
        ImageView icon;
        ImageView ico_father;
        ImageView ico_right;
        TextView label;
        TextView label_children;
        RelativeLayout layoutBg;
    }

    /**
     * position indexes the visible list mNodes and is mapped to the parent's index in mAllNodes,
     * where the new children are inserted right after it.
     */
    public void addExtraNode(int position, List<FileBean> datas) {
        Node pNode = mNodes.get(position);
        int indexOf = mAllNodes.indexOf(pNode);
        for (int i = 0; i < datas.size(); i++) {
            // Each child takes the parent's id as its parent id and copies id, name, attributes
            // path, leaf and checked flags from its FileBean.
            Node node = new Node(datas.get(i).get_id(), pNode.getId(), datas.get(i).getName(), datas.get(i).getAttributesPath(),
                    datas.get(i).isleaf(), datas.get(i).isIschecked());
            node.setParent(pNode);
            pNode.getChildren().add(node);
            // Set inside the loop, so an empty datas list leaves the parent's expand state
            // unchanged.
            pNode.setExpand(true);
            // Each child goes after the parent and the children added before it, in the order of datas.
            mAllNodes.add(indexOf + (i + 1), node);
        }
        // The visible list is rebuilt from mAllNodes so positions match the inserted and now
        // expanded rows before the view refreshes.
        mNodes = TreeHelper.filterVisibleNode(mAllNodes);
        notifyDataSetChanged();
    }
}
