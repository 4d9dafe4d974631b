/*
 * Shows one user's achievement page. onCreate reads the intent in initView and then posts a
 * request for achievement data. The response fills the profile text through showLeftData and two
 * bar charts, music and sight-singing, through showRightData and showStatistics. showStatistics
 * writes scores into YlArrayValues and SlArrayValues in place, and showNumber later reads those
 * same arrays to place number labels over the bars, 4000 ms after either callback. On another
 * user's page, an add-friend button opens an EditTextDialog whose left button sends a friend
 * request over the HttpUtils instance created for the first load.
 */
package com.mivotia.arthundred.activitys;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.Bar;
import com.db.chart.model.BarSet;
import com.db.chart.view.BarChartView;
import com.db.chart.view.XController;
import com.db.chart.view.YController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivotia.arthundred.JavaBean.ArtBaseBean;
import com.mivotia.arthundred.JavaBean.ListAchieveBean;
import com.mivotia.arthundred.JavaBean.Result1Bean;
import com.mivotia.arthundred.JavaBean.Result2Bean;
import com.mivotia.arthundred.JavaBean.ResultPersonalBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.customView.EditTextDialog.EditTextDialog;
import com.mivotia.arthundred.customView.EditTextDialog.OnEditTextDialogListener;
import com.mivotia.arthundred.customView.RoundImageView.RoundImageView;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.ArtApplication;
import com.mivotia.arthundred.utils.DataRetriever;
import com.zhoubing.activity.BaseFragmentActivity;
import com.zhoubing.toast.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the title and action buttons, and as the EditTextDialog
 * listener that receives the verification text.
 */
public class UserPersonageActivity extends BaseFragmentActivity implements View.OnClickListener, OnEditTextDialogListener{
	/**
	 * Response code the server returns on success; both request callbacks compare getCode() with
	 * it.
	 */
	private final static String SUCCESS_TAG = "1";
	private Button backBtn;// 返回
	private TextView userRankingTv;// 排行榜
	private TextView addFriendTv;// 添加好友
	private TextView titleNameTv;// 标题姓名
	private Result1Bean leftResult; // 个人信息
	private List<Result2Bean> rightResults;// 成绩
	private HttpUtils httpUtils;// 网络请求
	private CustomDialog loadingDialog;// 加载框

	private TextView userNikeNameTv;// 昵称
	private TextView schoolTv;// 学校班级等
	private TextView showScheduleNumTv;// 当前等级分/下一等级分
	private TextView ylTextTv;// 音乐数据
	private TextView slTextTv;// 视唱数据
	private BarChartView YlBarChart;// 音乐表格图
	private ImageView sexIcon;// 性别图标
	private ImageView degreeIcon;// 当前等级图标
	private RoundImageView userIcon;// 用户头像
	private ProgressBar progressBar;// 进度条
	private TextView integralTv;// 当前等级分
	private TextView integralSortTv;// 等级分排名
	private TextView counTestLibraryTv;// 当前 等级号段完成套数
	private TextView duiTv;// 正确占比
	private TextView PKDuiTv;// PK胜数
	private TextView PKFuTv;// PK负数
	private TextView PKFQTv;// PK发起
	private TextView PKJSTv;// PK接受
	private TextView PKQQTv;// PK请求
	private LinearLayout slLayout;// 视唱展示数据的线性布局
	private LinearLayout ylLayout;// 音乐展示数据的线性布局
	private EditTextDialog editTextDialog;

	private int LY_BAR_MAX = 0;// 音乐图表内容的最大值
	private int LY_BAR_MIN = 0;// 音乐图表内容的最小值
	/**
	 * The order fixes both the bar order and the label index. showStatistics matches each project
	 * type against these names, and showNumber labels the i-th child of ylLayout with
	 * YlArrayValues[i], so ylLayout must have at most six TextView children in this order.
	 */
	private String[] YlArrayNames = { "音程", "和弦", "调式", "记谱法", "常识","PK" };// 音乐图表数据的名称
	/**
	 * Starts as all zeros; a name that never appears in the response stays 0 and is drawn and
	 * labelled as 0.
	 */
	private int[] YlArrayValues = { LY_BAR_MIN, LY_BAR_MIN, LY_BAR_MIN, LY_BAR_MIN, LY_BAR_MIN, LY_BAR_MIN };// 音乐图表数据的值
	
	private BarChartView SlBarChart;// 视唱表格图
	private int SL_BAR_MAX = 0;// 视唱图表内容的最大值
	private int SL_BAR_MIN = 0;// 视唱图表内容的最小值
	/**
	 * Same scheme as the music arrays, with seven names, so slLayout must have at most seven
	 * TextView children in this order.
	 */
	private String[] SlArrayNames = { "音组", "音程", "音阶", "和弦", "节奏", "旋律","PK" };// 视唱图表数据的名称
	private int[] SlArrayValues = { SL_BAR_MIN, SL_BAR_MIN, SL_BAR_MIN, SL_BAR_MIN, SL_BAR_MIN, SL_BAR_MIN,SL_BAR_MIN };// 视唱图表数据的值

	private TextView YlBarTooltip, SlBarTooltip;
	/**
	 * The enter curve eases out over 600 ms in showBarTooltip; the exit curve eases in over 100 ms
	 * in dismissBarTooltip.
	 */
	private final TimeInterpolator enterInterpolator = new DecelerateInterpolator(1.5f);
	private final TimeInterpolator exitInterpolator = new AccelerateInterpolator();
	private int YlCurrBarEntriesSize, SlCurrBarEntriesSize;
	/**
	 * Screen width in pixels. getPandingBottomHight picks its margins from it, and showNumber uses
	 * an 8sp label size at 800 px or less.
	 */
	private int width;

	// curr data context
	private boolean isMyAchieve;
	/**
	 * Set only for another user's page; it is both the profile to load and the friend to request.
	 */
	private String lookUserID;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_userpersonage);
		// initView must run first, because getAchieveFieldMap reads the isMyAchieve and lookUserID
		// values that initView sets.
		initView();
		downPsesonSuccessInfo(AppConstant.userPersonalAchieveUrl, AppConstant.requestParams(getAchieveFieldMap()));
		// The labels are laid out 4000 ms after the response (see downPsesonSuccessInfo), once it has
		// filled YlArrayValues/SlArrayValues and the charts have a measured height. width is read
		// only inside the delayed task, so assigning it here works.
		width=getWindowManager().getDefaultDisplay().getWidth();
	}

    /**
     * After time ms, fades both label rows in over 2200 ms and sets each label to its score. Each
     * label gets a bottom padding from getPandingBottomHight so it sits near the top of its bar,
     * and negative scores turn red.
     */
    private void showNumber(int time) {
		   
	   new Handler().postDelayed(new Runnable() {
	
		@Override
		@SuppressLint("NewApi")
		public void run() {
		   
          
			ylLayout.setVisibility(View.VISIBLE);
   		    ObjectAnimator animatorYl = ObjectAnimator.ofFloat(ylLayout, "alpha", 0, 1);
   		    animatorYl.setDuration(2200);
   		    animatorYl.start();
   		    
	        // getMaxNum never returns less than 0, so with all-zero or all-negative scores max is
	        // 0, and non-negative labels get only 1 px of padding.
	        int maxYl=getMaxNum(YlArrayValues);
   		    // Indexes YlArrayValues by child position, so a layout with more than six children
   		    // throws ArrayIndexOutOfBoundsException.
   		    for (int i = 0; i < ylLayout.getChildCount(); i++) {
				TextView textViewYl = (TextView)ylLayout.getChildAt(i);
				
				textViewYl.setText(YlArrayValues[i]+"");
				textViewYl.setPadding(0, 0, 0,getPandingBottomHight(maxYl, YlArrayValues[i],YlBarChart));
				if (YlArrayValues[i]<0) {
					textViewYl.setTextColor(getResources().getColor(R.color.red));
				}
				if (width<=800) {
					textViewYl.setTextSize(8);
				}
			}
   		   
		
			slLayout.setVisibility(View.VISIBLE);
			ObjectAnimator animatorSL = ObjectAnimator.ofFloat(slLayout, "alpha", 0, 1);
			animatorSL.setDuration(2200);
			animatorSL.start();
   		 
   		    // Same placement for the sight-singing row, indexed into the seven-entry
   		    // SlArrayValues.
   		    int maxSl=getMaxNum(SlArrayValues);
   		    for (int i = 0; i < slLayout.getChildCount(); i++) {
				TextView textViewSl = (TextView)slLayout.getChildAt(i);
				
				textViewSl.setText(SlArrayValues[i]+"");
				textViewSl.setPadding(0, 0, 0,getPandingBottomHight(maxSl, SlArrayValues[i],SlBarChart));
				if (SlArrayValues[i]<0) {
					textViewSl.setTextColor(getResources().getColor(R.color.red));
				}
				if (width<=800) {
					textViewSl.setTextSize(8);
				}
			}
   		 
		}
	}, time);
     }
	/**
	 * Returns a bottom padding in pixels that lifts a label to about its bar's height. A negative
	 * score, drawn as a short red bar, gets 10% of the chart height. A score above 90% of max gets
	 * the full height less a width-dependent margin. Other scores scale linearly, with extra
	 * shrinking when the score is tiny next to max.
	 */
	public int getPandingBottomHight(int max,int currnt,BarChartView charView){
		   int heightDirection = 0;
		   if (currnt<0) {
			   if (width<=800) {
				heightDirection=(int) (charView.getHeight()*0.1)+3;
			   }else {
				   heightDirection=(int) (charView.getHeight()*0.1);
			   }
			   
		   }else{
			   // max is 0 when nothing positive was loaded. This branch never reads the chart, so
			   // a chart that was never looked up is not touched while every value is 0.
			   if (max==0) {
					heightDirection=0;
				}else {
					
					 // Example at 1080 px width, chart height 400, max 100: a score of 95 exceeds
					 // 90, so the padding is 400 - 30 = 370. It returns at once, without the final
					 // +1.
					 if (currnt==max||currnt>max*0.9) {
						if (width<=800) {
							heightDirection=charView.getHeight()-22;
						}else if (width>=1600&&width<=1800) {
							heightDirection=charView.getHeight()-45;
						}else {
							heightDirection=charView.getHeight()-30;
						}
					    return heightDirection;
					  } else if (currnt!=0) {
						  // Multiplies before dividing so the integer result keeps precision, e.g.
						  // height 400, max 100, score 50 gives 200, which later becomes 201.
						  heightDirection=(charView.getHeight()*currnt/max);
						  // bs is how many times smaller the score is than max. Above 250 the
						  // padding is scaled by 0.9, 0.8 or 0.7 and returned directly; e.g. max
						  // 2000 and score 3 give bs 666, so 0.8 applies.
						  int bs=max/currnt;
						  if (bs>1000) {
							  return (int) (heightDirection*0.7)+1;
						  } else if (bs>500) {
								   return (int) (heightDirection*0.8)+1;
						  } else if (bs>250) {
								   return (int) (heightDirection*0.9);
						  }
					  }
				}
			   
			   // Reached for a score of 0, giving padding 1, and for ratios of 250 or less, giving
			   // the linear padding plus 1.
			   heightDirection=heightDirection+1;
		   }
		   
		   return heightDirection;
	   }
	/**
	 * @Title: initView
	 * @Description: 初始化控件和简单数据
	 */
	private void initView() {
		loadingDialog = CustomDialog.getCustomInstance();

		backBtn = (Button) findViewById(R.id.art_base_title_backBtn);
		backBtn.setOnClickListener(this);
		titleNameTv = (TextView) findViewById(R.id.art_base_title_nameText);
		userNikeNameTv = (TextView) findViewById(R.id.personage_activity_userName);
		schoolTv = (TextView) findViewById(R.id.personage_activity_school);
		showScheduleNumTv = (TextView) findViewById(R.id.personage_activity_showScheduleNum);
		
		 ylTextTv = (TextView)
		 findViewById(R.id.personage_activity_textView_yl);
		 slTextTv = (TextView)
		 findViewById(R.id.personage_activity_textView_sl);

		sexIcon = (ImageView) findViewById(R.id.personage_activity_SexIcon);
		degreeIcon = (ImageView) findViewById(R.id.personage_activity_degreeIcon);
		userIcon = (RoundImageView) findViewById(R.id.personage_activity_userIcon);
		progressBar = (ProgressBar) findViewById(R.id.personage_activity_progressBar);
		userRankingTv = (TextView) findViewById(R.id.personage_activity_userRanking);
		userRankingTv.setOnClickListener(this);
		addFriendTv = (TextView) findViewById(R.id.personage_activity_addFriend);
		addFriendTv.setOnClickListener(this);
		integralTv = (TextView) findViewById(R.id.personage_activity_Integral);
		integralSortTv = (TextView) findViewById(R.id.personage_activity_IntegralSort);
		counTestLibraryTv = (TextView) findViewById(R.id.personage_activity_counTestLibrary);
		duiTv = (TextView) findViewById(R.id.personage_activity_Dui);
		PKDuiTv = (TextView) findViewById(R.id.personage_activity_PKDui);
		PKFuTv = (TextView) findViewById(R.id.personage_activity_PKFu);
		PKFQTv = (TextView) findViewById(R.id.personage_activity_PK_FQ);
		PKJSTv = (TextView) findViewById(R.id.personage_activity_PK_JS);
		PKQQTv = (TextView) findViewById(R.id.personage_activity_PK_QQ);

		// The dialog calls back onLeftBtnClick with the verification text, and onRightBtnClick.
		editTextDialog = new EditTextDialog(this, "身份验证", "我是");
		editTextDialog.setOnEditTextDialogListener(this);

		titleNameTv.setText(getIntent().getStringExtra(YMFUserHelper.TITLE_NAME));
		// With the extra absent this defaults to false, which means another user's page.
		isMyAchieve = getIntent().getBooleanExtra(YMFUserHelper.IS_MY_ACHIEVE, false);
		if (isMyAchieve) {
			userRankingTv.setVisibility(View.VISIBLE);
			addFriendTv.setVisibility(View.GONE);
		} else {
			userRankingTv.setVisibility(View.GONE);
			addFriendTv.setVisibility(View.VISIBLE);
			// When IS_MY_ACHIEVE is false the LOOK_USER_ID extra must be present, since a null id
			// throws at the equals call below.
			lookUserID = getIntent().getStringExtra(YMFUserHelper.LOOK_USER_ID);
			// Opening one's own id through the other-user path still hides add-friend.
			if (lookUserID.equals(YMFUserHelper.getYmfUser().getID())) {
				addFriendTv.setVisibility(View.GONE);
			}
		}
		ylLayout = (LinearLayout) findViewById(R.id.show_yl_number_layout);
		slLayout = (LinearLayout) findViewById(R.id.show_sl_number_layout);
	}

	/**
	 * @Title: downPsesonSuccessInfo
	 * @Description: 下载个人成就信息
	 */
	private void downPsesonSuccessInfo(final String url, final RequestParams params) {
		// Stays visible until one of the two callbacks dismisses it.
		loadingDialog.showDialog(this, "加载个人成就信息");
		// Kept in the field, because requestAddFriend sends over this same instance.
		httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadingDialog.dismissDialog();

				try {
					Gson gson = new Gson();
					// The TypeToken keeps the generic parameter, so Gson builds a
					// ResultPersonalBean inside ArtBaseBean.
					ArtBaseBean<ResultPersonalBean> bean = gson.fromJson(responseInfo.result,
							new TypeToken<ArtBaseBean<ResultPersonalBean>>() {
							}.getType());
					// A missing bean or a code other than "1" only shows a toast, and the charts
					// keep their zero values.
					if (bean == null || !bean.getCode().equals(SUCCESS_TAG)) {
						ToastUtils.show(UserPersonageActivity.this, "暂时没有您的个人成就信息，赶快去做题吧");
					} else {
						leftResult = bean.getResult().getResult1();
						rightResults = bean.getResult().getResult2();
						if (leftResult != null)
							showLeftData(leftResult);
						if (rightResults != null)
							showRightData(rightResults);
					}
				} catch (Exception e) {
					// Any exception from parsing or from the show methods ends here, such as a
					// NumberFormatException on a score. Views filled before the failure keep their
					// new content.
					ToastUtils.show(UserPersonageActivity.this, "数据异常");
				}
				// Runs on success, empty data and errors alike, so the label rows always appear,
				// showing zeros when nothing was loaded.
				showNumber(4000);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadingDialog.dismissDialog();
				ToastUtils.show(UserPersonageActivity.this, "网络服务器异常");
				showNumber(4000);
			}
		});
	}

	/**
	 * @Title: showLeftData
	 * @Description: 展示左边数据
	 */
	protected void showLeftData(Result1Bean leftResult) {
		userNikeNameTv.setText(leftResult.getNickName());
		// A four-part comma list shows parts 1 and 3, so "A,B,C,D" becomes "B,D"; any other count
		// shows only the last part.
		String[] schoolAdd = leftResult.getSchool().trim().split(",");
		if (schoolAdd.length == 4) {
			schoolTv.setText(schoolAdd[schoolAdd.length - 3] + "," + schoolAdd[schoolAdd.length - 1]);
		} else {
			schoolTv.setText(schoolAdd[schoolAdd.length - 1]);
		}
		showScheduleNumTv
				.setText(leftResult.getIntegral().trim() + " / " + leftResult.getEndIntegral().trim());

		if ("1".equals(leftResult.getSex().trim())) {// 设置性别图标
			sexIcon.setImageResource(R.drawable.sex_icon_man);
		} else {
			sexIcon.setImageResource(R.drawable.sex_icon_woman);
		}
		// Integral divided by EndIntegral, scaled to a 1000-step bar: 350 / 500 = 0.7 gives
		// progress 700. Non-numeric text throws and ends in the caller's data-error toast, leaving
		// the fields below unset.
		double ratio = Double.parseDouble(leftResult.getIntegral().trim())
				/ Double.parseDouble(leftResult.getEndIntegral().trim()); // 设置进度条
		progressBar.setMax(1000);
		progressBar.setProgress((int) (ratio * 1000));
											
		integralTv.setText(leftResult.getIntegral().trim());// 设置总积分
		integralSortTv.setText(leftResult.getIntegralSort().trim());// 设置整体排名
		counTestLibraryTv.setText(leftResult.getCounTestLibrary().trim());// 设置等级对应的套数
		duiTv.setText(leftResult.getDui().trim() + "%");// 设置正确占比
		
		PKDuiTv.setText(leftResult.getPKDui().trim() + "胜");// 设置PK
		PKFuTv.setText(leftResult.getPKFu().trim() + "负");
		PKFQTv.setText(leftResult.getPKFa().trim());
		PKJSTv.setText(leftResult.getPKJieS().trim());
		PKQQTv.setText(leftResult.getPKQI().trim());

		// Grade names it does not know fall back to the default icon in getSelectGradeTypeIconId.
		degreeIcon.setImageResource(getSelectGradeTypeIconId(leftResult.getIntegralName().trim()));
		ArtApplication.imageLoader.displayImage(AppConstant.pictureBaseUrl+leftResult.getFavicon().trim(), userIcon, ArtApplication.optionsAllCacheInMemoryAndDisc);
		// A disabled view receives no clicks, so an existing friend cannot open the friend dialog.
		if ("1".equals(leftResult.getISFriend().trim())) {// 是否是好友
			addFriendTv.setEnabled(false);
			addFriendTv.setText("已是好友");
		}
	}

	/**
	 * @Title: showRightData
	 * @Description: 显示右边的数据
	 */
	protected void showRightData(List<Result2Bean> rightResults) {
		// The charts are looked up only here, so they stay null until a response reaches this
		// method.
		YlBarChart = (BarChartView) findViewById(R.id.personage_activity_barChartView_yl);
		SlBarChart = (BarChartView) findViewById(R.id.personage_activity_barChartView_sl);
		
		// With two groups, the first always goes to the music chart and the second to the
		// sight-singing chart.
		if (rightResults.size()==2) {
			showStatistics(rightResults.get(0).getListAchieve(), YlArrayNames, YlArrayValues, YlBarChart, YlBarTooltip, LY_BAR_MAX, YlCurrBarEntriesSize, R.layout.barchart_yl_view_tooltip);
			ylTextTv.setText(rightResults.get(0).getProjectType().trim());
			
			showStatistics(rightResults.get(1).getListAchieve(), SlArrayNames, SlArrayValues, SlBarChart, SlBarTooltip, SL_BAR_MAX, SlCurrBarEntriesSize, R.layout.barchart_sl_view_tooltip);
			slTextTv.setText(rightResults.get(1).getProjectType().trim());
		}else if (rightResults.size()==1) {
			// An empty achieve list makes get(0) below throw, and that ends in the caller's catch.
			// The chart not picked keeps its zeros, and a key starting with anything else draws
			// neither chart.
			Result2Bean result2Bean=rightResults.get(0);
			// 项目编号首位区分类别："1" 音乐，"2" 视唱
			String type=result2Bean.getListAchieve().get(0).getProjectKey().substring(0, 1);
			if (type.equals("1")) {	
				showStatistics(result2Bean.getListAchieve(), YlArrayNames, YlArrayValues, YlBarChart, YlBarTooltip, LY_BAR_MAX, YlCurrBarEntriesSize, R.layout.barchart_yl_view_tooltip);
				ylTextTv.setText(result2Bean.getProjectType().trim());
			}else if (type.equals("2")) {
				showStatistics(result2Bean.getListAchieve(), SlArrayNames, SlArrayValues, SlBarChart, SlBarTooltip, SL_BAR_MAX, SlCurrBarEntriesSize, R.layout.barchart_sl_view_tooltip);
				slTextTv.setText(result2Bean.getProjectType().trim());
			}	
		}else {
			// Zero groups, or more than two, show this toast and draw nothing.
			ToastUtils.show(UserPersonageActivity.this, "该用户还没有做过试题...");
		}			
	}

	/**
	 * @Title: showStatistics
	 * @Description: 展示各种统计图数据
	 */
	private void showStatistics(List<ListAchieveBean> achieves, String[] names, int[] values,
			BarChartView barChart, TextView barTooltip, int maxNum, int count, int toolTipLayoutId) {

		// values is the caller's array and is filled in place; that is how showNumber later sees
		// the scores. Each project type goes into its name's slot, e.g. "和弦" with "12" sets
		// values[1] = 12. Types not in names are skipped, a repeated type keeps the last value,
		// and a parse failure leaves earlier slots set and skips drawing.
		try {
			
			for (int i = 0; i < achieves.size(); i++) {
				String name = achieves.get(i).getProjectType().trim();
				for (int j = 0; j < names.length; j++) {
					if (name.equals(names[j])) {
						values[j] = Integer.valueOf(achieves.get(i).getCountIntegral().trim());
						break;
					}
				}
			}
			maxNum = getMaxNum(values);
			// One bar set with one bar per name, so every name is drawn even when the response
			// lacks it.
			int nSets = 1;
			int nPoints = names.length;
			initBarChart(names, values, barChart, barTooltip, toolTipLayoutId);
			updateBarChart(nSets, nPoints, names, values, barChart);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts from 0, so it never returns a negative: {-5, 3, 7} gives 7, while {-5, -2} or an
	 * empty array give 0.
	 */
	private int getMaxNum(int[] array) {

		int tempMax = 0;
		for (int i = 0; i < array.length; i++) {
			if (tempMax < array[i]) {
				tempMax = array[i];
			}
		}
		return tempMax;
	}

	/**
	 * @Title: getAchieveFieldMap
	 * @Description: 获取个人成就请求参数
	 * 
	 * @return Map<String,String>
	 */
	private Map<String, String> getAchieveFieldMap() {
		// The own user id is always sent. LOOK_USER_ID is added only for another user's page, with
		// the id read in initView.
		Map<String, String> infoMap = new HashMap<String, String>();
		if (isMyAchieve) {
			infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
		} else {
			infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
			infoMap.put(YMFUserHelper.LOOK_USER_ID, lookUserID);
		}
		return infoMap;
	}

	/**
	 * 通过名称获取对应图标的资源id
	 * 
	 * @param gradeName
	 * @return
	 */
	public int getSelectGradeTypeIconId(String gradeName) {
		// The default also covers null and unknown names, because each equals is called on the
		// literal.
		int iconId = R.drawable.study_type_xzha;
		if ("学渣".equals(gradeName)) {
			iconId = R.drawable.study_type_xzha;
		} else if ("学童".equals(gradeName)) {
			iconId = R.drawable.study_type_xtong;
		} else if ("学徒".equals(gradeName)) {
			iconId = R.drawable.study_type_xtu;
		} else if ("学长".equals(gradeName)) {
			iconId = R.drawable.study_type_xzhang;
		} else if ("学魔".equals(gradeName)) {
			iconId = R.drawable.study_type_xm;
		} else if ("学霸".equals(gradeName)) {
			iconId = R.drawable.study_type_xb;
		}
		return iconId;
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity with the fields set in initView.
		if (v == backBtn) {
			finish();
		} else if (v == userRankingTv) {
			Intent intent = new Intent(this, PersonalRankingActivity.class);
			intent.putExtra(YMFUserHelper.TITLE_NAME, "积分排名");
			startActivity(intent);
		} else if (v == addFriendTv) {
			editTextDialog.show();
		}
	}

	private void initBarChart(final String[] name, final int[] values, final BarChartView yLbarChart,
			final TextView barTooltip, final int toopTipLayoutId) {
		// Shows a tooltip when barTooltip is null. Otherwise it fades the given one out and then
		// shows the tooltip for the clicked entry, using the arrays and layout id captured here.
		OnEntryClickListener barListener = new OnEntryClickListener() {
			@Override
			public void onClick(int setIndex, int entryIndex, Rect rect) {
				if (barTooltip == null)
					showBarTooltip(entryIndex, rect, name, values, toopTipLayoutId, barTooltip, yLbarChart);
				else
					dismissBarTooltip(entryIndex, rect, name, values, toopTipLayoutId, yLbarChart,
							barTooltip);
			}
		};
	}

	public void updateBarChart(int nSets, int nPoints, String[] name, int[] values,
			BarChartView barChartView) {
		Bar bar;
		barChartView.reset();
		for (int i = 0; i < nSets; i++) {
			BarSet data = new BarSet();
			// Example of a negative score: with max 40, a score of -3 becomes a red bar of height
			// 40 / 8 = 5; when max is below 8 the integer division gives 0.
			for (int j = 0; j < nPoints; j++) {
				// Zero and positive scores are drawn at their own value in baby blue.
				if (values[j] >= 0) {
					bar = new Bar(name[j], values[j]);
					bar.setColor(getResources().getColor(R.color.baby_blue));
				} else {
					// 负值以最大值的八分之一高度的红色柱显示
					bar = new Bar(name[j], getMaxNum(values) / 8);
					bar.setColor(getResources().getColor(R.color.red));
				}

				data.addBar(bar);
			}

			data.setColor(getResources().getColor(R.color.baby_blue));
			barChartView.addData(data);
		}
		barChartView.setBarSpacing(60);
		barChartView.setSetSpacing(5);
		barChartView.setBarBackgroundColor(getResources().getColor(R.color.touming));
		barChartView.setRoundCorners(2);
		// Only the X axis and the X labels outside the chart are drawn; Y labels and the Y axis
		// are hidden.
		barChartView.setBorderSpacing(3).setYLabels(YController.LabelPosition.NONE)
				.setXLabels(XController.LabelPosition.OUTSIDE).setYAxis(false).setXAxis(true)
				.setMaxAxisValue(0, 2).animate(DataRetriever.randAnimation(2, nPoints));

	}

	@SuppressLint("NewApi")
	private void showBarTooltip(int index, Rect rect, String[] name, int[] values, int tooltipLayoutId,
			TextView barTooltip, BarChartView barChartView) {
		// The tooltip layout's root must be a TextView. The parameter is replaced by a fresh view,
		// so the caller's variable is not changed.
		barTooltip = (TextView) getLayoutInflater().inflate(tooltipLayoutId, null);
		barTooltip.setText(values[index] + "");
		barTooltip.setTextSize(10);
		barTooltip.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams layoutParams;
		// The highest bar gets white text at the bar's own size. Lower non-negative bars get blue
		// text in a box 40 px taller than the bar. Negative bars get white text on red, matching
		// their red bar.
		if (values[index] >= 0) {
			if (getMaxNum(values) == values[index]) {
				barTooltip.setTextColor(getResources().getColor(R.color.white));
				layoutParams = new RelativeLayout.LayoutParams(rect.width(), rect.height());
			} else {
				barTooltip.setTextColor(getResources().getColor(R.color.blue));
				layoutParams = new RelativeLayout.LayoutParams(rect.width(), rect.height() + 40);
			}
			barTooltip.setBackgroundColor(getResources().getColor(R.color.touming));
		} else {
			barTooltip.setTextColor(getResources().getColor(R.color.white));
			barTooltip.setBackgroundColor(getResources().getColor(R.color.red));
			layoutParams = new RelativeLayout.LayoutParams(rect.width(), rect.height());
		}

		// The margins put the tooltip at the bar's top-left corner.
		layoutParams.leftMargin = rect.left;
		layoutParams.topMargin = rect.top;
		barTooltip.setLayoutParams(layoutParams);

		// setAlpha and setScaleY need API 11 and animate() needs API 12. Older devices show the
		// tooltip at once, without the scale-in.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			barTooltip.setAlpha(0);
			barTooltip.setScaleY(0);
			barTooltip.animate().setDuration(600).alpha(1).scaleY(1).setInterpolator(enterInterpolator);
		}
		barChartView.showTooltip(barTooltip);
	}

	@SuppressLint("NewApi")
	private void dismissBarTooltip(final int index, final Rect rect, final String[] name,
			final int[] values, final int tooltipLayoutId, final BarChartView barChartView,
			final TextView barTooltip) {
		// withEndAction needs API 16. There, the view is removed only after the 100 ms fade-out,
		// and then the new tooltip is shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			barTooltip.animate().setDuration(100).scaleY(0).alpha(0).setInterpolator(exitInterpolator)
					.withEndAction(new Runnable() {
						@Override
						public void run() {
							barChartView.removeView(barTooltip);
							// An index of -1 means dismiss only, without showing a new tooltip.
							if (index != -1)
								showBarTooltip(index, rect, name, values, tooltipLayoutId, barTooltip,
										barChartView);
						}
					});
		} else {
			barChartView.dismissTooltip(barTooltip);
			YlBarTooltip = null;
			if (index != -1)
				showBarTooltip(index, rect, name, values, tooltipLayoutId, barTooltip, barChartView);
		}
	}

	@Override
	public void onLeftBtnClick(EditText editText) {
		// The text is trimmed, so whitespace-only input counts as empty.
		String checkingContext=editText.getText().toString().trim();
		if (TextUtils.isEmpty(checkingContext)) {
			ToastUtils.show(this, "验证内容不能为空！");
		}else {
			// The dialog enters its submitting state before the send; the callbacks move it to
			// editingState on failure or successState on success.
			editTextDialog.submittingState();
			requestAddFriend(AppConstant.addFriendRequestUrl, AppConstant.requestParams(getAddFriendRequestFieldMap(checkingContext)));
		}
		
	}

	@Override
	public void onRightBtnClick() {
		
	}
	
	/**
	 * Sends over the httpUtils created by downPsesonSuccessInfo in onCreate, so it must not run
	 * before that.
	 */
	private void requestAddFriend(final String url,final RequestParams params) {
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					Gson gson = new Gson();
					ArtBaseBean<String> bean = gson.fromJson(responseInfo.result, new TypeToken<ArtBaseBean<String>>() {}.getType());
					// A null bean makes getMessage throw, so that case ends in the catch block's
					// generic toast.
					if (bean==null||!bean.getCode().equals(SUCCESS_TAG)) {
						// editingState returns the dialog to input, so the user can change the
						// text and send again.
						editTextDialog.editingState();
						ToastUtils.show(UserPersonageActivity.this, "请求失败:"+bean.getMessage());
					}else {
						ToastUtils.show(UserPersonageActivity.this, "请求已发送");
						editTextDialog.successState();
					}
				} catch (Exception e) {
					editTextDialog.editingState();
					ToastUtils.show(UserPersonageActivity.this, "数据异常，请求失败");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				editTextDialog.editingState();
				ToastUtils.show(UserPersonageActivity.this, "网络服务器异常，请求失败");
			}
		});
	}
	
	private Map<String, String> getAddFriendRequestFieldMap(String context) {
		Map<String, String> infoMap = new HashMap<String, String>();
		infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
		infoMap.put(YMFUserHelper.MESSAGE, context);
		// lookUserID is set only for another user's page, which is also the only case where
		// add-friend can be visible.
		infoMap.put(YMFUserHelper.FRIEND_ID, lookUserID);
		return infoMap;
	}

}
