/*
 * Lets the signed-in user change their password: three fields are watched as the user types, and
 * the save text is enabled only when the old password is non-empty and both new entries match and
 * are longer than five characters. A click on save posts the old and new passwords to the server.
 * newPswString is the state shared between typing and sending: the confirm-field watcher sets it
 * to the confirmed value or clears it, and onClick sends whatever it holds. On a success code, the
 * cached user record and the saved login password are updated and the fields are cleared.
 */
package com.mivotia.arthundred.activitys;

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
import com.mivotia.arthundred.customView.PromptDialog.PromptDialog;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.utils.AppConstant;
import com.zhoubing.activity.BaseFragmentActivity;
import com.zhoubing.preference.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public class RevampUserPswActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Response code that marks a successful change; any other code in a parsed body is reported as
	 * a wrong old password.
	 */
	private static final String SUCCESS_TAG="1";
	private Button backBtn;
	private TextView saveText;
	private EditText oldPassword;
	private EditText newPasword;
	private EditText newPaswordAgain;
	private HttpUtils httpUtils;
	private PromptDialog promptDialog;
	/**
	 * Confirmed new password, written only by the confirm-field watcher; this is what gets sent
	 * and stored, not the text of the first new-password field.
	 */
	private String newPswString;
	private CustomDialog loadingDialog;
	private ImageView pswIcon;
	private ImageView pswIconAgain;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_revamppsw);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backBtn = (Button) findViewById(R.id.recomposePsw_activity_title_btn);
		backBtn.setOnClickListener(this);
		saveText = (TextView) findViewById(R.id.recomposePsw_activity_title_saveText);
		saveText.setOnClickListener(this);
		oldPassword = (EditText) findViewById(R.id.recomposePsw_activity_originalPasswrod);
		// The old-password watcher gets no icon, so its judgeIcon stays null; the old-password
		// branch never touches the icon.
		oldPassword.addTextChangedListener(new EditTextWatcher(oldPassword));
		pswIcon = (ImageView) findViewById(R.id.recomposePsw_activity_pswIcon);
		pswIconAgain = (ImageView) findViewById(R.id.recomposePsw_activity_pswAgainIcon);
		newPasword = (EditText) findViewById(R.id.recomposePsw_activity_newPasswordOne);
		newPasword.addTextChangedListener(new EditTextWatcher(newPasword,pswIcon));
		newPaswordAgain = (EditText) findViewById(R.id.recomposePsw_activity_newPasswordSecond);
		newPaswordAgain.addTextChangedListener(new EditTextWatcher(
				newPaswordAgain,pswIconAgain));
		loadingDialog = CustomDialog.getCustomInstance();
	}

	/**
	 * One watcher class serves all three fields and picks its branch by comparing the watched
	 * EditText by identity against the activity's fields.
	 */
	private class EditTextWatcher implements TextWatcher {
        private EditText editText; 
        private ImageView judgeIcon;
        
        public EditTextWatcher(EditText editText,ImageView judgeIcon){
        	this.editText=editText;
        	this.judgeIcon=judgeIcon;
        }
        
        public EditTextWatcher(EditText editText){
        	this.editText=editText;
        }
		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			//新密码长度判断
			if(editText==newPasword){
				// Editing the first new password clears the confirmation, which re-runs the
				// confirm watcher with empty text, so newPswString is reset and save is disabled
				// until the confirmation is retyped.
				newPaswordAgain.setText("");
				judgeIcon.setVisibility(View.VISIBLE);
				// More than five characters passes: 6 characters shows the success icon, 5 shows
				// the error icon.
				if(arg0.length()>5){
					judgeIcon.setImageResource(R.drawable.success_icon);
				}else{
					judgeIcon.setImageResource(R.drawable.error_icon);
				}
				// An empty field hides the icon rather than showing an error.
				if(arg0.length()==0){
					judgeIcon.setVisibility(View.INVISIBLE);
				}
			}
			//两次输入新密码相同判断
			else if(editText==newPaswordAgain){
				judgeIcon.setVisibility(View.VISIBLE);
				// Compares trimmed texts, so "abcdef" and "abcdef " match; the length test uses
				// the untrimmed input.
				if(arg0.length()>5&&newPasword.getText().toString().trim().equals(editText.getText().toString().trim())){
					judgeIcon.setImageResource(R.drawable.success_icon);
					newPswString=newPaswordAgain.getText().toString().trim();
					// Save is enabled only if an old password is present; otherwise its state is
					// left unchanged.
					if(oldPassword.getText().toString().length()>0){
						saveText.setEnabled(true);
					}
				}else{
					judgeIcon.setImageResource(R.drawable.error_icon);
					newPswString="";
					saveText.setEnabled(false);
				}
				if(arg0.length()==0){
					judgeIcon.setVisibility(View.INVISIBLE);
				}
			}
			//修改密码按钮开启判断
			else if(editText==oldPassword){
				// Repeats the full check from the old-password side, so typing the old password
				// last can still enable save.
				if(arg0.length()>0&&newPasword.getText().toString().trim().length()>5&&newPasword.getText().toString().trim().equals(newPaswordAgain.getText().toString().trim())){
					saveText.setEnabled(true);
				}else{
					saveText.setEnabled(false);
				}
			}
		}

	}
	/**
	 * 请求网络-修改密码
	 */
	private void alertMySelfePassword(String url,RequestParams params){
		loadingDialog.showDialog(this, "修改密码中...");
		httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadingDialog.dismissDialog();
				showPromptDialog("网络/服务器异常，请稍后重试！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				loadingDialog.dismissDialog();
                try{
                	Gson gson=new Gson();
                	// Parses the body as ArtBaseBean<String>; malformed JSON or a null code throws
                	// and ends in the catch below.
                	ArtBaseBean<String> baseBean=gson.fromJson(arg0.result, new TypeToken<ArtBaseBean<String>>(){}.getType());
                	if(baseBean!=null&&baseBean.getCode().equals(SUCCESS_TAG)){
                		showPromptDialog("密码修改成功");
                		// Updates the cached user's password and writes the whole record as JSON
                		// to preferences under YMF_USER, so later reads see the new password.
                		YMFUser ymfUser=YMFUserHelper.getYmfUser();
                		ymfUser.setPassword(newPswString);
                		PreferencesUtils.putString(RevampUserPswActivity.this, YMFUserHelper.YMF_USER, gson.toJson(ymfUser));
                		// If storing the new login password reports failure, the stored value is
                		// blanked instead.
                		if(!PreferencesUtils.putString(RevampUserPswActivity.this, "loginUserPsw",newPswString)){
                			PreferencesUtils.putString(RevampUserPswActivity.this, "loginUserPsw", "");
						}
                		// Clearing the fields fires the watchers, which hide the icons and disable
                		// save again.
                		oldPassword.setText("");
    					newPasword.setText("");
    					newPaswordAgain.setText("");
                		
                	}else if(baseBean!=null&&!baseBean.getCode().equals(SUCCESS_TAG)){
                		// Only the old-password field is cleared, so the user can retype it while
                		// keeping the new entries.
                		showPromptDialog("旧密码不正确");
                		oldPassword.setText("");
                	}
                	
                }catch(Exception e){              	
                	// Any exception while parsing or storing is reported as a request error.
                	showPromptDialog("数据请求异常，请重试！");
                }
			}
			
		});
		
	}
	
	/**
	 * 获取请求的参数
	 * @return
	 */
	private Map<String, String> getAlertPswFieldMap(String oldPws,String newPsw){
		Map<String, String> infoMap=new HashMap<String, String>();
		// Request body: the user id from the cached user, the old password, and the new one under
		// the literal key PassWord.
		infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
		infoMap.put(YMFUserHelper.OLD_PASSWORD, oldPws);
		infoMap.put("PassWord", newPsw);
		return infoMap;
	}
	
	
	private void showPromptDialog(String message) {
		promptDialog = new PromptDialog(message, "确定", this, true);
		promptDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		}else if(v==saveText){
			// Sends the trimmed old password together with newPswString; save can only be clicked
			// after the watchers have checked both.
			alertMySelfePassword(AppConstant.alertUserPasswordUrl, AppConstant.requestParams(getAlertPswFieldMap(oldPassword.getText().toString().trim(), newPswString)));
		}
	}

}
