/*
 * Handles user login: text watchers keep userName and userPsw in step with the two fields, and the
 * login button posts them to the login URL. On success the credentials and the user result JSON
 * are cached in preferences and MainActivity replaces this screen. Saved credentials are filled
 * back in when the screen opens. When launched with isExitLogin, it also posts a logout request
 * for the user id passed in the intent. onNewIntent fills in the name of a newly registered user.
 */
package com.mivotia.arthundred.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.mivotia.arthundred.JavaBean.UserLoginBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.customView.PromptDialog.PromptDialog;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.utils.AppConstant;
import com.zhoubing.activity.BaseFragmentActivity;
import com.zhoubing.preference.PreferencesUtils;
import com.zhoubing.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener{
    /** 上次登陆个人信息 */
    private static String LAST_LOGIN_USER = "loginUserInfo";
    private static String LAST_LOGIN_PSW = "loginUserPsw";
    /**
     * Flag set only after both the name and the password were saved; showLastLogin refills the
     * fields only when it is true.
     */
    private static String IS_LOGINED = "isSuccessLogin";
    /** 访问成功标示<seccess> code = 1 <seccess/> **/
    private static final String SUCCESS_TAG = "1";

    private CustomDialog loginDialog; // 自定义进度条
    /**
     * userName and userPsw mirror the trimmed field texts; EditTextWatcher updates them on every
     * change, and the login request reads them.
     */
    private String userName; // 用户名
    private String userPsw; // 密码
    private Button loginBtn;
    private TextView registerTv; // 注册按钮
    private EditText userNameEt;
    private EditText userPwsEt;
    private TextView forgerTv; // 忘记密码
    private PromptDialog promptDialog; // 基本错误提示框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        initView();

        // 退出登录时通知服务器
        if(getIntent().getBooleanExtra("isExitLogin",false)){
            // The user id comes from the launching intent; when that extra is missing, the map
            // holds null for it.
            exitLogin(AppConstant.exitLoginUrl,AppConstant.requestParams(getExitLoginFieldMap(
                    getIntent().getStringExtra(YMFUserHelper.USER_ID))));
        }
    }

    /**
     * 初始化
     */
    private void initView(){
        userNameEt = (EditText)findViewById(R.id.login_activity_edit_userName);
        userPwsEt = (EditText)findViewById(R.id.login_activity_edit_userPws);
        loginBtn = (Button)findViewById(R.id.login_activity_btn_login);
        registerTv = (TextView)findViewById(R.id.login_activity_btn_register); // 注册按钮
        forgerTv = (TextView)findViewById(R.id.login_activity_btn_forger_psw); // 忘记密码

        registerTv.setOnClickListener(this);
        forgerTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        loginDialog = CustomDialog.getCustomInstance();

        userPwsEt.addTextChangedListener(new EditTextWatcher(userPwsEt));
        userNameEt.addTextChangedListener(new EditTextWatcher(userNameEt));
        // Runs after the watchers are attached, so filling the fields also sets userName and
        // userPsw.
        showLastLogin(); // 显示上次登陆
    }

    /**
     * 显示上次登陆的用户名和密码
     */

    private void showLastLogin(){
        if(PreferencesUtils.getBoolean(this,IS_LOGINED)){
            // The name is filled before the password because changing the name clears the password
            // field; reversing these lines would leave the password empty.
            userNameEt.setText(PreferencesUtils.getString(this,LAST_LOGIN_USER));
            userPwsEt.setText(PreferencesUtils.getString(this,LAST_LOGIN_PSW));
        }
    }

    /**
     * 登陆用户登陆
     * @param defaultUrl
     * @param params
     */
    private void userLoginPost(String defaultUrl,RequestParams params){
        loginDialog.showDialog(LoginActivity.this, "登陆中，请稍候...");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,defaultUrl,params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loginDialog.dismissDialog();
                try{
                    UserLoginBean userInfo = new Gson().fromJson(responseInfo.result, UserLoginBean.class);
                    if(userInfo!=null) {
                        // A response whose code is not the success tag shows the server message in
                        // a dialog; a null body shows the maintenance toast instead.
                        if(SUCCESS_TAG.equals(userInfo.getCode())){

                            // The login flag and the cached user JSON are written only if both
                            // credential writes report success, but MainActivity opens in either
                            // case.
                            if(PreferencesUtils.putString(LoginActivity.this, LAST_LOGIN_USER, userName)
                                    && PreferencesUtils.putString(LoginActivity.this, LAST_LOGIN_PSW, userPsw) ){
                                PreferencesUtils.putBoolean(LoginActivity.this,IS_LOGINED,true);
                                PreferencesUtils.putString(LoginActivity.this,YMFUserHelper.YMF_USER,new Gson().toJson(userInfo.getResult())); // 缓存个人信息
                            }
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        }else{
                            promptDialog =  new PromptDialog(userInfo.getMessage(),"确定",LoginActivity.this,true);
                            promptDialog.show();
                        }
                    }else{
                        ToastUtils.show(LoginActivity.this,"服务器维护中...");
                    }
                }catch (Exception e){
                    // Parse errors, or exceptions thrown by the calls above, end here.
                    ToastUtils.show(getApplication(),"网络/服务端异常...");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loginDialog.dismissDialog();
                ToastUtils.show(LoginActivity.this,"登录异常，请稍后再登录!!!");
            }
        });
    }


    /**
     * 封装登陆的请求map集合
     * @return
     */

    private Map<String, String> getLoginFieldMap() {
        Map<String, String> infoMap = new HashMap<>();

        infoMap.put(YMFUserHelper.USER_NAME,userName);
        infoMap.put(YMFUserHelper.PASS_WORD,userPsw);

        return infoMap;
    }

    @Override
    public void onClick(View v) {
        if(v == loginBtn){ // 登陆按钮
            // Both trimmed fields must be non-empty; otherwise the tap does nothing and shows no
            // message.
            if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPsw)){
                userLoginPost(AppConstant.defaultLoginUrl,AppConstant.requestParams(getLoginFieldMap()));
            }
        }else if(v == registerTv){
            startActivity(new Intent(this,RegisterActivity.class));
        }else if(v == forgerTv){
            startActivity(new Intent(this,ForgetPasswordActivity.class));
        }
    }

    /**
     * editview的监听器
     */
    private class EditTextWatcher implements TextWatcher {
        /**
         * Field this watcher is attached to, used to tell name edits from password edits.
         */
        EditText editText;
        public EditTextWatcher( EditText editText) {
            this.editText = editText;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both values are re-read from the fields on every change, whichever field changed.
            userName = userNameEt.getText().toString().trim();
            userPsw = userPwsEt.getText().toString().trim();

            if(editText == userNameEt ){
                // Editing the name clears the password; that setText fires the password watcher,
                // which sets userPsw to an empty string.
                userPwsEt.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * 退出登陆
     */

    public void exitLogin(String url, RequestParams params){
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<String>(){

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ArtBaseBean<String> stringAbr = new Gson().fromJson(responseInfo.result, new TypeToken<ArtBaseBean<String>>(){}.getType());
                // Only a response with the success code shows a toast; other responses and
                // failures pass silently.
                if(stringAbr != null && stringAbr.getCode().equals(YMFUserHelper.SUCCESS_TAG)){
                    ToastUtils.show(LoginActivity.this,"退出成功");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        } );
    }

    private Map<String,String> getExitLoginFieldMap(String userID){
        Map<String,String>infoMap = new HashMap<>();
        infoMap.put(YMFUserHelper.USER_ID,userID);
        return infoMap;
    }

    /**
     * 显示新注册的用户名
     * @param intent
     */

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String newUserName = intent.getStringExtra(YMFUserHelper.NEW_REGISTER_USER_NAME); // 得到username
        // Setting the name fires the watcher, so the password field is cleared and must be typed
        // again for the new account.
        userNameEt.setText(newUserName);
    }


}
