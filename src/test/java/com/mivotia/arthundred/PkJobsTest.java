/*
 * Runs the PK flows end to end under Robolectric: publishing a challenge, paging and accepting on
 * the battleground, answering with the clock, collect and report controls, the result for both
 * sides, and challenging a friend. Each test first sets up the other user's side, either through
 * PkSteps' HTTP helpers (publishAs, inviteAs) or by switching users, and then drives the screens
 * as the logged-in user. The test takes its driver from PkSteps, so the steps and the test click
 * through the same app; the driver is closed after each test.
 */
package com.mivotia.arthundred;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivotia.arthundred.JavaBean.SubmitPKQuestionBean;
import com.mivotia.arthundred.activitys.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The PK battles, each from the main menu through the app's own screens, with two users. */
@RunWith(RobolectricTestRunner.class)
public class PkJobsTest {
	final PkSteps pk = new PkSteps();
	/**
	 * This must be the same driver the steps use; a second driver would see none of the screens
	 * the steps open.
	 */
	final AppDriver app = pk.app;

	@After
	public void close() {
		app.close();
	}

	@Test
	public void publishChallengeToBattleground() throws Exception {
		app.login("wangwu", "123456"); // 21 points, +20 for the set below
		pk.practisePkSet();
		app.click(app.view(R.id.proofreadAnswer_activity_continueAnswer_PKBtn));
		app.waitFor(PKSelectIntegralActivity.class);
		RadioGroup stakes = app.view(R.id.activity_pk_select_integral_radioGroup);
		app.click(stakes.getChildAt(3)); // 50: more than wangwu has
		app.click(app.view(R.id.activity_pk_select_integral_publciPKBtn));
		pk.confirm();
		// 21 points plus 20 from the practice set gives 41, which is less than the stake of 50, so
		// the challenge is refused.
		assertEquals("您的积分（41）不足50，不能发起该挑战", pk.dialogTexts().get(0));
		pk.confirm();
		// 10 is within the 41 points, so this time the publish goes through.
		app.click(stakes.getChildAt(1)); // 10
		app.click(app.view(R.id.activity_pk_select_integral_publciPKBtn));
		pk.confirm();
		app.waitFor(InsaneAnswerActivity.class);
		// Going back to the main menu is needed because the battleground is opened from there.
		app.click(app.view(R.id.insaneanswer_activity_title_backBtn));
		app.waitFor(MainActivity.class);
		ListView list = pk.battleground();
		List<String> row = PkSteps.texts(pk.row(list, 0));
		assertTrue(row.toString(), row.contains("王五") && row.contains("音程"));
		app.click(pk.row(list, 0).findViewById(R.id.pk_activity_listView_accetpBtn));
		// The newest challenge, at row 0, is wangwu's own, and accepting it is refused.
		assertEquals("不能接受自己发起的挑战", pk.dialogTexts().get(0));
	}

	@Test
	public void battlegroundPagesRefusesAndAccepts() throws Exception {
		// lisi ("2") publishes 11 challenges, zhangsan ("1") publishes 1, so 12 in total. Newest
		// first means zhangsan's is at row 0 and lisi's first one, of 90, is last at row 11.
		pk.publishAs("2", "1,2,3", 90, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5); // lisi: 11 challenges, the first of 90
		pk.publishAs("1", "4,5", 5);
		app.login("zhangsan", "123456"); // 63 points
		ListView list = pk.battleground();
		assertEquals(10 + 1, list.getAdapter().getCount()); // newest first, and the "more" footer
		assertTrue(PkSteps.texts(pk.row(list, 0)).contains("张三"));
		app.click(app.view(R.id.activity_pkbattleground_listview_bootView_layout));
		// Page 2 brings the last 2 of the 12, plus the footer.
		app.until("page 2", () -> list.getAdapter().getCount() == 12 + 1);
		app.click(app.view(R.id.activity_pkbattleground_listview_bootView_layout));
		assertEquals("已经到达最后一页啦...", ShadowToast.getTextOfLatestToast());

		app.click(pk.row(list, 0).findViewById(R.id.pk_activity_listView_accetpBtn));
		assertEquals("不能接受自己发起的挑战", pk.dialogTexts().get(0));
		pk.confirm();
		// Row 11 is lisi's 90-point challenge: the rules dialog comes first, then the refusal,
		// since 63 is less than 90.
		app.click(pk.row(list, 11).findViewById(R.id.pk_activity_listView_accetpBtn));
		assertEquals("挑战规则：\n挑战获胜将获得90积分\n挑战失败则扣除90积分", pk.dialogTexts().get(0));
		pk.confirm();
		assertEquals("您的积分（63）不足90，不能接受该挑战", pk.dialogTexts().get(0));
		pk.confirm();

		// Row 1 is lisi's newest 5-point challenge; 63 covers 5, so the answer screen opens for
		// the three-question set.
		app.click(pk.row(list, 1).findViewById(R.id.pk_activity_listView_accetpBtn));
		pk.confirm();
		app.waitFor(AnswerPKActivity.class);
		assertTrue(app.texts().containsAll(asList("PK战场", "1", "3")));
	}

	@Test
	public void answerPkQuestions() throws Exception {
		pk.publishAs("2", "176,177,178", 5); // sight-singing
		app.login("zhangsan", "123456");
		pk.acceptFirstChallenge();
		TextView clock = app.view(R.id.base_activity_title2_countTimer);
		// The pause is checked against a clock that is already running, not one still at 00:00.
		app.until("the clock runs", () -> !clock.getText().toString().equals("00:00"));
		app.click(app.view(R.id.base_activity_title2_clock));
		String paused = clock.getText().toString();
		// Real time must pass before the looper runs, or a paused clock and a stalled clock would
		// look the same.
		Thread.sleep(1500);
		app.run(100);
		assertEquals(paused, clock.getText().toString());
		pk.confirm(); // 继续做题

		app.click(app.view(R.id.base_activity_title2_collect));
		app.until("collected", () -> pk.background(R.id.base_activity_title2_collect) == R.drawable.collect_yes_icon);
		app.click(app.view(R.id.base_activity_title2_doubt));
		// The report asks for confirmation before its background changes.
		pk.confirm();
		app.until("reported", () -> pk.background(R.id.base_activity_title2_doubt) == R.drawable.doubt_yes);

		ImageView play = pk.playButton(0);
		app.click(play);
		assertEquals(R.drawable.music_pause_icon, shadowOf(play.getDrawable()).getCreatedFromResId());

		// Submitting from the title bar after only question 1 opens the sheet early.
		pk.answer(true); // question 1; then the sheet from the title bar
		app.click(app.view(R.id.base_activity_title2_submit));
		app.waitFor(ShowAnswerPKQuestionActivity.class);
		GridView grid = app.view(R.id.showAnswerQuestion_activity_GridView);
		// Cell 1 of the sheet is question 2, so the pager comes back showing page "2".
		app.click(grid.getChildAt(1).findViewById(R.id.showAnswerQuestion_activity_gridview_item_btn));
		app.waitFor(AnswerPKActivity.class);
		assertEquals("2", ((TextView) app.view(R.id.base_activity_title2_currentPage)).getText().toString());
		pk.answerAll(false);
		pk.handIn();
		// Positions 14 to 22 hold zhangsan's block. One right answer against lisi's blank set wins
		// the stake: 63 + 5 = 68.
		assertEquals("[张三, 积分：, 68, 胜, +5, 答对：, 1, /, 3道]", app.texts().subList(14, 23).toString());
	}

	@Test
	public void pkClockStaysPausedOverLeavingAndASnappedBackQuestionKeepsCounting() throws Exception {
		pk.publishAs("2", "1,2,3", 5);
		app.login("zhangsan", "123456");
		pk.acceptFirstChallenge();
		AnswerPKActivity a = (AnswerPKActivity) app.top();
		TextView clock = app.view(R.id.base_activity_title2_countTimer);
		app.click(app.view(R.id.base_activity_title2_clock));
		String paused = clock.getText().toString();
		// The driver leaves and comes back while the pause dialog is still open; the clock must
		// not run during that time.
		app.leaveAndReturn(); // with the pause dialog open
		Thread.sleep(1300);
		app.run(100);
		assertEquals(paused, clock.getText().toString());
		pk.confirm(); // 继续做题
		ViewPager pager = app.view(R.id.answer_activity_viewPager); // dragged partway, it settles back
		// A 40-pixel drag is too short to turn the page, so after settling the pager is still on
		// item 0.
		pager.beginFakeDrag();
		pager.fakeDragBy(-40);
		pager.endFakeDrag();
		app.run(300);
		assertEquals(0, pager.getCurrentItem());
		Thread.sleep(2300);
		app.run(100);
		// The texts are zero-padded mm:ss, so comparing the strings orders them by time; the clock
		// must have moved on after resuming.
		assertTrue(clock.getText().toString().compareTo(paused) > 0);
		pk.answer(true);
		app.click(app.view(R.id.base_activity_title2_submit));
		// If the intent has no "AllTime", the default of -1 makes the sum check below fail.
		long total = app.waitFor(ShowAnswerPKQuestionActivity.class).getIntent().getLongExtra("AllTime", -1);
		List<SubmitPKQuestionBean> items = a.getSubmitQuestionList();
		// The times stored for the first two questions must add up to AllTime, so the seconds
		// spent while the drag snapped back are kept.
		assertEquals(total, Long.parseLong(items.get(0).getTitleDate()) + Long.parseLong(items.get(1).getTitleDate()));
		// a cell scrolled off for an unanswered question and reused for the answered first one
		ListAdapter cells = ((GridView) app.view(R.id.showAnswerQuestion_activity_GridView)).getAdapter();
		// A cell is created for unanswered position 2, then passed as the convertView for answered
		// position 0. The reused cell must show the white text of an answered question.
		TextView reused = (TextView) cells.getView(0, cells.getView(2, null, null), null).findViewById(R.id.showAnswerQuestion_activity_gridview_item_btn);
		assertEquals(app.app.getResources().getColor(R.color.white), reused.getCurrentTextColor());
	}

	@Test
	public void resultOfBothSidesAndTheirAchievements() throws Exception {
		app.login("zhangsan", "123456"); // 63 points, +20 for the set below
		pk.practisePkSet();
		app.click(app.view(R.id.proofreadAnswer_activity_continueAnswer_PKBtn));
		app.waitFor(PKSelectIntegralActivity.class);
		app.click(((RadioGroup) app.view(R.id.activity_pk_select_integral_radioGroup)).getChildAt(1)); // 10
		app.click(app.view(R.id.activity_pk_select_integral_publciPKBtn));
		pk.confirm();
		app.waitFor(InsaneAnswerActivity.class);
		app.click(app.view(R.id.insaneanswer_activity_title_backBtn));
		app.waitFor(MainActivity.class);

		// lisi has 92 points when accepting the 10-point challenge.
		pk.switchUser("lisi"); // 92 points
		pk.acceptFirstChallenge();
		pk.answerAll(false);
		pk.handIn();
		List<String> shown = app.texts(); // then the time and VS
		// zhangsan had 63 + 20 = 83 before the stake, and wins 10 with 20 of 20 right: 93.
		assertEquals("[张三, 积分：, 93, 胜, +10, 答对：, 20, /, 20道]", shown.subList(2, 11).toString());
		// lisi answers nothing and loses the stake: 92 - 10 = 82.
		assertEquals("[李四, 积分：, 82, 负, -10, 答对：, 0, /, 20道]", shown.subList(14, 23).toString());
		app.click(app.view(R.id.art_base_title_backBtn));
		app.waitFor(MainActivity.class);
		List<String> mine = pk.achievements();
		assertTrue(mine.toString(), mine.containsAll(asList("82", "0胜", "1负")));

		pk.switchUser("zhangsan");
		mine = pk.achievements();
		assertTrue(mine.toString(), mine.containsAll(asList("93", "1胜", "0负")));
	}

	@Test
	public void challengeAFriend() throws Exception {
		app.login("zhangsan", "123456");
		for (int invite = 1; invite <= 2; invite++) { // the second before lisi has answered the first
			pk.practisePkSet();
			app.click(app.view(R.id.proofreadAnswer_activity_continueAnswer_PKBtn));
			app.waitFor(PKSelectIntegralActivity.class);
			app.click(app.view(R.id.activity_pk_select_integral_challengeFriendBtn)); // stake 5
			app.waitFor(SelectFriendSendPKQuestionActivity.class);
			ListView friends = app.view(R.id.selectFriendSendPKQuestion_activity_listview);
			app.until("friends", () -> friends.getChildCount() > 0);
			// The row shows lisi's school and 92 points against the next level's 100.
			assertEquals("[李四, 朝阳音乐高中, 92 / 100, PK]", PkSteps.texts(friends.getChildAt(0)).toString());
			app.click(friends.getChildAt(0).findViewById(R.id.selectfriendpkquestion_listView_accetpBtn));
			assertEquals("确定向好友 李四 发起挑战", pk.dialogTexts().get(0));
			pk.confirm();
			// Only the first invite returns to InsaneAnswerActivity; the second stays on the
			// friend list, where the refusal dialog appears.
			if (invite == 1) {
				app.waitFor(InsaneAnswerActivity.class);
				app.click(app.view(R.id.insaneanswer_activity_title_backBtn));
				app.waitFor(MainActivity.class);
			}
		}
		app.until("the refusal", () -> pk.dialogTexts().contains("你已向该好友发起了挑战，请等待对方回应"));
		pk.confirm();
		// This backs out through the friend list, stake, report and topic screens, each waited for
		// in turn, to reach the main menu.
		app.click(app.view(R.id.art_base_title_backBtn));
		app.waitFor(PKSelectIntegralActivity.class);
		app.click(app.view(R.id.art_base_title_backBtn));
		app.waitFor(ProofreadAnswerActivity.class);
		app.click(app.view(R.id.proofreadAnswer_activity_backBtn));
		app.waitFor(InsaneAnswerActivity.class);
		app.click(app.view(R.id.insaneanswer_activity_title_backBtn));
		app.waitFor(MainActivity.class);

		pk.switchUser("lisi");
		ListView invites = pk.pkNotices();
		// lisi receives only the first invite, because the second was refused.
		assertEquals(1, invites.getCount());
		assertEquals("[张三, 向你发起了PK挑战（音程，20题，5积分）, 应战, 拒绝]", PkSteps.texts(invites.getChildAt(0)).toString()
				.replaceAll(", \\d{4}-[-\\d :]+", ""));
	}

	@Test
	public void friendAcceptsAndTheChallengerSeesTheResult() throws Exception {
		pk.inviteAs("2", "1", "1,2,3", 10); // lisi challenges zhangsan
		app.login("zhangsan", "123456");
		ListView invites = pk.pkNotices();
		// This row button opens AnswerPKActivity, so pressing it accepts the challenge.
		app.click(invites.getChildAt(0).findViewById(R.id.newfriendaddrequest_activity_listview_item_disagree_addBtn));
		app.waitFor(AnswerPKActivity.class);
		// The title marks this as a friend challenge rather than a battleground challenge.
		assertEquals("挑战PK试题", ((TextView) app.view(R.id.base_activity_title2_nameText)).getText().toString());
		pk.answerAll(true);
		pk.handIn();
		assertTrue(app.texts().containsAll(asList("负", "-10", "胜", "+10")));
		app.click(app.view(R.id.art_base_title_backBtn));
		app.waitFor(MainActivity.class);

		pk.switchUser("lisi");
		invites = pk.pkNotices();
		View row = invites.getChildAt(0);
		// zhangsan answered 3 of 3 and lisi 0, so lisi's notice reports 0:3 and the loss of the 10
		// points.
		assertTrue(PkSteps.texts(row).toString(), PkSteps.texts(row).contains("PK结果（0:3）：你输了，扣除10积分"));
		app.click(row.findViewById(R.id.newfriendaddrequest_activity_listview_item_system_pkResult));
		pk.resultShown();
		// 92 - 10 = 82 for lisi, with 0 of 3 right.
		assertEquals("[返回, PK结果, 李四, 积分：, 82, 负, -10, 答对：, 0, /, 3道]", app.texts().subList(0, 11).toString());
	}
}
