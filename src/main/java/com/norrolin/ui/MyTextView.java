/*
 * A TextView subclass that adds no behaviour; its three constructors pass straight to TextView, so
 * it can be built in code or inflated from layout XML with attributes and a style.
 */
package com.norrolin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义TextView（车牌等显示）
 */
public class MyTextView extends TextView {
    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
