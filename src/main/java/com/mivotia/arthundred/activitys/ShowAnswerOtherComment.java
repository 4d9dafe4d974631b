/*
 * Shows one comment together with its paged replies, lets the user post a reply, and toggles the
 * comment's praise. The parent CommentBean comes from the Intent bundle and fills the list header,
 * while the footer holds the reply box. pageCount and isPublish are shared by every request and
 * callback: refresh and jump set isPublish so the next successful load replaces the list, and
 * failures move pageCount back. After a reply is posted, the server returns the reply's position,
 * and the screen reloads the page that holds it. If the praise status differs on leaving, a flag
 * is put in the Session.
 */
package com.mivotia.arthundred.activitys;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.mivotia.arthundred.JavaBean.CommentBean;
import com.mivotia.arthundred.JavaBean.PraiseBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.adapters.OtherCommentListViewAdapter;
import com.mivotia.arthundred.customView.RoundImageView.RoundImageView;
import com.mivotia.arthundred.customView.XListView.XListView;
import com.mivotia.arthundred.utils.AnimateDownloadImageDisplayListener;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.ArtApplication;
import com.mivotia.arthundred.utils.Session;
import com.zhoubing.activity.BaseFragmentActivity;
import com.zhoubing.toast.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @category 答疑室的楼中楼
 */
public class ShowAnswerOtherComment extends BaseFragmentActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Response codes are compared with this value; only "1" counts as success.
	 */
	private static final String SUCCESS_TAG = "1";
	private Button backBtn;
	/**
	 * Assigned only when the incoming comment is present, since it lives in the header view.
	 */
	TextView praiseCount;
	private XListView xListView;
	private TextView replyEditText;
	private Button replyBtn;

	private CommentBean commentBean;
	private List<CommentBean> otherCommentList;
	/**
	 * Kept in step with otherCommentList, with one list offset per row, and both are handed to the
	 * adapter.
	 */
	private List<Integer> locationPositions;
	private OtherCommentListViewAdapter adapter;
	private HttpUtils httpUtils;
	// 为true时，下次加载数据前先清空列表
	private boolean isPublish;
	// textView显示时，需要的drawable
	private Drawable drawable;

	/**
	 * newPraiseStats follows each praise response, and startPraiseStatus holds the value at
	 * opening; a difference on exit sets IS_CHANGE_PRAISE. Both are set only when commentBean is
	 * present.
	 */
	private String newPraiseStats;
	private String startPraiseStatus;
	/**
	 * The last page requested, starting at 0; it is raised before each load and lowered when a
	 * load fails, so a retry asks for the same page.
	 */
	private int pageCount;

	SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Session session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showanswerothercomment);
		initView();
		// 得到流水数据
		getNextData();
	}

	private void initView() {
		httpUtils = new HttpUtils();
		backBtn = (Button) findViewById(R.id.activity_showanswerothercomment_backBtn);
		backBtn.setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.activity_showanswerothercomment_listview);
		xListView.setPullLoadEnable(true);
		xListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		xListView.setXListViewListener(this);
		// The parent comment arrives as a Serializable inside the Intent's bundle.
		commentBean = (CommentBean) this.getIntent()
				.getBundleExtra(YMFUserHelper.BUNDLE)
				.getSerializable(YMFUserHelper.SHOW_USER_COMMENT_BEAN);
		// ************** 初始化listview的头部View
		View headView = LayoutInflater.from(this).inflate(
				R.layout.activity_showanswerothercomment_listview_head, null);
		if (commentBean != null) {
			RoundImageView nikeIcon = (RoundImageView) headView
					.findViewById(R.id.activity_showanswerothercomment_listview_head_userIcon);
			nikeIcon.setType(RoundImageView.TYPE_ROUND);
			nikeIcon.setBorderRadius(90);
			TextView nikeName = (TextView) headView
					.findViewById(R.id.activity_showanswerothercomment_listview_head_nikeName);
			TextView context = (TextView) headView
					.findViewById(R.id.activity_showanswerothercomment_listview_head_context);
			TextView time = (TextView) headView
					.findViewById(R.id.activity_showanswerothercomment_listview_head_time);
			praiseCount = (TextView) headView
					.findViewById(R.id.activity_showanswerothercomment_listview_head_praiseCount);
			praiseCount.setOnClickListener(this);
			ArtApplication.imageLoader.displayImage(AppConstant.pictureBaseUrl
					+ commentBean.getFavicon().trim(), nikeIcon,
					ArtApplication.optionsAllCacheInMemoryAndDisc,
					new AnimateDownloadImageDisplayListener());
			nikeName.setText(commentBean.getNickname());
			context.setText(commentBean.getContent());
			time.setText(commentBean.getCreationTime());
			praiseCount.setText(commentBean.getPraise());
			startPraiseStatus = commentBean.getPraiseStatus().trim();
			newPraiseStats = commentBean.getPraiseStatus().trim();
			// Status "1" shows the pressed icon and "2" the unpressed one; any other value leaves
			// no icon.
			if ("1".equals(commentBean.getPraiseStatus())) {
				Drawable drawable = this.getResources().getDrawable(
						R.drawable.praise_icon_press);
				// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				praiseCount.setCompoundDrawables(drawable, null, null, null);
			} else if ("2".equals(commentBean.getPraiseStatus())) {
				Drawable drawable = this.getResources().getDrawable(
						R.drawable.praise_icon_unpress);
				// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				praiseCount.setCompoundDrawables(drawable, null, null, null);
			}
		}

		// ************** 初始化listview的footerView
		View footView = LayoutInflater.from(this).inflate(
				R.layout.fragment_errororallproofread_listview_foot, null);
		replyEditText = (EditText) footView
				.findViewById(R.id.fragment_errororallproofread_listview_foot_replyText);
		replyBtn = (Button) footView
				.findViewById(R.id.fragment_errororallproofread_listview_foot_publishBtn);
		replyBtn.setOnClickListener(this);
		// 设置头部
		xListView.addHeaderView(headView);
		// 设置底部
		xListView.addFooterView(footView);
		otherCommentList = new ArrayList<CommentBean>();
		locationPositions = new ArrayList<Integer>();
		adapter = new OtherCommentListViewAdapter(otherCommentList,
				locationPositions, this);
		xListView.setAdapter(adapter);
	}

	/**
	 * 获取下一页数据
	 */
	private void getNextData() {
		// Incremented before the request, so the first call asks for page 1.
		pageCount = pageCount + 1;
		// 跳转新页面加载数据
		downLoadCommentData(AppConstant.otherCommentBaseUrl,
				AppConstant.requestParams(getFieldMap(String.valueOf(pageCount))));
	}

	/**
	 * 刷新listview的内容
	 */
	private void refreshListViewData() {
		// isPublish makes the next successful load clear both lists, and resetting pageCount to 0
		// makes getNextData ask for page 1.
		isPublish = true;
		pageCount = 0;
		getNextData();
	}

	/**
	 * 跳转到指定的页面
	 *
	 * @param jumpPage
	 */
	private void jumpCommentLocation(String jumpPage) {
		// The caller has already set pageCount to jumpPage, so the offsets computed in
		// downLoadCommentData match the page loaded. The list then holds only that page.
		isPublish = true;
		downLoadCommentData(AppConstant.otherCommentBaseUrl,
				AppConstant.requestParams(getFieldMap(jumpPage)));
	}

	private void downLoadCommentData(String url, RequestParams params) {
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							ArtBaseBean<List<CommentBean>> bean = new Gson()
									.fromJson(
											responseInfo.result,
											new TypeToken<ArtBaseBean<List<CommentBean>>>() {
											}.getType());
							// A null bean changes nothing and keeps pageCount, but finally still
							// stops the animations.
							if (bean != null) {
								if (bean.getCode().equals(SUCCESS_TAG)
										&& bean.getResult() != null) {
									if (isPublish) {
										otherCommentList.clear();
										locationPositions.clear();
									}
									otherCommentList.addAll(bean.getResult());
									// Positions start at (pageCount - 1) * 5, the list offset of
									// the first comment on the current page, one for each new row.
									for (int i = (pageCount - 1) * 5; i < (pageCount - 1)
											* 5 + bean.getResult().size(); i++) {
										// For page 2 with 3 rows this adds 5, 6 and 7.
										locationPositions.add(i);
									}
									adapter.notifyDataSetChanged();
									// Cleared only after a successful load, so a failed refresh
									// still clears the list on the next success.
									isPublish = false;
								} else {
									// A non-success code or a null result undoes the increment;
									// for example, a load more from page 3 asks for page 4 and
									// drops back to 3.
									pageCount = pageCount - 1;
								}
							}
						} catch (Exception e) {
							// Malformed JSON or a null code also lands here and undoes the
							// increment.
							pageCount = pageCount - 1;
							ToastUtils.show(ShowAnswerOtherComment.this, "数据有误");
						} finally {
							// The finally block stops the refresh and load-more animations on
							// every success path, including a thrown one.
							stopLoadingAnimation();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure also rolls back the page and stops the list
						// animations.
						pageCount = pageCount - 1;
						ToastUtils.show(ShowAnswerOtherComment.this, "网络/服务器异常");
						stopLoadingAnimation();
					}
				});
	}

	private void sendSubmitComment(String url, RequestParams params) {
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							@SuppressWarnings("unchecked")
							ArtBaseBean<String> bean = new Gson().fromJson(
									responseInfo.result,
									new TypeToken<ArtBaseBean<String>>() {
									}.getType());
							if (bean == null
									|| !bean.getCode().equals(SUCCESS_TAG)) {
								ToastUtils.show(ShowAnswerOtherComment.this,
										"评论失败:" + (bean == null ? "" : bean.getMessage()));
							} else {
								// The reply box is cleared only once the server reports success.
								replyEditText.setText("");
								ToastUtils.show(ShowAnswerOtherComment.this,
										bean.getMessage());
								// With no position returned, the list is left as it is.
								if (bean.getResult() != null) {
									// The server returns the new comment's position as text, and
									// pages hold 5 comments. For "7": (7 - 1) / 5 + 1 = 2. A
									// non-numeric result throws into the catch, which says so.
									int jumpPage = (Integer.parseInt(bean
											.getResult().trim()) - 1)
											/ 5 + 1;
									// Setting pageCount here also means a later load more
									// continues after the jumped page; for a jump to page 2, the
									// next load more asks for page 3.
									pageCount = jumpPage;
									jumpCommentLocation(String
											.valueOf(jumpPage));
								}
							}
						} catch (Exception e) {
							ToastUtils.show(ShowAnswerOtherComment.this, "数据有误");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(ShowAnswerOtherComment.this, "网络/服务器异常");
					}
				});
	}

	private Map<String, String> getFieldMap(String nextPage) {
		Map<String, String> infoMap = new HashMap<String, String>();
		infoMap.put(YMFUserHelper.PAGE, nextPage);
		// Used for paging requests; the comment ID is trimmed before it is sent.
		infoMap.put(YMFUserHelper.COMMENT_ID, commentBean.getID().trim());
		infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
		return infoMap;
	}

	private Map<String, String> getFieldMap() {
		Map<String, String> infoMap = new HashMap<String, String>();
		infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
		infoMap.put(YMFUserHelper.COMMENT_ID, commentBean.getID().trim());
		// Sent untrimmed, although onClick checks emptiness on the trimmed text; STATUS is always
		// "2" for replies.
		infoMap.put(YMFUserHelper.CONTENT, replyEditText.getText().toString());
		infoMap.put(YMFUserHelper.STATUS, "2");
		return infoMap;
	}

	private Map<String, String> getPraiseFieldMap() {
		Map<String, String> infoMap = new HashMap<String, String>();
		infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
		// The comment's ID is sent under the QuestionID key for praise requests.
		infoMap.put(YMFUserHelper.QuestionID, commentBean.getID().trim());
		return infoMap;
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			// The Session flag is set only when the praise status at exit differs from the status
			// at opening.
			if (!startPraiseStatus.equals(newPraiseStats)) {
				session = Session.getSessionIntance();
				session.put(YMFUserHelper.IS_CHANGE_PRAISE, true);
			}
			finish();

		} else if (v == replyBtn) {
			String submitContext = replyEditText.getText().toString().trim();
			// Whitespace-only input counts as empty because the text is trimmed first.
			if (TextUtils.isEmpty(submitContext)) {
				ToastUtils.show(this, "评论内容不能为空");
			} else {
				sendSubmitComment(AppConstant.publishCommentBaseUrl,
						AppConstant.requestParams(getFieldMap()));
			}
		} else if (v.getId() == R.id.activity_showanswerothercomment_listview_head_praiseCount) {
			setPraise(AppConstant.praiseBaseUrl,
					AppConstant.requestParams(getPraiseFieldMap()));
		}
	}

	@Override
	public void onBackPressed() {
		// Does the same as the back button and ends with finish() rather than the superclass
		// handler.
		if (!startPraiseStatus.equals(newPraiseStats)) {
			session = Session.getSessionIntance();
			session.put(YMFUserHelper.IS_CHANGE_PRAISE, true);
		}
		finish();
	}

	public void setPraise(String praiseUrl, RequestParams params) {
		httpUtils.send(HttpRequest.HttpMethod.POST, praiseUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {

							@SuppressWarnings("unchecked")
							ArtBaseBean<PraiseBean> bean = new Gson().fromJson(
									responseInfo.result,
									new TypeToken<ArtBaseBean<PraiseBean>>() {
									}.getType());
							if (bean != null) {
								if (bean.getCode().equals(SUCCESS_TAG)) {
									// A null result throws here and ends in the "数据异常" toast.
									String praiseType = bean.getResult()
											.getPraiseStatus();
									praiseCount.setText(bean.getResult()
											.getPraise());
									// Tapping twice can restore the opening status, for example
									// "2" to "1" to "2"; the two values then match again, so no
									// flag is set on exit.
									newPraiseStats = praiseType;
									if ("1".equals(praiseType)) {
										drawable = ShowAnswerOtherComment.this
												.getResources().getDrawable(
														R.drawable.praise_icon_press);
										drawable.setBounds(0, 0, drawable
												.getMinimumWidth(), drawable
												.getMinimumHeight());
										praiseCount
												.setCompoundDrawables(
														drawable, null, null,
														null);
									} else if ("2".equals(praiseType)) {
										drawable = ShowAnswerOtherComment.this
												.getResources().getDrawable(
														R.drawable.praise_icon_unpress);
										drawable.setBounds(0, 0, drawable
												.getMinimumWidth(), drawable
												.getMinimumHeight());
										praiseCount
												.setCompoundDrawables(
														drawable, null, null,
														null);
									}
								}
							}
						} catch (Exception e) {
							ToastUtils.show(ShowAnswerOtherComment.this, "数据异常");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(ShowAnswerOtherComment.this, "网络/服务器异常");
					}
				});
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads from page 1 and replaces the list.
		refreshListViewData();
	}

	@Override
	public void onLoadMore() {
		// Pull-up asks for the page after pageCount and appends it.
		getNextData();
	}

	/**
	 * Called after every list response, whether it succeeds or fails; it stops both list
	 * animations and stamps the current time as the refresh time.
	 */
	public void stopLoadingAnimation() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(sf.format(new Date()));
	}

}
