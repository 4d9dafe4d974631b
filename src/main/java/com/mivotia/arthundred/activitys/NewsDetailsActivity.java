/*
 * Loads one headline by the HEAD_LINES_ID intent extra and fills the detail views with it.
 * onCreate sets up the views first, then posts the ID with the loading dialog showing. Both
 * callbacks dismiss the dialog first. A reply with the success code and a non-null result fills
 * the screen. Any other code shows the server's Message. A parse exception or a network failure
 * shows a fixed prompt.
 */
package com.mivotia.arthundred.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.mivotia.arthundred.JavaBean.NewsInfo;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.customView.PromptDialog.PromptDialog;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.ArtApplication;
import com.zhoubing.activity.BaseFragmentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 头条详情：按 HeadlinesID 取一条头条，显示标题、图片、内容和时间
 */
public class NewsDetailsActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * This is the Code value for success. It is compared with equals, so a null code counts as a
	 * failure.
	 */
	private static final String SUCCESS_TAG = "1";
	private Button backBtn;
	private TextView titleName;
	private TextView newsTitle;
	private TextView newsTime;
	private ImageView newsImage;
	private TextView newsContent;
	private CustomDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_details);
		initView();
		// Must run after initView, because the request shows loadingDialog and the callback writes
		// into the views set up there.
		getNewsDetails(AppConstant.newsDetailsUrl, AppConstant.requestParams(
				getFieldMap(getIntent().getStringExtra(YMFUserHelper.HEAD_LINES_ID))));
	}

	private void initView() {
		backBtn = (Button) findViewById(R.id.art_base_title_backBtn);
		backBtn.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.art_base_title_nameText);
		titleName.setText(getIntent().getStringExtra(YMFUserHelper.TITLE_NAME));
		newsTitle = (TextView) findViewById(R.id.newsTitle);
		newsTime = (TextView) findViewById(R.id.w_date);
		newsImage = (ImageView) findViewById(R.id.news_detail_image);
		newsContent = (TextView) findViewById(R.id.w_content);
		loadingDialog = CustomDialog.getCustomInstance();
	}

	private Map<String, String> getFieldMap(String headlinesId) {
		Map<String, String> infoMap = new HashMap<String, String>();
		infoMap.put(YMFUserHelper.HEAD_LINES_ID, headlinesId);
		return infoMap;
	}

	private void getNewsDetails(String url, RequestParams params) {
		loadingDialog.showDialog(this, "请稍候...");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadingDialog.dismissDialog();
				try {
					// The TypeToken keeps the NewsInfo type argument. A plain class literal would
					// lose it to erasure, and Result would deserialize as a generic map.
					ArtBaseBean<NewsInfo> baseBean = new Gson().fromJson(responseInfo.result,
							new TypeToken<ArtBaseBean<NewsInfo>>() {}.getType());
					if (baseBean != null && SUCCESS_TAG.equals(baseBean.getCode()) && baseBean.getResult() != null) {
						showNews(baseBean.getResult());
					} else if (baseBean != null) {
						showPromptDialog(baseBean.getMessage());
					}
				} catch (Exception e) {
					showPromptDialog("数据请求异常，请重试！");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadingDialog.dismissDialog();
				showPromptDialog("网络/服务器异常，请稍后重试！");
			}
		});
	}

	private void showNews(NewsInfo news) {
		newsTitle.setText(news.getTitle());
		newsTime.setText(news.getCreationTime());
		newsContent.setText(news.getContent());
		// 详情图优先，没有则用标题图
		String image = !TextUtils.isEmpty(news.getContentFavicon()) ? news.getContentFavicon() : news.getTitieFavicon();
		// With no image at all, the view keeps whatever visibility the layout gives it.
		if (!TextUtils.isEmpty(image)) {
			newsImage.setVisibility(View.VISIBLE);
			ArtApplication.imageLoader.displayImage(AppConstant.pictureBaseUrl + image.trim(), newsImage,
					ArtApplication.optionsAllCacheInMemoryAndDisc);
		}
	}

	private void showPromptDialog(String message) {
		new PromptDialog(message, "确定", this, true).show();
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		}
	}
}
