/*
 * Shows SelectCarId items as rows of the listitem layout, each with a check box, two text fields
 * and a background picked from the item's isLine value. Rows are recycled through a ViewHolder
 * kept in the view's tag. Each check box writes back into the shared items list, so at most one
 * item stays checked.
 */
package com.norrolin.adapterviewpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrolin.bean.SelectCarId;
import com.norrolin.sagplatform.R;

import java.util.List;

/**
 *自定义适配器,用于listview显示每个条目
 */
public class MyListAdapter extends BaseAdapter {
    public Context context;
    public List<SelectCarId> items;
    LayoutInflater inflater;

    public MyListAdapter(List<SelectCarId> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final SelectCarId item = items.get(position);
        ViewHolder itemHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.listitem, null);
            itemHolder = new ViewHolder();
            itemHolder.cbCheck = (CheckBox) view.findViewById(R.id.cbCheck);
            itemHolder.tv_CarId = (TextView) view.findViewById(R.id.carId);
            itemHolder.sIM_Id = (TextView) view.findViewById(R.id.simId);
            itemHolder.linearLayout = (LinearLayout) view.findViewById(R.id.linear_layout);
            view.setTag(itemHolder);
        } else {// 有数据就直接拿过来用
            itemHolder = (ViewHolder) view.getTag();
        }
        // All fields are rewritten on every bind because a recycled row may still show another
        // item's values.
        itemHolder.cbCheck.setChecked(item.getCbCheck());
        itemHolder.tv_CarId.setText(item.getTv_CarId());
        itemHolder.sIM_Id.setText(item.getsIM_Id());
        itemHolder.isLine = item.isLine();
        if (itemHolder.isLine == 1) {
            itemHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.color_item));
        } else {
            itemHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.big_line));
        }

        // Setting the listener on every bind keeps the captured position matched to the item this
        // row now shows.
        itemHolder.cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int size = items.size();
                // Clearing all items first makes the choice single: with item 0 checked, tapping
                // item 2 leaves only item 2 true, and tapping a checked box leaves none checked.
                for (int i = 0; i < size; i++) {
                    items.get(i).cbCheck = false;
                }
                CheckBox cb = (CheckBox) v;
                items.get(position).cbCheck = cb.isChecked();
                // Other visible rows keep their old check state until they are bound again, so the
                // list is redrawn from the items.
                MyListAdapter.this.notifyDataSetChanged();
            }
        });
        return view;
    }

    static class ViewHolder {
        public LinearLayout linearLayout;
        public CheckBox cbCheck;
        public TextView tv_CarId;
        public TextView sIM_Id;
        public int isLine;
    }

}
