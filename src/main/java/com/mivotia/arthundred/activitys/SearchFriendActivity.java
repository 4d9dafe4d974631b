/*
 * Searches for other users by name and sends friend requests to them. A search posts the trimmed
 * query, then refills userLists in place and notifies the adapter, so the list shows the last
 * successful result or nothing. Tapping a row's add button stores that row's user in ymfUser and
 * opens a verification dialog. The dialog's left button posts the current user's id, the typed
 * message and ymfUser's id, and moves the dialog to submitting, then to success or back to editing
 * depending on the response.
 */
package com.mivotia.arthundred.activitys;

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
import com.mivotia.arthundred.JavaBean.YMFUser;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.adapters.SearchFriendListViewAdapter;
import com.mivotia.arthundred.customView.EditTextDialog.EditTextDialog;
import com.mivotia.arthundred.customView.EditTextDialog.OnEditTextDialogListener;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.utils.AppConstant;
import com.zhoubing.activity.BaseFragmentActivity;
import com.zhoubing.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFriendActivity extends BaseFragmentActivity implements
		View.OnClickListener, SearchFriendListViewAdapter.OnSearchClickListener, OnEditTextDialogListener {
	private TextView cancleTv;
	private Button searchBtn;
	private Button clearBtn;
	private EditText editText;
	private ListView listView;
	private CustomDialog loadingDialog;
	/**
	 * Backing list handed to the adapter; it is cleared and refilled rather than replaced, so the
	 * adapter keeps the same reference.
	 */
	private List<YMFUser> userLists;
	private SearchFriendListViewAdapter adapter;
	private HttpUtils httpUtils;
	private EditTextDialog editTextDialog;
	/**
	 * Target of the pending friend request, set from the clicked row's tag and read when the
	 * dialog is confirmed.
	 */
	private YMFUser ymfUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchfriend);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		cancleTv = (TextView) findViewById(R.id.searchfriend_activity_cancleTv);
		cancleTv.setOnClickListener(this);
		searchBtn = (Button) findViewById(R.id.searchfriend_activity_searchBtn_);
		searchBtn.setOnClickListener(this);
		clearBtn = (Button) findViewById(R.id.searchfriend_activity_clearBtn);
		clearBtn.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.searchfriend_activity_eidtText);
		listView = (ListView) findViewById(R.id.searchfriend_activity_listView);
		userLists = new ArrayList<YMFUser>();
		adapter = new SearchFriendListViewAdapter(userLists, this);
		adapter.setOnSearchClickListner(this);
		listView.setAdapter(adapter);
		// A single HttpUtils instance is shared by search and add-friend requests.
		httpUtils = new HttpUtils();
		loadingDialog = CustomDialog.getCustomInstance();
		// Created once and reused for every add click, so the text typed for one user stays in the
		// dialog when it is opened for the next.
		editTextDialog = new EditTextDialog(this, "身份验证", "我是");
		editTextDialog.setOnEditTextDialogListener(this);
	}

	/**
	 * 下载好友
	 */
	public void downLoadSearchFriend(String url, RequestParams params) {
		loadingDialog.showDialog(this, "加载搜索的陌生人");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure only the loading dialog closes; the current list is kept.
						loadingDialog.dismissDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						loadingDialog.dismissDialog();
						try {
							Gson gson = new Gson();
							ArtBaseBean<List<YMFUser>> baseBean = gson
									.fromJson(
											arg0.result,
											new TypeToken<ArtBaseBean<List<YMFUser>>>() {}
													.getType());
							if (baseBean != null) {
								// A success code with a null result is treated like no match: the
								// list is emptied and a toast is shown.
								if (baseBean.getCode().equals(
										YMFUserHelper.SUCCESS_TAG)
										&& baseBean.getResult() != null) {
									userLists.clear();
									userLists.addAll(baseBean.getResult());
									adapter.notifyDataSetChanged();
								} else {
									userLists.clear();
									adapter.notifyDataSetChanged();
									ToastUtils.show(SearchFriendActivity.this,
											"没有符合该条件的好友!!!");
								}
							}else{
								ToastUtils.show(SearchFriendActivity.this,
										"数据异常");
							}
						} catch (Exception e) {
							// Parse errors or a null code in the body end up here.
							ToastUtils.show(SearchFriendActivity.this,
									"网络/服务器异常");
						}
					}

				});

	}

	/**
	 * 获取请求的参数
	 * 
	 * @return
	 */
	private Map<String, String> getSearchFriendFieldMap(String searchContext) {
		Map<String, String> infoMap = new HashMap<String, String>();
		// The search request carries only the name query.
		infoMap.put(YMFUserHelper.NAME, searchContext);
		return infoMap;
	}

	@Override
	public void onClick(View v) {
		if (v == cancleTv) {
			finish();
		} else if (v == clearBtn) {
			editText.setText("");
		} else if (v == searchBtn) {
			String searchContext = editText.getText().toString().trim();
			// A blank or whitespace-only query never reaches the server.
			if (!TextUtils.isEmpty(searchContext)) {
				downLoadSearchFriend(
						AppConstant.searchFriendUrl,
						AppConstant
								.requestParams(getSearchFriendFieldMap(searchContext)));
			} else {
				ToastUtils.show(SearchFriendActivity.this, "搜索内容不能为空!");
			}
		}
	}

	@Override
	public void listViewAddBtnClick(View view) {
		//获取当前点击的用户信息
		ymfUser=(YMFUser) view.getTag();
		editTextDialog.show();
	}

	@Override
	public void onLeftBtnClick(EditText editText) {
		// This parameter shadows the search box field; it is the dialog's text input.
		String checkingContext=editText.getText().toString().trim();
		if(TextUtils.isEmpty(checkingContext)){
			ToastUtils.show(this, "验证内容不能为空！");
		}else if(ymfUser!=null){
			// The dialog enters its submitting state before sending; every response path then sets
			// it to success or back to editing.
			editTextDialog.submittingState();
			requestAddFriend(AppConstant.addFriendRequestUrl, AppConstant.requestParams(getAddFriendRequestFieldMap(checkingContext, ymfUser.getID().trim())));
		}else{
			ToastUtils.show(this, "数据请求失败");
		}
	}

	/**
	 * 发送验证信息请求
	 * @param url
	 * @param params
	 */
	private void requestAddFriend(String url,RequestParams params){
		httpUtils.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				editTextDialog.editingState();
				ToastUtils.show(SearchFriendActivity.this,"网络服务器异常，请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
			   try{
				   Gson gson=new Gson();
				   ArtBaseBean<String> baseBean=gson.fromJson(arg0.result, new TypeToken<ArtBaseBean<String>>(){}.getType());
				   if(baseBean!=null&&baseBean.getCode().equals(YMFUserHelper.SUCCESS_TAG)){
					   ToastUtils.show(SearchFriendActivity.this,"请求已发送");
	    			    editTextDialog.successState();
				   }else{
					   editTextDialog.editingState();
					   // Shows the server's message after the failure prefix.
					   ToastUtils.show(SearchFriendActivity.this,"请求失败:"+baseBean.getMessage());
				   }
			   }catch(Exception e){
				   editTextDialog.editingState();
				   ToastUtils.show(SearchFriendActivity.this,"数据异常，请求失败");
			   }
			}
			
		});
	}

	/**
	 * 获取请求的参数
	 * 
	 * @return
	 */
	private Map<String, String> getAddFriendRequestFieldMap(String context,String friendId) {
		Map<String, String> infoMap = new HashMap<String, String>();
		// Request body: the current user's id, the verification message and the target friend's
		// id.
		infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
		infoMap.put(YMFUserHelper.MESSAGE, context);
		infoMap.put(YMFUserHelper.FRIEND_ID, friendId);
		return infoMap;
	}
	/**
	 * The right button needs no action in this activity.
	 */
	@Override
	public void onRightBtnClick() {
		
	}
}
