/*
 * Stacks a DatePicker above a 24-hour TimePicker in one vertical layout, and getDate merges both
 * into a Date. Only the XML-inflation constructor exists.
 */
package com.norrolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期 + 时间选择器
 */
public class MyDateTimePicker extends LinearLayout {
    private DatePicker datePicker;
    private TimePicker timePicker;

    public MyDateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        addView(datePicker);
        addView(timePicker);
    }

    /** 选中的日期时间（秒为0） */
    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        // DatePicker months count from 0 like Calendar's, so the month passes straight through;
        // getHour and getMinute give 24-hour clock values.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute(), 0);
        return calendar.getTime();
    }
}
