/*
 * Shows the chat history with one friend, sends new messages to that friend and keeps read state
 * in the local database. The friend's name and ID come from the launching Intent. onCreate builds
 * the views and then loads the history from DbHelper into messageEntities, which the adapter
 * displays. A message is written to the database only after the server answers with the success
 * code, and then the whole list is reloaded from the database. Boolean EventBus events reload the
 * list and mark incoming messages read; registration in initView is paired with unregistration in
 * onDestroy.
 */
package com.mivotia.arthundred.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.mivotia.arthundred.adapters.FriendChatListviewAdapter;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.db.DbHelper;
import com.zhoubing.activity.BaseFragmentActivity;
import com.zhoubing.time.TimeUtils;
import com.zhoubing.toast.ToastUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友界面，主要显示好友聊天记录
 * 
 */
public class FriendChatActivity extends BaseFragmentActivity implements View.OnClickListener {
	private Button backBtn, persionBtn, sendBtn;
	private ListView listView;
	private EditText editText;
	private HttpUtils httpUtils;
	private String friendName, friendID;
	private TextView titleName;
	private FriendChatListviewAdapter adapter;
	private List<DbMessageEntity> messageEntities;
	private DbHelper dbHelper;
	private EventBus eventBus;
	/**
	 * Used only by getCreateTimeToLong, so any string passed there must follow this pattern or the
	 * stored time value becomes 0; parsing uses the device's default time zone.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendchat);
		// initView must run first because it sets friendID, adapter and dbHelper, which the next
		// two calls read.
		initView();
		showHistoryMessage(adapter, friendID);
		sexNewsMessageAlreadyRead(); // 打开时已看到的消息也算已读 (从好友列表进来时没有别处标记)
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		httpUtils = new HttpUtils();
		backBtn = (Button) findViewById(R.id.friendchat_activity_backBtn);
		backBtn.setOnClickListener(this);
		persionBtn = (Button) findViewById(R.id.friendchat_activity_persionBtn);
		persionBtn.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.friendchat_activity_inputMsgEtv);
		sendBtn = (Button) findViewById(R.id.friendchat_activity_sendBtn);
		sendBtn.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.friendchat_activity_listView);

		friendName = getIntent().getStringExtra(YMFUserHelper.TITLE_NAME);
		titleName = (TextView) findViewById(R.id.friendchat_activity_titleName);
		titleName.setText(friendName);
		friendID = getIntent().getStringExtra(YMFUserHelper.FRIEND_ID);

		messageEntities = new ArrayList<DbMessageEntity>();
		adapter = new FriendChatListviewAdapter(messageEntities, this);
		listView.setAdapter(adapter);
		dbHelper = DbHelper.getInstance(this);
		eventBus = EventBus.getDefault();
		// Enables onEvent deliveries; the matching unregister is in onDestroy.
		eventBus.register(this);
	}

	/**
	 * 展示历史信息
	 */
	private void showHistoryMessage(FriendChatListviewAdapter adapter, String friendUserID) {
		// Rows are selected where the FriendUserID column equals friendUserID, and the shown list
		// is replaced wholesale, so every call rebuilds the view from what the database holds.
		List<DbMessageEntity> list = dbHelper.getFriendHistoryMessage(YMFUserHelper.FriendUserID, "=", friendUserID);
		messageEntities.clear();
		messageEntities.addAll(list);
		adapter.refreshListData(messageEntities);
		// Scrolls to the last element, the newest entry in the loaded order.
		listView.setSelection(messageEntities.size() - 1);
	}

	private void sendMessage(String sendMessageHttpUrl, RequestParams params, final String message) {
		// The request is asynchronous, so the text stays in the input field until a callback
		// decides what to do with it.
		httpUtils.send(HttpRequest.HttpMethod.POST, sendMessageHttpUrl, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					ArtBaseBean<String> artBaseBean = new Gson().fromJson(responseInfo.result,
							new TypeToken<ArtBaseBean<String>>() {
							}.getType());
					// Only a non-null bean whose code equals SUCCESS_TAG counts as sent; other
					// responses keep the text for a retry, and a null code throws into the catch
					// below.
					if (artBaseBean != null && artBaseBean.getCode().equals(YMFUserHelper.SUCCESS_TAG)) {
						// Saving uses the captured message argument, not the field, so clearing
						// the field next does not change what is stored.
						savaMySelfMessageToDB(message);
						editText.setText("");
					} else {
						ToastUtils.show(FriendChatActivity.this, "发送失败...");
					}
				} catch (Exception e) {
					ToastUtils.show(FriendChatActivity.this, "数据记录异常...");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(FriendChatActivity.this, "网络/服务器异常...");
			}
		});
	}

	/**
	 * 封装发送消息的信息
	 */
	private Map<String, String> getSendMessageFieldMap(String message) {
		Map<String, String> fieldMap = new HashMap<String, String>();
		fieldMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
		fieldMap.put(YMFUserHelper.FriendUserID, friendID);
		fieldMap.put(YMFUserHelper.MESSAGE, message);
		return fieldMap;
	}

	/**
	 * 保存自己发的消息纪录
	 * 
	 * @param message
	 */
	private void savaMySelfMessageToDB(String message) {
		DbMessageEntity messageEntity;
		// The new ID is the last entity's messageID, trimmed and parsed as an integer, plus one: a
		// last ID of "41" gives "42"; a non-numeric ID throws NumberFormatException.
		if (messageEntities.size() > 0) {
			DbMessageEntity temp = messageEntities.get(messageEntities.size() - 1);
			messageEntity = new DbMessageEntity(String.valueOf(Integer.valueOf(temp.getMessageID().trim()) + 1), friendID,
					"3", "3", TimeUtils.getCurrentTimeInString(), message,
					getCreateTimeToLong(TimeUtils.getCurrentTimeInString()));
		} else {
			// With no history loaded, numbering starts at "0".
			messageEntity = new DbMessageEntity("0", friendID, "3", "3",
					TimeUtils.getCurrentTimeInString(), message, getCreateTimeToLong(TimeUtils.getCurrentTimeInString()));
		}

		// After a successful save the list is reloaded from the database instead of appending
		// messageEntity, so it shows the row as stored.
		if (dbHelper.save(messageEntity)) {
			showHistoryMessage(adapter, friendID);
		} else {
			ToastUtils.show(this, "保存历史消息失败!!!");
		}
	}

	@Override
	public void onClick(View view) {
		if (view == backBtn) {
			finish();
		} else if (view == persionBtn) {
			Intent intent = new Intent(this, UserPersonageActivity.class);
			intent.putExtra(YMFUserHelper.TITLE_NAME, friendName + " 的成就");
			intent.putExtra(YMFUserHelper.IS_MY_ACHIEVE, false);
			intent.putExtra(YMFUserHelper.LOOK_USER_ID, friendID);
			startActivity(intent);
		} else if (view == sendBtn) {
			// Trimming makes whitespace-only input count as empty, and the trimmed text is what
			// gets sent and saved.
			String message = editText.getText().toString().trim();
			if (!TextUtils.isEmpty(message)) {
				sendMessage(AppConstant.sendMsgToFriend, AppConstant.requestParams(getSendMessageFieldMap(message)), message);
			} else {
				ToastUtils.show(this, "发送内容不能为空...");
			}

		}
	}

	/**
	 * 把2014-07-01 23:00:10 格式的时间变成毫秒值
	 * 
	 * @param createTime
	 * @return
	 */
	private long getCreateTimeToLong(String createTime) {
		// Stays 0 when createTime does not match dateFormat, so a parse failure yields 0 rather
		// than an exception.
		long dateTime = 0;
		try {
			Date date = dateFormat.parse(createTime);
			dateTime = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateTime;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		eventBus.unregister(this);
	}

	/**
	 * Called by EventBus for each posted Boolean; only true reloads the list and marks this
	 * friend's messages read, and false does nothing.
	 */
	public void onEvent(Boolean isNewMessage) {
		if (isNewMessage) {
			showHistoryMessage(adapter, friendID);
			sexNewsMessageAlreadyRead();
		}

	}

	/**
	 * 将好友发来的信息设置为已读消息
	 */
	private void sexNewsMessageAlreadyRead() {
		// The query already passes friendID and "0", yet each row's FriendUserStatus is checked
		// again before being changed from "0" to "3", with one database update per row.
		List<DbMessageEntity> dbTemp = dbHelper.findAllFriend(friendID, "0");
		for (int i = 0; i < dbTemp.size(); i++) {
			if (dbTemp.get(i).getFriendUserStatus().equals("0")) {
				DbMessageEntity temp = dbTemp.get(i);
				temp.setFriendUserStatus("3");
				dbHelper.update(temp);
			}
		}
	}
}
