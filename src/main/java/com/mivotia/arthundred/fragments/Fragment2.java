/*
 * Shows a paged list of vote topics fetched by POST requests, where each row shows either result
 * bars for a topic already voted on or a grid of options with a submit button. sendMessage parses
 * each page into VoteBean objects and appends them to rlvList. It also grows checkSelectList and
 * isExpendList in step, so the three lists are indexed by the same row position. It then posts a
 * message to hand, which refreshes NewsAdapter. Pull-to-refresh restarts at page 1, load-more
 * moves to the next page, and onStop and onStart clear and reload the list around the screen's
 * visibility.
 */
package com.mivotia.arthundred.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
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
import com.mivotia.arthundred.JavaBean.ListTopicItem;
import com.mivotia.arthundred.JavaBean.VoteBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.customView.XListView.XListView;
import com.mivotia.arthundred.utils.AppConstant;
import com.zhoubing.toast.ToastUtils;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the XListView's refresh and load-more listener in init. The request started in
 * onCreateView is asynchronous, and its callback relies on hand and sListView, which init creates.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class Fragment2 extends Fragment implements XListView.IXListViewListener
{
	private Context sContext;
	private HttpUtils httpUtils;
	private XListView sListView;
	private NewsAdapter sNewsAdapter;
	private ProgressAdapter sProgressAdapter;
	private ProgressBar mColor = null;
	private int mCount = 23;
	// Receives what == 1 from a successful page load and refreshes the row adapter. It is created
	// in init.
	private Handler hand;
	// Holds the last parsed response, whether from a page load or from a vote. onStart treats a
	// non-null value as proof that at least one response has arrived.
	private ArtBaseBean<List<VoteBean>> bean;
	// Topics in display order. NewsAdapter wraps this same list object, so rows added here appear
	// after the next notifyDataSetChanged.
	private List<VoteBean> rlvList = new ArrayList();
	// Page most recently requested. It starts at 1, onLoadMore raises it before sending, and every
	// failure path lowers it again when it is above 1.
	private int pageNumber = 1;
	// Set to the voted row's position, as text, each time a vote is sent.
	private static String votePosition;
	// One entry per row: "0" while no option is chosen, otherwise the trimmed ID of the chosen
	// option.
	private List<String> checkSelectList = new ArrayList();
	// One entry per row, telling whether the row's options or results area is shown. Rows not yet
	// voted on start expanded.
	private List<Boolean> isExpendList = new ArrayList();
	final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 1)
			{
				mColor.setProgress(mCount);
			}
		}
	};
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View parentView = inflater.inflate(R.layout.fragment2, container, false);
		 httpUtils = new HttpUtils();
		// Asks for page 1. The reply fills the list once init has attached the adapter.
		sendMessage(AppConstant.getTopicListUrl, AppConstant.requestParams(getTopicPageFieldMap("" + pageNumber)));
		init(parentView);
		return parentView;
	}
	private void init(View parentView)
	{
		sContext = getActivity();
		sListView = (XListView) parentView.findViewById(R.id.list2_view);
		sNewsAdapter = new NewsAdapter(rlvList);
		sListView.setAdapter(sNewsAdapter); 
		// Enables the pull-up gesture that triggers onLoadMore.
		sListView.setPullLoadEnable(true);
		sListView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去掉XListView点击背景
		sListView.setXListViewListener(this);
		hand = new Handler()
		{
			public void handleMessage(Message message)
			{
				switch (message.what)
					{
					case 1:
						sNewsAdapter.notifyDataSetChanged();
						break;

					default:
						break;
					}
				super.handleMessage(message);
			}
		};
	}
	// Builds one row per topic, switching between result bars and selectable options according to
	// the topic's record flag. It also shows or hides the row's body from isExpendList.
	private class NewsAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater = LayoutInflater.from(sContext);
		private List<VoteBean> rlvListTemp;

		public NewsAdapter(List<VoteBean> rlvListTemp)
		{
			super();
			this.rlvListTemp = rlvListTemp;
		}
		@Override
		public int getCount()
		{
			return rlvListTemp.size();
		}
		@Override
		public Object getItem(int position)
		{
			return rlvListTemp.get(position);
		}
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			Holder holder;
			// Every bind resets the row's choice to "0", so a selection lasts only until the row
			// is redrawn. checkSelectList must already hold an entry at this position.
			checkSelectList.set(position, "0");
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.vote_item, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (Holder) convertView.getTag();
			}
			holder.tName.setText(rlvListTemp.get(position).getTopicName());
			holder.tNumber.setText(rlvListTemp.get(position).getTotalCount() + "人参与");
			// "1" means the user already voted, so results are shown. "0" means options and a vote
			// button are shown. Any other value changes neither view's visibility.
			final String flag = rlvListTemp.get(position).getISRecord().trim();
			if ("1".equals(flag))
			{
				// Each result row gets its own adapter built from that topic's options and its
				// total count. The shared field keeps only the most recent one.
				sProgressAdapter = new ProgressAdapter(rlvListTemp.get(position).getListTopicItem(), rlvListTemp.get(position).getTotalCount());
				holder.mListView.setAdapter(sProgressAdapter);
				// Fixes the nested list's height to fit all of its rows, because a list inside a
				// list row would otherwise not grow to show them.
				Fragment2.this.setListViewHeightBasedOnChildren(holder.mListView);
				holder.mListView.setVisibility(View.VISIBLE);
				holder.mGridView.setVisibility(View.GONE);
				holder.button.setVisibility(View.GONE);
			}
			else if ("0".equals(flag))
			{
				// Every option starts with the unselected image. The selected image is swapped in
				// only on click.
				final SimpleAdapter mWishesAdapter = getRadioButtonAdapter(R.drawable.xuanxiang2x, rlvListTemp.get(position)
						.getListTopicItem());
				holder.mGridView.setAdapter(mWishesAdapter);
				holder.mListView.setVisibility(View.GONE);
				holder.mGridView.setVisibility(View.VISIBLE); 
				holder.button.setVisibility(View.VISIBLE);
				Fragment2.this.setGridViewHeightBasedOnChildren(holder.mGridView);
				holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int posi, long arg3)
					{
						// Marks only the clicked cell as selected and resets every other cell.
						// ChangeRadioImg also records the clicked option's ID in checkSelectList.
						for (int i = 0; i < rlvListTemp.get(position).getListTopicItem().size(); i++)
						{
							if (i == posi)
							{
								ChangeRadioImg(mWishesAdapter, i, true, rlvListTemp.get(position).getListTopicItem(), position);
							}
							else
							{
								ChangeRadioImg(mWishesAdapter, i, false, rlvListTemp.get(position).getListTopicItem(), position);
							}
						}
					}
				});
				holder.button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if ("0".equals(checkSelectList.get(position).toString()))
						{
							ToastUtils.show(Fragment2.this.getActivity(), "请选择投票选项");
						}
						else
						{ 
							votePosition = position + "";
							// Sends the chosen option ID together with the current user's ID. The
							// callback then updates this row in place instead of reloading the
							// page.
							httpUtils.send(HttpRequest.HttpMethod.POST, AppConstant.TopicByIDUrl, AppConstant
									.requestParams(getVoteFieldMap(checkSelectList.get(position).toString())),
									new RequestCallBack<String>()
									{
										@Override
										public void onSuccess(ResponseInfo<String> responseInfo)
										{ 
											try
											{
												//Gson解析对象及数组 
												bean = new Gson().fromJson(responseInfo.result, new TypeToken<ArtBaseBean<List<VoteBean>>>() {}.getType());
												if (bean.getCode().equals(YMFUserHelper.SUCCESS_TAG) && bean != null && bean.getResult() != null)
												{  
													// On success, the first result carries the topic's
													// updated options and counts. The row switches to
													// result bars, collapses, and its total goes up by
													// one, for example "23" becomes "24".
													rlvList.get(position).setListTopicItem(bean.getResult().get(0).getListTopicItem());
													rlvList.get(position).setISRecord("1");
													isExpendList.set(position, false);
													rlvList.get(position).setTotalCount(
															(Integer.parseInt(rlvList.get(position).getTotalCount()) + 1) + "");
													sNewsAdapter.notifyDataSetChanged();
												} 
												else if ("3".equals(bean.getCode().toString().trim()))
												{ 
													ToastUtils.show(Fragment2.this.getActivity(), "投票失败");
												}
												else
												{
													ToastUtils.show(Fragment2.this.getActivity(), "请选择投票选项");
												}
											}
											catch (Exception e)
											{
												ToastUtils.show(Fragment2.this.getActivity(), "投票失败...");
											}
										}
										@Override
										public void onFailure(HttpException error, String msg)
										{
											ToastUtils.show(Fragment2.this.getActivity(), "网络/服务器异常...");
										}
									});
						}
					}
				});
			}
			// Read once per bind, so the arrow image and the body visibility match the stored
			// state.
			final boolean isExpend = isExpendList.get(position);
			if (isExpend)
			{
				holder.layout.setVisibility(View.VISIBLE);
				holder.arrows.setImageResource(R.drawable.arrows_up);
			}
			else
			{
				holder.layout.setVisibility(View.GONE);
				holder.arrows.setImageResource(R.drawable.arrows_down);
			}
			// Flips the row's stored expand state and redraws every row. That redraw also resets
			// each row's choice to "0" through the reset at the top of getView.
			holder.arrows.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (isExpendList.get(position))
					{
						isExpendList.set(position, false);
					}
					else
					{
						isExpendList.set(position, true);
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
		/**
		 * Request fields for a vote: the chosen option ID and the logged-in user's ID.
		 */
		private Map<String, String> getVoteFieldMap(String TopitlecItemID)
		{
			Map<String, String> infoMap = new HashMap<String, String>();
			infoMap.put(YMFUserHelper.TOP_ITLEC_ITEM_ID, TopitlecItemID);
			infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
			return infoMap;
		}
		/**
		 * Caches the row's child views in the view's tag, so recycled rows skip findViewById.
		 */
		private class Holder
		{
			public TextView tName;
			public TextView tNumber;
			public ListView mListView;
			public GridView mGridView;
			public Button button;
			public ImageView arrows;
			public LinearLayout layout;
			public Holder(View convertView)
			{
				super();
				tNumber = (TextView) convertView.findViewById(R.id.t_number);
				button = (Button) convertView.findViewById(R.id.topic_button);
				tName = (TextView) convertView.findViewById(R.id.t_name);
				mListView = (ListView) convertView.findViewById(R.id.xChilListView);
				mGridView = (GridView) convertView.findViewById(R.id.gridview);
				arrows = (ImageView) convertView.findViewById(R.id.t_arrows);
				layout = (LinearLayout) convertView.findViewById(R.id.vote_listVier_or_gridView_layout);
			}
		}
	}
	// Shows one bar per option of an already voted topic. Each bar's fill is the option's share of
	// the topic's total vote count.
	private class ProgressAdapter extends BaseAdapter
	{
		private LayoutInflater mInflaters = LayoutInflater.from(sContext);;
		private List<ListTopicItem> rlvListTemps; 
		private double totalVotes;
		public ProgressAdapter(List<ListTopicItem> rlvListTemp, String totalCount)
		{
			super();
			this.rlvListTemps = rlvListTemp;
			// The total arrives as text. A non-numeric value throws NumberFormatException while
			// the row is being built.
			totalVotes = Double.parseDouble(totalCount);
		}
		@Override
		public int getCount()
		{
			return rlvListTemps.size(); 
		}
		@Override
		public Object getItem(int position)
		{
			return rlvListTemps.get(position);
		}
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Holder hs;
			if (convertView == null)
			{
				hs = new Holder();
				convertView = mInflaters.inflate(R.layout.vote_topic_item, null);
				hs.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_horizontal_color);
				hs.count = (TextView) convertView.findViewById(R.id.t_count);
				hs.percent = (TextView) convertView.findViewById(R.id.t_percent);
				hs.title = (TextView) convertView.findViewById(R.id.t_title);
				// Switches the bar to determinate mode so that setProgress below shows a fill.
				hs.progressBar.setIndeterminate(false);
				convertView.setTag(hs);
			}
			else
			{
				hs = (Holder) convertView.getTag();
			}
			// Percent is count divided by total, rounded half-up to two decimals, then scaled by
			// 100. For example, 7 votes of 23 gives 0.3043, which rounds to 0.30 and shows 30%. A
			// total of "0" makes ratio non-finite, and the BigDecimal constructor rejects that with
			// NumberFormatException.
			double cCount = Double.parseDouble(rlvListTemps.get(position).getCount());
			double ratio = cCount / totalVotes;
			BigDecimal bde = new BigDecimal(ratio);
			double percent = bde.setScale(2, bde.ROUND_HALF_UP).movePointRight(2).doubleValue();
			// The bar and its label both use the percent truncated to int, so 30.0 shows as 30.
			hs.progressBar.setProgress((int) percent);
			hs.title.setText(rlvListTemps.get(position).getTitle());
			hs.count.setText(rlvListTemps.get(position).getCount() + "票");
			hs.percent.setText("(" + (int) percent + "%)");
			return convertView;
		}
		private class Holder
		{
			public ProgressBar progressBar;
			public TextView count;
			public TextView percent;
			public TextView title;
		}
	}
	// Returns the on-screen child for a visible position, or builds a fresh view from the adapter
	// otherwise. For example, with first visible 5 and 3 children, the visible range is 5 to 7, so
	// pos 6 maps to child index 1.
	public View getViewByPosition(int pos, ListView listView)
	{
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
		if (pos < firstListItemPosition || pos > lastListItemPosition)
		{
			return listView.getAdapter().getView(pos, null, listView);
		}
		else
		{
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}
	// Request fields for one page of topics: the page number as text and the logged-in user's ID.
	private Map<String, String> getTopicPageFieldMap(String page)
	{
		Map<String, String> infoMap = new HashMap<String, String>();
		infoMap.put(YMFUserHelper.PAGE, page);
		infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
		return infoMap;
	}
	// Posts a page request. On success it merges the topics into the three row lists and signals
	// hand. On any failure it steps pageNumber back and shows a toast.
	private void sendMessage(final String url, RequestParams params)
	{
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				try
				{ 
					bean = new Gson().fromJson(responseInfo.result, new TypeToken<ArtBaseBean<List<VoteBean>>>() {}.getType());
					if (bean.getCode().equals(YMFUserHelper.SUCCESS_TAG) && bean != null && bean.getResult() != null)
					{
						// Page 1 replaces the current rows, and later pages append to them.
						if (pageNumber == 1)
						{
							rlvList.clear();
							checkSelectList.clear();
							isExpendList.clear();
						}
						rlvList.addAll(bean.getResult());
						// Both calls add exactly one entry per new topic, which keeps
						// checkSelectList and isExpendList the same length as rlvList.
						addSelectDate(bean.getResult().size());
						addExpendListDate(bean.getResult());
						Message m = new Message();
						m.what = 1;
						hand.sendMessage(m);
					}
					else if ("3".equals(bean.getCode().trim()))
					{
						// Steps back so that the next load-more requests the same page again. Page
						// 1 is never lowered.
						if (pageNumber > 1)
						{
							pageNumber = pageNumber - 1;
						}
						ToastUtils.show(Fragment2.this.getActivity(), bean.getMessage());
					}
					else
					{
						if (pageNumber > 1)
						{
							pageNumber = pageNumber - 1;
						}
					}
				}
				catch (Exception e)
				{
					if (pageNumber > 1)
					{
						pageNumber = pageNumber - 1;
					}
					ToastUtils.show(Fragment2.this.getActivity(), "数据记录异常...");
					// The return still runs the finally block, so the loading indicators stop here
					// too.
					return;
				} 
				finally
				{
					// Runs on every success-callback path, including parse errors, so neither the
					// refresh nor the load-more indicator is left spinning.
					stopLoadingAnimation();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg)
			{
				if (pageNumber > 1)
				{
					pageNumber = pageNumber - 1;
				}
				ToastUtils.show(Fragment2.this.getActivity(), "网络/服务器异常...");
				stopLoadingAnimation();
			}
		});
	}
	// Resizes a grid nested inside a list row so that all of its rows show without inner
	// scrolling. The column count and spacing come from GridView's private fields through
	// reflection. If those fields can't be read, column stays 1, so every item is measured as a
	// row of its own and the grid is, if anything, too tall.
	public void setGridViewHeightBasedOnChildren(GridView gridView)
	{
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null)
		{
			return;
		}
		// These defaults apply when the reflection below fails: one column and no spacing between
		// rows.
		int column = 1;
		int horizontalBorderHeight = 0;
		Class<?> clazz = gridView.getClass(); 
		try
		{
			Field column_filed = clazz.getDeclaredField("mRequestedNumColumns");
			column_filed.setAccessible(true);
			column = (Integer) column_filed.get(gridView);
			Field horizontalSpacing_filed = clazz.getDeclaredField("mRequestedHorizontalSpacing");
			horizontalSpacing_filed.setAccessible(true);
			horizontalBorderHeight = (Integer) horizontalSpacing_filed.get(gridView);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		} 
		int totalHeight = 0;
		int totalCount = listAdapter.getCount();
		// The remainder decides whether a partly filled last row exists. With 5 items in 2
		// columns, temp is 1 and 3 rows are counted. With 4 items, temp is 0 and 2 rows are
		// counted.
		int temp = totalCount % column;
		{
			int i = 0;
			if (temp > 0)
			{
				while (i < totalCount / column + 1)
				{
					// Each row's height is taken from the item whose index equals the row number,
					// not from an item in that row, so it assumes all cells are the same height.
					View listItem = listAdapter.getView(i, null, gridView);
					listItem.measure(0, 0); // 计算子项View 的宽高
					totalHeight += listItem.getMeasuredHeight(); // 按行数累计子项高度
					i++;
				}
			}
			else
			{
				while (i < totalCount / column)
				{
					View listItem = listAdapter.getView(i, null, gridView);
					listItem.measure(0, 0); // 计算子项View 的宽高
					totalHeight += listItem.getMeasuredHeight(); // 按行数累计子项高度
					i++;
				}
			}
		}
		// Adds a fixed 32 pixels on top of the measured rows.
		totalHeight += 32;
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// Horizontal spacing is added once between each pair of rows. For example, 5 items in 2
		// columns give 2 gaps, and 4 items in 2 columns give 1 gap.
		params.height = totalHeight + (temp > 0 ? horizontalBorderHeight * (totalCount / column) : horizontalBorderHeight * (totalCount / column - 1));
		gridView.setLayoutParams(params);
	}
	// Builds one map per option, holding the image resource and the title. SimpleAdapter binds
	// those two keys to the image and text views in each grid cell.
	private SimpleAdapter getRadioButtonAdapter(int redioImage, List<ListTopicItem> radioNameArray)
	{
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (ListTopicItem s : radioNameArray)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemRadioImg", redioImage);
			map.put("itemRadioText", s.getTitle());
			data.add(map);
		}
		return new SimpleAdapter(sContext, data, R.layout.vote_item_radiobutton, new String[] { "itemRadioImg",
				"itemRadioText" }, new int[] { R.id.item_radioimg, R.id.item_radiotext });
	}
	// Edits the map held in the adapter's own data list, then refreshes the grid. When on is true,
	// it also looks up the option by its title and stores that option's ID for the row.
	private void ChangeRadioImg(SimpleAdapter adapter, int selectedItem, boolean on, List<ListTopicItem> ltiTemp, int position)
	{
		HashMap<String, Object> map = (HashMap<String, Object>) adapter.getItem(selectedItem);
		if (on)
		{
			map.put("itemRadioImg", R.drawable.xuanzhong2x);
			for (ListTopicItem gridItem : ltiTemp)
			{
				// Matching is by title, so if two options share a title, the later one's ID is the
				// one stored.
				if (map.get("itemRadioText").toString().equals(gridItem.getTitle()))
				{
					checkSelectList.set(position, gridItem.getTopitlecItemID().trim());
				}
			}
		}
		else
		{
			map.put("itemRadioImg", R.drawable.xuanxiang2x);
		}
		adapter.notifyDataSetChanged();
	}
	// Fixes a nested list's height to the sum of its measured items plus the dividers between
	// them. For example, three 40-pixel items with a 2-pixel divider give 124.
	public void setListViewHeightBasedOnChildren(ListView listView)
	{
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++)
		{
			// Each item is built and measured without a parent size, so its height is its natural
			// wrap-content height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		listView.setLayoutParams(params);
	}
	@Override
	public void onRefresh()
	{
		// All three parallel lists are cleared here, and the adapter told, so they stay in step
		// even if the page 1 request fails. The page 1 response clears them again on success.
		rlvList.clear(); 
		checkSelectList.clear();
		isExpendList.clear();
		sNewsAdapter.notifyDataSetChanged();
		// Reset after the lists are cleared, so the reply takes the page 1 path that replaces the
		// rows.
		pageNumber = 1;
		sendMessage(AppConstant.getTopicListUrl, AppConstant
				.requestParams(getTopicPageFieldMap("" + pageNumber)));
	}
	@Override
	public void onLoadMore()
	{
		// Raised before the request goes out. The failure paths in sendMessage lower it again, so
		// a failed load-more can be retried for the same page.
		pageNumber += 1;
		sendMessage(AppConstant.getTopicListUrl, AppConstant
				.requestParams(getTopicPageFieldMap("" + pageNumber)));
	}
	// Ends both the pull-down and the pull-up indicators, whichever one is active, and stamps the
	// header with the current local time.
	public void stopLoadingAnimation()
	{
		sListView.stopRefresh();
		sListView.stopLoadMore(); 
		// 获取系统时间
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sListView.setRefreshTime(sf.format(new Date()));
	}
	// Adds a "0" entry, meaning no choice yet, for each newly loaded row.
	private void addSelectDate(int size)
	{
		for (int i = 0; i < size; i++)
		{
			checkSelectList.add("0");
		} 
	}
	// Adds one expand flag per new topic, in the same order as rlvList. Topics flagged "0" (not
	// voted) start expanded, and all others start collapsed.
	private void addExpendListDate(List<VoteBean> result)
	{ 
		for (int i = 0; i < result.size(); i++)
		{ 
			if (result.get(i).getISRecord().trim().equals("0"))
			{
				isExpendList.add(true);
			}
			else
			{ 
				isExpendList.add(false);
			}
		} 
	}
	// Resets paging and all three parallel lists and tells the adapter. onStart requests the
	// topic list again from page 1 when the screen comes back.
	@Override
	public void onStop()
	{
		super.onStop();
		pageNumber = 1;
		rlvList.clear();
		checkSelectList.clear();
		isExpendList.clear();
		sNewsAdapter.notifyDataSetChanged();
	}
	// bean stays null until the first answer to onCreateView's request, so the first start does
	// not ask twice.
	@Override
	public void onStart()
	{
		super.onStart();
		if (bean != null && rlvList.isEmpty())
		{
			sendMessage(AppConstant.getTopicListUrl, AppConstant.requestParams(getTopicPageFieldMap("" + pageNumber)));
		}
	}
}
