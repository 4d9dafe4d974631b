/*
 * Lets the user pick a friend to challenge and sends that challenge to the server. On creation it
 * builds the list, then posts the current user's ID to fetch friends. The fetched friends are
 * appended to friendLists, which backs the adapter. Tapping a row's PK button hands the row's
 * FriendPKBean to onClickPKBtn, and confirming the prompt posts the user ID, the friend ID and the
 * integral value read from the launching Intent. A success code opens InsaneAnswerActivity and
 * closes this screen; any other code shows the server's message in a prompt.
 */
package com.mivotia.arthundred.activitys;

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
import com.mivotia.arthundred.JavaBean.FriendPKBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.adapters.SelectFriendSendPKQuestionListViewAdapter;
import com.mivotia.arthundred.customView.PromptDialog.PromptDialog;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.utils.AppConstant;
import com.zhoubing.activity.BaseFragmentActivity;
import com.zhoubing.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类用于选择向好友发送PK消息
 *
 */
public class SelectFriendSendPKQuestionActivity extends BaseFragmentActivity
		implements View.OnClickListener,
		SelectFriendSendPKQuestionListViewAdapter.OnPKbtnListener {

	private Button backBtn;
	private TextView titleName;
	private ListView listView;

	/**
	 * Created empty in initView and handed to the adapter; downFriends only appends to it and then
	 * notifies the adapter.
	 */
	private List<FriendPKBean> friendLists;
	private SelectFriendSendPKQuestionListViewAdapter adapter;

	private PromptDialog promptDialog;
	private HttpUtils httpUtils;
	private CustomDialog loadingDialog;

	/**
	 * Read from the launching Intent under YMFUserHelper.INTEGRAL and sent unchanged as the POINT
	 * field of each challenge; null when the extra is absent.
	 */
	private String integral;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectfriendsendpkquestion);
		// Must run before downFriends, which uses the httpUtils, loadingDialog and adapter created
		// in initView.
		initView();
		downFriends(AppConstant.friendInfoUrl,
				AppConstant.requestParams(getFriendInfoFieldMap()));
	}

	private void initView() {
		httpUtils = new HttpUtils();
		loadingDialog = CustomDialog.getCustomInstance();
		integral = getIntent().getStringExtra(YMFUserHelper.INTEGRAL);
		// 实例化基本控件
		backBtn = (Button) findViewById(R.id.art_base_title_backBtn);
		backBtn.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.art_base_title_nameText);
		titleName.setText("选择挑战的好友");
		listView = (ListView) findViewById(R.id.selectFriendSendPKQuestion_activity_listview);
		// A transparent selector keeps rows from highlighting when tapped.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// 初始化好友信息
		friendLists = new ArrayList<FriendPKBean>();
		adapter = new SelectFriendSendPKQuestionListViewAdapter(friendLists,
				this);
		adapter.setOnPKbtnListener(this);
		// 设置适配器
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this activity as its click listener.
		if (v == backBtn) {
			finish();
		}
	}

	@Override
	public void onClickPKBtn(View view) {
		// Relies on the tapped view's tag holding that row's FriendPKBean; any other tag makes
		// this cast throw.
		final FriendPKBean friendPKBean = (FriendPKBean) view.getTag();
		promptDialog = new PromptDialog("确定向好友 " + friendPKBean.getNickName()
				+ " 发起挑战", "发送", "取消", this, true);
		promptDialog.show();
		promptDialog.setOnPromptDialogListener(new PromptDialog.PromptDialogListener() {

			@Override
			public void onRightBtnClick(View view) {
			}

			// Only the left "发送" button sends; the right "取消" button does nothing here.
			@Override
			public void onLeftBtnClick(View view) {
				// The friend's ID is trimmed before it is sent as the FriendUserID field.
				sendPKtoFriend(
						AppConstant.sendFriendPKQuestion,
						AppConstant.requestParams(getPKFriendFieldMap(friendPKBean
								.getUserID().trim())));
			}
		});
	}

	/**
	 * 加载好友信息
	 *
	 */
	public void downFriends(String url, RequestParams params) {
		// The dialog is shown before the request and dismissed first in both callbacks.
		loadingDialog.showDialog(this, "加载好友");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadingDialog.dismissDialog();
						try {
							// A TypeToken is needed because Gson cannot see the erased generic
							// type of ArtBaseBean<List<FriendPKBean>>.
							@SuppressWarnings("unchecked")
							ArtBaseBean<List<FriendPKBean>> bean = new Gson()
									.fromJson(
											responseInfo.result,
											new TypeToken<ArtBaseBean<List<FriendPKBean>>>() {
											}.getType());
							if (bean == null) {

							} else if (bean.getCode().equals(
									YMFUserHelper.SUCCESS_TAG)) {
								if (bean.getResult() != null
										&& bean.getResult().size() > 0) {
									// Results are appended, not swapped in, so each successful
									// call adds its rows after any rows already shown.
									friendLists.addAll(bean.getResult());
									adapter.notifyDataSetChanged();
								} else {
									ToastUtils.show(
											SelectFriendSendPKQuestionActivity.this,
											"您还没有好友,赶快去添加好友吧!");
								}
							}
						} catch (Exception e) {
							ToastUtils.show(SelectFriendSendPKQuestionActivity.this,
									"数据异常");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.dismissDialog();
						ToastUtils.show(SelectFriendSendPKQuestionActivity.this,
								"网络/服务器异常");
					}
				});
	}

	private Map<String, String> getFriendInfoFieldMap() {
		Map<String, String> infoMap = new HashMap<String, String>();
		infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
		return infoMap;
	}

	/**
	 * 发送PK问题至对方
	 *
	 */
	public void sendPKtoFriend(String url, RequestParams params) {
		loadingDialog.showDialog(this, "挑战好友");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadingDialog.dismissDialog();
						try {
							@SuppressWarnings("unchecked")
							ArtBaseBean<String> bean = new Gson().fromJson(
									responseInfo.result,
									new TypeToken<ArtBaseBean<String>>() {
									}.getType());
							if (bean == null) {
								showFailMessage("发布失败！！！");
							} else {
								if (bean.getCode().equals(
										YMFUserHelper.SUCCESS_TAG)) {
									// On success, finish() closes this screen so Back from
									// InsaneAnswerActivity does not return to the friend list.
									startActivity(new Intent(
											SelectFriendSendPKQuestionActivity.this,
											InsaneAnswerActivity.class));
									finish();
								} else {
									// Any non-success code shows the server's own message in a
									// single-button prompt.
									showFailMessage(bean.getMessage());
								}
							}
						} catch (Exception e) {
							ToastUtils.show(SelectFriendSendPKQuestionActivity.this,
									"发送失败，服务端数据异常");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.dismissDialog();
						ToastUtils.show(SelectFriendSendPKQuestionActivity.this,
								"发送失败，网络/服务器异常");

					}
				});
	}

	private Map<String, String> getPKFriendFieldMap(String friendID) {
		Map<String, String> infoMap = new HashMap<String, String>();
		infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
		infoMap.put(YMFUserHelper.FriendUserID, friendID);
		infoMap.put(YMFUserHelper.POINT, integral);
		return infoMap;
	}

	private void showFailMessage(String message) {
		promptDialog = new PromptDialog(message, "确定", this, true);
		promptDialog.show();
	}
}
