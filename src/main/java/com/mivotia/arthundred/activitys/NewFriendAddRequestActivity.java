package com.mivotia.arthundred.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.adapters.NewFriendAddRequestListViewAdapter;
import com.mivotia.arthundred.adapters.NewFriendAddRequestListViewAdapter.OnIsAgreeAddFriend;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.db.DbHelper;
import com.zhoubing.activity.BaseFragmentActivity;
import com.zhoubing.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 想添加我成为好友的,和pk结果页面
 * 
 */
public class NewFriendAddRequestActivity extends BaseFragmentActivity implements OnIsAgreeAddFriend, OnClickListener {
	private Button backBtn;

	private TextView titleName;

	private ListView listView;

	private List<DbMessageEntity> entities;

	private NewFriendAddRequestListViewAdapter adapter;

	private DbHelper dbHelper;

	private HttpUtils httpUtils;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_newfriendaddrequest);
		initView();
		showData();
	}

	private void initView() {
		backBtn = (Button) findViewById(R.id.art_base_title_backBtn);
		backBtn.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.art_base_title_nameText);
		titleName.setText(getIntent().getStringExtra(YMFUserHelper.TITLE_NAME));

		listView = (ListView) findViewById(R.id.newfriendAddRequest_activity_listView);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除listView默认的点击背景
		entities = new ArrayList<DbMessageEntity>();
		adapter = new NewFriendAddRequestListViewAdapter(this, entities, true);
		listView.setAdapter(adapter);
		adapter.setOnIsAgreeAddFriend(this);
		dbHelper = DbHelper.getInstance(this);
		httpUtils = new HttpUtils();
	}

	private void showData() {
		List<DbMessageEntity> list = dbHelper.getAddFriendStateOrFriendAddMySelf(YMFUserHelper.getYmfUser().getID());
		if (list != null) {
			entities.clear();
			entities.addAll(list);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		}

	}

	// 同意添加好友
	@Override
	public void agree(View view) {
		DbMessageEntity entity = (DbMessageEntity) view.getTag();
		sendMessageToServer(AppConstant.aggreeOrRefuseFriend, AppConstant.requestParams(getIsAgreeFriendFieldMap(entity.getFriendUserID().trim(), "1")), view, "1");
	}

	// 不同意添加好友
	@Override
	public void unAgree(View view) {
		DbMessageEntity entity = (DbMessageEntity) view.getTag();
		sendMessageToServer(AppConstant.aggreeOrRefuseFriend, AppConstant.requestParams(getIsAgreeFriendFieldMap(entity.getFriendUserID().trim(), "2")), view, "2");
	}

	// 查看和他的pk成绩
	@Override
	public void pkResult(View view) {
		DbMessageEntity entity = (DbMessageEntity) view.getTag();
		entity.setFriendUserStatus("3");// 设置对方看见了pk结果
		if (dbHelper.update(entity)) {
			Intent intent = new Intent(this, UserPersonageActivity.class);
			intent.putExtra(YMFUserHelper.TITLE_NAME, new StringBuilder(entity.getNickName().trim()).append(" 的成就").toString());
			intent.putExtra(YMFUserHelper.IS_MY_ACHIEVE, false);
			intent.putExtra(YMFUserHelper.LOOK_USER_ID, entity.getPId().trim());
			startActivity(intent);
		} else {
			entity.setFriendUserStatus("0");// 失败返回，为了看了的不清除
		}
	}

	private void sendMessageToServer(String url, RequestParams params, final View view, final String dbFriendUserStatus) {
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				try {
					ArtBaseBean<String> bean = gson.fromJson((responseInfo.result), new TypeToken<ArtBaseBean<String>>() {
					}.getType());
					if (bean == null || !bean.getCode().equals(YMFUserHelper.SUCCESS_TAG)) {
						ToastUtils.show(NewFriendAddRequestActivity.this, "请求失败...");
					} else {
						DbMessageEntity entity = (DbMessageEntity) view.getTag();
						entity.setFriendUserStatus(dbFriendUserStatus);
						if (dbHelper.update(entity)) { // 数据库更新成功
							adapter.notifyDataSetChanged();
						} else {
							ToastUtils.show(NewFriendAddRequestActivity.this, "失败...");
						}
					}
				} catch (Exception e) {
					ToastUtils.show(NewFriendAddRequestActivity.this, "数据异常");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(NewFriendAddRequestActivity.this, "网络/服务器异常");
			}

		});
	}

	private Map<String, String> getIsAgreeFriendFieldMap(String friendUserID, String friendUserStatus) {
		Map<String, String> infoMap = new HashMap<String, String>();
		infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
		infoMap.put(YMFUserHelper.FriendUserID, friendUserID);
		infoMap.put(YMFUserHelper.FriendUserStatus, friendUserStatus);
		return infoMap;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		showData();
	}

}
