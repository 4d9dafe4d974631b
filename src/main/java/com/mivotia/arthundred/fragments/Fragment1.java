/*
 * Shows a paged, pull-to-refresh list of news items and opens a detail screen when an item is
 * tapped. Every load goes through sendMessage, which posts the page number with TYPE "1", appends
 * the parsed items to rlvList and, through the Handler, binds or notifies the adapter. onRefresh
 * clears the list and resets to page 1; onLoadMore advances pageNumber before sending, and failure
 * paths step it back. dialogFlag decides whether the blocking dialog appears: only view creation
 * sets it to 1, while refresh and load-more set it to 2. stopLoadingAnimation ends the list's own
 * indicators after each reply.
 */
package com.mivotia.arthundred.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivotia.arthundred.JavaBean.ArtBaseBean;
import com.mivotia.arthundred.JavaBean.NewsInfo;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.activitys.NewsDetailsActivity;
import com.mivotia.arthundred.customView.XListView.XListView;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.utils.AppConstant;
import com.zhoubing.toast.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment1 extends Fragment implements XListView.IXListViewListener {

	private XListView sListView;
	private NewsAdapter sNewsAdapter;
	/**
	 * Value of message.what for the Handler message sent after a page has been appended.
	 */
	private final static int NEWS_PAGE_LOADED = 1;
	private Handler hand;
	private List<NewsInfo> rlvList;
	private ArtBaseBean<List<NewsInfo>> messageBean;
	private HttpUtils httpUtils;
	private CustomDialog dialog;
	/**
	 * 1 shows the loading dialog around a request and any other value skips it; only onCreateView
	 * sets it to 1.
	 */
	private int dialogFlag;
	/**
	 * Page last requested; it starts at 1 and is sent as a string.
	 */
	private int pageNumber = 1;
	/**
	 * Formats the refresh time that is stamped on the list after each reply.
	 */
	SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Context sContext;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dialogFlag = 1;
		httpUtils = new HttpUtils();
		sContext = getActivity();
		dialog = CustomDialog.getCustomInstance();
		// The first page is requested as soon as the view is created, with the blocking dialog
		// shown.
		sendMessage(AppConstant.getNewsInfoUrl,AppConstant.requestParams(getFirstHotFieldMap(pageNumber + "")));
		
		// init creates the empty rlvList that every page is appended to and that the adapter later
		// shows.
		init();
		View parentView = inflater.inflate(R.layout.fragment1, container, false);
		sListView = (XListView) parentView.findViewById(R.id.xListView);
		sListView.setPullLoadEnable(true);
		sListView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉listView选中时的黄色背景
		sListView.setXListViewListener(this);
		onClicks();
		// NEWS_PAGE_LOADED is sent after each successful page. The first one binds an adapter over the
		// whole of rlvList; later ones notify it, so the list keeps its scroll position.
		hand = new Handler() {
			public void handleMessage(Message message) {
				switch (message.what) {
				case NEWS_PAGE_LOADED:
					if (sListView.getAdapter() == null) {
						sNewsAdapter = new NewsAdapter(rlvList);// 传递到adapter
						sListView.setAdapter(sNewsAdapter);
					} else {
						sNewsAdapter.notifyDataSetChanged();
					}
					break;
				}
				super.handleMessage(message);
			}
		};
		return parentView;
	}

	private void onClicks() {
		sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The code treats the click position as one ahead of the rlvList index, so
				// position 1 opens rlvList.get(0). The read count is trimmed, parsed and raised by
				// one in memory: an item showing "12" becomes "13", which onResume's
				// notifyDataSetChanged displays on return.
				int count = Integer.parseInt(rlvList.get(arg2 - 1).getCount().trim());
				rlvList.get(arg2 - 1).setCount(String.valueOf(count+1));
				Intent intent = new Intent(getActivity(),
						NewsDetailsActivity.class);
				// The detail screen gets a fixed title, the item's trimmed HEAD_LINES_ID and
				// status "3".
				intent.putExtra(YMFUserHelper.TITLE_NAME,
						"热点新闻");
				intent.putExtra(YMFUserHelper.HEAD_LINES_ID,
						rlvList.get(arg2 - 1).getHeadLinesID()
								.trim());
				intent.putExtra(YMFUserHelper.STATUS,
						"3");
				startActivity(intent);
			}
		});
	}
	
	private void sendMessage(String url,RequestParams requestParams){
		//请求加载
		if(dialogFlag == 1){
			dialog.showDialog(getActivity(), "请稍候...");
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(dialogFlag == 1){
					dialog.dismissDialog();
				}
				try {
					messageBean = new Gson().fromJson(responseInfo.result,
							new TypeToken<ArtBaseBean<List<NewsInfo>>>(){}.getType());
					// Success needs the success code and a non-null result; the new items are
					// appended after the existing ones.
					if(messageBean.getCode().equals(YMFUserHelper.SUCCESS_TAG) && messageBean!=null && messageBean.getResult()!=null){
						// Only the items from this reply, from index start onward, get the picture
						// base URL prefixed, so earlier items are not prefixed twice; with 10
						// items already held and 10 new ones, indexes 10 to 19 change.
						int start = rlvList.size();
						rlvList.addAll(messageBean.getResult());
						for(int i =start;i<rlvList.size();i++){
							rlvList.get(i).setTitieFavicon(AppConstant.pictureBaseUrl + rlvList.get(i).getTitieFavicon());
						}
						// The adapter work is handed to the Handler rather than done inside the
						// callback.
						Message m = new Message();
						m.what = NEWS_PAGE_LOADED;
						hand.sendMessage(m);
					}else{
						// Code "3" shows the server's message and any other failure code is
						// silent; in both cases pageNumber steps back by one but not below 1, so
						// the next load-more asks for the same page again.
						if("3".equals(messageBean.getCode())){
							if(pageNumber >1){
								pageNumber = pageNumber -1;
							}
							ToastUtils.show(getActivity(), messageBean.getMessage());
						}else{
							if(pageNumber >1){
								pageNumber = pageNumber -1;
							}
						}
					}
				} catch (Exception e) {
					// A parse or field error also steps pageNumber back, not below 1, and shows a
					// generic toast.
					if(pageNumber >1){
						pageNumber = pageNumber -1;
					}
					ToastUtils.show(getActivity(), "数据记录异常...");
				}finally{
					// Runs whatever the outcome, so the refresh and load-more indicators stop
					// after every successful HTTP reply.
					stopLoadingAnimation();
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				if(dialogFlag == 1){
					dialog.dismissDialog();
				}
				// Steps pageNumber back by one, so the failed page is asked for again on the next
				// load-more.
				pageNumber = pageNumber -1;
				ToastUtils.show(getActivity(), "网络/服务器异常...");
				stopLoadingAnimation();
			}
		});
	}
	
	/**
	 * Builds the form fields for one page: the page number under YMFUserHelper.PAGE and a fixed
	 * TYPE of "1".
	 */
	private Map<String, String> getFirstHotFieldMap(String page) {
		Map<String, String> infoMap = new HashMap<String, String>();
		infoMap.put(YMFUserHelper.PAGE, page);
		infoMap.put("TYPE", "1");
		return infoMap;
	}

	private void init() {
		rlvList = new ArrayList<NewsInfo>();
		new NewsInfo();
	}

	@Override
	public void onRefresh() {
		dialogFlag = 2;
		// Refresh empties the list before the request and tells the adapter. Page 1 then refills it
		// through the append on success.
		rlvList.clear();
		// The adapter exists only after the first successful page, hence the null check.
		if (sNewsAdapter != null) {
			sNewsAdapter.notifyDataSetChanged();
		}
		pageNumber = 1;
		sendMessage(AppConstant.getNewsInfoUrl,AppConstant.requestParams(getFirstHotFieldMap(pageNumber + "")));
	}

	@Override
	public void onLoadMore() {
		dialogFlag = 2;
		pageNumber++;
		sendMessage(AppConstant.getNewsInfoUrl,AppConstant.requestParams(getFirstHotFieldMap(pageNumber + "")));
	}

	/**
	 * Ends both the pull-down and pull-up indicators and records the current time as the last
	 * refresh, in the form yyyy-MM-dd HH:mm:ss.
	 */
	public void stopLoadingAnimation() {
		sListView.stopRefresh();
		sListView.stopLoadMore();
		sListView.setRefreshTime(sf.format(new Date()));
	}

	/**
	 * Adapts rlvList directly: the constructor stores the same list reference, so appends and
	 * clears in the fragment appear after notifyDataSetChanged.
	 */
	private class NewsAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<NewsInfo> rlvListTemp;
		private ImageLoader imageLoader;

		public NewsAdapter(List<NewsInfo> rlvList) {
			this.rlvListTemp = rlvList;
			mInflater = LayoutInflater.from(sContext);
		}

		@Override
		public int getCount() {
			return this.rlvListTemp.size();
		}

		@Override
		public Object getItem(int position) {
			return rlvListTemp.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h;
			// Rows are reused through the Holder tag, so the view lookups run only when a row is
			// first inflated.
			if (convertView == null) {
				h = new Holder();
				convertView = mInflater.inflate(R.layout.news_item, null);
				h.iv = (NetworkImageView) convertView
						.findViewById(R.id.news_image);
				h.newsTitle = (TextView) convertView
						.findViewById(R.id.newsTitle);
				h.newsCount = (TextView) convertView
						.findViewById(R.id.newsCount);
				h.readingNumber = (TextView) convertView.findViewById(R.id.readingNumber);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			// One loader, with its request queue and bitmap cache, serves every row of this list.
			if (imageLoader == null) {
				imageLoader = showImageByNetworkImageView(rlvListTemp.get(position).getTitieFavicon());
			}
			h.iv.setDefaultImageResId(R.drawable.news_photo_download_error);
			h.iv.setErrorImageResId(R.drawable.news_photo_download_error);
			h.iv.setTag("url");
			// The default and error images are set before the URL, and each row's URL is the
			// prefixed one built in onSuccess.
			h.iv.setImageUrl(rlvListTemp.get(position).getTitieFavicon(), imageLoader);
			h.newsTitle.setText(rlvListTemp.get(position).getTitle());
			h.newsCount.setText(rlvListTemp.get(position).getContent());
			// The count string is shown as stored, so a count raised by a tap appears after the
			// next notify.
			h.readingNumber.setText(rlvListTemp.get(position).getCount()+"人阅读");
			return convertView;
		}

		private ImageLoader showImageByNetworkImageView(String imageUrl) {
			// Each call creates a new request queue and a 20-entry LruCache; since the default
			// sizeOf counts each bitmap as one, at most 20 bitmaps are cached.
			RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
			final LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(20);
			ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
				@Override
				public void putBitmap(String key, Bitmap value) {
					lruCache.put(key, value);
				}

				@Override
				public Bitmap getBitmap(String key) {
					return lruCache.get(key);
				}
			};
			return new ImageLoader(requestQueue, imageCache);
		}

		private class Holder {
			public NetworkImageView iv;
			public TextView newsTitle;
			public TextView newsCount;
			public TextView newsCount1;
			public TextView readingNumber;
		}
	}

	@Override
	public void onResume() {
		// Redraws the rows when the fragment returns, which shows read counts raised in the click
		// handler.
		super.onResume();
		if (sNewsAdapter != null) {
			/**
			 * 刷新写在这里
			 */
			sNewsAdapter.notifyDataSetChanged();
		}
	}
}
