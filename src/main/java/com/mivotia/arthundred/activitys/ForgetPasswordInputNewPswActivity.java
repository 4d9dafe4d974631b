/*
 * Sets a new password for the phone number passed in by the intent, after the user types it twice.
 * Text watchers on both fields show a check icon and allow saving only when the confirmation
 * matches and is long enough, keeping the value in newPswString. The save action POSTs the phone
 * and password through xUtils and parses the JSON reply with Gson. On success it clears the stored
 * login password and opens the login screen.
 */
package com.mivotia.arthundred.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.utils.AppConstant;
import com.zhoubing.activity.BaseFragmentActivity;
import com.zhoubing.preference.PreferencesUtils;
import com.zhoubing.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 功能：忘记密码--写入新密码
 *
 */
public class ForgetPasswordInputNewPswActivity extends BaseFragmentActivity implements View.OnClickListener {
	private Button backBtn;
	private EditText firstInputPsw, secondInputPsw;
	private ImageView firstIcon, secondIcon;
	private TextView saveTv, titleName;
	/* 判断密码长度最短为6个 */
	private static int PSW_LEARN = 5;
	/**
	 * phoneNumber comes from the intent extra, and newPswString is set only while the confirmation
	 * field matches.
	 */
	private String phoneNumber, newPswString;
	/* 网络请求框架 */
	private HttpUtils httpUtils;
	/* 自定义加载对话框 */
	private CustomDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpswinputnewpsw);
		initView();
	}

	@SuppressLint("InlinedApi")
	private void initView() {
		httpUtils = new HttpUtils();
		loadingDialog = CustomDialog.getCustomInstance();
		phoneNumber = getIntent().getStringExtra(YMFUserHelper.PHONE);
		backBtn = (Button) findViewById(R.id.forgetPswInputNewPsw_activity_title_btn);
		backBtn.setOnClickListener(this);
		saveTv = (TextView) findViewById(R.id.forgetPswInputNewPsw_activity_title_saveText);
		saveTv.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.forgetPswInputNewPsw_activity_title_textName);
		titleName.setText("重新设置密码");

		firstIcon = (ImageView) findViewById(R.id.forgetPswInputNewPsw_activity_pswIcon);
		secondIcon = (ImageView) findViewById(R.id.forgetPswInputNewPsw_activity_pswAgainIcon);

		firstInputPsw = (EditText) findViewById(R.id.forgetPswInputNewPsw_activity_newPasswordOne);
		firstInputPsw.addTextChangedListener(new EditTextWatcher(firstInputPsw, firstIcon));
		
		secondInputPsw = (EditText) findViewById(R.id.forgetPswInputNewPsw_activity_newPasswordSecond);
		secondInputPsw.addTextChangedListener(new EditTextWatcher(secondInputPsw, secondIcon));
	}
	/**
	 * 
	 * 功能：提交新密码
	 * @param url
	 * @param params
	 */
	private void committNewPsw(String url, RequestParams params) {
		// The shared loading dialog stays up until one of the two callbacks dismisses it.
		loadingDialog.showDialog(this, "提交新密码");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadingDialog.dismissDialog();
				try {
					ArtBaseBean<YMFUser> artBaseBean = new Gson().fromJson(responseInfo.result, new TypeToken<ArtBaseBean<YMFUser>>() {
					}.getType());
					// Success requires a non-null reply whose code equals SUCCESS_TAG. A parse
					// error or a null code throws and falls into the catch below.
					if (artBaseBean != null && artBaseBean.getCode().equals(YMFUserHelper.SUCCESS_TAG)) {
						// The login screen opens only if writing an empty "loginUserPsw"
						// preference reports success, so the old saved password is no longer used.
						if (PreferencesUtils.putString(ForgetPasswordInputNewPswActivity.this, "loginUserPsw", "")) {
							Intent intent = new Intent(ForgetPasswordInputNewPswActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
							ToastUtils.show(ForgetPasswordInputNewPswActivity.this, "修改成功，请重新登陆");
						}
					} else {
						ToastUtils.show(ForgetPasswordInputNewPswActivity.this, "修改失败,请重试");
					}

				} catch (Exception e) {
					ToastUtils.show(ForgetPasswordInputNewPswActivity.this, "数据异常");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadingDialog.dismissDialog();
				ToastUtils.show(ForgetPasswordInputNewPswActivity.this, "网络/服务器异常");
			}
		});
	}
	/**
	 * 
	 * 功能：准备提交数据
	 * @param phoneNumber
	 * @param pswInput
	 * @return
	 */
	private Map<String, String> getFieldMap(String phoneNumber, String pswInput) {
		// Sends the phone number under the NAME key and the new password under PASS_WORD.
		Map<String, String> fieldMap = new HashMap<String, String>();
		fieldMap.put(YMFUserHelper.NAME, phoneNumber);
		fieldMap.put(YMFUserHelper.PASS_WORD, pswInput);
		return fieldMap;
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		} else if (v == saveTv) {
			// saveTv is enabled only by the confirmation watcher, so this normally sends the last
			// matching password.
			committNewPsw(AppConstant.commitNewPsw, AppConstant.requestParams(getFieldMap(phoneNumber, newPswString)));
		}

	}

	/**
	 * 功能：校验两次输入的新密码并显示状态图标
	 */
	private class EditTextWatcher implements TextWatcher {
		private EditText editText;
		private ImageView judgeIcon;

		public EditTextWatcher(EditText editText, ImageView judgeIcon) {
			this.editText = editText;
			this.judgeIcon = judgeIcon;
		}

		public EditTextWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			//用户输入第一次密码
			if (editText == firstInputPsw) {
				// Any edit to the first field clears the confirmation, whose watcher then resets
				// newPswString and disables saving, so a stale match can't be submitted.
				secondInputPsw.setText("");
				judgeIcon.setVisibility(View.VISIBLE);
				// Length must exceed PSW_LEARN (5), so six characters is the minimum: "abcdef"
				// shows the check icon, "abcde" the error icon.
				if (s.length() > PSW_LEARN) {
					judgeIcon.setImageResource(R.drawable.success_icon);
				} else {
					judgeIcon.setImageResource(R.drawable.error_icon);
				}
				//密码图标是否显示
				if (s.length() == 0) {
					judgeIcon.setVisibility(View.INVISIBLE);
				}
			} else if (editText == secondInputPsw) {
				//用户输入第二次相同密码
				judgeIcon.setVisibility(View.VISIBLE);
				// Both sides are trimmed before comparing, so "abcdef " in one field matches
				// "abcdef" in the other, and the trimmed value is stored.
				if (s.length() > PSW_LEARN && firstInputPsw.getText().toString().trim().equals(editText.getText().toString().trim())) {
					judgeIcon.setImageResource(R.drawable.success_icon);
					newPswString = secondInputPsw.getText().toString().trim();
					saveTv.setEnabled(true);
				} else {
					judgeIcon.setImageResource(R.drawable.error_icon);
					newPswString = "";
					saveTv.setEnabled(false);
				}

				// An empty field hides the icon after the error branch has already disabled
				// saving.
				if (s.length() == 0) {
					judgeIcon.setVisibility(View.INVISIBLE);
				}

			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}
}
