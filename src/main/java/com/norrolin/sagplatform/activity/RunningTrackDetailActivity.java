/*
 * Shows one saved route's plate, call letter, reference position and point amount. They come from
 * the serializable extra that the starting intent carries under RunTrackModel, and the back view
 * finishes the screen.
 */
package com.norrolin.sagplatform.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrolin.bean.RunTrackBean;
import com.norrolin.sagplatform.R;

/**
 * 常用路线详情：显示 RunningTrackActivity 传来的那条路线
 */
public class RunningTrackDetailActivity extends BaseActivity {
    private TextView tv_back, tv_number_plate, tv_call_letter, tv_reference_position, tv_point_amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_track_detail);
        // Must run before the model is read, because the TextView fields are null until initWidget
        // finds them.
        initWidget();
        RunTrackBean.DatasBean.ListBean model =
                (RunTrackBean.DatasBean.ListBean) getIntent().getSerializableExtra("RunTrackModel");
        // Without the extra, the four views keep whatever text the layout gives them.
        if (model != null) {
            // String.valueOf lets numeric and text getters be shown the same way.
            tv_number_plate.setText(String.valueOf(model.getNumberPlate()));
            tv_call_letter.setText(String.valueOf(model.getCallLetter()));
            tv_reference_position.setText(String.valueOf(model.getReferencePosition()));
            tv_point_amount.setText(String.valueOf(model.getPointAmount()));
        }
    }

    @Override
    protected void initWidget() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_number_plate = (TextView) findViewById(R.id.tv_number_plate);
        tv_call_letter = (TextView) findViewById(R.id.tv_call_letter);
        tv_reference_position = (TextView) findViewById(R.id.tv_reference_position);
        tv_point_amount = (TextView) findViewById(R.id.tv_point_amount);
    }

    /**
     * No messages are handled here, so handler stays null.
     */
    @Override
    protected void initHandler() {
    }

    @Override
    protected void widgetClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
