/*
 * Fetches and shows the outcome of one PK, identified by the pid passed in the Intent. onCreate
 * reads the extras in initView and then posts the pid. The reply fills two columns, the challenger
 * on the "win" side and the accepter on the "lose" side, and showPKresult then relabels both by
 * the two status codes. Each ring icon is tagged with its user's ID, so a tap opens that user's
 * achievement screen. isComeBack decides whether going back closes this screen or starts
 * MainActivity.
 */
package com.mivotia.arthundred.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivotia.arthundred.JavaBean.PKResultBaseBean;
import com.mivotia.arthundred.JavaBean.PKResultBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.customView.RoundImageView.RoundImageView;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.utils.AnimateDownloadImageDisplayListener;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.ArtApplication;
import com.zhoubing.activity.BaseFragmentActivity;
import com.zhoubing.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * PK结果信息显示类
 * */
public class PKQuestionResultActivity extends BaseFragmentActivity implements View.OnClickListener{
	private Button backBtn;
	private TextView titleName;
	
	private TextView winUserName,winUserIntegral,winNumber,winRightCount,winAllCount,winTimeText,loseUserName,loseUserIntegral,loseNumber,loseRightCount,loseAllCount,loseTimeText;
	private TextView fontShe,fontShu;
	private RoundImageView winUserIcon,loseUserIcon;
	private ImageView winHuanIcon,loseHuanIcon;
	
	private HttpUtils httpUtils;
	private CustomDialog loadingDialog;
	private String pid;
	private PKResultBean resultBean; 
	/**
	 * Read from the IS_COME_BACK extra and false when absent. When true, both the title back
	 * button and the system back key just finish; otherwise both start MainActivity.
	 */
	private boolean isComeBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pkquestionresult);
		initView();
		// initView must run first because it reads pid from the Intent. A missing extra leaves pid
		// null, and it is put into the map as null.
		getPKResultData(AppConstant.pkResultUrl,AppConstant.requestParams(getPKResultFieldMap(pid)));
	}

	/**
	 * 初始化控件
	 * */
	private void initView() {
		httpUtils=new HttpUtils();
		backBtn=(Button)findViewById(R.id.art_base_title_backBtn);
		backBtn.setOnClickListener(this);
		titleName=(TextView)findViewById(R.id.art_base_title_nameText);
		titleName.setText("PK结果");
		pid=getIntent().getStringExtra(YMFUserHelper.PID);
		isComeBack=getIntent().getBooleanExtra(YMFUserHelper.IS_COME_BACK, false);
		loadingDialog=CustomDialog.getCustomInstance();
		winUserIcon=(RoundImageView)findViewById(R.id.PKQuestionResult_activity_winUserIcon);
		winUserName=(TextView)findViewById(R.id.PKQuestionResult_activity_winUserName);
		winUserIntegral=(TextView)findViewById(R.id.PKQuestionResult_activity_winUserIntegral);
		winNumber=(TextView)findViewById(R.id.PKQuestionResult_activity_winNumber);
		winRightCount=(TextView)findViewById(R.id.PKQuestionResult_activity_winCount);
		winAllCount=(TextView)findViewById(R.id.PKQuestionResult_activity_winSumCount);
		winTimeText=(TextView)findViewById(R.id.PKQuestionResult_activity_winTime);
		winHuanIcon=(ImageView)findViewById(R.id.PKQuestionResult_activity_winUserIcon_huan);
		winHuanIcon.setOnClickListener(this);
		loseUserIcon=(RoundImageView)findViewById(R.id.PKQuestionResult_activity_loseUserIcon);
		loseUserName=(TextView)findViewById(R.id.PKQuestionResult_activity_loseUserName);
		loseUserIntegral=(TextView)findViewById(R.id.PKQuestionResult_activity_loseUserIntegral);
		loseNumber=(TextView)findViewById(R.id.PKQuestionResult_activity_loseNumber);
		loseRightCount=(TextView)findViewById(R.id.PKQuestionResult_activity_loseCount);
		loseAllCount=(TextView)findViewById(R.id.PKQuestionResult_activity_loseSumCount);
		loseTimeText=(TextView)findViewById(R.id.PKQuestionResult_activity_loseTime);
		loseHuanIcon=(ImageView)findViewById(R.id.PKQuestionResult_activity_loseUserIcon_huan);
		loseHuanIcon.setOnClickListener(this);
		fontShe=(TextView)findViewById(R.id.PKQuestionResult_activity_winfontSend);
		fontShu=(TextView)findViewById(R.id.PKQuestionResult_activity_losefontshu);
		TextPaint tpaintShe=fontShe.getPaint();
		// Fake bold is applied to the two outcome labels through their paint rather than through a
		// typeface.
		tpaintShe.setFakeBoldText(true);
		TextPaint tpaintShu=fontShu.getPaint();
		tpaintShu.setFakeBoldText(true);
	}

	/**
	 * 获取PK结果
	 * */
	private void getPKResultData(String pkResultUrl, RequestParams requestParams) {
		loadingDialog.showDialog(this, "加载PK结果...");
		httpUtils.send(HttpRequest.HttpMethod.POST, pkResultUrl, requestParams, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadingDialog.dismissDialog();
				try {
					// Parse errors, a null code and number errors thrown inside showPKresult all
					// fall to the catch and show one toast; a null bean shows nothing at all.
					PKResultBaseBean bean=new Gson().fromJson(responseInfo.result, PKResultBaseBean.class);
					if(bean!=null&&bean.getCode().equals(YMFUserHelper.SUCCESS_TAG)){
						resultBean=bean.getResult();
						showPKresult(resultBean);
					}else if(bean!=null&&!bean.getCode().equals(YMFUserHelper.SUCCESS_TAG)){
						ToastUtils.show(PKQuestionResultActivity.this, bean.getMessage());
					}
				} catch (Exception e) {
					ToastUtils.show(PKQuestionResultActivity.this, "数据异常...");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				loadingDialog.dismissDialog();
				ToastUtils.show(PKQuestionResultActivity.this, "网络/服务器异常");
			}
		});
	}

	/**
	 * 获取pk结果请求参数
	 * */
	private Map<String, String> getPKResultFieldMap(String pid) {
		Map<String, String> infoMap=new HashMap<String, String>();
		infoMap.put(YMFUserHelper.PID, pid);
		return infoMap;
	}

	/**
	 * 显示PK结果
	 * */
	private void showPKresult(PKResultBean result) {
		//挑战者头像
		ArtApplication.imageLoader.displayImage(AppConstant.pictureBaseUrl+result.getFavicon().trim(), winUserIcon, ArtApplication.optionsAllCacheInMemoryAndDisc, new AnimateDownloadImageDisplayListener());
		// The text fields first get the default layout, with the challenger gaining and the
		// accepter losing. The status check below overwrites the signs, colours, labels and icons.
		winUserName.setText(result.getNickName());//挑战者姓名
		winUserIntegral.setText(result.getUserIntegral());//挑战者积分
		winNumber.setText("+"+result.getIntegral());//挑战者赢取的积分
		winRightCount.setText(result.getCorrect());//挑战者回答正确的题数
		winAllCount.setText(result.getCountTestLibraryID()+"道");//挑战试题的总数
		// Replacing the tag with the user ID is what lets onClick open this user's achievements.
		// Until a result is shown, the tag is whatever the view held before.
		winHuanIcon.setTag(result.getUserID().trim());
		// Times are whole seconds parsed from strings. A non-numeric value throws here and stops
		// the rest of the screen from filling, including the accepter column.
		replaceTime(Long.parseLong(result.getCountTitleDate()), winTimeText);//挑战者的答题时间
		//接受者头像
		ArtApplication.imageLoader.displayImage(AppConstant.pictureBaseUrl+result.getPKFavicon().trim(), loseUserIcon, ArtApplication.optionsAllCacheInMemoryAndDisc, new AnimateDownloadImageDisplayListener());
		loseUserName.setText(result.getPKNickName());//接受者姓名
		loseUserIntegral.setText(result.getPKUserIntegral());//接受者积分
		loseNumber.setText("-"+result.getIntegral());//接受者失去积分
		loseRightCount.setText(result.getPKcorrect());//接受者回答正确题数
		loseAllCount.setText(result.getCountTestLibraryID()+"道");//答题试题总数
		loseHuanIcon.setTag(result.getPKUserID().trim());
		replaceTime(Long.parseLong(result.getPKCountTitleDate()), loseTimeText);//接受者答题时间
		//状态判断显示
		if(result.getUserStatus().trim().equals("2")&&result.getPKUserStatus().trim().equals("1")){
			winNumber.setText("-"+result.getIntegral());
			winNumber.setTextColor(getResources().getColor(R.color.silver));
			fontShe.setText("负");
			fontShe.setTextColor(getResources().getColor(R.color.silver));
			winHuanIcon.setImageResource(R.drawable.huan_shu_icon);
			loseNumber.setText("+"+result.getIntegral());
			loseNumber.setTextColor(getResources().getColor(R.color.golden));
			fontShu.setText("胜");
			fontShu.setTextColor(getResources().getColor(R.color.golden));
			loseHuanIcon.setImageResource(R.drawable.huan_she_icon);
		}else if(result.getUserStatus().trim().equals("1")&&result.getPKUserStatus().trim().equals("2")){
			winNumber.setText("+"+result.getIntegral());
			winNumber.setTextColor(getResources().getColor(R.color.golden));
			fontShe.setText("胜");
			fontShe.setTextColor(getResources().getColor(R.color.golden));
			winHuanIcon.setImageResource(R.drawable.huan_she_icon);
			loseNumber.setText("-"+result.getIntegral());
			loseNumber.setTextColor(getResources().getColor(R.color.silver));
			fontShu.setText("负");
			fontShu.setTextColor(getResources().getColor(R.color.silver));
			loseHuanIcon.setImageResource(R.drawable.huan_shu_icon);
		}else{
			winNumber.setText(result.getIntegral());
			winNumber.setTextColor(getResources().getColor(R.color.golden));
			fontShe.setText("平手");
			fontShe.setTextColor(getResources().getColor(R.color.golden));
			winHuanIcon.setImageResource(R.drawable.huan_she_icon);
			loseNumber.setText(result.getIntegral());
			loseNumber.setTextColor(getResources().getColor(R.color.golden));
			fontShu.setText("平手");
			fontShu.setTextColor(getResources().getColor(R.color.golden));
			loseHuanIcon.setImageResource(R.drawable.huan_she_icon);
		} 
	}
	
	
	//把整数转化为时间显示
	public void replaceTime(long time,TextView textView){
		int totalSec=(int)time;
		int secondsPerMinute=60;
		int min=totalSec/secondsPerMinute;
		int sec=totalSec%secondsPerMinute;
		try {
			textView.setText(String.format("%1$02d:%2$02d", min,sec));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		

	@Override
	public void onClick(View v) {
		if(isComeBack&&v==backBtn)finish();
		else if(v==winHuanIcon){
			// After a result is shown the tag is a user ID. A tag equal to the string "winTag"
			// makes the tap show a reload hint instead of opening a profile.
			if(!winHuanIcon.getTag().equals("winTag")){
				Intent intent=new Intent(this, UserPersonageActivity.class);
				// The title is built from the shown name, and LOOK_USER_ID carries the tagged ID,
				// with IS_MY_ACHIEVE set to false.
				intent.putExtra(YMFUserHelper.TITLE_NAME, winUserName.getText().toString().trim()+" 的成就");
				intent.putExtra(YMFUserHelper.IS_MY_ACHIEVE, false);
				intent.putExtra(YMFUserHelper.LOOK_USER_ID, (String)winHuanIcon.getTag());
				startActivity(intent);
			}else{
				ToastUtils.show(this, "请重新加载PK结果数据...");
			}	
		}else if(v==loseHuanIcon){
			// Same rule as the challenger icon, with "loseTag" as the string that blocks opening a
			// profile.
			if(!loseHuanIcon.getTag().equals("loseTag")){
				Intent intent=new Intent(this, UserPersonageActivity.class);
				intent.putExtra(YMFUserHelper.TITLE_NAME, loseUserName.getText().toString().trim()+" 的成就");
				intent.putExtra(YMFUserHelper.IS_MY_ACHIEVE, false);
				intent.putExtra(YMFUserHelper.LOOK_USER_ID, (String)loseHuanIcon.getTag());
				startActivity(intent);
			}else{
				ToastUtils.show(this, "请重新加载PK结果数据...");
			}
		}else{
			// Reached by the back button when isComeBack is false, and by any other view using
			// this listener. Back then behaves like onBackPressed, opening MainActivity without
			// finishing this screen.
			startActivity(new Intent(this,MainActivity.class));
		}
	}

	@Override
	public void onBackPressed() {
		if(isComeBack) finish();
		else startActivity(new Intent(this,MainActivity.class));
	}
}
