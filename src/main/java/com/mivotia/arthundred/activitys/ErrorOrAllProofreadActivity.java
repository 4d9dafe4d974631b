/*
 * Shows a list of questions one per page in a ViewPager and lets the user toggle a per-question
 * report flag (yiStatus) on the current page. onCreate calls initView to read the intent extras
 * and build the views, then picks an endpoint and calls downLoadData. The parsed items are
 * appended to errorLists or dataList, depending on isShowQustionError, and showData builds one
 * ErrorProofreadFragment per item. The currentPage value that onPageSelected keeps is used as an
 * index into that same list by onClick, setYiStatus and collectQuestion, so fragment position i
 * must match list item i. A successful toggle writes the server's returned yiStatus back into the
 * item and redraws the button.
 */
package com.mivotia.arthundred.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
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
import com.mivotia.arthundred.JavaBean.CollectStateBean;
import com.mivotia.arthundred.JavaBean.ErrorOrAllQuestionBaseBean;
import com.mivotia.arthundred.JavaBean.ErrorOrAllQuestionBean;
import com.mivotia.arthundred.JavaBean.ErrorQuestionBrowseBaseBean;
import com.mivotia.arthundred.JavaBean.ErrorQuestionBrowseBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.adapters.ErrorProofreadFragmentAdapter;
import com.mivotia.arthundred.customView.PromptDialog.PromptDialog;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.fragments.ErrorProofreadFragment;
import com.mivotia.arthundred.utils.AppConstant;
import com.zhoubing.activity.BaseFragmentActivity;
import com.zhoubing.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
*@Description 描述 查看错题、查看试题的 Activity
*/
public class ErrorOrAllProofreadActivity extends BaseFragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
private TextView titleName;
private ViewPager viewPager;
private Button backBtn;
private TextView currentPageTextView; 
private TextView totalTextView; 
private TextView anErrorView;
private List<ErrorProofreadFragment> fragments;
private ErrorProofreadFragmentAdapter pagerAdapter;
private	HttpUtils httpUtils;

/**
 * When true, getErrorQuestionFieldMap() adds ANSWER_STATUS "1" to the request; nothing else reads
 * this flag.
 */
private boolean isOnlyShowError;  //判断首页的“错题浏览”的 “全部错题”、 “错误率高的题” 按钮
//<p>此当按钮为真时，列表仅显示答错的
private boolean isShowQustionError;
/**
 * Filled only in question-error mode; dataList is filled otherwise, and exactly one of the two
 * backs the pager.
 */
private List<ErrorQuestionBrowseBean> errorLists;
private List<ErrorOrAllQuestionBean> dataList;
/**
 * Starts at 0, which matches the first page, and is updated only in onPageSelected.
 */
private int currentPage;
/**
 * Read from the intent only in question-error mode, where it selects the endpoint in onCreate;
 * outside that mode it stays 1 and is not consulted.
 */
private int showType=1;

/**
 * Response beans report success when getCode() equals this string.
 */
private final static String SUCCESS_TAG="1";
/**
 * Scratch holder reused by setYiStatus on each call.
 */
private String tempStatusTag;
private PromptDialog promptDialog;
private CustomDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_errrororallproofread);
		initView();
		
	//<P> 发起网络请求	
		if(isShowQustionError){ //<P>当为错题状态浏览时，发起此分支
			// Types 2 and 3 share one URL and differ only in the status sent ("1" or "2"); a type
			// outside 1 to 4 sends no request and leaves the pager empty.
			if(showType==1){ //<P>1.拉取错误题
			     downLoadData(AppConstant.errorQuestionBaseUrl,AppConstant.requestParams(getErrorQuestionFieldMap()));							
			}else if(showType==2){  //<p>重点题库
				 downLoadData(AppConstant.goodOrDoubtQuestionBaseUrl,AppConstant.requestParams(getErrorQuestionFieldMap("1")));	 	 
			}else if(showType==3){ //<p>我的疑题
				 downLoadData(AppConstant.goodOrDoubtQuestionBaseUrl,AppConstant.requestParams(getErrorQuestionFieldMap("2")));	 	 
			}else if(showType==4){ //<p>我的笔记
				 downLoadData(AppConstant.myNoteQuestionBaseUrl,AppConstant.requestParams(getMyNoteQuestionFieldMap()));
			}
		}else{ //<p>当不为错题状态时，即查看全部错题，发起此分支 		 
			// With isShowQustionError false, the no-argument map carries only the user id plus the
			// optional ANSWER_STATUS.
			downLoadData(AppConstant.showQuestionParticularUrl,AppConstant.requestParams(getErrorQuestionFieldMap()));			
		}
	
	}
	
    //<p>从网络加载数据
	private void downLoadData(final String urlAddress,final RequestParams params){
		// The loading dialog is dismissed at the start of both callbacks, so every request closes
		// it whatever the outcome.
		loadingDialog.showDialog(this, "");
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,urlAddress,params, new RequestCallBack<String>() {
			
		@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			loadingDialog.dismissDialog();
				try{
				if(isShowQustionError){ //<p>错题浏览，重新加载错题	
					
					// A null parse result skips every branch below, showing no toast or dialog.
					ErrorQuestionBrowseBaseBean errorQuestionBrowseBaseBean=new Gson().fromJson(responseInfo.result, ErrorQuestionBrowseBaseBean.class);
					if(errorQuestionBrowseBaseBean!=null){
						// A null code throws here; the catch below turns that into the "数据异常"
						// toast.
						if(errorQuestionBrowseBaseBean.getCode().equals(SUCCESS_TAG)){ //<p>code为“1”,表示请求成功
							if(errorQuestionBrowseBaseBean.getResult().size()>0){
								// Items are appended, then showData creates the fragments;
								// notifyDataSetChanged must follow so the adapter picks up the new
								// fragments.
								errorLists.addAll(errorQuestionBrowseBaseBean.getResult());
								showData();	//设置显示本页的总页数
								pagerAdapter.notifyDataSetChanged();
							}else{
								ToastUtils.show(getApplicationContext(), "数据为空...");	
							}
						}else{ //<p>code不为“1”，表示请求未成功，弹出消息对话框 <p>重新加载
							// The retry dialog is given the same URL and params so a retry repeats
							// this exact request.
							showErrorDialog(errorQuestionBrowseBaseBean.getMessage(),urlAddress,params);							
						}
					}
				}else{		
					ErrorOrAllQuestionBaseBean errorOrAllQuestionBaseBean=new Gson().fromJson(responseInfo.result, ErrorOrAllQuestionBaseBean.class);
					if(errorOrAllQuestionBaseBean!=null){
						if(errorOrAllQuestionBaseBean.getCode().equals(SUCCESS_TAG)){ //<p>code为“1”,表示请求成功
							if(errorOrAllQuestionBaseBean.getResult().size()>0){
								dataList.addAll(errorOrAllQuestionBaseBean.getResult());
								showData();    //<P>设置显示数据的总页数								
								pagerAdapter.notifyDataSetChanged();
							}else{
								ToastUtils.show(getApplicationContext(), "数据为空...");	
							}
						}else{ //<p>code不为“1”，表示请求未成功，弹出消息对话框 <p>重新加载
							showErrorDialog(errorOrAllQuestionBaseBean.getMessage(),urlAddress,params);							
						}
					}
				}
				// onPageSelected does not fire for the initial page, so the first page's report
				// button is set here (an empty list has none).
				if(!fragments.isEmpty()){
					setYiStatus(0); //对弹入的第一个fragment未设状态
				}
				}catch(Exception e){
					// Any exception in parsing or handling, such as a null result list, ends here
					// with a toast, and the pager stays as it was.
					ToastUtils.show(getApplicationContext(), "数据异常，加载失败...");	
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				loadingDialog.dismissDialog();
				ToastUtils.show(getApplicationContext(), "网络/服务器端异常");					
			}
		});
	}
	
	
	/**
	 * Must run before any request, because downLoadData and the callbacks use loadingDialog, the
	 * lists and pagerAdapter created here.
	 */
	private void initView(){
		//<p>得到 isOnlyShowError 布尔值		
		isOnlyShowError=getIntent().getBooleanExtra(YMFUserHelper.IS_ONLY_SHOW_ERROR, false);
		//<p>得到 isShowQuestionError 布尔值		
		isShowQustionError=getIntent().getBooleanExtra(YMFUserHelper.IS_SHOW_QUESTION_ERROR, false);
		if(isShowQustionError){
			// If the TYPE extra is absent, type 1 (error questions) is used.
			showType=getIntent().getIntExtra(YMFUserHelper.TYPE,1);
		}
		
		titleName=(TextView) findViewById(R.id.errorOrAllProofread_activity_title_nameText);
		titleName.setText(getIntent().getStringExtra(YMFUserHelper.TITLE_NAME));
		
		viewPager=(ViewPager) findViewById(R.id.errorOrAllProofread_activity_viewPage); 					
		
		backBtn=(Button) findViewById(R.id.errorOrAllProofread_activity_title_backBtn);
		backBtn.setOnClickListener(this);
		currentPageTextView =(TextView) findViewById(R.id.errorOrAllProofread_activity_title_currentPage);
		totalTextView =(TextView) findViewById(R.id.errorOrAllProofread_activity_title_totalPage);
		anErrorView=(TextView) findViewById(R.id.errorOrAllProofread_activity_title_doubt);
		anErrorView.setOnClickListener(this);
		
		loadingDialog=CustomDialog.getCustomInstance();
		
		dataList=new ArrayList<ErrorOrAllQuestionBean>();
		errorLists=new ArrayList<ErrorQuestionBrowseBean>();
		fragments=new ArrayList<ErrorProofreadFragment>();		
		// The adapter holds this same fragments list, so fragments added later appear once
		// notifyDataSetChanged is called.
		pagerAdapter=new ErrorProofreadFragmentAdapter(fragments, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// The listener keeps currentPage and the page label in step with swipes.
		viewPager.setOnPageChangeListener(this);

		httpUtils=new HttpUtils();
	}
	
	//<p>创建并展示fragment
	private void showData(){
		if(isShowQustionError){
			// The total label is the list size after "/", for example 12 items give "/12", shown
			// beside the 1-based current page.
			totalTextView.setText("/"+errorLists.size());
			for(int i=0;i<errorLists.size();i++){
				ErrorQuestionBrowseBean errorQuestionBrowseBean=errorLists.get(i);
				// Each fragment gets its list position i and a flag saying which bean type it
				// holds (true here, false in the branch below).
				fragments.add(ErrorProofreadFragment.newInstance(errorQuestionBrowseBean, i,true));
			}
		}else{
			totalTextView.setText("/"+dataList.size());
			for(int i=0;i<dataList.size();i++){
				ErrorOrAllQuestionBean errorOrAllQuestionBean=dataList.get(i);
				fragments.add(ErrorProofreadFragment.newInstance(errorOrAllQuestionBean, i,false));
			}	
		}
	}
		
	
	//<p>网络请求参数
	private Map<String,String> getErrorQuestionFieldMap(){
		// For example, with isOnlyShowError true and question-error mode on, the map holds
		// USER_ID, ANSWER_STATUS "1", STATUS "1" and PROJECT_KEY.
		Map<String,String> infoMap = new HashMap<String,String>();
		infoMap.put(YMFUserHelper.USER_ID,YMFUserHelper.getYmfUser().getID());
		if(isOnlyShowError){
			infoMap.put(YMFUserHelper.ANSWER_STATUS,"1"); 
		}
		if(isShowQustionError){
			infoMap.put(YMFUserHelper.STATUS, "1");
			infoMap.put(YMFUserHelper.PROJECT_KEY, getIntent().getStringExtra(YMFUserHelper.PROJECT_KEY));
		}
		return infoMap;
	}
	/**
	 * Used for showType 2 and 3, where the caller supplies STATUS instead of the fixed "1".
	 */
	private Map<String,String> getErrorQuestionFieldMap(String status){
		Map<String,String> infoMap = new HashMap<String,String>();
		infoMap.put(YMFUserHelper.USER_ID,YMFUserHelper.getYmfUser().getID());
		infoMap.put(YMFUserHelper.STATUS, status);
		infoMap.put(YMFUserHelper.PROJECT_KEY, getIntent().getStringExtra(YMFUserHelper.PROJECT_KEY));
		return infoMap;
	}
	
	/**
	 * The note request sends only the user id and the project key from the intent.
	 */
	private Map<String,String> getMyNoteQuestionFieldMap(){
		Map<String,String> infoMap = new HashMap<String,String>();
		infoMap.put(YMFUserHelper.USER_ID,YMFUserHelper.getYmfUser().getID());
		infoMap.put(YMFUserHelper.PROJECT_KEY, getIntent().getStringExtra(YMFUserHelper.PROJECT_KEY));
		return infoMap;
	}
	
	//<p>弹出网络请求失败对话框,点击确定 ，重新加载 	
	private void showErrorDialog(String message,final String urlAddress,final RequestParams params){			
		// The left button, "重新加载", retries the same request. The right button only closes the dialog.
		promptDialog=new PromptDialog(message, "重新加载", "取消", this, true);
		// The listener is set after show(); clicks only happen later, so it is in place before any
		// button can be pressed.
		promptDialog.show();	
		promptDialog.setOnPromptDialogListener(new PromptDialog.PromptDialogListener() {
			
			@Override
			public void onRightBtnClick(View v) {}
			
			@Override
			public void onLeftBtnClick(View v) {
				// The retry calls downLoadData again, so a repeated failure opens another dialog,
				// and the loop lasts as long as the user keeps retrying.
				downLoadData(urlAddress,params);	
			}
		});			
	}
	
	
	@Override
	public void onClick(View v) {
		// Views are matched by id, not by reference.
		if(v.getId()==backBtn.getId()){
			finish();
		}else if(v.getId()==anErrorView.getId()){  //<p>可否点击疑题，取决于数据是否请求成功
			// Until data arrives the active list is empty, so 0 <= currentPage (0) returns early
			// and the button does nothing.
			if((isShowQustionError?errorLists:dataList).size()<=currentPage){
				return;
			}
			// Items with no yiStatus cannot be toggled.
			if((isShowQustionError?errorLists.get(currentPage).getYiStatus():dataList.get(currentPage).getYiStatus())==null){
				return;
			}
			String  tempStatu="";
			if(isShowQustionError){
				tempStatu=errorLists.get(currentPage).getYiStatus().trim();
			}else{
				tempStatu=dataList.get(currentPage).getYiStatus().trim();
			}
			// Status "1" means the question is already reported, so the dialog asks to cancel; any
			// other value asks to report.
			if(tempStatu.equals("1")){
				promptDialog=new PromptDialog("取消报错？", "确定", "取消", this, true);				
			}else{
				promptDialog=new PromptDialog("确定报错？", "确定", "取消", this, true);	
			}
			promptDialog.show();
			promptDialog.setOnPromptDialogListener(new PromptDialog.PromptDialogListener() {
				
				@Override
				public void onRightBtnClick(View v) {}
				
				@Override
				public void onLeftBtnClick(View v) {
					// Status "1" calls the cancel URL and "2" calls the add URL, both with STATUS
					// "2" and the item's trimmed TestLibraryID; any other status sends nothing.
					if(isShowQustionError&&errorLists.size()>0){
						String str=errorLists.get(currentPage).getYiStatus().trim();
						if(errorLists.get(currentPage).getYiStatus().trim().equals("1")){
							collectQuestion(AppConstant.cancleCollectQuestionUrl, AppConstant.requestParams(getAddOrCancleQuestionFieldMap("2", errorLists.get(currentPage).getTestLibraryID().trim())),currentPage);
						}else if(errorLists.get(currentPage).getYiStatus().trim().equals("2")){
							collectQuestion(AppConstant.addCollectQuestionUrl, AppConstant.requestParams(getAddOrCancleQuestionFieldMap("2", errorLists.get(currentPage).getTestLibraryID().trim())),currentPage);
						}
					}else if(dataList.size()>0){
						String str=dataList.get(currentPage).getYiStatus().trim();
						if(dataList.get(currentPage).getYiStatus().trim().equals("1")){
							collectQuestion(AppConstant.cancleCollectQuestionUrl, AppConstant.requestParams(getAddOrCancleQuestionFieldMap("2", dataList.get(currentPage).getTestLibraryID().trim())),currentPage);						
						}else if(dataList.get(currentPage).getYiStatus().trim().equals("2")){
							collectQuestion(AppConstant.addCollectQuestionUrl, AppConstant.requestParams(getAddOrCancleQuestionFieldMap("2", dataList.get(currentPage).getTestLibraryID().trim())),currentPage);
						}
					}
				}
			});
		
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int page) {
		// This is the index that onClick and setYiStatus use for the active list.
		currentPage=page;
		// Pages are 0-based, the label is 1-based: page 0 shows "1".
		currentPageTextView.setText(String.valueOf(page+1));
		setYiStatus(page);
	}
	
	//<p>根据yiStatus字段的值显示 报错 按钮的页面效果
		public void setYiStatus(int currentPage){
			// currentPage must be a valid index in the active list, or get() throws.
			if(isShowQustionError){
				tempStatusTag=errorLists.get(currentPage).getYiStatus();
			}else{
				tempStatusTag=dataList.get(currentPage).getYiStatus();
			}			
			// A null status, or any value other than "1" or "2", leaves the button background
			// unchanged.
			if(tempStatusTag!=null){
				tempStatusTag=tempStatusTag.trim();
				if("1".equals(tempStatusTag)){
					anErrorView.setBackgroundResource(R.drawable.doubt_yes);
				}else if("2".equals(tempStatusTag)){
					anErrorView.setBackgroundResource(R.drawable.doubt_no);
				}
			}
		}
	
	
	//<p>收藏或取消收藏网络请求
	private void collectQuestion(String url,RequestParams params,final int currentPage){
		// This uses the shared httpUtils field and shows no loading dialog, unlike downLoadData.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try{
				// A TypeToken is needed because the generic ArtBaseBean<CollectStateBean> cannot
				// be given as a plain class.
				ArtBaseBean<CollectStateBean> artBaseBean=new Gson().fromJson(responseInfo.result,new TypeToken<ArtBaseBean<CollectStateBean>>(){}.getType());
				if(artBaseBean!=null&&artBaseBean.getCode().equals(SUCCESS_TAG)){
						// The server's returned status is used rather than flipping the local
						// value, so the button shows what the server stored.
						String  yiStatus=artBaseBean.getResult().getYiStatus().trim();	
						if(isShowQustionError){
							// This writes to the index captured when the request was sent, not to
							// the current currentPage.
							errorLists.get(currentPage).setYiStatus(yiStatus);
						}else{
							dataList.get(currentPage).setYiStatus(yiStatus);
						}
						// The button is redrawn for that same index.
						setYiStatus(currentPage);
						
				}else{
					// A non-success code shows the server message prefixed with "操作".
					ToastUtils.show(ErrorOrAllProofreadActivity.this, "操作"+artBaseBean.getMessage());	
				}
				}catch(Exception e){
					ToastUtils.show(ErrorOrAllProofreadActivity.this, "网络/服务器异常");	
				}
			}					
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(ErrorOrAllProofreadActivity.this, "联网/服务器数异常");	
				
			}
		});
	}
	
	
	/**
	 * Builds the collect request from the user id, the question bank id and the status; callers
	 * here always pass "2".
	 */
	private Map<String,String> getAddOrCancleQuestionFieldMap(String status,String testLibraryId){
		Map<String,String> infoMap = new HashMap<String,String>();
		infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
		infoMap.put(YMFUserHelper.TEST_LIBRARY_ID, testLibraryId); //题库ID
		infoMap.put(YMFUserHelper.STATUS, status);
		return infoMap;
	}


}
