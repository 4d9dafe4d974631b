/*
 * Polling is tied to binding. The first onBind starts the loop, and onUnbind or onDestroy stops
 * it. The polling flag is checked at each step, so a response that arrives after unbind neither
 * saves data nor schedules another poll. All scheduling goes through a main-looper Handler, and
 * each request schedules the next one only after it finishes.
 */
package com.mivotia.arthundred.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mivotia.arthundred.JavaBean.ArtBaseBean;
import com.mivotia.arthundred.JavaBean.DbMessageEntity;
import com.mivotia.arthundred.JavaBean.MessageBean;
import com.mivotia.arthundred.JavaBean.YMFUser;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.db.DbHelper;

import de.greenrobot.event.EventBus;

/**
 * 后台收消息：绑定期间每隔几秒向服务端取新消息 (聊天、加好友、PK、系统通知)，
 * 存进本地消息表，有新消息时在主线程发 EventBus Boolean.TRUE。
 */
public class ListenMessagService extends Service {

	private static final String TAG = "ListenMessagService";

	/** 轮询间隔 */
	private static final long POLL_MILLIS = 5000;

	/**
	 * Returned to every client; getBindService gives clients this service instance so they can
	 * call it directly.
	 */
	private final MessageBiner binder = new MessageBiner();

	/**
	 * Uses the main looper, so pollTask, and therefore poll(), runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private HttpUtils httpUtils;

	/**
	 * Written by the lifecycle callbacks and read by the Handler tasks and request callbacks, all
	 * on the main thread.
	 */
	private boolean polling;

	public class MessageBiner extends Binder {
		public ListenMessagService getBindService() {
			return ListenMessagService.this;
		}
	}

	private final Runnable pollTask = new Runnable() {
		@Override
		public void run() {
			poll();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// A second bind while polling is already on does not start a second loop.
		if (!polling) {
			polling = true;
			// A new HttpUtils is created for each polling session.
			httpUtils = new HttpUtils();
			handler.post(pollTask);
		}
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		stopPolling();
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		stopPolling();
		super.onDestroy();
	}

	private void stopPolling() {
		polling = false;
		// Removes any pending delayed poll. A request already in flight still completes, but its
		// callback then sees polling as false.
		handler.removeCallbacks(pollTask);
	}

	/** 一次请求结束后才排下一次，不会叠在一起 */
	private void scheduleNext() {
		if (polling) {
			handler.postDelayed(pollTask, POLL_MILLIS);
		}
	}

	private void poll() {
		if (!polling) {
			return;
		}
		YMFUser user = YMFUserHelper.getYmfUser();
		// With no logged-in user the request is skipped but the loop stays alive and tries again
		// after POLL_MILLIS.
		if (user == null) {
			scheduleNext();
			return;
		}
		Map<String, String> fieldMap = new HashMap<String, String>();
		fieldMap.put(YMFUserHelper.USER_ID, user.getID());
		httpUtils.send(HttpMethod.POST, AppConstant.listenMessageUrl, AppConstant.requestParams(fieldMap),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Saving is skipped when the service was unbound mid-request; scheduleNext
						// then does nothing as well.
						if (polling) {
							saveMessages(responseInfo.result);
						}
						scheduleNext();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure keeps the loop going at the same interval.
						scheduleNext();
					}
				});
	}

	private void saveMessages(String json) {
		boolean hasNew = false;
		try {
			ArtBaseBean<List<MessageBean>> bean = new Gson().fromJson(json,
					new TypeToken<ArtBaseBean<List<MessageBean>>>() {
					}.getType());
			// A null parse, a non-success code or a missing list saves nothing and posts no event.
			if (bean == null || !YMFUserHelper.SUCCESS_TAG.equals(bean.getCode()) || bean.getResult() == null) {
				return;
			}
			DbHelper dbHelper = DbHelper.getInstance(this);
			for (MessageBean messageBean : bean.getResult()) {
				DbMessageEntity entity = new DbMessageEntity(messageBean, System.currentTimeMillis());
				// hasNew becomes true only when save returns true for at least one entity.
				if (dbHelper.save(entity)) {
					hasNew = true;
				}
			}
		} catch (Exception e) {
			// Entities saved before the failure stay saved, and if any were saved the finally
			// block still posts the event.
			Log.w(TAG, "bad message data", e);
		} finally {
			// 回调已在主线程
			if (hasNew) {
				EventBus.getDefault().post(Boolean.TRUE);
			}
		}
	}
}
