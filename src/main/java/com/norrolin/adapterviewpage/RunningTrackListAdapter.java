/*
 * Shows RunningTrackBean items in the same listitem row layout as the car list, with the address
 * in the first text field and dotSize in the second, both at a fixed 14sp. Rows are recycled
 * through a ViewHolder kept in the view's tag. The check boxes act as a single choice over the
 * shared items list, which is redrawn after each tap.
 */
package com.norrolin.adapterviewpage;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrolin.bean.RunningTrackBean;
import com.norrolin.sagplatform.R;

import java.util.List;

/****自定义适配器,用于listview显示每个条目轨迹界面**/
public class RunningTrackListAdapter extends BaseAdapter {
    public Context context;
    public List<RunningTrackBean> items;
    LayoutInflater inflater;

    public RunningTrackListAdapter(List<RunningTrackBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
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
        final RunningTrackBean item = items.get(position);
        ViewHolder itemHolder;
        // Child views are looked up once per inflated row, and recycled rows reuse the cached
        // holder.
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
        itemHolder.cbCheck.setChecked(item.getCbCheck());
        // The size is set on every bind, so a recycled row always ends at 14sp whatever it showed
        // before.
        itemHolder.tv_CarId.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);//设置字体大小
        itemHolder.tv_CarId.setText(item.getAddress());
        itemHolder.sIM_Id.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);//设置字体大小
        itemHolder.sIM_Id.setText(item.dotSize);

        itemHolder.isLine = item.isLine();
        // An isLine of 1 selects color_item, and any other value, including 0 or a negative
        // number, selects big_line.
        if (itemHolder.isLine == 1) {
            itemHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.color_item));
        } else {
            itemHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.big_line));
        }
        itemHolder.cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every item is cleared before the tapped one takes the box's new state, so
                // tapping row 3 while row 1 is checked leaves only row 3 checked.
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    items.get(i).cbCheck = false;
                }
                CheckBox cb = (CheckBox) v;
                items.get(position).cbCheck = cb.isChecked();
                RunningTrackListAdapter.this.notifyDataSetChanged();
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
