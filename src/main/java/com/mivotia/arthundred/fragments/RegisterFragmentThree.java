/*
 * Final registration step. The user enters a phone number, requests an SMS code through SMSSDK and
 * types the code or has it filled in automatically. Once SMSSDK confirms the code, the account
 * built in the earlier steps and held by RegisterActivity is posted to the server. SMSSDK results
 * pass through handler. An SMS content observer, registered only between onResume and onPause,
 * sends codes to showMsgHandle. verifiedPhone records a confirmed number so that later taps skip
 * verification. A Timer countdown keeps the code button disabled for 60 seconds after a code is
 * sent.
 */
package com.mivotia.arthundred.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivotia.arthundred.JavaBean.ArtBaseBean;
import com.mivotia.arthundred.JavaBean.YMFUser;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.activitys.ForgetPasswordActivity;
import com.mivotia.arthundred.activitys.LoginActivity;
import com.mivotia.arthundred.activitys.RegisterActivity;
import com.mivotia.arthundred.contentProvide.SmsObserver;
import com.mivotia.arthundred.customView.PromptDialog.PromptDialog;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.utils.AppConstant;
import com.zhoubing.activity.BaseFragment;
import com.zhoubing.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册第三页：手机号 + 短信验证码，验证通过后提交注册
 */
public class RegisterFragmentThree extends BaseFragment implements View.OnClickListener {
	/**
	 * Server code for a successful registration, compared with ArtBaseBean.getCode().
	 */
	private static final String SUCCESS_TAG = "1";
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	/**
	 * Length of the countdown in seconds, at one tick per second.
	 */
	private static final int DEFAULT_TIME = 60;
	/**
	 * The register button is enabled only when the code box holds exactly this many characters.
	 */
	private static final int CODE_LENGTH = 4;
	private EditText phoneEt, codeEt;
	private ImageView phoneIcon;
	private Button codeBtn, registerBtn;
	/**
	 * A single Timer serves the fragment's whole life; onDestroy cancels it.
	 */
	private Timer timer = new Timer();
	private TimerTask task;
	/**
	 * Each countdown tick reads and decrements this on the UI thread.
	 */
	private int time = DEFAULT_TIME;
	/* 倒计时中 */
	private boolean counting;
	/* 请求验证码时的手机号 */
	private String inputPhone;
	/* 已通过验证的手机号（验证码只能用一次） */
	private String verifiedPhone;
	private SmsObserver smsObserver;
	private EventHandler eh;
	/**
	 * Shared instance from CustomDialog.getCustomInstance, shown while the registration POST runs.
	 */
	private CustomDialog loadingDialog;

	public static RegisterFragmentThree newInstance(String param1, String param2) {
		RegisterFragmentThree fragment = new RegisterFragmentThree();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_register_fragment_three, container, false);
		initView(view);
		initSMSMessage();
		return view;
	}

	private void initView(View view) {
		phoneEt = (EditText) view.findViewById(R.id.activity_register_fragmentThree_phoneEt);
		phoneEt.addTextChangedListener(new EditTextWatcher(phoneEt));
		phoneIcon = (ImageView) view.findViewById(R.id.activity_register_fragmentThree_phoneIcon);
		codeEt = (EditText) view.findViewById(R.id.activity_register_fragmentThree_codeEt);
		codeEt.addTextChangedListener(new EditTextWatcher(codeEt));
		codeBtn = (Button) view.findViewById(R.id.activity_register_fragmentthree_codeBtn);
		codeBtn.setOnClickListener(this);
		registerBtn = (Button) view.findViewById(R.id.activity_register_fragmentthree_registerBtn);
		registerBtn.setOnClickListener(this);
		loadingDialog = CustomDialog.getCustomInstance();
	}

	/** 初始化SMSSDK，回调在子线程，转到handler */
	private void initSMSMessage() {
		SMSSDK.initSDK(getActivity(), AppConstant.SMSSDK_APPKEY, AppConstant.SMSSDK_APPSECRET);
		eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// arg1 carries the event, arg2 the result code and obj the data; handler reads
				// them back in that layout.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eh);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 监听本地短信，自动填入验证码
		smsObserver = new SmsObserver(getActivity(), showMsgHandle);
		getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume, so the observer runs only while the fragment is in the foreground.
		getActivity().getContentResolver().unregisterContentObserver(smsObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (eh != null) {
			// Unregistered so that SMSSDK stops delivering events to a destroyed fragment.
			SMSSDK.unregisterEventHandler(eh);
		}
		// Stops any running countdown; this Timer cannot schedule tasks after being cancelled.
		timer.cancel();
	}

	@SuppressLint("HandlerLeak")
	private Handler showMsgHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages with what equal to 1 are used, and only once codeEt exists; obj is
			// treated as the code text.
			if (msg.what == 1 && codeEt != null) {
				codeEt.setText((String) msg.obj);
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v == codeBtn) {
			// Saved so that a later register tap can tell whether the number was changed after the
			// code was requested.
			inputPhone = phoneEt.getText().toString().trim();
			if (!ForgetPasswordActivity.isMobileNO(inputPhone)) {
				ToastUtils.show(getActivity(), "号码输入有误，请重新输入");
				return;
			}
			// The result arrives later through eh and handler; the countdown starts only once
			// sending has succeeded.
			SMSSDK.getVerificationCode("86", inputPhone);
		} else if (v == registerBtn) {
			String phone = phoneEt.getText().toString().trim();
			// For an already-confirmed number, the SMS checks are skipped and register() runs
			// directly.
			if (phone.equals(verifiedPhone)) {
				register();
				return;
			}
			// Rejects a number edited after the code was requested, since the code was sent for
			// inputPhone.
			if (inputPhone == null || !inputPhone.equals(phone)) {
				ToastUtils.show(getActivity(), "请先获取验证码");
				return;
			}
			if (TextUtils.isEmpty(codeEt.getText().toString().trim())) {
				ToastUtils.show(getActivity(), "验证码不能为空");
				return;
			}
			// On success handler sets verifiedPhone and calls register(); on failure it shows an
			// error toast.
			SMSSDK.submitVerificationCode("86", inputPhone, codeEt.getText().toString().trim());
		}
	}

	/** 手机已验证：检查前两页的信息，全部合法则提交注册 */
	private void register() {
		// The cast assumes RegisterActivity hosts this fragment, since it holds the user built in
		// the earlier steps.
		RegisterActivity activity = (RegisterActivity) getActivity();
		activity.getRegisterUser().setPhone(verifiedPhone);
		// Set here because the phone is now verified, so the check below tests all four flags.
		activity.setPhoneIsLegal(true);
		if (activity.isNameIsLegal() && activity.isNickNameIsLegal() && activity.isPswIsLegal()
				&& activity.isPhoneIsLegal()) {
			registerPost(AppConstant.registerUrl, AppConstant.requestParams(getRegisterFieldMap(activity.getRegisterUser())));
		} else if (!activity.isNameIsLegal()) {
			ToastUtils.show(activity, "请填写正确的用户名（3-11位）");
		} else if (!activity.isNickNameIsLegal()) {
			ToastUtils.show(activity, "请填写昵称");
		} else {
			ToastUtils.show(activity, "请填写正确的密码（至少6位）并确认");
		}
	}

	private Map<String, String> getRegisterFieldMap(YMFUser user) {
		// Keys come from YMFUserHelper, and any null values from the user are put into the map
		// unchanged.
		Map<String, String> infoMap = new HashMap<String, String>();
		infoMap.put(YMFUserHelper.USER_NAME, user.getUserName());
		infoMap.put(YMFUserHelper.PASS_WORD, user.getPassword());
		infoMap.put(YMFUserHelper.NICK_NAME, user.getNickName());
		infoMap.put(YMFUserHelper.SEX, user.getSex());
		infoMap.put(YMFUserHelper.PHONE, user.getPhone());
		infoMap.put(YMFUserHelper.PHASE, user.getPhase());
		infoMap.put(YMFUserHelper.SCHOOL, user.getSchool());
		infoMap.put(YMFUserHelper.SCHOOL_CODE, user.getSchoolCode());
		return infoMap;
	}

	private void registerPost(String url, RequestParams params) {
		// Both callbacks dismiss this dialog as their first step, before checking the activity.
		loadingDialog.showDialog(getActivity(), "注册中，请稍候...");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadingDialog.dismissDialog();
				// The user may have left while the request ran; in that case no UI work is done.
				if (getActivity() == null) {
					return;
				}
				try {
					ArtBaseBean<YMFUser> baseBean = new Gson().fromJson(responseInfo.result,
							new TypeToken<ArtBaseBean<YMFUser>>() {}.getType());
					// A parsed response with any other code shows the server's message, while a
					// null parse shows nothing.
					if (baseBean != null && SUCCESS_TAG.equals(baseBean.getCode())) {
						ToastUtils.show(getActivity(), "注册成功");
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						intent.putExtra(YMFUserHelper.NEW_REGISTER_USER_NAME,
								((RegisterActivity) getActivity()).getRegisterUser().getUserName());
						startActivity(intent);
						// finish() closes the registration screen once LoginActivity has been
						// started.
						getActivity().finish();
					} else if (baseBean != null) {
						showPromptDialog(baseBean.getMessage());
					}
				} catch (Exception e) {
					showPromptDialog("数据请求异常，请重试！");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadingDialog.dismissDialog();
				if (getActivity() != null) {
					showPromptDialog("网络/服务器异常，请稍后重试！");
				}
			}
		});
	}

	private void showPromptDialog(String message) {
		new PromptDialog(message, "确定", getActivity(), true).show();
	}

	private void countDown(final Button btn) {
		// Disabled at once; while counting is true, afterTextChanged also keeps it disabled.
		btn.setEnabled(false);
		counting = true;
		// Any earlier countdown is stopped so that two tasks never decrement time together.
		if (task != null) {
			task.cancel();
		}
		task = new TimerTask() {
			@Override
			public void run() {
				// The timer thread can outlive the fragment's attachment, so a detached fragment
				// ends its own task.
				if (getActivity() == null) {
					cancel();
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						// Trace: time starts at 60 and the ticks show 60 down to 1. The tick that
						// sees 0 restores the button, and time then becomes -1.
						if (time <= 0) {
							task.cancel();
							counting = false;
							btn.setText("重新获取验证码");
							// Enabled again only if the current number is valid, matching the
							// watcher's rule.
							btn.setEnabled(ForgetPasswordActivity.isMobileNO(phoneEt.getText().toString().trim()));
						} else {
							btn.setText("还剩:" + time + "s");
						}
						time--;
					}
				});
			}
		};
		// Reset before scheduling; with a delay of 0 the first tick shows the full 60.
		time = DEFAULT_TIME;
		timer.schedule(task, 0, 1000);
	}

	private class EditTextWatcher implements TextWatcher {
		private EditText editText;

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
			if (editText == phoneEt) {
				phoneIcon.setVisibility(View.VISIBLE);
				boolean legal = ForgetPasswordActivity.isMobileNO(s.toString().trim());
				phoneIcon.setImageResource(legal ? R.drawable.success_icon : R.drawable.error_icon);
				// 倒计时中不开启
				codeBtn.setEnabled(legal && !counting);
				if (getActivity() instanceof RegisterActivity) {
					((RegisterActivity) getActivity()).setPhoneIsLegal(s.toString().trim().equals(verifiedPhone));
				}
			} else if (editText == codeEt) {
				// Needs exactly CODE_LENGTH characters; 3 or 5 characters leave the button
				// disabled.
				registerBtn.setEnabled(s.length() == CODE_LENGTH);
			}
		}
	}

	// 验证码请求/提交结果
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Events can arrive after the fragment detaches, and they are dropped then.
			if (getActivity() == null) {
				return;
			}
			int event = msg.arg1;
			int result = msg.arg2;
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// 验证码正确
					verifiedPhone = inputPhone;
					register();
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					ToastUtils.show(getActivity(), "验证码已经发送，请留意短信");
					// The countdown starts only after the code was sent, so a failed request
					// leaves the button usable.
					countDown(codeBtn);
				}
			} else {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					ToastUtils.show(getActivity(), "验证码错误");
				} else {
					// Covers a failed code request as well as any other failed event.
					ToastUtils.show(getActivity(), "验证码请求失败");
				}
			}
		}
	};
}
