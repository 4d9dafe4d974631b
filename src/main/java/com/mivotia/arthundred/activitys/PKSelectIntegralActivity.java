/*
 * Lets the user pick a point level from a radio group and then either open the friend-challenge
 * screen or publish a challenge to the public battleground. Checking a radio button stores that
 * button's tag in the integral field. Both actions later read this field: the friend button passes
 * it as an Intent extra, and the publish path sends it in the POST form. Publishing first asks for
 * confirmation in a prompt dialog and shows a loading dialog while the request runs. A success
 * code opens InsaneAnswerActivity and closes this screen; any other result shows a message.
 */
package com.mivotia.arthundred.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.customView.PromptDialog.PromptDialog;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.utils.AppConstant;
import com.zhoubing.activity.BaseFragmentActivity;
import com.zhoubing.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 此类用于让用户选择挑战的互动（PK对手类型选择，积分等级选择）
 * **/
public class PKSelectIntegralActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private Button backBtn;  //后退
    private TextView titleName;

    private RadioGroup radioGroup;  //等级积分的radioGroup
    private RadioButton radioButton; //积分等级的radioButton

    private Button PKfriendBtn;  //点击进入挑战好友界面
    private Button PkPublicBtn; //点击发布到公共战场

    private CustomDialog loadingDialog;

    /**
     * Holds the tag of the checked radio button. It is set by onCheckedChanged and read when
     * either action button is pressed.
     */
    private String integral;

    private HttpUtils httpUtils;

    private PromptDialog promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk_select_integral);

        backBtn=(Button) findViewById(R.id.art_base_title_backBtn);
        backBtn.setOnClickListener(this);

        titleName=(TextView) findViewById(R.id.art_base_title_nameText);
        titleName.setText(getIntent().getStringExtra(YMFUserHelper.TITLE_NAME));

        // The listener is attached before the first child is checked in onCreate, so that default
        // check already fires onCheckedChanged. As a result, integral holds the first level's tag
        // before any button can be pressed.
        radioGroup=(RadioGroup) findViewById(R.id.activity_pk_select_integral_radioGroup);
        radioGroup.setOnCheckedChangeListener(this);

        PKfriendBtn=(Button) findViewById(R.id.activity_pk_select_integral_challengeFriendBtn);
        PKfriendBtn.setOnClickListener(this);

        PkPublicBtn=(Button) findViewById(R.id.activity_pk_select_integral_publciPKBtn);
        PkPublicBtn.setOnClickListener(this);

        ((RadioButton)radioGroup.getChildAt(0)).setChecked(true);

        httpUtils=new HttpUtils();

        loadingDialog=CustomDialog.getCustomInstance();
    }

    //点击事件监听
    @Override
    public void onClick(View v) {

        if(v==backBtn){

            finish();

        }else if(v==PKfriendBtn){  //点击是进入挑战好友界面，并传递好选择的积分

            Intent intent=new Intent(new Intent(PKSelectIntegralActivity.this,SelectFriendSendPKQuestionActivity.class));
            // Sends whatever level is checked at click time. The friend screen receives it under
            // the INTEGRAL key.
            intent.putExtra(YMFUserHelper.INTEGRAL, integral);
            startActivity(intent);

        }else if(v==PkPublicBtn){

            promptDialog=new PromptDialog("确定将本次做题发布到PK战场", "发布", "取消", this,true);
            promptDialog.show();
            // Only the left button starts the request; the right button just lets the dialog close
            // without sending.
            promptDialog.setOnPromptDialogListener(new PromptDialog.PromptDialogListener() {
                @Override
                public void onRightBtnClick(View btn) {

                }

                @Override
                public void onLeftBtnClick(View btn) {
                    sendPKtoBattleground(AppConstant.sendPKbattlegroundUrl, AppConstant.requestParams(getPKFieldMap()));
                }
            });

        }

    }



    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //选中按钮的tag即为积分
        int childCound=group.getChildCount();
        // Matches the checked id against each child and copies the first match's tag. The tag must
        // be a String or the cast throws.
        for(int i=0;i<childCound;i++){
            radioButton=(RadioButton) group.getChildAt(i);
            if(radioButton.getId()==checkedId){
                integral=(String) radioButton.getTag();
                break;
            }
        }
    }

    /**
     * 异步请求,挑战公共战场接口
     * 1、成功则跳转界面
     * 2、失败则显示提示框
     * 3、网络或者服务器异常则提示
     * **/

    public void sendPKtoBattleground(String url,RequestParams requestParams){

        // The loading dialog is shown here and dismissed in both callbacks, so it closes whether
        // the request succeeds or fails.
        loadingDialog.showDialog(PKSelectIntegralActivity.this, "发布试题到战场");

        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The dialog is dismissed before parsing, so it also closes when parsing throws
                // and the catch shows the toast.
                loadingDialog.dismissDialog();
                try{
                    ArtBaseBean<String> artBaseBean = new Gson().fromJson(responseInfo.result,new TypeToken<ArtBaseBean<String>>() {}.getType());
                    if(artBaseBean!=null){
                        // Any code other than SUCCESS_TAG counts as a failure, and the server's
                        // own trimmed message is shown.
                        if(artBaseBean.getCode().equals(YMFUserHelper.SUCCESS_TAG)){  //发布成功
                            //跳转界面
                            startActivity(new Intent(PKSelectIntegralActivity.this, InsaneAnswerActivity.class));
                            finish();
                        }else{
                            // If the message is null, trim throws, and the catch below turns this
                            // into the server-data toast.
                            showFailMessage(artBaseBean.getMessage().trim());
                        }
                    }else{
                        showFailMessage("发布失败！！！");
                    }
                }catch(Exception e){
                    // Catches malformed JSON and any exception raised while reading the parsed
                    // fields.
                    ToastUtils.show(PKSelectIntegralActivity.this, "服务端数据异常，发送失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadingDialog.dismissDialog();
                ToastUtils.show(PKSelectIntegralActivity.this, "发送失败  网络/服务器异常");
            }
        });
    }

    //获取键值对
    private Map<String, String> getPKFieldMap(){
        // Builds the two form fields the battleground request needs: the current user's ID and the
        // chosen point level.
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
        infoMap.put(YMFUserHelper.POINT, integral);
        return infoMap;
    }

    //显示失败提示框
    private void showFailMessage(String message){
        promptDialog=new PromptDialog(message, "确定", this, true);
        promptDialog.show();
    }
}
