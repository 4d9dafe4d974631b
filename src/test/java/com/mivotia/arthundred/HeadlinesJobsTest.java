/*
 * UI tests of the four headline tabs opened from the main menu's academic button, each on a fresh
 * driver. open() logs in, picks a tab and waits for its first page; items(), row() and text() read
 * the pull-to-refresh lists, whose header sits at adapter position 0 so data starts at 1. more(),
 * pull(), drag() and failedPull() work the lists' footer and header, and down() swaps a backend
 * endpoint for one that throws, always giving the old one back, so tests can see how the screens
 * handle server errors.
 */
package com.mivotia.arthundred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivotia.arthundred.JavaBean.ListTopicItem;
import com.mivotia.arthundred.JavaBean.NewsInfo;
import com.mivotia.arthundred.JavaBean.VoteBean;
import com.mivotia.arthundred.JavaBean.WateringBean;
import com.mivotia.arthundred.activitys.CircleHotActivity;
import com.mivotia.arthundred.activitys.NewsDetailsActivity;
import com.mivotia.arthundred.activitys.WateringActivity;
import com.mivotia.arthundred.utils.AppConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** Headlines from the main menu's academic button: hot news, votes, admission brochures, posts. */
@RunWith(RobolectricTestRunner.class)
public class HeadlinesJobsTest {
	private final AppDriver app = new AppDriver();

	@After
	public void close() {
		app.close();
	}

	@Test
	public void hotNews() {
		ListView list = open(app, "zhangsan", R.id.tab_rb_1, R.id.xListView);
		// A page holds 10 items and the second page adds 2, so a third more finds nothing, toasts
		// and leaves 12; a pull loads from the start again, back to 10.
		assertEquals(10, items(list));
		more(app, list);
		assertEquals(12, items(list));
		for (int i = 1; i <= 12; i++) {
			String url = ((NewsInfo) list.getAdapter().getItem(i)).getTitieFavicon();
			// Every image URL must start with the picture base URL, and no :// may follow after
			// the first 8 characters, so a base put in front of a full URL fails.
			assertTrue(url, url.startsWith(AppConstant.pictureBaseUrl) && url.indexOf("://", 8) < 0);
		}
		more(app, list);
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
		assertEquals(12, items(list));
		pull(app, list);
		assertEquals(10, items(list));

		NewsInfo first = (NewsInfo) list.getAdapter().getItem(1);
		int reads = Integer.parseInt(first.getCount());
		// Row 1 is the first news item; after reading it, the row's count must show one reader
		// more.
		list.performItemClick(row(list, 1), 1, 0);
		app.waitFor(NewsDetailsActivity.class);
		app.until("details", () -> app.texts().contains(first.getTitle()));
		assertEquals("热点新闻", text(app.view(R.id.art_base_title_nameText)));
		app.click(app.view(R.id.art_base_title_backBtn));
		app.waitFor(CircleHotActivity.class);
		assertEquals((reads + 1) + "人阅读", text(row(list, 1).findViewById(R.id.readingNumber)));
	}

	/** Hot news: more keeps the place in the list, the rows share one image queue, failures stop the spinners. */
	@Test
	public void hotNewsMoreKeepsItsPlaceAndFailuresStopSpinning() throws Exception {
		headlineFailures(R.id.tab_rb_1, R.id.xListView);
	}

	@Test
	public void votes() {
		ListView list = open(app, "zhangsan", R.id.tab_rb_2, R.id.list2_view);
		// Tapping vote with no option picked only toasts.
		app.click(row(list, 1).findViewById(R.id.topic_button));
		assertEquals("请选择投票选项", ShadowToast.getTextOfLatestToast());

		VoteBean topic = (VoteBean) list.getAdapter().getItem(1);
		int total = Integer.parseInt(topic.getTotalCount());
		// get(1) is the second option, the one picked in the grid at position 1 below.
		int votes = Integer.parseInt(topic.getListTopicItem().get(1).getCount());
		GridView options = (GridView) row(list, 1).findViewById(R.id.gridview);
		options.performItemClick(options.getChildAt(1), 1, 1);
		app.click(row(list, 1).findViewById(R.id.topic_button));
		// The vote button hides once the vote is in, and the total then grows by one.
		app.until("voted", () -> row(list, 1).findViewById(R.id.topic_button).getVisibility() != View.VISIBLE);
		assertEquals((total + 1) + "人参与", text(row(list, 1).findViewById(R.id.t_number)));

		app.click(row(list, 1).findViewById(R.id.t_arrows));
		app.until("result bars", () -> row(list, 1).findViewById(R.id.xChilListView).isShown()
				&& ((ListView) row(list, 1).findViewById(R.id.xChilListView)).getChildCount() > 1);
		ListView bars = (ListView) row(list, 1).findViewById(R.id.xChilListView);
		ListTopicItem picked = (ListTopicItem) bars.getAdapter().getItem(1);
		assertEquals(String.valueOf(votes + 1), picked.getCount());
		View bar = bars.getChildAt(1);
		assertEquals((votes + 1) + "票", text(bar.findViewById(R.id.t_count)));
		// The percentage is the picked option's new votes over the new total, rounded: 4 votes of
		// 9 before the vote gives 5 of 10, shown as (50%).
		assertEquals("(" + Math.round(100.0 * (votes + 1) / (total + 1)) + "%)", text(bar.findViewById(R.id.t_percent)));
		app.leaveAndReturn();
		// After leaving and coming back the list must fill again and lay out row 1.
		app.until("votes shown again", () -> items(list) > 0 && row(list, 1) != null);
	}

	/** Votes: after a refresh that failed, each row still opens or folds by its own topic. */
	@Test
	public void votesFailedRefreshKeepsRowsInStep() throws Exception {
		ListView list = open(app, "zhangsan", R.id.tab_rb_2, R.id.list2_view);
		GridView options = (GridView) row(list, 1).findViewById(R.id.gridview);
		options.performItemClick(options.getChildAt(0), 0, 0);
		app.click(row(list, 1).findViewById(R.id.topic_button));
		app.until("voted", () -> row(list, 1).findViewById(R.id.topic_button).getVisibility() != View.VISIBLE);
		failedPull(app, list, "getTopicListUrl");
		more(app, list);
		VoteBean first = (VoteBean) list.getAdapter().getItem(1);
		// The options block is visible exactly when the first topic's ISRecord is "0", so each row
		// is built from its own topic even after the failed refresh and a more.
		assertEquals("0".equals(first.getISRecord()) ? View.VISIBLE : View.GONE,
				row(list, 1).findViewById(R.id.vote_listVier_or_gridView_layout).getVisibility());
	}

	@Test
	public void brochures() {
		ListView list = open(app, "zhangsan", R.id.tab_rb_3, R.id.x3_listview);
		more(app, list);
		assertEquals(12, items(list));
		NewsInfo first = (NewsInfo) list.getAdapter().getItem(1);
		String type = null;
		// Finds the first item's TYPE in the backend store by HeadLinesID; the brochures tab must
		// list items of type 2.
		for (standin.Store.News n : app.backend.store().news) {
			if (n.HeadLinesID.equals(first.getHeadLinesID())) {
				type = n.TYPE;
			}
		}
		assertEquals("2", type);
		list.performItemClick(row(list, 1), 1, 0);
		app.waitFor(NewsDetailsActivity.class);
		app.until("details", () -> app.texts().contains(first.getTitle()));
		assertEquals("招考简章", text(app.view(R.id.art_base_title_nameText)));
	}

	/** Admission brochures: the same as hot news. */
	@Test
	public void brochuresMoreKeepsItsPlaceAndFailuresStopSpinning() throws Exception {
		headlineFailures(R.id.tab_rb_3, R.id.x3_listview);
	}

	private void headlineFailures(int tab, int listId) throws Exception {
		ListView list = open(app, "zhangsan", tab, listId);
		// Volley dispatcher threads are counted before loading more, and the count must be the
		// same after.
		long threads = volleyThreads();
		// Scrolling to item 6 first lets the check below see that a more keeps the list there
		// instead of jumping to the top.
		list.setSelection(6);
		app.run(100);
		more(app, list);
		assertEquals(12, items(list));
		assertTrue(list.getFirstVisiblePosition() > 1);
		assertEquals(threads, volleyThreads()); // the rows drawn since share the list's one image queue
		// A failed pull, a good pull, then a failed more: each failure must toast and stop its
		// spinner, and a later more still brings the list to 12.
		failedPull(app, list, "getNewsInfoUrl");
		pull(app, list);
		down(app, "getNewsInfoUrl", () -> more(app, list));
		assertEquals("网络/服务器异常...", ShadowToast.getTextOfLatestToast());
		more(app, list);
		assertEquals(12, items(list));
	}

	static long volleyThreads() {
		// Counts live threads that are Volley NetworkDispatcher instances; each started request
		// queue runs its own dispatchers, so a new queue per row would raise the count.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
	}

	@Test
	public void posts() {
		ListView list = open(app, "zhangsan", R.id.tab_rb_4, R.id.x4_list_view);
		// The first tap on praise raises the count by one and the second takes it back.
		int praise = Integer.parseInt(text(row(list, 1).findViewById(R.id.i_zan2)));
		app.click(row(list, 1).findViewById(R.id.i_zan_));
		app.until("praised", () -> text(row(list, 1).findViewById(R.id.i_zan2)).equals(String.valueOf(praise + 1)));
		app.click(row(list, 1).findViewById(R.id.i_zan_));
		app.until("unpraised", () -> text(row(list, 1).findViewById(R.id.i_zan2)).equals(String.valueOf(praise)));

		// Tapping the title field opens the post dialog; a send with the title empty, then with
		// the content empty, only toasts and leaves it open.
		app.click(app.view(R.id.edt_operator_name));
		Dialog dialog = ShadowDialog.getLatestDialog();
		app.click(dialog.findViewById(R.id.d_send));
		assertEquals("标题不能为空!!!", ShadowToast.getTextOfLatestToast());
		app.type((EditText) dialog.findViewById(R.id.d_titile), "求视唱教材推荐");
		app.click(dialog.findViewById(R.id.d_send));
		assertEquals("内容不能为空!!!", ShadowToast.getTextOfLatestToast());
		app.type((EditText) dialog.findViewById(R.id.d_count), "零基础用哪本好？");
		app.click(dialog.findViewById(R.id.d_send));
		app.until("posted", () -> !dialog.isShowing()
				&& text(row(list, 1).findViewById(R.id.i_title)).equals("求视唱教材推荐"));

		app.click(row(list, 1).findViewById(R.id.i_pinglun_));
		app.waitFor(WateringActivity.class);
		// The comments screen must load the author's avatar into its image view.
		app.until("author's avatar", () -> ((ImageView) app.view(R.id.wa_imge)).getDrawable() != null);
		app.click(app.view(R.id.wa_zan));
		app.until("praised", () -> text(app.view(R.id.wa_zan2)).equals("1"));
		app.type((EditText) app.view(R.id.edt_operator_name2), "沙发");
		app.click(app.view(R.id.send2));
		app.until("comment shown", () -> app.texts().contains("沙发") && text(app.view(R.id.wa_pinglun2)).equals("1"));
		app.click(app.view(R.id.art_base_title_backBtn));
		app.waitFor(CircleHotActivity.class);
		app.until("list reloaded", () -> row(list, 1).findViewById(R.id.i_pinglun2) != null // empty while it reloads
				&& text(row(list, 1).findViewById(R.id.i_pinglun2)).equals("1")
				&& text(row(list, 1).findViewById(R.id.i_zan2)).equals("1"));
		assertEquals("求视唱教材推荐", text(row(list, 1).findViewById(R.id.i_title)));
		assertEquals("1", ((WateringBean) list.getAdapter().getItem(1)).getPraiseStatus()); // the list's praise now takes back
		// a post whose first page of comments comes back empty
		java.util.concurrent.atomic.AtomicBoolean asked = new java.util.concurrent.atomic.AtomicBoolean();
		// api() returns the handler it replaces, and the finally puts it back so the steps after
		// see the usual comments endpoint.
		BackendServer.Api own = app.backend.api("showCommentToIdBaseUrl", r -> {
			asked.set(true);
			return standin.Reply.ok(new java.util.ArrayList<Object>());
		});
		try {
			app.click(row(list, 2).findViewById(R.id.i_pinglun_));
			app.waitFor(WateringActivity.class);
			app.until("comments asked", asked::get);
			app.run(300);
		} finally {
			app.backend.api("showCommentToIdBaseUrl", own);
		}
		// An empty first page of comments must not bring up the error toast.
		assertNotEquals("数据有误", ShadowToast.getTextOfLatestToast());
	}

	/** Logs in, taps the main menu's academic button, picks a tab and waits for its first page. */
	static ListView open(AppDriver app, String user, int tab, int listId) {
		app.login(user, "123456");
		app.click(app.view(R.id.main_activity_academicHeadlineBtn));
		app.waitFor(CircleHotActivity.class);
		app.click(app.view(tab));
		// Waits until items exist and row 1 is laid out, since the tests go on to read row 1's
		// views.
		app.until("first page", () -> items(app.<ListView>view(listId)) > 0 && row(app.<ListView>view(listId), 1) != null);
		return app.view(listId);
	}

	/** Rows between the pull header and the load-more footer. */
	static int items(ListView list) {
		ListAdapter a = list.getAdapter();
		// A missing adapter counts as 0; a first page of 10 has an adapter count of 12 with the
		// header and the footer.
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static View row(ListView list, int position) {
		// Takes an adapter position, header included; subtracting the first visible position gives
		// the child index, and a position off screen gives null instead of throwing.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Taps the list's load-more footer and waits until it stops loading. */
	static void more(AppDriver app, ListView list) {
		ListAdapter a = list.getAdapter();
		// The adapter's last position is the footer, and for a footer getView returns the footer
		// view itself, so the tap reaches the live footer.
		View footer = a.getView(a.getCount() - 1, null, list);
		app.click(footer);
		// Loading is over when the footer's progress bar is no longer visible.
		app.until("more loaded", () -> footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility() != View.VISIBLE);
	}

	/** Pulls while the stand-in's endpoint is down: the spinner stops. */
	static void failedPull(AppDriver app, ListView list, String api) throws Exception {
		// Goes to the top so the drag pulls the header, and notes the toast count so the wait
		// below ends on a new toast.
		list.setSelection(0);
		app.run(100);
		int toasts = ShadowToast.shownToastCount();
		down(app, api, () -> {
			drag(list);
			app.until("refresh failed", () -> ShadowToast.shownToastCount() > toasts);
		});
		assertEquals("网络/服务器异常...", ShadowToast.getTextOfLatestToast());
		assertTrue(list.findViewById(R.id.xlistview_header_progressbar).getVisibility() != View.VISIBLE);
	}

	/** Runs the step while the stand-in's endpoint answers HTTP 500, then gives the endpoint back. */
	static void down(AppDriver app, String api, Runnable step) throws Exception {
		// The replacement handler throws, which the backend answers with HTTP 500.
		BackendServer.Api own = app.backend.api(api, r -> {
			throw new IllegalStateException("down");
		});
		try {
			step.run();
		} finally {
			app.backend.api(api, own);
		}
	}

	static void drag(ListView list) {
		// One gesture at a fixed x: down at y 50, moves every 50 px from 100 to 450, up at 450,
		// about 400 px of pull, all events with the same timestamp.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 450; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 450, 0));
	}

	/** Drags the list down from its top past the header's height and lets go, then waits for the refresh. */
	static void pull(AppDriver app, ListView list) {
		list.setSelection(0);
		app.run(100);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 450; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 450, 0));
		View spinner = list.findViewById(R.id.xlistview_header_progressbar);
		// The spinner must show right after the release, which proves the pull went far enough to
		// start a refresh.
		assertTrue("refreshing", spinner.getVisibility() == View.VISIBLE);
		app.until("refreshed", () -> spinner.getVisibility() != View.VISIBLE && items(list) > 0);
	}
}
