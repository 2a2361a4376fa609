/*
 * Base for the app's activities. Each one is recorded in MyActivityManager from onCreate until
 * onDestroy and shares a lazily built loading dialog. Every click it receives as the
 * View.OnClickListener goes on to widgetClick. Subclasses call initWidget and initHandler
 * themselves, and handler stays null until initHandler assigns it.
 */
package com.norrolin.sagplatform.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Activity基类：上下文、Handler、加载框，点击事件交给 widgetClick
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set when the instance is constructed, so any subclass method can use it as a Context.
     */
    protected Context ctx = this;
    protected Handler handler;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes away, so a dialog that is still showing does not
        // outlive its window.
        hideRoundProcessDialog();
        MyActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** 显示加载框 */
    public void showRoundProcessDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    /** 隐藏加载框 */
    public void hideRoundProcessDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    protected abstract void initWidget();

    protected abstract void initHandler();

    protected abstract void widgetClick(View v);
}
