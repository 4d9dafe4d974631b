/*
 * Shows a paged news list in an XListView, fed by POST requests that the pull-to-refresh and
 * load-more gestures trigger. onCreateView sets up the list and asks for page 1, while onRefresh
 * and onLoadMore set pageNumber and call sendMessage. sendMessage parses each reply with Gson,
 * appends the items to the shared rlvList and sends message 1 to hand, which binds or notifies
 * NewsAdapter. Failed replies step pageNumber back, and every reply ends in stopLoadingAnimation.
 * A row click raises that row's read count and opens NewsDetailsActivity.
 */
package com.mivotia.arthundred.fragments;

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
import com.mivotia.arthundred.utils.AppConstant;
import com.zhoubing.toast.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment3 extends Fragment implements XListView.IXListViewListener {
	private XListView sListView;
	/**
	 * The page most recently asked for, starting at 1; onLoadMore raises it before the request and
	 * the failure paths lower it again, so the next load-more retries the same page.
	 */
	private int pageNumber = 1;
	private HttpUtils httpUtils;
	private ArtBaseBean<List<NewsInfo>> messageBean;
	/**
	 * NewsAdapter keeps this same list object, so appending to it or clearing it changes what the
	 * list shows once the adapter is notified.
	 */
	private List<NewsInfo> rlvList;
	private Context sContext;
	private NewsAdapter sNewsAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment3, container, false);
		// init has to run before sendMessage, because it creates httpUtils and rlvList, which the
		// request and its callback use.
		init(parentView);

		sendMessage(AppConstant.getNewsInfoUrl, AppConstant.requestParams(getNewsPageFieldMap(pageNumber + "")));

		onClicks();
		// Only what == 1 is handled; any other message goes straight to the default handling.
		hand = new Handler() {
			public void handleMessage(android.os.Message message) {
				switch (message.what) {
				case 1:
					// The first accepted page binds an adapter over rlvList; later pages notify it,
					// so the list shows all pages loaded so far and keeps its scroll position.
					if (sListView.getAdapter() == null) {
						sNewsAdapter = new NewsAdapter(rlvList);
						sListView.setAdapter(sNewsAdapter);
					} else {
						sNewsAdapter.notifyDataSetChanged();
					}
					break;
				}
				super.handleMessage(message);
			};
		};
		return parentView;
	}

	private void onClicks() {
		sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 - 1 turns the clicked position into an rlvList index, so position 1 reads
				// rlvList.get(0); a count of "12" is parsed, trimmed and stored back as "13",
				// which onResume redraws.
				int count = Integer.parseInt(rlvList.get(arg2 - 1).getCount().trim());
				rlvList.get(arg2 - 1).setCount((count + 1) + "");
				Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
				// The detail screen gets a fixed title, the trimmed headline id and the status "6"
				// as extras.
				intent.putExtra(YMFUserHelper.TITLE_NAME, "招考简章");
				intent.putExtra(YMFUserHelper.HEAD_LINES_ID, rlvList.get(arg2 - 1).getHeadLinesID().trim());
				intent.putExtra(YMFUserHelper.STATUS, "6");
				startActivity(intent);
			}
		});
	}

	private Handler hand;

	private void sendMessage(String url, RequestParams params) {
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					Gson gson = new Gson();
					messageBean = gson.fromJson(responseInfo.result, new TypeToken<ArtBaseBean<List<NewsInfo>>>() {
					}.getType());

					// A page is accepted only when its code equals SUCCESS_TAG and its result is
					// non-null; every other reply leaves rlvList untouched.
					if (!messageBean.getCode().equals(YMFUserHelper.SUCCESS_TAG) || (messageBean == null) || (messageBean.getResult() == null)) {
						// Only code "3" shows the server's message as a toast; other codes roll
						// back silently, and both branches keep pageNumber from dropping below 1.
						if ("3".equals(messageBean.getCode().trim())) {
							if (pageNumber > 1)
								pageNumber--;
							ToastUtils.show(getActivity(), messageBean.getMessage());
						} else {
							if (pageNumber > 1)
								pageNumber--;
						}
					} else {
						// start is the size before the append, so the loop prefixes only the new
						// items; with 10 loaded and 10 more arriving, i runs from 10 to 19.
						int start = rlvList.size();
						rlvList.addAll(messageBean.getResult());
						// 只给新加载的条目补全图片地址
						for (int i = start; i < rlvList.size(); i++) {
							rlvList.get(i).setTitieFavicon(AppConstant.pictureBaseUrl+rlvList.get(i).getTitieFavicon());
						}
						// The list is changed here and its adapter is set or notified through hand,
						// which was created in onCreateView on the main thread.
						Message m = new Message();
						m.what = 1;
						hand.sendMessage(m);
					}
				} catch (Exception e) {
					// Any exception while parsing or appending rolls the page back the same way
					// and shows a generic error toast.
					if (pageNumber > 1)
						pageNumber--;
					ToastUtils.show(getActivity(), "数据记录异常...");
				}finally{
					// The finally block stops the refresh and load-more indicators on every
					// success-callback path, whether the page was accepted, rejected or threw.
					stopLoadingAnimation();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On a network failure the page is stepped back without the > 1 check used in the
				// success path.
				pageNumber--;
				ToastUtils.show(getActivity(), "网络/服务器异常...");
				stopLoadingAnimation();
			}
		});
	}

	/** 构建分页请求参数 */
	private Map<String, String> getNewsPageFieldMap(String page) {
		Map<String, String> infoMap = new HashMap<String, String>();
		// The page number goes out as a string under PAGE, next to a fixed TYPE of "2".
		infoMap.put(YMFUserHelper.PAGE, page);
		infoMap.put("TYPE", "2");
		return infoMap;
	}

	private void init(View parentView) {
		rlvList = new ArrayList<NewsInfo>();
		httpUtils = new HttpUtils();
		sContext = getActivity();
		sListView = (XListView) parentView.findViewById(R.id.x3_listview);
		// Turning on pull loading lets the footer gesture call onLoadMore, and the listener set
		// below routes both gestures to this fragment.
		sListView.setPullLoadEnable(true);
		// A transparent selector hides the pressed highlight on rows.
		sListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		sListView.setXListViewListener(this);
	}

	private class NewsAdapter extends BaseAdapter {
		private List<NewsInfo> rlvListTemp;
		private LayoutInflater mInflater = LayoutInflater.from(sContext);
		private ImageLoader imageLoader;

		public NewsAdapter(List<NewsInfo> rlvListTemp) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h ;
			if (convertView == null) {
				h = new Holder();
				// Rows are inflated without a parent, then their child views are cached in a
				// Holder set as the row's tag.
				convertView = mInflater.inflate(R.layout.news_item, null);
				h.iv = (NetworkImageView) convertView.findViewById(R.id.news_image);
				h.newsTitle = (TextView) convertView.findViewById(R.id.newsTitle);
				h.newsCount = (TextView) convertView.findViewById(R.id.newsCount);
				h.readingNumber = (TextView) convertView.findViewById(R.id.readingNumber);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			// One loader, with its request queue and bitmap cache, serves every row of this list.
			if (imageLoader == null)
				imageLoader = showImageByNetworkImageView(rlvListTemp.get(position).getTitieFavicon());
			// The same drawable serves as the placeholder while an image loads and as the fallback
			// when it fails.
			h.iv.setDefaultImageResId(R.drawable.news_photo_download_error);
			h.iv.setErrorImageResId(R.drawable.news_photo_download_error);
			h.iv.setTag("url");
			h.iv.setImageUrl(rlvListTemp.get(position).getTitieFavicon(), imageLoader);
			h.newsTitle.setText(rlvListTemp.get(position).getTitle());
			h.newsCount.setText(rlvListTemp.get(position).getContent());
			h.readingNumber.setText(rlvListTemp.get(position).getCount() + "人阅读");
			return convertView;
		}

		private ImageLoader showImageByNetworkImageView(String imageUrl) {
			RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
			// No sizeOf is overridden, so the LruCache counts entries: it holds at most 20 bitmaps
			// and evicts the least recently used.
			LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(20);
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
			public TextView newsCount1;
			public NetworkImageView iv;
			public TextView newsTitle;
			public TextView newsCount;
			public TextView readingNumber;
		}
	}

	@Override
	public void onRefresh() {
		// The list is emptied, and the adapter told, before page 1 is requested, so the refreshed
		// data is appended from index 0.
		rlvList.clear();
		// The adapter exists only after a first accepted page, so it may still be null here.
		if (sNewsAdapter != null)
			sNewsAdapter.notifyDataSetChanged();
		pageNumber = 1;
		sendMessage(AppConstant.getNewsInfoUrl, AppConstant.requestParams(getNewsPageFieldMap(pageNumber + "")));
	}

	@Override
	public void onLoadMore() {
		// Going from page 2 to 3 requests page 3; if that fails, pageNumber goes back to 2.
		pageNumber++;
		sendMessage(AppConstant.getNewsInfoUrl, AppConstant.requestParams(getNewsPageFieldMap(pageNumber + "")));
	}

	public void stopLoadingAnimation() {
		// Both indicators are stopped whichever gesture began the load, and the header's refresh
		// time is set to the current time.
		sListView.stopRefresh();
		sListView.stopLoadMore();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sListView.setRefreshTime(sf.format(new Date()));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Returning from the detail screen redraws rows, so a read count raised by a click shows
		// up.
		if(sNewsAdapter!=null){
			sNewsAdapter.notifyDataSetChanged();
		}
	}
}
