/*
 * Checks three rules of the achievement and ranking screens. The level icon follows the point
 * total, users with no topic or one topic get a toast and a chart choice, and the foot view shows
 * the user's own rank when it falls outside the ranking list. It reuses AchievementsJobsTest's
 * static helpers for navigation, hand-ins and chart measurement. Extra accounts are created by
 * posting straight to the backend's register endpoint.
 */
package com.mivotia.arthundred;

import static com.mivotia.arthundred.AchievementsJobsTest.assertBars;
import static com.mivotia.arthundred.AchievementsJobsTest.bars;
import static com.mivotia.arthundred.AchievementsJobsTest.handIn;
import static com.mivotia.arthundred.AchievementsJobsTest.labels;
import static com.mivotia.arthundred.AchievementsJobsTest.openMine;
import static com.mivotia.arthundred.AchievementsJobsTest.openRanking;
import static com.mivotia.arthundred.AchievementsJobsTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.widget.ImageView;
import android.widget.TextView;

import com.mivotia.arthundred.activitys.MainActivity;

/** The rules the achievement and ranking screens rest on: level from points, chart branches, own rank. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AchievementsRulesTest {
	private final AppDriver app = new AppDriver();

	@After
	public void close() {
		app.close();
	}

	@Test
	public void levelNameFollowsPoints() throws Exception {
		app.login("lisi", "123456");
		openMine(app);
		assertEquals("92 / 100", text(R.id.personage_activity_showScheduleNum));
		assertLevelIcon(R.drawable.study_type_xzha);
		back();
		// Ten right answers under topic 101 take the total past 100, so the bound shown becomes
		// 300 and the level icon changes.
		int gained = handIn(app, "2", "101", 10, 0);
		openMine(app);
		assertEquals((92 + gained) + " / 300", text(R.id.personage_activity_showScheduleNum));
		assertLevelIcon(R.drawable.study_type_xtong);
	}

	@Test
	public void noSubjectThenOneSubjectChart() throws Exception {
		register("xiaoming");
		app.login("xiaoming", "123456");
		openMine(app);
		assertEquals("该用户还没有做过试题...", ShadowToast.getTextOfLatestToast());
		back();
		// The new account's ID is looked up by name because the backend assigns it at
		// registration.
		int gained = handIn(app, app.backend.store().userByName("xiaoming").ID, "201", 2, 0);
		openMine(app);
		// one subject: its first key ("2...") puts it on the sight-singing chart; music stays empty
		assertEquals("视唱练耳", text(R.id.personage_activity_textView_sl));
		assertEquals("[" + gained + ", 0, 0, 0, 0, 0, 0]", labels(app, R.id.show_sl_number_layout));
		assertBars(bars(app, R.id.personage_activity_barChartView_sl, 7, "ach_one_sl"), gained, 0, 0, 0, 0, 0, 0);
		assertBars(bars(app, R.id.personage_activity_barChartView_yl, 6, "ach_one_yl"), 0, 0, 0, 0, 0, 0);
	}

	@Test
	public void ownRankBelowTheTop50() throws Exception {
		// Forty-seven new accounts without points join the four seeded users, making 51 accounts.
		// The last one is expected at rank 51, outside the list, so its rank appears in the foot
		// view.
		for (int i = 1; i <= 47; i++) {
			register("user" + i);
		}
		app.login("user47", "123456");
		openMine(app);
		openRanking(app);
		assertTrue(app.view(R.id.personalranking_activity_footView).isShown());
		assertEquals("51", text(R.id.personalranking_activity_footview_count));
	}

	private void register(String name) throws Exception {
		// The school is four comma-separated parts, URL-encoded. The user name doubles as the
		// nickname, and every password is 123456 so login() can use it.
		String form = "UserName=" + name + "&Password=123456&NickName=" + name + "&Sex=1&School="
				+ URLEncoder.encode("湖南省,长沙市,岳麓区,长沙艺术学校", "UTF-8");
		assertTrue(post(app, "registerUrl", form).contains("\"Code\":\"1\""));
	}

	private void back() {
		app.click(app.view(R.id.art_base_title_backBtn));
		app.waitFor(MainActivity.class);
	}

	private void assertLevelIcon(int drawable) {
		ImageView icon = app.view(R.id.personage_activity_degreeIcon);
		// Compared by constant state because each getDrawable call returns a new drawable
		// instance.
		assertEquals(app.app.getDrawable(drawable).getConstantState(), icon.getDrawable().getConstantState());
	}

	private String text(int id) {
		return ((TextView) app.view(id)).getText().toString();
	}
}
