/*
 * Lets the signed-in user change their password. A click on the confirm button runs check() for
 * empty fields, compares the two new entries, hides the keyboard and starts updatePassword on a
 * background thread. That thread posts JSON built from the stored token and userId plus the hashed
 * passwords, and reports back only through numbered messages to handler, which updates the UI.
 * toastMsg is shared between the two: the worker sets it before sending 2 or 17, and the handler
 * reads it. initHandler must have run before any click, since every outcome goes through handler.
 */
package com.norrolin.sagplatform.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.norrolin.bean.UserInfoBean;
import com.norrolin.httpUtil.OkHttpUtils;
import com.norrolin.httpUtil.SPUtils;
import com.norrolin.httpUtil.Url;
import com.norrolin.sagplatform.R;
import com.norrolin.util.MD5Util;
import com.norrolin.util.ToastUtil;

public class UpdatePassword extends BaseActivity {
	/**
	 * All three inputs are masked by AsteriskPasswordTransformationMethod, set at the end of
	 * initWidget.
	 */
	private EditText old_password, new_password, new_again_password;
	
	private Button bt_sure;
	public TextView tv_backk;
	private Handler handler;
	/**
	 * Written by the worker thread just before it sends message 2 or 17, and read by the handler
	 * for those two codes.
	 */
	private String toastMsg;
	/**
	 * Built once in onCreate and reused by message 4, so each mismatch calls show() again on the
	 * same builder.
	 */
	public AlertDialog.Builder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lupdate_password);
		// Created before initWidget, so the builder exists before any click can lead to message 4.
		builder = new AlertDialog.Builder(ctx);
		initWidget();
		initHandler();
	}

	@Override
	protected void initWidget() {
		old_password = (EditText) findViewById(R.id.old_password);
		new_password = (EditText) findViewById(R.id.new_password);
		new_again_password = (EditText) findViewById(R.id.new_again_password);
		bt_sure = (Button) findViewById(R.id.bt_sure);
		// Registers the activity as the click listener; widgetClick handles bt_sure by its id.
		bt_sure.setOnClickListener(this);
		
		tv_backk = (TextView) findViewById(R.id.tv_backk);
		tv_backk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭当前页面
				finish();
			}
		});
		/** 星号密码形式显示 **/
		new_password.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		old_password.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		new_again_password.setTransformationMethod(new AsteriskPasswordTransformationMethod());
	}
     
	@Override
	protected void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sure:
			// The raw text is sent unchanged, while check() trims before testing for emptiness; so
			// "  " fails the check but " a " is sent with its spaces.
			String old_Password = old_password.getText().toString();
			String new_Password = new_password.getText().toString();
			String new_again_Password = new_again_password.getText().toString();
			if (check()) {
				// Compared untrimmed, so "abc" and "abc " count as different and raise the
				// mismatch dialog through message 4.
				if (!new_Password.equals(new_again_Password)) {
					handler.sendEmptyMessage(4);
				} else {
					showRoundProcessDialog();
					// peekDecorView can return null before the window has a decor view; the null
					// and token checks keep the keyboard hiding from failing.
					View view = UpdatePassword.this.getWindow().peekDecorView();
					if (view != null && view.getWindowToken() != null) {
					  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					  imm.hideSoftInputFromWindow(view.getWindowToken(),0);
					}		
					// Runs after the progress dialog is shown; messages 2, 17 and 22 hide it
					// again.
					updatePassword(old_Password,new_Password);
				}
			}
			break;
		}
	}

	public void updatePassword(final String old_Password, final String new_Password) {
		new Thread() {
			public void run() {
				String response = null;
				try {
					// Both values default to "" when nothing is stored, and the request is still
					// sent with those values.
					String token = (String) SPUtils.get(ctx, "token", "");
					String userId = (String) SPUtils.get(ctx, "userId", "");
					Long timestamp = System.currentTimeMillis();
					// The sign is the MD5 of the token followed by the millisecond timestamp; e.g.
					// token "t" and timestamp 1000 hash the text "t1000". The same timestamp is
					// also sent as a field.
					String params = token + String.valueOf(timestamp);
					String sign = MD5Util.getMD5(params);
					// Single-quoted JSON built by concatenation; both passwords go through
					// MD5Util.encrypt, so the body never holds them as typed.
					String jason = "{";
					jason += "'sign':'" + sign + "',";
					jason += "'token':'" + token + "',";
					jason += "'timestamp':'" + timestamp + "',";
					jason += "'oldPassword':'"+ MD5Util.encrypt(old_Password)+ "',";
					jason += "'newPassword':'"+ MD5Util.encrypt(new_Password)+ "',";
					jason += "'userId':'" + userId + "'}";
					String url = Url.https + Url.update_Password;
					Log.e("login", url);
					OkHttpUtils okHttp = OkHttpUtils.getInstance();
					response = okHttp.post(ctx, url, jason);
					Log.e("login", response);
				} catch (Exception e) {
					e.printStackTrace();
					toastMsg = "网络错误，请重试";
					handler.sendEmptyMessage(2);
					return;
				}
				// A null, empty or blank body, or any body containing "error" anywhere, is treated
				// as a failure without being parsed.
				if (response != null && response.length() != 0 && response.trim().length() != 0 && !response.contains("error")) {
					JSONObject object = JSONObject.parseObject(response);
					// success is compared as a string with "true"; any other value takes the
					// failure branch.
					if ("true".equals(object.getString("success"))) {
						handler.sendEmptyMessage(22);
					}else {
						String code = object.getString("returnCode");
						// A returnCode of 800003 is routed to message 85, which logs out and opens
						// LoginActivity; other failures show the server message, or a default text
						// when it is empty, through message 17.
						if("800003".equals(code)){
							handler.sendEmptyMessage(85);
						}else {
							String msg = object.getString("message");
							if(TextUtils.isEmpty(msg)){
								toastMsg="修改失败,请重试";
							}else {
								toastMsg=msg;
							}
							handler.sendEmptyMessage(17);
						}
					}
				} else {
					toastMsg = "修改失败,请重试";
					handler.sendEmptyMessage(2);
				}
			}

		}.start();
	}
	
	/**
	 * Returns false at the first empty field after trimming and toasts which one, so only one
	 * problem is reported per click.
	 */
	private boolean check(){
		String oldPassword = old_password.getText().toString().trim();
		String newPassword = new_password.getText().toString().trim();
		String newAgainPassword = new_again_password.getText().toString().trim();

		if (TextUtils.isEmpty(oldPassword)) {
			ToastUtil.showMsg("原密码不能为空");
			return false;
		}
		if (TextUtils.isEmpty(newPassword)) {
			ToastUtil.showMsg("新密码不能为空");
			return false;
		}
		if (TextUtils.isEmpty(newAgainPassword)) {
			ToastUtil.showMsg("确认新密码不能为空");
			return false;
		}
		return true;
	}

	@Override
	protected void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					hideRoundProcessDialog();
					Intent intent = new Intent(UpdatePassword.this, MainActivity.class);
					startActivity(intent);
					break;
				case 2:
					hideRoundProcessDialog();
					Toast.makeText(UpdatePassword.this.ctx, toastMsg, Toast.LENGTH_LONG).show();
					break;
				case 3:
					showRoundProcessDialog();
					break;
				case 4:
					hideRoundProcessDialog();
					builder.setTitle("提示")
					.setMessage("密码输入不一致")
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
					break;
				case 17://网络请求失败
					hideRoundProcessDialog();
					Toast.makeText(UpdatePassword.this.ctx, toastMsg, Toast.LENGTH_LONG).show();
					break;
				// Success only shows a toast; the activity stays open with the entered text still
				// in the fields.
				case 22://成功
					hideRoundProcessDialog();
					ToastUtil.showMsg("密码修改成功");
					break;
				case 85://账号在别处登录，重新登录
					ToastUtil.showMsg("您的账号在别处登录，您被迫下线请重新登录");
					UserInfoBean.getInstance().logout();
					startActivity(new Intent(UpdatePassword.this,LoginActivity.class));
					break;
				}

			}

		};
	}

	public void closeActivity(View v) { 
		finish();
	}

	@Override
	protected void onStart() {
		// Copies the stored attributesPath into MainActivity's static field on every start, or ""
		// when nothing is stored.
		MainActivity.attributespath_Warni = (String) SPUtils.get(ctx,"attributesPath","");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 密码用星号代替
	 */
	public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
		/**
		 * Wraps the source so length matches the typed text but every charAt yields '*', so each
		 * typed character shows as one asterisk.
		 */
		public CharSequence getTransformation(CharSequence source, View view) {
			return new PasswordCharSequence(source);
		}

		private class PasswordCharSequence implements CharSequence {
			/**
			 * Holds a reference to the live text, not a copy, so length() follows later edits.
			 */
			private CharSequence mSource;

			public PasswordCharSequence(CharSequence source) {
				mSource = source; // Store char sequence

			}

			@Override
			public char charAt(int index) {
				return '*';
			}

			@Override
			public int length() {
				return mSource.length(); // 返回传入的字符串长度
			}

			@Override
			public CharSequence subSequence(int start, int end) {
				return mSource.subSequence(start, end);
			}

		}
	}

}
