/*
 * Bottom sheet dialog built in steps: builder inflates the view and creates the Dialog, and the
 * setters adjust it. addSheetItem only queues items, and show turns the queued items into rows
 * before showing. builder must run first, since every setter uses the views or dialog it creates.
 * setTitle must come before show, because row backgrounds depend on whether a title is shown.
 */
package com.solmerel.library;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部选择框：标题、按添加顺序排列的选项、取消
 */
public class ActionSheetDialog {

    private final Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_cancel;
    private LinearLayout lLayout_content;
    /**
     * Read only when rows are built, and set by setTitle.
     */
    private boolean showTitle = false;
    private final List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * 创建对话框：整屏宽，位于底部
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        // Sets the minimum width to the full screen width in pixels, so the sheet spans the
        // screen.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; no item listener is called.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Anchors the window to the bottom-left; with the full-width view, this places the sheet
        // along the bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        showTitle = true;
        // The title view is only made visible here, so without setTitle it keeps its layout
        // visibility.
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog setCancelVisible(boolean visible) {
        txt_cancel.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 添加选项；点击第k个（从0起）时关闭并回调 which = k + 1
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
            OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * 按位置选背景：有标题时标题在顶，选项由中间到底部；无标题时由顶部到底部，只有一项时用单项背景
     */
    private void setSheetItems() {
        int size = sheetItemList.size();
        for (int i = 0; i < size; i++) {
            // One-based number passed to the listener, so the first item reports 1.
            final int index = i + 1;
            final SheetItem sheetItem = sheetItemList.get(i);

            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(context.getResources().getColor(sheetItem.color.colorRes));

            int background;
            // Example without a title: three items get top, middle and bottom, and one item gets
            // single. With a title: three items get middle, middle and bottom, and one item gets
            // bottom.
            if (i == size - 1) {
                background = size == 1 && !showTitle ? R.drawable.actionsheet_single_selector
                        : R.drawable.actionsheet_bottom_selector;
            } else {
                background = i == 0 && !showTitle ? R.drawable.actionsheet_top_selector
                        : R.drawable.actionsheet_middle_selector;
            }
            textView.setBackgroundResource(background);

            float scale = context.getResources().getDisplayMetrics().density;
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (45 * scale + 0.5f)));

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener is told which item was chosen.
                    dialog.dismiss();
                    sheetItem.itemClickListener.onClick(index);
                }
            });
            lLayout_content.addView(textView);
        }
    }

    public void show() {
        // Rows are built at show time, so all items added after builder but before show appear, in
        // insertion order.
        setSheetItems();
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener itemClickListener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        /**
         * Each colour carries the resource id passed to getColor for the row text.
         */
        Blue(R.color.actionsheet_blue);

        final int colorRes;

        SheetItemColor(int colorRes) {
            this.colorRes = colorRes;
        }
    }
}
