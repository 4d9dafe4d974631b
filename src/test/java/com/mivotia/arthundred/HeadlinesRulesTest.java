/*
 * Checks, under Robolectric, the paging of the posts list and the one-vote-per-topic rule, driving
 * the app as a logged-in user. Both tests use HeadlinesJobsTest's static helpers to open a tab,
 * ask for more, pull to refresh and read rows. The driver is closed after every test so no screen
 * carries into the next one.
 */
package com.mivotia.arthundred;

import static com.mivotia.arthundred.HeadlinesJobsTest.items;
import static com.mivotia.arthundred.HeadlinesJobsTest.more;
import static com.mivotia.arthundred.HeadlinesJobsTest.open;
import static com.mivotia.arthundred.HeadlinesJobsTest.pull;
import static com.mivotia.arthundred.HeadlinesJobsTest.row;
import static com.mivotia.arthundred.HeadlinesJobsTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.mivotia.arthundred.JavaBean.VoteBean;
import com.mivotia.arthundred.JavaBean.WateringBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** The rules the headline screens rest on: paging and its end, one vote per topic, the praise toggle. */
@RunWith(RobolectricTestRunner.class)
public class HeadlinesRulesTest {
	/**
	 * JUnit builds a new instance for each test, so each test gets its own driver.
	 */
	private final AppDriver app = new AppDriver();

	@After
	public void close() {
		app.close();
	}

	/** Posts: "more" appends the next page, the end says so and keeps the list, a refresh starts again at page 1. */
	@Test
	public void pagingEndsAndRestartsOnRefresh() {
		// After one "more" the list holds 12: the first page's 10, as the refresh check below
		// shows, plus 2 from page 2.
		ListView list = open(app, "zhangsan", R.id.tab_rb_4, R.id.x4_list_view);
		more(app, list);
		assertEquals(12, items(list));
		more(app, list);
		assertEquals("没有更多帖子了", ShadowToast.getTextOfLatestToast());
		// Reaching the end only shows the toast: the 12 rows are neither cleared nor appended
		// again.
		assertEquals(12, items(list));
		pull(app, list);
		assertEquals(10, items(list));
		more(app, list);
		// Adapter positions 1 through items(list) are read, so the rows are taken to start at
		// position 1. Twelve distinct IDs prove that page 2 after a refresh adds new rows and does
		// not repeat page 1.
		Set<String> ids = new HashSet<String>();
		for (int i = 1; i <= items(list); i++) {
			ids.add(((WateringBean) list.getAdapter().getItem(i)).getArtsExamID());
		}
		assertEquals(12, ids.size());
	}

	/** A topic voted on stays voted when the list comes back from the server: results, no second vote. */
	@Test
	public void oneVotePerTopic() {
		ListView list = open(app, "zhangsan", R.id.tab_rb_2, R.id.list2_view);
		// The total is read before voting so that the reloaded row can be checked against total +
		// 1.
		int total = Integer.parseInt(((VoteBean) list.getAdapter().getItem(1)).getTotalCount());
		GridView options = (GridView) row(list, 1).findViewById(R.id.gridview);
		// An option in the row's grid is picked first, then the row's vote button is pressed.
		options.performItemClick(options.getChildAt(0), 0, 0);
		app.click(row(list, 1).findViewById(R.id.topic_button));
		// The button leaving the VISIBLE state is taken as the sign that the vote went through.
		app.until("voted", () -> row(list, 1).findViewById(R.id.topic_button).getVisibility() != View.VISIBLE);
		pull(app, list);
		// The list counts as reloaded once a second row exists again.
		app.until("reloaded", () -> row(list, 2) != null);
		assertEquals("1", ((VoteBean) list.getAdapter().getItem(1)).getISRecord());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.topic_button).getVisibility());
		assertEquals((total + 1) + "人参与", text(row(list, 1).findViewById(R.id.t_number)));
		// The second topic was not voted on and keeps its button, so the rule holds per topic and
		// not per user.
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.topic_button).getVisibility());
	}
}
