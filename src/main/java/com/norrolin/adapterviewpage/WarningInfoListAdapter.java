/*
 * Shows SGPoliceInfoBean.PoliceInfoDatas records as rows of the warning_info_list_item layout,
 * each with five labelled lines: agency, plate number, call letter, GPS time and reference
 * position. Rows are recycled through a WarningViewHolder stored in the view's tag. Every bind
 * builds a fresh SpannableString for each line so that only the label part is colored. Rows have
 * no check box, and this adapter never changes the list.
 */
package com.norrolin.adapterviewpage;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrolin.bean.SGPoliceInfoBean;
import com.norrolin.sagplatform.R;

import java.util.List;

/**
 *自定义适配器,用于listview显示每个条目
 */
public class WarningInfoListAdapter extends BaseAdapter {
    public Context context;
    public List<SGPoliceInfoBean.PoliceInfoDatas> items;
    LayoutInflater inflater;

    public WarningInfoListAdapter(List<SGPoliceInfoBean.PoliceInfoDatas> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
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

    /**
     * 设置每一个条目
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final SGPoliceInfoBean.PoliceInfoDatas item = items.get(position);
        WarningViewHolder itemHolder;
        // Only a newly inflated row needs its five TextViews looked up, and the holder then rides
        // on the tag for later reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.warning_info_list_item, null);
            itemHolder = new WarningViewHolder();
            itemHolder.txt_organization = (TextView) view.findViewById(R.id.warning_info_organization);//组织机构
            itemHolder.txt_carNumber = (TextView) view.findViewById(R.id.warning_info_carNumber);//车牌号码
            itemHolder.txt_carVehicleNumber = (TextView) view.findViewById(R.id.warning_info_carVehicleNumber);//车载号码
            itemHolder.txt_time = (TextView) view.findViewById(R.id.warning_info_time);//定位时间
            itemHolder.txt_address = (TextView) view.findViewById(R.id.warning_info_address);//参考位置

            view.setTag(itemHolder);
        } else {//有数据就直接取出来使用
            itemHolder = (WarningViewHolder) view.getTag();
        }


        // String concatenation turns a null agency name into the text null rather than failing,
        // and the same holds for the other four lines.
        SpannableString spannableString = new SpannableString("所属机构："+item.getAgencyName());//标签文字设为深灰色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#2c2c2c"));
        // Span 0 to 5 covers the four-character label plus its full-width colon, so only the label
        // takes the color and the value keeps the TextView's own color. INCLUSIVE_EXCLUSIVE would
        // extend the span over text inserted at its start but not at its end.
        spannableString.setSpan(foregroundColorSpan,0,5,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        itemHolder.txt_organization.setText(spannableString);


         // Each following line repeats the same pattern, and its label is also five characters
         // long, so the fixed 0 to 5 range fits every one of them.
         spannableString = new SpannableString("车牌号码："+item.getPlateNo());//标签文字设为深灰色
         foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#2c2c2c"));
        spannableString.setSpan(foregroundColorSpan,0,5,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemHolder.txt_carNumber.setText(spannableString);

         spannableString = new SpannableString("车载号码："+item.getCallLetter());//标签文字设为深灰色
         foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#2c2c2c"));
        spannableString.setSpan(foregroundColorSpan,0,5,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemHolder.txt_carVehicleNumber.setText(spannableString);

         spannableString = new SpannableString("定位时间："+item.getGpstime2());//标签文字设为深灰色
         foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#2c2c2c"));
        spannableString.setSpan(foregroundColorSpan,0,5,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemHolder.txt_time.setText(spannableString);

         spannableString = new SpannableString("参考位置："+item.getRefer2());//标签文字设为深灰色
         foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#2c2c2c"));
        spannableString.setSpan(foregroundColorSpan,0,5,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemHolder.txt_address.setText(spannableString);


        return view;
    }

    /**
     * Holds the row's five TextViews so that a recycled row skips the lookups, and it keeps no
     * item data.
     */
    static class WarningViewHolder {
        public TextView txt_organization;//组织机构
        public TextView txt_carNumber;//车牌号码
        public TextView txt_carVehicleNumber;//车载号码
        public TextView txt_time;//定位时间
        public TextView txt_address;//参考位置

    }

}
