/*
 * Resets a forgotten password by checking a phone number by SMS before opening the new-password
 * screen. The phone and code fields' watchers enable the request and submit buttons, and the
 * buttons call SMSSDK. The SDK's result callbacks go through the main-thread handler, which either
 * starts a 60-second resend countdown or opens ForgetPasswordInputNewPswActivity with the checked
 * phone. A content observer on the SMS store fills the code field through showMsgHandle. onDestroy
 * undoes the observer, the timer and the SDK handler that onCreate set up.
 */
package com.mivotia.arthundred.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.contentProvide.SmsObserver;
import com.mivotia.arthundred.utils.AppConstant;
import com.zhoubing.activity.BaseFragmentActivity;
import com.zhoubing.toast.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {
	private Button backBtn, sureBtn, codeBtn;
	private TextView titleName;
	private EditText phoneInputEdit, codeInputEdit;
	/* Timer 任务定时器 */
	private Timer timer = new Timer();
	/* 定义倒计时总时间 */
	private static int DEFAULT_TIME = 60;
	/**
	 * Exact number of characters the code field must hold before the confirm button is enabled.
	 */
	private static int CODE_LENGTH = 4;
	/**
	 * Seconds left in the current countdown, counted down on the UI thread by the running task.
	 */
	private int time = DEFAULT_TIME;
	private TimerTask task;
	/* 显示手机号码状态图片 */
	private ImageView icon;
	/**
	 * Phone number recorded when a code is requested, later used both for submitting the code and
	 * as the intent extra.
	 */
	private String inputPhone;
	/* 验证码 */
	private String resultCode;
	/* 短信验证在本地存储*/
	private SmsObserver smsObserver;
	/** 验证码的事件回调 */
	EventHandler eh;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_frogetpassword);
		initView();
		//初始化短信SDK
		initSMSMessage(AppConstant.SMSSDK_APPKEY, AppConstant.SMSSDK_APPSECRET);
		//监听本地短信变化，自动填入验证码
		initSmsObServer();
	}

	/**
	 * 初始化SMSSDK短信SDK
	 * 
	 * @param appKey
	 * @param appSecret
	 */
	private void initSMSMessage(String appKey, String appSecret) {
		SMSSDK.initSDK(this, appKey, appSecret);
		// afterEvent is called from the SDK rather than the UI thread, so each event is packed
		// into a Message (arg1 event, arg2 result, obj data) and handed to the main-thread
		// handler.
		eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}

		};
		SMSSDK.registerEventHandler(eh);

	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		backBtn = (Button) findViewById(R.id.art_base_title_backBtn);
		backBtn.setOnClickListener(this);

		titleName = (TextView) findViewById(R.id.art_base_title_nameText);
		titleName.setText("忘记密码");

		phoneInputEdit = (EditText) findViewById(R.id.forgetPassword_activity_phoneEt);
		// Both fields share the watcher class, which tells them apart by comparing the EditText it
		// was built with.
		phoneInputEdit.addTextChangedListener(new EditTextWatcher(phoneInputEdit));
		codeInputEdit = (EditText) findViewById(R.id.forgetPassword_activity_codeEt);
		codeInputEdit.addTextChangedListener(new EditTextWatcher(codeInputEdit));
		//手机号码输入状态显示图片
		icon = (ImageView) findViewById(R.id.forgetPassword_activity_phoneIcon);
		sureBtn = (Button) findViewById(R.id.forgetPassword_activity_sureBtn);
		sureBtn.setOnClickListener(this);

		codeBtn = (Button) findViewById(R.id.forgetPassword_activity_codeBtn);
		codeBtn.setOnClickListener(this);
		
	}

	/** 短信存储本地后，取短信中的验证码 */
	private void initSmsObServer() {
		smsObserver = new SmsObserver(this, showMsgHandle);
		// 注册短信变化监听
		Uri uri = Uri.parse("content://sms");
		this.getContentResolver().registerContentObserver(uri, true, smsObserver);
	}

	/* 短信消息接收展示在UI中 */
	@SuppressLint("HandlerLeak")
	private Handler showMsgHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A what of 1 carries the extracted code string, which then goes through the code
			// field's watcher like typed text.
			if (msg.what == 1 && codeInputEdit != null) {
				codeInputEdit.setText((String) msg.obj);
			}
		}

	};

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		} else if (v == codeBtn) {
			// Requests a code only for a trimmed number that passes isMobileNO, and always sends
			// country code "86".
			if (!isMobileNO(phoneInputEdit.getText().toString().trim())) {
				ToastUtils.show(this, "号码输入有误，请重新输入");
				return;
			}
			// 请求验证码，其中country表示国家代码，如“86”；phone表示手机号码
			SMSSDK.getVerificationCode("86", phoneInputEdit.getText().toString());
			
			// Stored after the request is sent, so the confirm step uses the number from the last
			// request, not whatever the field holds now.
			inputPhone =  phoneInputEdit.getText().toString().trim();
		} else if (v == sureBtn) {
			// A blank code is rejected locally before anything is submitted to the SDK.
			if (TextUtils.isEmpty(codeInputEdit.getText().toString().trim())) {
				ToastUtils.show(this, "验证码不能为空");
				return;
			}
			// 提交验证码，其中的code表示验证码，如“1357”
			SMSSDK.submitVerificationCode("86", inputPhone, codeInputEdit.getText().toString());
		}

	}

	/**
	 * Disables the button and ticks once a second on the shared Timer, starting at once. From 60
	 * it shows 60s down to 1s, and on the tick where time reaches 0 it re-enables the button and
	 * cancels the task.
	 */
	private void countDown(final Button btn) {
		btn.setEnabled(false);
		task = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						if (time <= 0) {
							btn.setEnabled(true);
							btn.setText("重新获取验证码");
							task.cancel();
							resultCode = "";
						} else {
							btn.setText("还剩:" + time + "s");

						}
						time--;

					}
				});
			}

		};
		// Reset before scheduling so a repeated request restarts from the full 60 seconds.
		time = DEFAULT_TIME;
		timer.schedule(task, 0, 1000);
	}

	private class EditTextWatcher implements TextWatcher {
		EditText editText;

		public EditTextWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (editText == phoneInputEdit) {
				icon.setVisibility(View.VISIBLE);
				// The length check keeps the icon red and the button off until all 11 digits are
				// typed, for example 13800138000.
				if (s.length() == 11 && isMobileNO(String.valueOf(s))) {
					codeBtn.setEnabled(true);
					icon.setImageResource(R.drawable.success_icon);
				} else {
					codeBtn.setEnabled(false);
					icon.setImageResource(R.drawable.error_icon);
				}
			} else if (editText == codeInputEdit) {

				if (s.length() == CODE_LENGTH) {

					sureBtn.setEnabled(true);
				} else {

					sureBtn.setEnabled(false);
				}
			}
		}

	}

	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		/*
		 * 第一位为1，第二位为3、5或8，后面共9位数字
		 */
		String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0,2,5-9]))\\d{8}$";
		// A match is always 11 characters: a three-character prefix from the listed 13, 15 or 18
		// classes, then eight digits.
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//注销短信监听
		getContentResolver().unregisterContentObserver(smsObserver);
		// Cancelling the Timer also stops any countdown task still scheduled on it.
		timer.cancel();
		if (eh != null) {
			// 判断eh对象不为空
			SMSSDK.unregisterEventHandler(eh);
		}
	}

	// 提交验证码和拿到验证码结果
	/* Handler主线程和子线程之间传值 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;

			//判断手机验证结果并做相对应的操作
			if (result == SMSSDK.RESULT_COMPLETE) {
				// A completed submit means the code was accepted, so the phone saved at request
				// time is passed on under YMFUserHelper.PHONE.
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//成功提交验证的状态，即验证码正确
					// 提交验证码成功
					Intent intent = new Intent(getApplicationContext(), ForgetPasswordInputNewPswActivity.class);
					intent.putExtra(YMFUserHelper.PHONE, inputPhone);
					startActivity(intent);
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//成功获取验证码
					// 获取验证码成功
					ToastUtils.show(getApplicationContext(), "验证码已经发送，请留意短信");
					// The countdown starts only after the SDK confirms the code was sent, not when
					// the button is pressed.
					countDown(codeBtn);
				}
			} else {
				//验证码获取错误
				((Throwable) data).printStackTrace();
				// Any non-complete result, whether from requesting or submitting, shows the same
				// failure toast after printing data as a Throwable.
				Toast.makeText(ForgetPasswordActivity.this, "验证码请求失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

}
