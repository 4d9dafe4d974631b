/*
 * Checks PK rules apart from the main flows: a refused friend invite moves no points and the
 * challenger is told, and a chat message arriving during a sight-singing PK neither blocks
 * playback nor loses the question's time. Setup and navigation come from PkSteps through the
 * shared driver; back walks title-bar back buttons to the main menu.
 */
package com.mivotia.arthundred;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivotia.arthundred.JavaBean.DbMessageEntity;
import com.mivotia.arthundred.activitys.*;
import com.mivotia.arthundred.utils.db.DbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The rules and error paths the PK screens rest on (who wins and the stake are in PkJobsTest's results). */
@RunWith(RobolectricTestRunner.class)
public class PkRulesTest {
	final PkSteps pk = new PkSteps();
	final AppDriver app = pk.app;

	@After
	public void close() {
		app.close();
	}

	@Test
	public void refusedInviteMovesNoPointsAndTheChallengerIsTold() throws Exception {
		// The invite is set up for lisi ("2") against zhangsan ("1") through the HTTP API before
		// anyone logs in.
		pk.inviteAs("2", "1", "1,2,3", 10); // lisi challenges zhangsan
		app.login("zhangsan", "123456");
		ListView invites = pk.pkNotices();
		app.click(invites.getChildAt(0).findViewById(R.id.newfriendaddrequest_activity_listview_item_disagree_disAddBtn));
		app.until("refused", () -> "已拒绝好友的挑战".equals(ShadowToast.getTextOfLatestToast()));
		// The toast arrives before the row shows its new state, so the looper runs once more.
		app.run(100);
		assertTrue(PkSteps.texts(invites.getChildAt(0)).contains("已拒绝"));
		back(2);

		pk.switchUser("lisi");
		View row = pk.pkNotices().getChildAt(0);
		assertTrue(PkSteps.texts(row).toString(), PkSteps.texts(row).contains("拒绝了你的PK挑战"));
		app.click(row.findViewById(R.id.newfriendaddrequest_activity_listview_item_system_pkResult));
		app.waitFor(PKQuestionResultActivity.class);
		app.until("told", () -> "对方拒绝了这次挑战".equals(ShadowToast.getTextOfLatestToast()));
		app.click(app.view(R.id.art_base_title_backBtn));
		app.waitFor(MainActivity.class);
		List<String> mine = pk.achievements();
		// lisi still has 92 points and neither a win nor a loss, so the refusal moved nothing.
		assertTrue(mine.toString(), mine.containsAll(asList("92", "0胜", "0负")));
	}

	/** A chat message during a sight-singing PK must not stop the next play; the last question's time counts. */
	@Test
	public void lastSingingQuestionPlaysAfterAMessageAndItsTimeCounts() throws Exception {
		pk.publishAs("2", "176", 5);
		app.login("zhangsan", "123456");
		pk.acceptFirstChallenge();
		ImageView play = pk.playButton(0);
		// The message goes from user 2 to user 1 while the PK answer screen is open.
		pk.post("sendMsgToFriend", "UserID", "2", "FriendUserID", "1", "Message", "在吗");
		// Play is only pressed once user "1"'s unread count is above zero, so the message has
		// really been stored.
		app.until("the message arrives", () -> DbHelper.getInstance(app.app)
				.getUnReadChatMessageCount(DbMessageEntity.class, "1", "0", "0") > 0);
		app.click(play);
		assertEquals(R.drawable.music_pause_icon, shadowOf(play.getDrawable()).getCreatedFromResId());

		TextView clock = app.view(R.id.base_activity_title2_countTimer);
		// The texts are zero-padded mm:ss, so comparing strings compares times.
		app.until("two seconds on it", () -> clock.getText().toString().compareTo("00:02") >= 0);
		pk.answer(true);
		pk.handIn();
		List<String> shown = app.texts();
		assertEquals("张三", shown.get(14));
		// Position 24 of the result texts holds the time, which must include the two seconds spent
		// on the last question.
		assertTrue(shown.toString(), shown.get(24).compareTo("00:02") >= 0);
	}

	/**
	 * Each click is expected to close one screen; only the final arrival at MainActivity is waited
	 * for.
	 */
	void back(int screens) {
		for (int i = 0; i < screens; i++) {
			app.click(app.view(R.id.art_base_title_backBtn));
		}
		app.waitFor(MainActivity.class);
	}
}
