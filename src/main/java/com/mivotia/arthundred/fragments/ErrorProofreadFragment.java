/*
 * Shows one answered question as the header of a comment list and handles publishing comments,
 * toggling praise on a comment and saving the user's note for that question. Either newInstance
 * overload stores its bean under one shared argument key, and the stored flag decides which bean
 * initViewOrData casts to and which bean every later request reads. onCreateView builds the
 * header, the optional reply footer and the adapter, then fetches comment page 1. Later pages come
 * from onLoadMore, using the page and countPage values the last successful response set. Row
 * clicks arrive through the adapter's listener and note edits through the EditTextDialog listener,
 * and the comment callbacks change commentList in place and notify the adapter.
 */
package com.mivotia.arthundred.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.mivotia.arthundred.JavaBean.ArtBaseBean;
import com.mivotia.arthundred.JavaBean.CommentBaseBean;
import com.mivotia.arthundred.JavaBean.CommentBean;
import com.mivotia.arthundred.JavaBean.ErrorOrAllQuestionBean;
import com.mivotia.arthundred.JavaBean.ErrorQuestionBrowseBean;
import com.mivotia.arthundred.JavaBean.PraiseBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.activitys.ShowAnswerOtherComment;
import com.mivotia.arthundred.activitys.UserPersonageActivity;
import com.mivotia.arthundred.adapters.CommentListviewAdapter;
import com.mivotia.arthundred.customView.EditTextDialog.EditTextDialog;
import com.mivotia.arthundred.customView.EditTextDialog.OnEditTextDialogListener;
import com.mivotia.arthundred.customView.XListView.XListView;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.ArtApplication;
import com.mivotia.arthundred.utils.Session;
import com.zhoubing.activity.BaseFragment;
import com.zhoubing.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for clicks, long clicks, XListView paging, the adapter's per-row
 * callbacks and the note dialog's buttons, so onClick tells its sources apart by comparing the
 * clicked view with the stored fields.
 */
public class ErrorProofreadFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener,XListView.IXListViewListener ,CommentListviewAdapter.PraiseOrCommentOrIconClickListener ,OnEditTextDialogListener  
{

	/**
	 * Holds the question header, the comment rows from commentListviewAdapter and, outside the
	 * browse mode, a reply footer.
	 */
	private XListView xListView;
	
	
	// 数据实体类 
	private ErrorOrAllQuestionBean questionBean;
	/**
	 * initViewOrData sets at most one of questionBean and browseErrowBean, chosen by
	 * isShowQuestion; the other stays null, so code that reads a bean branches on the same flag
	 * first.
	 */
	private ErrorQuestionBrowseBean browseErrowBean;
	
	private int pageIndex;
	/**
	 * Boxed, but initViewOrData assigns it from getBoolean with a false default, so later if
	 * statements do not unbox a null once the view exists.
	 */
	private Boolean isShowQuestion;//区分是否是显示用户自己的经典题目
	/**
	 * Shared key for both bean types; the IS_SHOW_QUESTION_ERROR flag stored beside it tells
	 * initViewOrData which type to cast to.
	 */
	private static final String QUESTION_BEAN = "errorQuestionBean";
	private static final String PAGER_INDEX = "pageIndex";
	private static final String IS_SHOW_QUESTION_ERROR = "isShowQuestionError";
	
	
	private LinearLayout layout;
	private ImageView questionImage;
	/**
	 * unfoldText toggles noteText's visibility, and addEditText opens the note dialog.
	 */
	private TextView rightAnswerText,userAnswerText,resultTextView,unfoldText,showAccurancyText,addEditText,noteText;
	
	
	private EditText replyEditText;
	private Button replyBtn;
	
	
	private CustomDialog loadingDialog;
	private HttpUtils httpUtils;
	
	
	
	// 存放数据的 集合
	private List<CommentBean> commentList;
		
	// 适配器
	private CommentListviewAdapter commentListviewAdapter;
	
	
	// 是否展开笔记多的标志位
	private boolean noteIsOpen;
	 
	
	// selectTag 是用于ShowAnswerOtherComment 返回的时候筛选数据，点赞数进行刷新数据
	private boolean selectTag;
	
	
	// 存取当前点击的item的位置
	private int selectItemPosition;
	
	private Session session;
	
	
	/**
	 * Success value of the code field in every parsed response.
	 */
	private static final String SUCCESS_TAG = "1";	/*响应码*/
	/**
	 * Request kinds for getFieldMap, compared with equals, so their values only need to differ
	 * from each other.
	 */
	private static String COMMENT_TAG = "one";	/*网络请求区分标志位*/
	private static String PUBLISH_TAG = "two";
	private static String PRAISE_TAG = "three";

	
	
	/**
	 * Both start at 0 and are set only from the first row of a successful comment response, and
	 * onLoadMore compares them: page 2 of countPage 3 allows one more request, for page 3.
	 */
	private int page;	/*分页操作，page 代表当前页   ，countPage 代表总页数*/
	private int countPage;
	
	
	// tempPraise  代表当前点击的点赞按钮   ， tempItemIndex  代表的是当前点赞数所在item 的位置
	private TextView tempPraise;
	/**
	 * Set by praiseTextViewClick just before setPraise sends, and read again when the response
	 * arrives, so they describe the most recently clicked row at that moment.
	 */
	private int tempItemIndex;
	/**
	 * Reused for whichever praise icon setPraise loaded last.
	 */
	private Drawable drawable;
	
	
	// 编辑笔记
	private EditTextDialog editTextDialog;
	
	
	// 提交的是否是 评论
	private boolean isPublish;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// The first page is requested only when the bean for the current mode came in the
		// arguments; without one, the view is returned with an empty list and no request.
		View view = inflater.inflate(R.layout.fragment_errorproofread, container,
				false);
		initViewOrData(view, inflater);
		
		
		//获取评论数据
		if (questionBean!=null) {
			// page is still 0 here, so getNextCommentPage asks for "1".
			getCommentData(getNextCommentPage());
		}else if (browseErrowBean!=null&&isShowQuestion) {
			getCommentData(getNextCommentPage());
		}
		
		
		return view;
	}
	
	/**
	 * Must run before any request, because it creates httpUtils, reads the mode and bean and
	 * creates commentList and the adapter that the response callbacks write into.
	 */
	private void initViewOrData(View view, LayoutInflater inflater) 	
	{
		httpUtils = new HttpUtils();
		
		loadingDialog=CustomDialog.getCustomInstance();
		
		// Relies on the fragment coming from a newInstance overload; with no arguments,
		// getArguments() returns null and this line throws.
		pageIndex = getArguments().getInt(PAGER_INDEX);
		isShowQuestion =  getArguments().getBoolean(IS_SHOW_QUESTION_ERROR,false);
		
		// The cast has to match the flag: a bean of the other type stored with this flag makes the
		// cast throw ClassCastException.
		if (isShowQuestion) {
			browseErrowBean = (ErrorQuestionBrowseBean) getArguments().getSerializable(QUESTION_BEAN);
		}else {
			questionBean = (ErrorOrAllQuestionBean) getArguments().getSerializable(QUESTION_BEAN);
		}
		
		
		
		xListView = (XListView) view.findViewById(R.id.fragment_errorProofread_listvewi);
		xListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		
		//判断显示的是用户的经典还是错题解析 ,如果是解析页面则需要 加载更多
		if (isShowQuestion) {
			// The browse mode shows only the first comment page and has no reply footer, so both
			// pulls are off there; pull-to-refresh is off in both modes.
			xListView.setPullLoadEnable(false);
			xListView.setPullRefreshEnable(false);
		}else {
			xListView.setPullLoadEnable(true);
			xListView.setPullRefreshEnable(false);
		}
		
		
		View headView = inflater.inflate(R.layout.fragment_errororallproofread_listview_head, null);
		
		
		layout=(LinearLayout) headView.findViewById(R.id.fragment_errororallproofread_listview_head_linearLayout);
		
		questionImage=(ImageView) headView.findViewById(R.id.fragment_errororallproofread_listview_head_image);
		// A long press reloads the question image, see onLongClick.
		questionImage.setOnLongClickListener(this);
		
		rightAnswerText=(TextView) headView.findViewById(R.id.fragment_errororallproofread_listview_head_rightAnswerText);
		userAnswerText=(TextView) headView.findViewById(R.id.fragment_errororallproofread_listview_head_userAnswerText);
		resultTextView=(TextView) headView.findViewById(R.id.fragment_errororallproofread_listview_head_resultText);
		unfoldText=(TextView) headView.findViewById(R.id.fragment_errororallproofread_listview_head_unfold);
		showAccurancyText=(TextView) headView.findViewById(R.id.fragment_errororallproofread_listview_head_showAccurancy);
		unfoldText.setOnClickListener(this);
		
	
		
		addEditText=(TextView) headView.findViewById(R.id.fragment_errororallproofread_listview_head_compile);
		addEditText.setOnClickListener(this);
		
		noteText=(TextView) headView.findViewById(R.id.fragment_errororallproofread_listview_head_note);
		
		// This branch loads the image with full memory and disk caching and a failure drawable;
		// the browse branch below uses the loader's default options and no listener.
		if (questionBean!=null &&!isShowQuestion) {
			
			ArtApplication.imageLoader.displayImage(AppConstant.pictureBaseUrl + questionBean.getTitle(), questionImage, ArtApplication.optionsAllCacheInMemoryAndDisc, new SimpleImageLoadingListener()
			{
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					questionImage.setImageResource(R.drawable.image_loader_fail);
				}
			});
			
			
			
			// Both answers are trimmed, so surrounding spaces do not make a matching answer show
			// as wrong; a null answer from the bean would throw here.
			String rightAnswer = questionBean.getAnswer().trim();
			String userAnswer = questionBean.getUserAnswer().trim();
			rightAnswerText.setText(rightAnswer);
			userAnswerText.setText(userAnswer);
			
			// Example: answer "B" and user answer " B " both trim to "B", so the user answer turns
			// green and the correct-answer sentence is shown.
			if (rightAnswer.equals(userAnswer)) {
				userAnswerText.setTextColor(getResources().getColor(R.color.green));
				resultTextView.setText(" 。您的回答正确，作答时间" + questionBean.getTitleDate() + "秒。");
			}else {
				userAnswerText.setTextColor(getResources().getColor(R.color.red));
				resultTextView.setText(" 。您的回答错误，作答时间" + questionBean.getTitleDate() + "秒。");
			}
			
			
			
		// 笔记
			if (questionBean.getUserNote()!=null
					&&!TextUtils.isEmpty(questionBean.getUserNote().trim())) {
				// The unfold toggle appears only for a non-blank note; a null or blank note hides
				// it until submitUserNote shows it after a save.
				unfoldText.setVisibility(View.VISIBLE);
				noteText.setText(questionBean.getUserNote());
			}else {
				unfoldText.setVisibility(View.GONE);
			}
			
			
			
			// Both counts are shown as the received strings, only trimmed and never parsed, so any
			// text the server sends passes straight through.
			showAccurancyText.setText("本题共被作答"+ questionBean.getCount().trim()+"次，正确率"+questionBean.getDuiCount().trim());
			
			// The dialog starts filled with the current note, which may be null.
			editTextDialog = new EditTextDialog(getActivity(), "编辑笔记", questionBean.getUserNote());
			editTextDialog.setOnEditTextDialogListener(this);
			
		}else if (isShowQuestion && browseErrowBean != null) {
			
			ArtApplication.imageLoader.displayImage(AppConstant.pictureBaseUrl + browseErrowBean.getTitle(), questionImage);
			
			
			String rightAnswer = browseErrowBean.getAnswer().trim();
			String userAnswer = browseErrowBean.getUserAnswer().trim();
			rightAnswerText.setText(rightAnswer);
			userAnswerText.setText(userAnswer);
			
			if (rightAnswer.equals(userAnswer)) {
				userAnswerText.setTextColor(getResources().getColor(R.color.green));
				resultTextView.setText(" 。您的回答正确，作答时间" + browseErrowBean.getTitleDate() + "秒。");
			}else {
				userAnswerText.setTextColor(getResources().getColor(R.color.red));
				resultTextView.setText(" 。您的回答错误，作答时间" + browseErrowBean.getTitleDate() + "秒。");
			}
			
			showAccurancyText.setText("本题共被作答"+ browseErrowBean.getCount().trim()+"次，正确率"+browseErrowBean.getDuiCount().trim());
			
// 笔记
			if (browseErrowBean.getUserNote()!=null
					&&!TextUtils.isEmpty(browseErrowBean.getUserNote().trim())) {
				unfoldText.setVisibility(View.VISIBLE);
				noteText.setText(browseErrowBean.getUserNote());
			}else {
				unfoldText.setVisibility(View.GONE);
			}
			
			editTextDialog = new EditTextDialog(getActivity(), "编辑笔记", browseErrowBean.getUserNote());
			editTextDialog.setOnEditTextDialogListener(this);
		}
		
		
		
		
		// The reply footer exists only outside the browse mode, so in that mode replyEditText and
		// replyBtn stay null.
		if (!isShowQuestion) {
			View footView = inflater.inflate(R.layout.fragment_errororallproofread_listview_foot, null);
			replyEditText=(EditText) footView.findViewById(R.id.fragment_errororallproofread_listview_foot_replyText);
			replyBtn=(Button) footView.findViewById(R.id.fragment_errororallproofread_listview_foot_publishBtn);
			replyBtn.setOnClickListener(this);
			xListView.addFooterView(footView);
			layout.setVisibility(View.VISIBLE);
		}
		
		
		// 错题解析页面Header设置
		xListView.addHeaderView(headView);
		xListView.setXListViewListener(this);
		
		
		// 评论列表设置
		commentList = new ArrayList<CommentBean>();
		// The adapter works on the same list object that the callbacks change, so each change is
		// followed by notifyDataSetChanged rather than a new adapter.
		commentListviewAdapter = new CommentListviewAdapter(commentList, getActivity());
		commentListviewAdapter.setOnPraiseOrCommentOrIconClickListener(this);
		// setAdapter comes after the header and footer are added; on older Android versions
		// ListView throws if they are added once an adapter is set.
		xListView.setAdapter(commentListviewAdapter);
		
		
	}
	
	
	/**
	 * 
	 * @param page   当前页码：是用当前页码来加载更多数据
	 * 获取评论数据的方法
	 */
	private void getCommentData(String page) 
	{
		// Comments are requested by the bean's test-library ID; onCreateView calls this only after
		// checking that the bean for the current mode is non-null.
		if (isShowQuestion) {
			downloadCommentData(AppConstant.showCommentBaseUrl, AppConstant.requestParams(getFieldMap(page, this.browseErrowBean.getTestLibraryID(), COMMENT_TAG)));
		}else {
			downloadCommentData(AppConstant.showCommentBaseUrl, AppConstant.requestParams(getFieldMap(page, this.questionBean.getTestLibraryID(), COMMENT_TAG)));
		}
		
	}
	
	/**
	 * 
	 * @param baseUrl   地址的路径
	 * @param params 参数
	 * 
	 * 网络请求封装
	 */
	private void downloadCommentData(String baseUrl ,RequestParams params)
	{
		// Every comment fetch comes through here: the first load, load-more, the reload after
		// publishing and the reload after returning from a thread. Whether the result replaces
		// commentList or extends it depends only on isPublish.
		httpUtils.send(HttpRequest.HttpMethod.POST, baseUrl, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) 
			{
				try {
					CommentBaseBean comentBaseBean = new Gson().fromJson(responseInfo.result, CommentBaseBean.class);
					// A success code with a non-null result appends the rows; any other code with
					// a non-null result only shows the server message; a null result does nothing
					// but stop the loading indicators.
					if (comentBaseBean.getCode().equals(SUCCESS_TAG)&&comentBaseBean!=null&&comentBaseBean.getResult()!=null) {
						
						// 用 isPublish 来做判断 isPublish 为 TRUE的话，表示刚发表了评论，则重置评论集合
						if (isPublish) {
							// Publishing sets isPublish before reloading page 1, so the fresh
							// first page replaces the old rows instead of following them; the
							// onResume path clears the list itself.
							commentList.clear();  
						}
						commentList.addAll(comentBaseBean.getResult());
						
						commentListviewAdapter.notifyDataSetChanged();
						// Paging comes from the first row, so an empty result list throws here and
						// the catch shows the data-error toast after an empty append. Example: a
						// first row with page "2" and pageConut "5" leaves page 2 of 5, and the
						// next load-more asks for "3".
						page = Integer.parseInt(comentBaseBean.getResult().get(0).getPage().trim());
						
						countPage = Integer.parseInt(comentBaseBean.getResult().get(0).getPageConut().trim());
						
					}else if (comentBaseBean.getResult()!=null &&!comentBaseBean.getCode().equals(SUCCESS_TAG)) {
						
						ToastUtils.show(getActivity(), comentBaseBean.getMessage());
					}
					// The indicators are stopped on every outcome, including the catch block and
					// onFailure.
					onStopLoad();
				} catch (Exception e) {
					
					ToastUtils.show(getActivity(), "数据异常");
					onStopLoad();
					
				}finally {
					// Reset in finally, whether parsing succeeded or not, so a later load-more
					// does not clear the list again.
					isPublish = false;
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) 
			{
				ToastUtils.show(getActivity(), "网络/服务异常");
				onStopLoad();
			}
		});
	}
	
	/**
	 * 
	 * @param publishUrl 地址路径
	 * @param params 参数
	 * 发布评论
	 */
	private void publishComment(String publishUrl ,RequestParams params)
	{
		// Only publishing shows the blocking dialog; each callback checks isShowing before
		// dismissing it.
		loadingDialog.showDialog(getActivity(), "");
		httpUtils.send(HttpRequest.HttpMethod.POST, publishUrl, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) 
			{
				if (loadingDialog.isShowing()) {
					loadingDialog.dismissDialog();
				}
				try {
					ArtBaseBean<String> artBaseBean = new Gson().fromJson(responseInfo.result, new TypeToken<ArtBaseBean<String>>(){}.getType());
					if (artBaseBean.getCode().equals(SUCCESS_TAG)&&artBaseBean!=null) {
						// The input is cleared and isPublish is set before the reload, because
						// downloadCommentData needs the flag to replace the list.
						replyEditText.setText("");
						isPublish = true;
						// Page "1" is requested directly rather than through getNextCommentPage,
						// and its response resets page and countPage.
						getCommentData("1");    //发表评论成功需要重新刷新数据
					}else {
						ToastUtils.show(getActivity(), "评论失败");
					}
				} catch (Exception e) {
					ToastUtils.show(getActivity(), "评论失败");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismissDialog();
				}
				ToastUtils.show(getActivity(), "网络/服务器异常");
			}
		});
	}
	
	/**
	 * 
	 * @param praiseUrl 所需地址
	 * @param params 参数集合
	 * 点赞
	 */
	public void setPraise(String praiseUrl , RequestParams params)
	{
		// Toggles praise for the row at tempItemIndex; the server returns the new count and
		// status, and the row's bean and the on-screen TextView are both updated.
		httpUtils.send(HttpRequest.HttpMethod.POST, praiseUrl, params, new RequestCallBack<String>() 
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) 
			{
				try {
					ArtBaseBean<PraiseBean> praiseBean = new Gson().fromJson(responseInfo.result, new TypeToken<ArtBaseBean<PraiseBean>>(){}.getType());
					if (praiseBean!=null&&praiseBean.getCode().equals(SUCCESS_TAG)) 
					{
						
						String praiseType = praiseBean.getResult().getPraiseStatus();
						
						// The bean is updated so that later redraws of the row keep this state,
						// and the TextView is updated directly because no notifyDataSetChanged is
						// called here.
						commentList.get(tempItemIndex).setPraise(praiseBean.getResult().getPraise());
						
						commentList.get(tempItemIndex).setPraiseStatus(praiseType);
						
						tempPraise.setText(praiseBean.getResult().getPraise());
						
						// Status "1" gets the pressed icon and "2" the unpressed one; any other
						// value leaves the icon unchanged while the count still updates.
						if ("1".equals(praiseType)) {
							drawable = getActivity().getResources().getDrawable(R.drawable.praise_icon_press);
							// setCompoundDrawables draws nothing without bounds, so the bounds are
							// set to the drawable's minimum size first.
							drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
							tempPraise.setCompoundDrawables(drawable, null, null, null);
						}else if ("2".equals(praiseType)) {
							drawable = getActivity().getResources().getDrawable(R.drawable.praise_icon_unpress);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
							tempPraise.setCompoundDrawables(drawable, null, null, null);
						}
					}
				} catch (Exception e) {
					ToastUtils.show(getActivity(), "数据异常");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(getActivity(), "网络/服务器异常");
			}
		});
	}
	
	private void submitUserNote(String submitNoteUrl ,RequestParams params,final String noteContext)
	{
		// noteContext is passed in separately from the encoded params so the callback can apply
		// it. On success it goes into the current mode's bean and the header and the dialog moves
		// to its success state; every failure path returns the dialog to editing so the user can
		// retry.
		httpUtils.send(HttpRequest.HttpMethod.POST, submitNoteUrl, params,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					ArtBaseBean<String> artBaseBean = new Gson().fromJson(responseInfo.result, new TypeToken<ArtBaseBean<String>>() {}.getType());
					if (artBaseBean!=null&&artBaseBean.getCode().equals(SUCCESS_TAG)) {
						
						ToastUtils.show(getActivity(), "笔记保存成功");
						
						if (isShowQuestion) {
							browseErrowBean.setUserNote(noteContext);
						}else {
							questionBean.setUserNote(noteContext);
						}
						
						noteText.setText(noteContext);
						// Shown even if there was no note before, since onLeftBtnClick refuses
						// blank notes.
						unfoldText.setVisibility(View.VISIBLE);
						editTextDialog.successState();
					}else {
						editTextDialog.editingState();
						ToastUtils.show(getActivity(), "笔记保存失败");
					}
				} catch (Exception e) {
					editTextDialog.editingState();
					ToastUtils.show(getActivity(), "笔记保存失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				editTextDialog.editingState();
				ToastUtils.show(getActivity(), "网络/服务器异常，笔记保存失败");
			}
		});
	}
	
	/**
	 * 
	 * @param page 页码
	 * @param testLibraryID 试题号
	 * @param flag 请求区分标志位
	 * 
	 * 进行网络请求的集合封装
	 */
	private Map<String, String> getFieldMap(String page ,String testLibraryID ,String flag) 
	{
		// Each flag adds its own keys, and an unknown flag returns an empty map. The COMMENT and
		// PUBLISH kinds send the test-library ID under COMMENT_ID, with STATUS "1".
		Map<String, String> infoMap = new HashMap<String, String>();
		
		if (flag.equals(COMMENT_TAG)) {  //这里是下载评论数据
			infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
			infoMap.put(YMFUserHelper.COMMENT_ID,testLibraryID);
			infoMap.put(YMFUserHelper.STATUS, "1"); 
			infoMap.put(YMFUserHelper.PAGE, page);
		}else if (flag.equals(PUBLISH_TAG))     //这里是 ，发布评论
		{
			infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
			infoMap.put(YMFUserHelper.COMMENT_ID,testLibraryID);
			infoMap.put(YMFUserHelper.STATUS, "1"); 
			// The content is sent as typed, untrimmed; onClick's emptiness check uses the trimmed
			// text.
			infoMap.put(YMFUserHelper.CONTENT, replyEditText.getText().toString());
		}else if (flag.equals(PRAISE_TAG)) 
		{
			infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
			// PRAISE ignores page and testLibraryID and sends the ID of the comment at
			// tempItemIndex, so praiseTextViewClick sets that index first.
			infoMap.put(YMFUserHelper.QuestionID,commentList.get(tempItemIndex).getID().trim());
		}
		
		return infoMap;
	}
	
	private Map<String, String> getFieldMap( String userNote) 
	{
		Map<String, String> infoMap = new HashMap<String, String>();
		
		// Builds the note-save parameters for whichever bean the current mode holds, using the
		// User_Id key rather than USER_ID.
		infoMap.put(YMFUserHelper.User_Id, YMFUserHelper.getYmfUser().getID());
		if (isShowQuestion) {
			infoMap.put(YMFUserHelper.TEST_LIBRARY_ID, browseErrowBean.getTestLibraryID());
		}else {
			infoMap.put(YMFUserHelper.TEST_LIBRARY_ID, this.questionBean.getTestLibraryID());
		}
		infoMap.put(YMFUserHelper.USER_NOTE, userNote);
	
		return infoMap;
	}
	
	/**
	 * 
	 * @return 获取下一评论页
	 */
	private String getNextCommentPage()
	{
		// page starts at 0, so the first call from onCreateView asks for "1". page itself is left
		// alone: only a successful response sets it, so a failed request is asked for again.
		return String.valueOf(page + 1);
	}
	
	/**
	 * 
	 * 这里根据是否是在自己答错习题页面还是查看自己的经典题目进行的 不同请求
	 * 
	 * 如果isShowQuestion 是true 则表示在查看自己的经典题目
	 */
	public static ErrorProofreadFragment newInstance(ErrorOrAllQuestionBean questionBean ,int pagerIndex , boolean isShowQustionError) 
	{
		// The boolean must match the bean type passed in, since initViewOrData casts the shared
		// QUESTION_BEAN entry according to it.
		ErrorProofreadFragment fragment = new ErrorProofreadFragment();
		Bundle args = new Bundle();
		
		args.putSerializable(QUESTION_BEAN, questionBean);
		args.putBoolean(IS_SHOW_QUESTION_ERROR, isShowQustionError);
		args.putInt(PAGER_INDEX, pagerIndex);
		
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Browse-mode counterpart of the overload above; callers pass true here so the cast in
	 * initViewOrData matches.
	 */
	public static ErrorProofreadFragment newInstance(ErrorQuestionBrowseBean browseBean ,int pagerIndex , boolean isShowQustionError) 
	{
		ErrorProofreadFragment fragment = new ErrorProofreadFragment();
		Bundle args = new Bundle();
		
		args.putSerializable(QUESTION_BEAN, browseBean);
		args.putBoolean(IS_SHOW_QUESTION_ERROR, isShowQustionError);
		args.putInt(PAGER_INDEX, pagerIndex);
		
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onClick(View v) 
	{	
		if (v==unfoldText) 
		{
			// noteIsOpen starts false, so the first tap shows the note and relabels the toggle
			// "收起", and the second tap hides it again.
			if (noteIsOpen) {
				noteText.setVisibility(View.GONE) ;
				unfoldText.setText("展开");
				noteIsOpen = false;
			}else {
				noteText.setVisibility(View.VISIBLE) ;
				unfoldText.setText("收起");
				noteIsOpen = true;
			}
		}else if (v==addEditText) 
		{
			editTextDialog.show();
		}else if (v==replyBtn) 
		{
			
			// Whitespace-only input counts as empty and sends nothing.
			if (TextUtils.isEmpty(replyEditText.getText().toString().trim())) {
				ToastUtils.show(getActivity(), "回复内容不能为空!");
			}else {
				if (isShowQuestion) {
					publishComment(AppConstant.publishCommentBaseUrl, AppConstant.requestParams(getFieldMap(null, browseErrowBean.getTestLibraryID(), PUBLISH_TAG)));
				}else 
				{
					publishComment(AppConstant.publishCommentBaseUrl, AppConstant.requestParams(getFieldMap(null, questionBean.getTestLibraryID(), PUBLISH_TAG)));
				}
			}
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		
		// 长按重新加载图片
		
		if (isShowQuestion) 
		{
			// Reloads the question image with the loader's default options, shows a toast when
			// loading starts and shows the failure drawable on error.
			ArtApplication.imageLoader.displayImage(AppConstant.pictureBaseUrl + browseErrowBean.getTitle(), questionImage, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
					ToastUtils.show(getActivity(), "试题重新加载ding...");
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					questionImage.setImageResource(R.drawable.image_loader_fail);
				}
			});
		}else 
		{
			ArtApplication.imageLoader.displayImage(AppConstant.pictureBaseUrl + questionBean.getTitle(), questionImage, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
				ToastUtils.show(getActivity(), "试题重新加载ding...");
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				questionImage.setImageResource(R.drawable.image_loader_fail);
			}
		});
		}
		
		// Returning false leaves the long press marked as not handled.
		return false;
	}

	@Override
	public void onRefresh() {
		
		
	}

	@Override
	public void onLoadMore() {
		// Example: once page 3 of 3 has arrived, the toast shows instead of a request. Before any
		// successful load both values are 0, so load-more stops at once.
		if (page<countPage) {
			getCommentData(getNextCommentPage());
		}else {
			onStopLoad();
			ToastUtils.show(getActivity(), "最后一页啦");
		}
	}
	
	/**
	 * Stops whichever indicator was running and stamps the header's refresh time.
	 */
	private void onStopLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	@Override
	public void praiseTextViewClick(View praiseView, int position) {
		// The row and its view are stored before sending, for setPraise's callback and
		// getFieldMap's PRAISE branch to read.
		tempItemIndex = position;
		tempPraise =(TextView) praiseView;
		setPraise(AppConstant.praiseBaseUrl, AppConstant.requestParams(getFieldMap(null, null, PRAISE_TAG)));
	}

	@Override
	public void commentTextViewClick(View commentView, int position) 
	{
		selectItemPosition = position ;  //记录点击的item位置
		selectTag = true;   //用于 ShowAnswerOtherComment 用户进行了评论，返回数据刷新
		
		// The clicked comment bean travels in a Bundle under BUNDLE; onResume later decides
		// whether to reload.
		Intent intent = new Intent(getActivity(),ShowAnswerOtherComment.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(YMFUserHelper.SHOW_USER_COMMENT_BEAN, commentList.get(position));
		intent.putExtra(YMFUserHelper.BUNDLE, bundle);
		startActivity(intent);
	}

	@Override
	public void iconImageViewClick(View iconImageView, int position) {
		Intent intent = new Intent(getActivity(), UserPersonageActivity.class);
		
		// The title is the trimmed nickname plus a suffix, and IS_MY_ACHIEVE false opens another
		// user's page, identified by the comment's user ID.
		intent.putExtra(YMFUserHelper.TITLE_NAME, commentList.get(position).getNickname().trim() +" 的成就");
		intent.putExtra(YMFUserHelper.IS_MY_ACHIEVE, false);
		intent.putExtra(YMFUserHelper.LOOK_USER_ID, commentList.get(position).getUserID().trim());
		getActivity().startActivity(intent);
	}

	@Override
	public void onLeftBtnClick(EditText editText) 
	{
		// The note is trimmed before both the emptiness check and sending, so whitespace-only
		// input is refused and saved notes carry no outer spaces.
		final String noteContext = editText.getText().toString().trim();
		
		if (TextUtils.isEmpty(noteContext)) {
			ToastUtils.show(getActivity(), "笔记内容不能为空！");
		}else {
			// The dialog enters its submitting state before the request, and submitUserNote's
			// callbacks move it to success or back to editing.
			editTextDialog.submittingState();
			submitUserNote(AppConstant.submitNote, AppConstant.requestParams(getFieldMap(noteContext)),noteContext);
		}
	}

	@Override
	public void onRightBtnClick() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The session object carries IS_CHANGE_PRAISE from the comment thread back to this page,
		// and is fetched again on each resume.
		session = Session.getSessionIntance();
		
		// 对是否点过赞或者评论的标志位进行判断 ，如果发生过则刷新数据    selectTag 是同ShowAnswerOtherComment进行对比，如果 selectTag是true 
		// 然后又 IS_CHANGE_PRAISE  是true  则刷新数据
		if (selectTag) {
			// Unset until a thread has changed a praise.
			if (Boolean.TRUE.equals(session.get(YMFUserHelper.IS_CHANGE_PRAISE))) {
				
				// The list is cleared up front here, and the adapter told, unlike the publish
				// path, because isPublish stays false. Page "1" is then appended into the empty list.
				commentList.clear();
				commentListviewAdapter.notifyDataSetChanged();
				
				// Page "1" refills the emptied list, and its response resets page and countPage,
				// so load-more starts again from there.
				getCommentData("1");
			}
			// Cleared only by the page that opened the thread: the other pages resume too, maybe first.
			session.put(YMFUserHelper.IS_CHANGE_PRAISE, false);
		}
		
		//如果请求数据了， 则可以不用这个判断了，所以还原标志位，等待下一次判断
		selectTag = false;     
	}


}
