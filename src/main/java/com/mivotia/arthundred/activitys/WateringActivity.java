/*
 * Shows one post passed in through the intent: its author's avatar, name, date, comment count,
 * praise count and title. Below that is a list of the post's comments, loaded page by page. Every
 * request goes through one xUtils HttpUtils as a POST, and Gson parses the replies into
 * ArtBaseBean wrappers. The list is paged by a cursor, the ID of the last loaded comment. A
 * refresh resets that cursor and sets isPublish, so the next reply replaces the rows instead of
 * adding to them. Sending a comment or praising updates the header. Leaving by either back path
 * sets a session flag if the praise status changed or a comment was added.
 */
package com.mivotia.arthundred.activitys;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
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
import com.mivotia.arthundred.JavaBean.CommentBean;
import com.mivotia.arthundred.JavaBean.PraiseBean;
import com.mivotia.arthundred.JavaBean.WateringBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.customView.RoundImageView.RoundImageView;
import com.mivotia.arthundred.customView.XListView.XListView;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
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

public class WateringActivity extends BaseFragmentActivity implements
		XListView.IXListViewListener {
	/**
	 * Success code in replies. The comment-list and praise replies compare it as a string; the
	 * send reply parses the code as an int and compares it with 1.
	 */
	private static final String SUCCESS_TAG = "1";
	/**
	 * When true, the next successful comment load clears the list before adding rows. Each
	 * successful load sets it back to false, so only a refresh replaces rows.
	 */
	private boolean isPublish;
	// 顶部
	private TextView titleName;
	private Button backBtn;
	// 评论
	private XListView xListView;
	private WateringAdapter adapter;
	private List<CommentBean> otherCommentList;
	// 发表
	private Button sendComment;
	private EditText edtOperator;

	/**
	 * Used only by stopLoadingAnimation, to stamp the list header's last refresh time.
	 */
	SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	// 评论下标
	private String currentPageId = "0";
	private HttpUtils httpUtils;
	private CustomDialog dialog;
	private Session session;

	// 历史评论
	private TextView waName;// 评论人
	private RoundImageView waImge;// 评论人头像
	private TextView waDate;// 发表评论时间
	private TextView waPinglun2;// 评论数量
	private TextView waZan2;// 赞数
	private TextView waTitle;// 标题
	private ImageView waZan;// 赞监听图片
	private ImageView waPinglun;// 评论监听图片
	/**
	 * Read from the "wateringBean" intent extra in initView. All three request-map builders read
	 * its ArtsExamID, so it must be set before the first request.
	 */
	private WateringBean wateringbean;
	/**
	 * Set only after a successful send. Together with a praise change, it makes leaving the screen
	 * set IS_CHANGE_PRAISE in the session.
	 */
	private boolean isAddComment;// 是否添加评论

	/**
	 * startStatus is the trimmed praise status when the screen opens. newStatus is the latest
	 * status, first copied from the bean and then replaced by each praise reply. Both back paths
	 * compare the two.
	 */
	private String startStatus;
	private String newStatus;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_watering);
		// initView must run before getNextData, because it sets wateringbean and httpUtils, which
		// the request uses.
		initView();
		onClicks();
		getNextData();
	}

	/** 获取评论数据 */
	private void getNextData() {
		// The same call serves the first load, load-more and refresh, because only currentPageId
		// differs between them.
		downLoadCommentData(AppConstant.showCommentToIdBaseUrl,
				AppConstant.requestParams(getCommentDataFieldMap(currentPageId)));
	}

	private void refreshListViewData() {
		// Order matters: the flag and the cursor reset must both be in place before the request,
		// so the reply replaces the list starting from the first batch.
		isPublish = true;
		currentPageId = "0";
		getNextData();
	}

	/** 封装请求参数Map */
	private Map<String, String> getCommentDataFieldMap(String page) {
		Map<String, String> infoMap = new HashMap<String, String>();
		infoMap.put(YMFUserHelper.PAGE_ID, page);
		infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
		// The same fixed status value "5" is sent with both the list request and the send request.
		infoMap.put(YMFUserHelper.Status, "5");
		infoMap.put(YMFUserHelper.COMMENT_ID, wateringbean.getArtsExamID()
				.trim());
		return infoMap;

	}

	/** publishComment Url的参数 */
	private Map<String, String> sendCommentFieldMap() {
		Map<String, String> infoMap = new HashMap<String, String>();
		// Sends the raw text. The send button's handler rejects empty text before this map is
		// built.
		infoMap.put(YMFUserHelper.CONTENT, edtOperator.getText().toString());
		infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
		infoMap.put(YMFUserHelper.Status, "5");
		infoMap.put(YMFUserHelper.COMMENT_ID, wateringbean.getArtsExamID()
				.trim());
		return infoMap;
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		backBtn = (Button) this.findViewById(R.id.art_base_title_backBtn);
		titleName = (TextView) this.findViewById(R.id.art_base_title_nameText);
		titleName.setText("评论");

		xListView = (XListView) this.findViewById(R.id.x41_list_view);
		// Turns on the footer's pull-up, which calls onLoadMore.
		xListView.setPullLoadEnable(true);
		// A transparent selector, so pressed rows show no highlight.
		xListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		xListView.setXListViewListener(this);

		waImge = (RoundImageView) findViewById(R.id.wa_imge);
		waName = (TextView) findViewById(R.id.wa_name);
		waDate = (TextView) findViewById(R.id.wa_date);
		waPinglun2 = (TextView) findViewById(R.id.wa_pinglun2);
		waZan2 = (TextView) findViewById(R.id.wa_zan2);
		waTitle = (TextView) findViewById(R.id.wa_title);

		waPinglun = (ImageView) findViewById(R.id.wa_pinglun);
		waZan = (ImageView) findViewById(R.id.wa_zan);
		edtOperator = (EditText) findViewById(R.id.edt_operator_name2);
		sendComment = (Button) findViewById(R.id.send2);

		otherCommentList = new ArrayList<CommentBean>();
		adapter = new WateringAdapter(otherCommentList, WateringActivity.this);
		xListView.setAdapter(adapter);
		wateringbean = (WateringBean) getIntent().getExtras().getSerializable(
				"wateringBean");
		ArtApplication.imageLoader
				.displayImage(AppConstant.pictureBaseUrl + wateringbean.getFavicon().trim(), waImge);
		waName.setText(wateringbean.getNickName());
		waDate.setText(wateringbean.getCreationTime());
		// The comment count is shown as text. sendCommentMessage later parses this text back into
		// an int to add one to it.
		waPinglun2.setText(wateringbean.getCommentCount());
		waZan2.setText(wateringbean.getPraise());
		waTitle.setText(wateringbean.getTitle());
		startStatus = wateringbean.getPraiseStatus().trim();
		newStatus = wateringbean.getPraiseStatus();
		// "1" and "0" each get their own icon and text colour. Any other status keeps the layout's
		// defaults. setPraise uses the same mapping.
		if (startStatus.equals("1")) {
			waZan.setImageResource(R.drawable.zan12x);
			waZan2.setTextColor(getResources().getColor(R.color.zan_1));
		} else if (startStatus.equals("0")) {
			waZan.setImageResource(R.drawable.zan22x);
			waZan2.setTextColor(getResources().getColor(R.color.zan_2));
		}
		// 获取屏幕尺寸；
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 获取窗口可见区域；
		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);

		httpUtils = new HttpUtils();
		// A shared instance, shown only while a comment is being sent.
		dialog = CustomDialog.getCustomInstance();

	}

	private void onClicks() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same exit check as onBackPressed. A praise that changed and then changed back
				// leaves the statuses equal, so it alone sets no flag.
				if (!startStatus.equals(newStatus) || isAddComment) {
					session = Session.getSessionIntance();
					session.put(YMFUserHelper.IS_CHANGE_PRAISE, true);
				}
				WateringActivity.this.finish();
			}
		});
		waZan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setPraise(AppConstant.ArtsExamPraiseUrl,
						AppConstant.requestParams(getPraiseFieldMap()));
			}
		});

		sendComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty treats null and "" alike. Text that is only spaces still
				// passes and is sent.
				if (TextUtils.isEmpty(edtOperator.getText().toString())) {
					ToastUtils.show(WateringActivity.this, "评语内容不能为空！");
				} else {
					sendCommentMessage(AppConstant.publishCommentBaseUrl,
							AppConstant.requestParams(sendCommentFieldMap()));
				}
			}
		});
		edtOperator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Makes the field focusable and shows the keyboard on tap.
				edtOperator.setFocusable(true);
				edtOperator.setFocusableInTouchMode(true);
				edtOperator.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(edtOperator, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});
	}

	private void downLoadCommentData(String url, RequestParams params) {
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Any parse error, or a null code, lands in the catch and shows a
							// toast. The finally block stops the header and footer animations on
							// every success-path outcome; onFailure stops them separately.
							ArtBaseBean<List<CommentBean>> bean = new Gson()
									.fromJson(
											responseInfo.result,
											new TypeToken<ArtBaseBean<List<CommentBean>>>() {
											}.getType());
							// A reply with a code other than "1", or a null result, leaves the
							// rows and the cursor unchanged. isPublish also stays true if a
							// refresh had set it.
							if (bean != null && bean.getCode().equals(SUCCESS_TAG)
									&& bean.getResult() != null) {
								if (isPublish) {
									otherCommentList.clear();
								}
								otherCommentList.addAll(bean.getResult());
								// The ID of the last loaded comment becomes the cursor for the
								// next request. Paging goes by comment ID, not page number, and
								// "0" asks for the first batch (kept while the list is empty).
								if (!otherCommentList.isEmpty()) {
									currentPageId = otherCommentList.get(
											otherCommentList.size() - 1).getID()
											.trim();
								}
								// The adapter holds this same list object, so notifying it is
								// enough to redraw.
								adapter.notifyDataSetChanged();
								isPublish = false;
							}
						} catch (Exception e) {
							ToastUtils.show(WateringActivity.this, "数据有误");
						} finally {
							stopLoadingAnimation();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(WateringActivity.this, "网络/服务器异常");
						stopLoadingAnimation();
					}
				});
	}

	// 发表评语
	private void sendCommentMessage(String url, RequestParams params) {
		dialog.showDialog(this, "请稍候...");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Dismissed before parsing, so the dialog closes whatever the reply
						// contains.
						dialog.dismissDialog();
						try {
							ArtBaseBean<String> abb = new Gson()
									.fromJson(
											responseInfo.result,
											new TypeToken<ArtBaseBean<String>>() {
											}.getType());
							// A non-numeric or null code throws, and the catch turns that into a
							// toast.
							if (Integer.parseInt(abb.getCode()) == 1) {
								edtOperator.setText("");
								dissmessKeyboart();
								isAddComment = true;
								// Adds one to the shown count, for example "12" becomes "13". If
								// the text is not an int, the exception skips the refresh below.
								// The field has already been cleared and isAddComment already set
								// by then.
								waPinglun2.setText((Integer
										.parseInt(waPinglun2.getText()
												.toString().trim()) + 1)
										+ "");
								// Reloads from the first batch so the new comment appears in the
								// list.
								refreshListViewData();
							}
						} catch (Exception e) {
							ToastUtils.show(WateringActivity.this, "数据记录异常...");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismissDialog();
						ToastUtils.show(WateringActivity.this, "网络/服务器异常...");
					}
				});
	}

	@Override
	public void onRefresh() {
		// 刷新
		refreshListViewData();
	}

	@Override
	public void onLoadMore() {
		// 加载更多
		getNextData();
	}

	/**
	 * 停止刷新和加载视图
	 */
	public void stopLoadingAnimation() {
		// Called after every list reply, whether it succeeded or failed, so both the pull-down and
		// load-more indicators stop.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(sf.format(new Date()));
	}

	private void dissmessKeyboart() {
		// 关闭软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current state rather than forcing it hidden. It
		// runs right after a successful send.
		imm.toggleSoftInput(0, 0);
	}

	/**
	 * The server's reply decides both the shown praise count and the status. newStatus records
	 * that status for the exit check. A null result throws inside the try block and shows "数据异常".
	 */
	public void setPraise(String praiseUrl, RequestParams params) {
		httpUtils.send(HttpRequest.HttpMethod.POST, praiseUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							ArtBaseBean<PraiseBean> bean = new Gson()
									.fromJson(
											responseInfo.result,
											new TypeToken<ArtBaseBean<PraiseBean>>() {
											}.getType());
							if (bean != null && bean.getCode().equals(SUCCESS_TAG)) {
								String praiseType = bean.getResult()
										.getPraiseStatus();
								String praiseCount = bean.getResult()
										.getPraise().trim();
								waZan2.setText(praiseCount);
								newStatus = praiseType;
								if ("1".equals(praiseType)) {
									waZan.setImageResource(R.drawable.zan12x);
									waZan2.setTextColor(getResources()
											.getColor(R.color.zan_1));
								} else if ("0".equals(praiseType)) {
									waZan.setImageResource(R.drawable.zan22x);
									waZan2.setTextColor(getResources()
											.getColor(R.color.zan_2));
								}
							}
						} catch (Exception e) {
							ToastUtils.show(WateringActivity.this, "数据异常");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(WateringActivity.this, "网络/服务器异常");

					}
				});

	}

	/**
	 * 封装请求参数Map
	 */
	private Map<String, String> getPraiseFieldMap() {
		Map<String, String> infoMap = new HashMap<String, String>();
		// Sends the post ID under ARTS_EXAM_ID. The two comment maps send the same value under
		// COMMENT_ID.
		infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID()); // 点赞人员
		infoMap.put(YMFUserHelper.ARTS_EXAM_ID, wateringbean.getArtsExamID()
				.trim()); // 点赞问题ID
		return infoMap;
	}

	@Override
	public void onBackPressed() {
		// Same flag rule as the back button.
		if (!startStatus.equals(newStatus) || isAddComment) {
			session = Session.getSessionIntance();
			session.put(YMFUserHelper.IS_CHANGE_PRAISE, true);
		}
		WateringActivity.this.finish();
	}

	/**
	 * Holds the activity's otherCommentList by reference, so rows follow whatever
	 * downLoadCommentData puts in that list.
	 */
	private class WateringAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<CommentBean> rlvListTemp;

		public WateringAdapter(List<CommentBean> rlvListTemp, Context context) {
			this.mInflater = LayoutInflater.from(context);
			this.rlvListTemp = rlvListTemp;
		}

		@Override
		public int getCount() {
			return rlvListTemp.size();
		}

		@Override
		public Object getItem(int position) {
			return rlvListTemp.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Row position doubles as the ID, so IDs are not stable across a refresh.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A new row is inflated only when there is no recycled view. Otherwise the Holder
			// cached in the view's tag is reused.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.water_comment_item,
						null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Row avatars are server-relative paths joined to the picture base URL.
			ArtApplication.imageLoader.displayImage(AppConstant.pictureBaseUrl
					+ rlvListTemp.get(position).getFavicon().trim(), holder.iv,
					ArtApplication.optionsAllCacheInMemoryAndDisc,
					new AnimateDownloadImageDisplayListener());

			holder.wName.setText(rlvListTemp.get(position).getNickname());
			// Floors follow list position: position 0 is "沙发" and position 2 shows "3楼".
			if (position == 0) {
				holder.wFloor.setText("沙发");
			} else {
				holder.wFloor.setText((position + 1) + "楼");
			}
			holder.wContent.setText(rlvListTemp.get(position).getContent());
			holder.wDate.setText(rlvListTemp.get(position).getCreationTime());
			return convertView;
		}

		/**
		 * Caches a row's child views so getView does not search for them again when the row is
		 * recycled.
		 */
		private class Holder {
			public RoundImageView iv;
			public TextView wName;// 评论人
			public TextView wFloor;// 几楼
			public TextView wContent;// 消息内容
			public TextView wDate;// 评论时间

			public Holder(View view) {
				iv = (RoundImageView) view.findViewById(R.id.water_imge);
				// Set once per inflated row: a round image type with radius 90.
				iv.setType(RoundImageView.TYPE_ROUND);
				iv.setBorderRadius(90);
				wName = (TextView) view.findViewById(R.id.w_name);
				wFloor = (TextView) view.findViewById(R.id.w_floor);
				wContent = (TextView) view.findViewById(R.id.w_content);
				wDate = (TextView) view.findViewById(R.id.w_date);

			}
		}

	}

}
