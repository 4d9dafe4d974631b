/*
 * Shows a paged list of PK challenges fetched by POST and lets the user accept one. onCreate loads
 * page 1 into pkMessageLists. Each tap on the list footer asks for the page after the one the
 * server last reported, until pageCount is reached. Accepting a row opens a rules dialog, and its
 * left button posts the stored Pid. A successful reply marks the session as in a PK, saves the Pid
 * there and hands the raw JSON to AnswerPKActivity; both requests share one HttpUtils and one
 * loading dialog.
 */
package com.mivotia.arthundred.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.mivotia.arthundred.JavaBean.PKMessageBean;
import com.mivotia.arthundred.JavaBean.PKQuestionBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.adapters.PKBattlegroundListViewAdapter;
import com.mivotia.arthundred.customView.PromptDialog.PromptDialog;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.Session;
import com.zhoubing.activity.BaseFragmentActivity;
import com.zhoubing.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * pk战场 类
 * */
public class PKBattleground extends BaseFragmentActivity implements View.OnClickListener,PKBattlegroundListViewAdapter.OnCommentListener,PromptDialog.PromptDialogListener{
	private Button backBtn;
	private TextView titleName;
	//listView控件
	private ListView listView;
	private PKBattlegroundListViewAdapter pkListViewAdapter;
	//加载更多的控制
	private RelativeLayout moreLayout;
	/**
	 * Last page number reported by the server. It starts at 1 so the first request asks for page
	 * 1, and the footer asks for page+1.
	 */
	private int page=1;
	//页码的控制
	private int pageCount=1;
	
	private HttpUtils httpUtils;
	private CustomDialog loadingDialog;
	private List<PKMessageBean> pkMessageLists;
	
	/**
	 * Set only when a challenge other than the user's own is tapped, and read by onLeftBtnClick,
	 * so the confirm request uses the most recently tapped such challenge.
	 */
	private String Pid;
	
	private List<PKQuestionBean> pkQuestionLists;

	private PromptDialog promptDialog;
	
	private PromptDialog errorDialog;
	
	private Session session;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pkbattleground);
		initView();	
		downPKData(AppConstant.PKHomePageUrl,AppConstant.requestParams(getPKQestionFieldMap(String.valueOf(page))));
	}

	/**
	 * 初始化控件
	 * */
	private void initView() {
		backBtn=(Button)findViewById(R.id.art_base_title_backBtn);
		backBtn.setOnClickListener(this);
		titleName=(TextView)findViewById(R.id.art_base_title_nameText);
		titleName.setText(getIntent().getStringExtra(YMFUserHelper.TITLE_NAME));	
		httpUtils=new HttpUtils();
		loadingDialog=CustomDialog.getCustomInstance();
		listView=(ListView)findViewById(R.id.pkBattleGround_activity_listView);
		// A transparent selector, so list rows show no highlight when pressed.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		//添加listView的底部
		View view = LayoutInflater.from(this).inflate(R.layout.activity_pkbattleground_listview_bootview, null);
		// Tapping the footer's inner layout, registered below, is the load-more trigger handled in
		// onClick.
		listView.addFooterView(view);
		moreLayout=(RelativeLayout)view.findViewById(R.id.activity_pkbattleground_listview_bootView_layout);
		moreLayout.setOnClickListener(this);
		// Later pages are appended to this list and the adapter is told to refresh; nothing here
		// ever clears it.
		pkMessageLists=new ArrayList<PKMessageBean>();
		pkListViewAdapter=new PKBattlegroundListViewAdapter(pkMessageLists, this);
		pkListViewAdapter.setOnCommentListener(this);
		listView.setAdapter(pkListViewAdapter);
		session=Session.getSessionIntance();
	}

	/**
	 * 请求pk战场数据
	 * @param downPKDataUrl:请求数据的url
	 * @param params：请求的请求数
	 * */
	private void downPKData(String downPKDataUrl, RequestParams params) {
		loadingDialog.showDialog(this, "加载PK信息...");
		httpUtils.send(HttpRequest.HttpMethod.POST, downPKDataUrl, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadingDialog.dismissDialog();
				try {
					// A parse failure, a null code or a bad page number all land in the catch
					// below and show one toast.
					ArtBaseBean<List<PKMessageBean>> bean=new Gson().fromJson(responseInfo.result, new TypeToken<ArtBaseBean<List<PKMessageBean>>>(){}.getType());
					// A reply whose code is not the success tag is ignored without any message.
					if(bean!=null&&bean.getCode().equals(YMFUserHelper.SUCCESS_TAG)){
						if(bean.getResult()!=null&&bean.getResult().size()>0){
							// Rows are appended before the page numbers are parsed, so if parsing
							// fails the rows stay shown but page keeps its old value.
							pkMessageLists.addAll(bean.getResult());
							pkListViewAdapter.notifyDataSetChanged();
							// Page and total come from the last row of the reply. For example, a
							// last row with page "2" and countPage "3" sets page=2 and
							// pageCount=3, so the footer can still fetch page 3.
							page=Integer.parseInt(bean.getResult().get(bean.getResult().size()-1).getPage().trim());
							pageCount=Integer.parseInt(bean.getResult().get(bean.getResult().size()-1).getCountPage().trim());
						}else{
							ToastUtils.show(PKBattleground.this, "没有挑战信息啦");
						}
					}
				} catch (Exception e) {
					ToastUtils.show(PKBattleground.this, "数据异常...");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				loadingDialog.dismissDialog();
				ToastUtils.show(PKBattleground.this, "网络/服务器异常");
			}
		});
	}

	/**
	 * 获取pk战场数据请求参数
	 * */
	private Map<String, String> getPKQestionFieldMap(String page) {
		Map<String, String> infoMap=new HashMap<String, String>();
		// The current user's ID is sent with every list request, and the page goes as a string.
		infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
		infoMap.put(YMFUserHelper.PAGE, page);
		return infoMap;
	}
	
	@Override
	public void onClick(View v) {
		if(v==backBtn){
			finish();
		}else if(v==moreLayout){
			// With page=2 and pageCount=3 this requests page 3; once a reply sets page to 3, the
			// footer only shows the last-page toast. A failed request leaves page unchanged, so
			// the next tap asks for the same page again.
			if(page<pageCount){
				downPKData(AppConstant.PKHomePageUrl,AppConstant.requestParams(getPKQestionFieldMap(String.valueOf((page+1)))));
			}else{
				ToastUtils.show(this, "已经到达最后一页啦...");
			}
		}
	}

	/**
	 * pkListViewAdapter的响应事件
	 * */
	@Override
	public void onClickAcceptBtn(View v) {
		PKMessageBean pkMessage=(PKMessageBean) v.getTag();
		// Challenges the user posted get a one-button notice instead of the rules dialog, and Pid
		// is not updated.
		if(pkMessage.getUserID().trim().equals(YMFUserHelper.getYmfUser().getID())){
			//判断用户是否接受的是自己发起的
			promptDialog=new PromptDialog("不能接受自己发起的挑战", "确定", this,true);
			promptDialog.show();
		}else{
			Pid=pkMessage.getPId().trim();
			// The same integral value is shown both as the gain for winning and as the loss for
			// losing.
			promptDialog=new PromptDialog("挑战规则："+"\n挑战获胜将获得"+pkMessage.getPkIntegral().trim()+"积分"+"\n挑战失败则扣除"+pkMessage.getPkIntegral().trim()+"积分", "确定", "返回", this,true);
			promptDialog.show();
			promptDialog.setOnPromptDialogListener(this);
		}
	}

	/**
	 * promptDialog的响应事件
	 * */
	@Override
	public void onLeftBtnClick(View v) {
		// Posts the user ID with the Pid saved by the last accepted challenge.
		requestUserPKData(AppConstant.acceptPKuserUrl,AppConstant.requestParams(getUserPKQestionFieldMap(Pid)));
	}

	/**
	 * The right button needs no action in this activity.
	 */
	@Override
	public void onRightBtnClick(View v) {
		
	}

	/**
	 * 根据用户的id和PK信息的id获取本次挑战试题信息
	 * @param acceptPKuserUrl：请求数据的url
	 * @param params:请求的请求数
	 * */
	private void requestUserPKData(String acceptPKuserUrl,RequestParams params) {
		loadingDialog.showDialog(this, "加载PK试题...");
		httpUtils.send(HttpRequest.HttpMethod.POST, acceptPKuserUrl, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadingDialog.dismissDialog();
				try {
					ArtBaseBean<List<PKQuestionBean>> bean=new Gson().fromJson(responseInfo.result, new TypeToken<ArtBaseBean<List<PKQuestionBean>>>(){}.getType());
					if(bean!=null&&bean.getCode().equals(YMFUserHelper.SUCCESS_TAG)){
						if(bean.getResult()!=null&&bean.getResult().size()>0){
							// A fresh list is built for each accepted challenge. Only the first
							// question's project key is passed on; the questions themselves go to
							// AnswerPKActivity as the unparsed response string.
							pkQuestionLists=new ArrayList<PKQuestionBean>();
							pkQuestionLists.addAll(bean.getResult());
							String projectKey=pkQuestionLists.get(0).getProjectKey().trim();
							//存储pk信息
							session.put(YMFUserHelper.IS_PK, true);
							session.put(YMFUserHelper.PID, Pid);
							Intent intent=new Intent(PKBattleground.this ,AnswerPKActivity.class);
							intent.putExtra(YMFUserHelper.TITLE_NAME, "PK战场");
							intent.putExtra(YMFUserHelper.PROJECT_KEY, projectKey);
							intent.putExtra(YMFUserHelper.PK_QUESTION_LIST, responseInfo.result);
							startActivity(intent);
						}else{
							ToastUtils.show(PKBattleground.this, "加载挑战试题失败");
						}
					}else if(bean!=null&&bean.getCode().trim().equals("6")){
						errorDialog=new PromptDialog(bean.getMessage().trim(), "确定", PKBattleground.this, true);
						errorDialog.show();
					}else{
						ToastUtils.show(PKBattleground.this, "服务端数据异常");
					}
				} catch (Exception e) {
					ToastUtils.show(PKBattleground.this, "数据异常...");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				loadingDialog.dismissDialog();
				ToastUtils.show(PKBattleground.this, "网络/服务器异常");
			}
		});
	}

	/**
	 * 获取pk试题列表参数
	 * */
	private Map<String, String> getUserPKQestionFieldMap(String pid) {
		Map<String, String> infoMap=new HashMap<String, String>();
		infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
		infoMap.put(YMFUserHelper.PID, pid);
		return infoMap;
	}
}
