/*
 * Lists PK challenge messages for the current user from the local database and lets the user
 * accept one, refuse one or view its result. Accept and refuse both go through
 * requestFriendPKData, which posts the choice to the server and, on success, writes the new
 * FriendUserStatus into the tapped row's DbMessageEntity. Accepting also puts PK state into
 * Session and opens AnswerPKActivity with the returned questions. The row entity travels as the
 * tag of the tapped view, and friendUserID and isAccept are fields set just before each request.
 * The list is loaded in onCreate and again on every onRestart.
 */
package com.mivotia.arthundred.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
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
import com.mivotia.arthundred.JavaBean.DbMessageEntity;
import com.mivotia.arthundred.JavaBean.PKQuestionBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.adapters.NewFriendAddRequestListViewAdapter;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.Session;
import com.mivotia.arthundred.utils.db.DbHelper;
import com.zhoubing.activity.BaseFragmentActivity;
import com.zhoubing.list.ListUtils;
import com.zhoubing.toast.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友邀请PK界面
 * 
 */
public class FriendRequestPKActivity extends BaseFragmentActivity
		implements NewFriendAddRequestListViewAdapter.OnIsAgreeAddFriend, View.OnClickListener {
	private Button backBtn;
	private TextView titleName;
	private ListView listView;
	private List<DbMessageEntity> entities;
	private NewFriendAddRequestListViewAdapter adapter;
	private DbHelper dbHelper;
	private HttpUtils httpUtils;
	private String friendUserID, friendUserState;
	private Session session;
	/**
	 * Set by agree or unAgree just before a request; the callback reads it when the response
	 * arrives, so it holds the value from the most recent tap.
	 */
	private boolean isAccept;// 是否接受的是PK挑战
	private List<PKQuestionBean> pkQuestionLists;
	private CustomDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newfriendaddrequest);
		initView();
		showData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backBtn = (Button) findViewById(R.id.art_base_title_backBtn);
		backBtn.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.art_base_title_nameText);
		titleName.setText(getIntent().getStringExtra(YMFUserHelper.TITLE_NAME));
		listView = (ListView) findViewById(R.id.newfriendAddRequest_activity_listView);
		// A transparent selector hides the pressed-row highlight.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		entities = new ArrayList<DbMessageEntity>();
		// The adapter and this activity share the entities list, so clearing or filling it and
		// then notifying the adapter updates the rows.
		adapter = new NewFriendAddRequestListViewAdapter(this, entities, false);
		listView.setAdapter(adapter);
		adapter.setOnIsAgreeAddFriend(this);

		dbHelper = DbHelper.getInstance(this);
		httpUtils = new HttpUtils();
		session = Session.getSessionIntance();
		loadingDialog=CustomDialog.getCustomInstance();
	}

	private void showData() {
		entities.clear();
		// Loads rows for the current user's ID with CreationTime as the second argument; the
		// adapter is notified only when the result is non-empty.
		List<DbMessageEntity> list = dbHelper.getPKInfoMessage(YMFUserHelper.getYmfUser().getID(),
				YMFUserHelper.CreationTime);
		if (!ListUtils.isEmpty(list)) {
			entities.addAll(list);
			adapter.notifyDataSetChanged();
		}

	}

	@SuppressLint("SimpleDateFormat")
	public static long getTwoDay(String sj1, String sj2) {
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		long day = 0;
		try {
			Date date = myFormatter.parse(sj1);
			Date mydate = myFormatter.parse(sj2);
			// 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int; long division truncates
			// toward zero.
			day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);
		} catch (Exception e) {
		}
		return day;
	}

	@Override
	public void onClick(View view) {
		if (view == backBtn) {
			finish();
		}
	}

	@Override
	public void agree(View view) {
		// The adapter must tag the button with the row's DbMessageEntity; any other tag type
		// throws ClassCastException here.
		DbMessageEntity temp = (DbMessageEntity) view.getTag();
		friendUserID = temp.getFriendUserID().trim();
		// "1" marks acceptance; it is sent to the server and written to the row only after a
		// success response.
		friendUserState = "1";
		isAccept = true;
		requestFriendPKData(AppConstant.aggreeOrRefusePK, AppConstant.requestParams(getFriendPKQestionFieldMap(friendUserState)),
				view, friendUserState);
	}

	@Override
	public void unAgree(View view) {

		DbMessageEntity temp = (DbMessageEntity) view.getTag();
		friendUserID = temp.getFriendUserID().trim();
		// "2" marks refusal and takes the same request path as agree.
		friendUserState = "2";
		isAccept = false;
		requestFriendPKData(AppConstant.aggreeOrRefusePK, AppConstant.requestParams(getFriendPKQestionFieldMap(friendUserState)),
				view, friendUserState);
	}

	@Override
	public void pkResult(View view) {
		DbMessageEntity temp = (DbMessageEntity) view.getTag();
		// Only rows whose Status is "2" open the result screen, and other taps do nothing; this is
		// Status, a different field from FriendUserStatus.
		if ("2".equals(temp.getStatus())) {
			Intent intent = new Intent(this, PKQuestionResultActivity.class);
			intent.putExtra(YMFUserHelper.IS_COME_BACK, false);
			intent.putExtra(YMFUserHelper.PID, temp.getPId().trim());
			// 当要查看结果，同时结果是未读状态的，即FriendUserStatus==0
			if (temp.getFriendUserStatus().trim().equals("0")) {
				// The row is updated before the result screen starts, so onRestart shows the new
				// status on return.
				temp.setFriendUserStatus("3");
				dbHelper.update(temp);
			}
			startActivity(intent);
		}
	}

	private void requestFriendPKData(String url, RequestParams params, final View view, final String dbFriendUserStatus) {
		// Shown before sending; both callbacks dismiss it first, so it closes whatever the
		// outcome.
		loadingDialog.showDialog(this, "加载PK试题...");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadingDialog.dismissDialog();
				try {
					ArtBaseBean<List<PKQuestionBean>> artBaseBean = new Gson().fromJson(responseInfo.result,
							new TypeToken<ArtBaseBean<List<PKQuestionBean>>>() {
							}.getType());
					if (artBaseBean != null && artBaseBean.getCode().equals(YMFUserHelper.SUCCESS_TAG)) {
						DbMessageEntity temp = (DbMessageEntity) view.getTag();
						temp.setFriendUserStatus(dbFriendUserStatus);
						// The adapter is notified only if the database update succeeds; a failed
						// update shows no message.
						if (dbHelper.update(temp)) {
							adapter.notifyDataSetChanged();
							if (isAccept) {// 同意PK
								// The first question's projectKey and PId stand for the whole PK,
								// and the raw JSON string of the response is passed on, not the
								// parsed list.
								if (artBaseBean.getResult() != null && artBaseBean.getResult().size() > 0) {
									pkQuestionLists = new ArrayList<PKQuestionBean>();
									pkQuestionLists.addAll(artBaseBean.getResult());
									String projectKey = pkQuestionLists.get(0).getProjectKey().trim();
									// The PK flag and PID go into the shared Session before
									// AnswerPKActivity starts.
									session.put(YMFUserHelper.IS_PK, true);
									session.put(YMFUserHelper.PID, pkQuestionLists.get(0).getPId().trim());
									Intent intent = new Intent(FriendRequestPKActivity.this, AnswerPKActivity.class);
									intent.putExtra(YMFUserHelper.TITLE_NAME, "挑战PK试题");
									intent.putExtra(YMFUserHelper.PROJECT_KEY, projectKey);
									intent.putExtra(YMFUserHelper.PK_QUESTION_LIST, responseInfo.result);
									startActivity(intent);
								} else {
									ToastUtils.show(FriendRequestPKActivity.this, "加载挑战试题失败");
								}
							} else {
								ToastUtils.show(FriendRequestPKActivity.this, "已拒绝好友的挑战");
							}
						}
					} else if (artBaseBean != null && !artBaseBean.getCode().equals(YMFUserHelper.SUCCESS_TAG)) {
						// A parsed response with a non-success code shows the server's own
						// message; a null bean shows nothing.
						ToastUtils.show(FriendRequestPKActivity.this, artBaseBean.getMessage());
					}

				} catch (Exception e) {
					// Parse errors, a null code, database errors and failures while building the
					// Intent all end here.
					ToastUtils.show(FriendRequestPKActivity.this, "数据异常...");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadingDialog.dismissDialog();
				ToastUtils.show(FriendRequestPKActivity.this, "网络/服务器异常");

			}
		});
	}

	/**
	 * 封装PK请求的信息
	 */
	private Map<String, String> getFriendPKQestionFieldMap(String friendUserStatus) {
		Map<String, String> fieldMap = new HashMap<String, String>();
		fieldMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
		fieldMap.put(YMFUserHelper.FriendUserID, friendUserID);
		// The request carries the current user's ID, the friend taken from the tapped row and the
		// chosen status, "1" or "2".
		fieldMap.put(YMFUserHelper.FriendUserStatus, friendUserStatus);
		return fieldMap;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads on return from other screens so status changes made there appear in the list.
		showData();
	}

}
