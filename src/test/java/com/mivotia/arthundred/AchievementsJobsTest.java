/*
 * Exercises the achievements screen, another user's achievements with its add-friend dialog, and
 * the rankings, reached from the main menu, against the BackendServer's seeded users. Points are
 * added by posting answer sets straight to the backend's HTTP API in handIn(), which returns the
 * points earned, so expected totals read as seed plus gain. The static helpers for navigation,
 * labels, chart measurement and posting are shared with AchievementsRulesTest. bars() checks the
 * charts by rendering them, which needs the native graphics mode set on the class.
 */
package com.mivotia.arthundred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.db.chart.view.BarChartView;
import com.mivotia.arthundred.activitys.PersonalRankingActivity;
import com.mivotia.arthundred.activitys.UserPersonageActivity;

import standin.Store;

/** "My achievements", another user's achievements and the rankings, from the main menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AchievementsJobsTest {
	private final AppDriver app = new AppDriver();

	@After
	public void close() {
		app.close();
	}

	@Test
	public void myAchievementsShowWhatWasAnswered() throws Exception {
		// Three right and one wrong under topic 101 give the 75% answer rate and the single topic
		// counted below.
		int gained = handIn(app, "1", "101", 3, 1);
		app.login("zhangsan", "123456");
		openMine(app);
		assertEquals("我的成就", text(R.id.art_base_title_nameText));
		assertEquals("张三", text(R.id.personage_activity_userName));
		assertEquals("北京市,海淀实验中学", text(R.id.personage_activity_school));
		// The seeded total of 63 plus the hand-in's points, shown over the level's upper bound of
		// 100.
		assertEquals((63 + gained) + " / 100", text(R.id.personage_activity_showScheduleNum));
		assertEquals(String.valueOf(63 + gained), text(R.id.personage_activity_Integral));
		assertEquals("1", text(R.id.personage_activity_counTestLibrary));
		assertEquals("75%", text(R.id.personage_activity_Dui));
		assertEquals("0胜", text(R.id.personage_activity_PKDui));
		assertEquals("0负", text(R.id.personage_activity_PKFu));
		// seed points 音程 24, 和弦 18, 调式 6 (music); 音程 15 (sight-singing); the hand-in adds to 音程
		assertEquals("乐理", text(R.id.personage_activity_textView_yl));
		assertEquals("视唱练耳", text(R.id.personage_activity_textView_sl));
		// The music chart has six slots and the sight-singing chart seven; labels list their
		// values left to right.
		assertEquals("[" + (24 + gained) + ", 18, 6, 0, 0, 0]", labels(R.id.show_yl_number_layout));
		assertEquals("[0, 15, 0, 0, 0, 0, 0]", labels(R.id.show_sl_number_layout));
		// Each chart is rendered and saved under its own PNG name, then its measured bar heights
		// are checked against the values.
		assertBars(bars(app, R.id.personage_activity_barChartView_yl, 6, "ach_yl"), 24 + gained, 18, 6, 0, 0, 0);
		assertBars(bars(app, R.id.personage_activity_barChartView_sl, 7, "ach_sl"), 0, 15, 0, 0, 0, 0, 0);
	}

	@Test
	public void achievementLabelsShowAnAnswerThatComesLate() throws Exception {
		app.login("zhangsan", "123456");
		// The inline note says the answer comes after more than 4 s. The block covers opening the
		// screen and 4.5 s of app time, and the 7 s run after leaving it gives the late labels
		// time to appear and fade in.
		synchronized (app.backend) { // the answer comes after more than 4 s
			app.click(app.view(R.id.main_activity_myAchievementBtn));
			app.waitFor(UserPersonageActivity.class);
			app.run(4500);
		}
		app.run(7000);
		assertEquals("[24, 18, 6, 0, 0, 0]", labels(R.id.show_yl_number_layout));
		assertEquals("[0, 15, 0, 0, 0, 0, 0]", labels(R.id.show_sl_number_layout));
	}

	@Test
	public void anotherUsersAchievementsAndAddFriend() throws Exception {
		app.login("zhangsan", "123456");
		openMine(app);
		openRanking(app);
		openRow(app, "张三");
		// The logged-in user's own row hides the add-friend button.
		assertFalse(app.view(R.id.personage_activity_addFriend).isShown());
		app.click(app.view(R.id.art_base_title_backBtn));
		openRow(app, "李四");
		TextView add = app.view(R.id.personage_activity_addFriend);
		// A user who is already a friend gets a disabled button carrying the already-friend text.
		assertEquals("已是好友", add.getText().toString());
		assertFalse(add.isEnabled());
		app.click(app.view(R.id.art_base_title_backBtn));
		openRow(app, "王五");
		assertEquals("王五 的成就", text(R.id.art_base_title_nameText));
		assertEquals("21", text(R.id.personage_activity_Integral));
		assertEquals("长沙市,长沙艺术学校", text(R.id.personage_activity_school));
		// Six seconds covers the 4 s label delay and the fade-in for this user's chart.
		app.run(6000);
		assertEquals("[0, 0, 0, 0, 12, 0]", labels(R.id.show_yl_number_layout));
		app.click(app.view(R.id.personage_activity_addFriend));
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText edit = (EditText) dialog.findViewById(R.id.editText_dialog_editText);
		// A message of blanks only is refused with a toast and records nothing. A real message
		// closes the dialog and records a request from user 1 to user 3.
		app.type(edit, "  ");
		app.click(dialog.findViewById(R.id.editText_dialog_confirm_btn));
		assertEquals("验证内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(app.backend.store().requests.isEmpty());
		app.type(edit, "我是张三");
		app.click(dialog.findViewById(R.id.editText_dialog_confirm_btn));
		app.until("request sent", () -> "请求已发送".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog.isShowing());
		Store.Request request = app.backend.store().requests.get(0);
		assertEquals("1>3 我是张三", request.From + ">" + request.To + " " + request.Text);
	}

	@Test
	public void rankingsByPointsAndThisWeek() throws Exception {
		app.login("zhangsan", "123456");
		openMine(app);
		openRanking(app);
		ListView list = app.view(R.id.personalranking_activity_listview);
		// Rows are ordered by points, highest first, each showing the points over the current
		// level's upper bound.
		assertEquals("[赵六 170 / 300, 李四 92 / 100, 张三 63 / 100, 王五 21 / 100]", rows(list).toString());
		int[] medals = { R.drawable.ranking_one, R.drawable.ranking_two, R.drawable.ranking_three };
		// The top three rows show medal images. They are compared by constant state because each
		// getDrawable call returns a new instance.
		for (int i = 0; i < 3; i++) {
			ImageView medal = (ImageView) list.getChildAt(i).findViewById(R.id.personalranking_activity_rankingImage);
			assertEquals(app.app.getDrawable(medals[i]).getConstantState(), medal.getDrawable().getConstantState());
		}
		// From the fourth row on, the rank is text in the row's other layout.
		assertEquals("4", ((TextView) list.getChildAt(3).findViewById(R.id.personalranking_activity_rankingText_too)).getText());
		// The user's own rank is already in the list, so the foot view that shows it separately
		// stays hidden.
		assertFalse(app.view(R.id.personalranking_activity_footView).isShown());
		// this week: the points earned since Monday, highest first (赵六's 150 are 40 days old)
		handIn(app, "3", "102", 40, 0);
		// The radio group's second child switches to the this-week ranking.
		app.click(((ViewGroup) app.view(R.id.personalRanking_activity_radioGroup)).getChildAt(1));
		app.run(500);
		List<String> week = rows((ListView) app.view(R.id.personalranking_activity_listview));
		assertTrue(week.toString(), week.get(0).startsWith("王五 "));
		int last = Integer.MAX_VALUE;
		// Points must not increase down the list. The row with 170 total points must not appear
		// unchanged, since those points are older than this week.
		for (String row : week) {
			int points = Integer.parseInt(row.split(" ")[1]);
			assertTrue(week.toString(), points <= last && !row.equals("赵六 170 / 300"));
			last = points;
		}
	}

	@Test
	public void rankingRowBelowTheMedalsWithOnlyCommasAsSchool() throws Exception {
		// A school made of commas only has no parts to show, so the row falls back to the
		// unknown-school text.
		app.backend.store().user("3").School = ",,";
		app.login("zhangsan", "123456");
		openMine(app);
		openRanking(app);
		ListView list = app.view(R.id.personalranking_activity_listview);
		assertEquals("王五 21 / 100", rows(list).get(3));
		assertEquals("学校未知", ((TextView) list.getChildAt(3).findViewById(R.id.personalranking_activity_school_too)).getText());
	}

	static void openMine(AppDriver app) {
		app.click(app.view(R.id.main_activity_myAchievementBtn));
		app.waitFor(UserPersonageActivity.class);
		app.run(7000); // the labels come after 4 s and fade in over 2.2 s
	}

	static void openRanking(AppDriver app) {
		app.click(app.view(R.id.personage_activity_userRanking));
		app.waitFor(PersonalRankingActivity.class);
		app.run(500);
	}

	/** Taps "查看" on the ranking row of this nickname. */
	private void openRow(AppDriver app, String name) {
		ListView list = app.view(R.id.personalranking_activity_listview);
		// Only the rows currently laid out as children are searched, and a miss fails the test.
		// Medal rows, the first three, use their own button id; the others use the plain layout's
		// id.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (rows(list).get(i).startsWith(name + " ")) {
				View select = row.findViewById(i < 3 ? R.id.personalranking_activity_select : R.id.personalranking_activity_select_too);
				app.click(select);
				app.waitFor(UserPersonageActivity.class);
				app.run(1000);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** "name integral / endIntegral" of each ranking row on screen. */
	private static List<String> rows(ListView list) {
		// Children below index 3 are medal rows with their own ids, so each text is looked up with
		// the id of the matching layout.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			boolean medal = i < 3;
			out.add(((TextView) row.findViewById(medal ? R.id.personalranking_activity_name : R.id.personalranking_activity_name_too)).getText()
					+ " " + ((TextView) row.findViewById(medal ? R.id.personalranking_activity_Integral : R.id.personalranking_activity_Integral_too)).getText());
		}
		return out;
	}

	private String text(int id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	/** The value labels over the bars. */
	static String labels(AppDriver app, int id) {
		// Reads each child of the label layout as text and returns them in List.toString form,
		// such as "[24, 18, 6, 0, 0, 0]", which the tests compare as strings.
		List<String> out = new ArrayList<String>();
		ViewGroup layout = app.view(id);
		for (int i = 0; i < layout.getChildCount(); i++) {
			out.add(((TextView) layout.getChildAt(i)).getText().toString());
		}
		return out.toString();
	}

	private String labels(int id) {
		return labels(app, id);
	}

	/** Draws the chart into target/screens/NAME.png and measures the bar colour's height at each bar's middle. */
	static int[] bars(AppDriver app, int id, int n, String name) throws Exception {
		BarChartView chart = app.view(id);
		// The chart is drawn into a bitmap of its laid-out size and saved as a PNG for inspection
		// before it is scanned.
		Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		int colour = app.app.getResources().getColor(R.color.baby_blue);
		// Example: a width of 606 with six bars gives slots of 100 px, so bar 0 is sampled at x =
		// 3 + 50 = 53 and bar 1 at 153.
		float slot = (chart.getWidth() - 6f) / n; // border spacing 3 on each side
		int[] heights = new int[n];
		for (int i = 0; i < n; i++) {
			int x = (int) (3 + (i + 0.5f) * slot);
			// A bar's height is the count of pixels in that column that exactly match the bar
			// colour. Anti-aliased edges or other colours at the middle do not count.
			for (int y = 0; y < bitmap.getHeight(); y++) {
				heights[i] += bitmap.getPixel(x, y) == colour ? 1 : 0;
			}
		}
		return heights;
	}

	/** Bars are drawn for the positive values only, taller for larger values. */
	static void assertBars(int[] heights, int... values) {
		String seen = java.util.Arrays.toString(heights);
		for (int i = 0; i < values.length; i++) {
			// A bar must be present exactly when its value is positive.
			assertEquals(seen, values[i] > 0, heights[i] > 0);
			for (int j = 0; j < values.length; j++) {
				// For every pair, a strictly larger value needs a strictly taller bar, while equal
				// values impose nothing; values 24 and 18 require heights[0] > heights[1].
				assertTrue(seen, values[i] <= values[j] || heights[i] > heights[j]);
			}
		}
	}

	/** Hands in a practice set under a topic for a user through the stand-in's HTTP API; returns the points earned. */
	static int handIn(AppDriver app, String userId, String key, int right, int wrong) throws Exception {
		StringBuilder json = new StringBuilder("[");
		int points = 0;
		// Uses the first right + wrong questions listed under the key, in order; asking for more
		// than the key holds throws from get.
		List<Store.Question> questions = app.backend.store().under(key);
		for (int i = 0; i < right + wrong; i++) {
			Store.Question q = questions.get(i);
			// The wrong answer is B when the right one is A and A otherwise, so it always differs
			// from the right answer.
			String answer = i < right ? q.Answer : ("A".equals(q.Answer) ? "B" : "A");
			// Points are the sum of the Level of the correctly answered questions; wrong ones add
			// 0.
			points += i < right ? Integer.parseInt(q.Level) : 0;
			json.append(i > 0 ? "," : "").append("{\"UserID\":\"").append(userId).append("\",\"TestLibraryID\":\"")
					.append(q.ID).append("\",\"Answer\":\"").append(answer).append("\",\"TitleDate\":\"10\",\"IntegralMultiples\":\"1\"}");
		}
		// The whole array is URL-encoded into one Json form field, and a reply without Code "1"
		// fails the test.
		assertTrue(post(app, "submitAnswerQuestionUrl", "Json=" + URLEncoder.encode(json + "]", "UTF-8")).contains("\"Code\":\"1\""));
		return points;
	}

	static String post(AppDriver app, String api, String form) throws Exception {
		// A form-encoded POST to the backend's base URL followed by api/ and the endpoint name.
		HttpURLConnection c = (HttpURLConnection) new URL(app.backend.baseUrl() + "api/" + api).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		// The \A delimiter makes Scanner return the whole body as one token; an empty body makes
		// next() throw NoSuchElementException.
		return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
