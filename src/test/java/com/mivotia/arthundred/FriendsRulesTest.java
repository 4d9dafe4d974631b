/*
 * Tests the app's local message store through DbHelper: which rows each query returns, what the
 * unread counts count, and which rows the age-based cleanup removes. The signed-in user is set by
 * writing the user JSON into preferences in place of a login. received() saves a MessageBean
 * shaped as the service delivers it, stamped with the current time, and fails the test if the save
 * is refused; query results are compared as lists of message texts in returned order. The last
 * test goes through the UI and the backend instead, so the reply is stored the way the app stores
 * it.
 */
package com.mivotia.arthundred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.mivotia.arthundred.JavaBean.DbMessageEntity;
import com.mivotia.arthundred.JavaBean.MessageBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.activitys.FriendChatActivity;
import com.mivotia.arthundred.utils.db.DbHelper;
import com.zhoubing.preference.PreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.Store;

/** The local message store's queries and counts, and how messages get into it. */
@RunWith(RobolectricTestRunner.class)
public class FriendsRulesTest {
	/**
	 * One day in milliseconds; the long literal matters once it is multiplied, since 31 × 86 400
	 * 000 is over 2.6 billion and would overflow an int.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private final AppDriver app = new AppDriver();
	/**
	 * The helper is taken for the driver's application context, the same context the app runs
	 * with.
	 */
	private final DbHelper db = DbHelper.getInstance(app.app);

	@After
	public void close() {
		app.close();
	}

	private void signedIn(String id) {
		// Writes the user JSON under YMF_USER in place of a login; only the ID, nickname and
		// avatar path are set.
		PreferencesUtils.putString(app.app, YMFUserHelper.YMF_USER,
				"{\"ID\":\"" + id + "\",\"NickName\":\"我\",\"Favicon\":\"avatar/" + id + ".png\"}");
	}

	/** A message as the service stores it: from → to, Status, text, PId. */
	private DbMessageEntity received(String id, String from, String to, String status, String text, String pid) {
		DbMessageEntity e = new DbMessageEntity(new MessageBean(id, from, to, "0", status, "2016-05-01 10:00:00", text,
				"avatar/" + from + ".png", "N" + from, pid), System.currentTimeMillis());
		assertTrue(db.save(e));
		return e;
	}

	private static String texts(List<DbMessageEntity> rows) {
		List<String> out = new ArrayList<String>();
		for (DbMessageEntity e : rows) {
			out.add(e.getMessage());
		}
		return out.toString();
	}

	@Test
	public void queriesAndCountsKeepToTheSignedInUser() {
		signedIn("1");
		received("11", "2", "1", "0", "a", "0");
		received("12", "3", "1", "0", "b", "0");
		received("13", "2", "1", "0", "c", "0");
		// Row 14 was sent by the user to 2 and built with the other constructor; it joins the
		// history with 2 but not the conversation list.
		assertTrue(db.save(new DbMessageEntity("14", "2", "3", "3", "2016-05-01 10:01:00", "mine", System.currentTimeMillis())));
		received("15", "0", "1", "0", "notice", "1");
		// A pending friend request from 4 (Status 1); it is kept to be agreed below.
		DbMessageEntity request = received("16", "4", "1", "1", "我是赵六", "0");
		// A PK message (Status 2) that is then given FriendUserStatus 3 and updated in the store.
		DbMessageEntity pk = received("17", "2", "1", "2", "PK", "9");
		pk.setFriendUserStatus("3");
		db.update(pk);
		received("18", "3", "2", "0", "lisi's", "0"); // another user of this device

		// History with 2 holds both directions, a and c received and mine sent; row 18, between 3
		// and 2, is in neither history.
		assertEquals("[a, c, mine]", texts(db.getFriendHistoryMessage(YMFUserHelper.FriendUserID, "=", "2")));
		assertEquals("[b]", texts(db.getFriendHistoryMessage(YMFUserHelper.FriendUserID, "=", "3")));
		// One row per friend: c, the latest from 2, then b from 3; the sent row and the system
		// rows are left out.
		assertEquals("[c, b]", texts(db.getFriendChatMessage(app.app, "1")));
		// Requests, PK messages and notices together, newest first.
		assertEquals("[PK, 我是赵六, notice]", texts(db.getSystemMessage(app.app, "1")));
		assertEquals("[notice]", texts(db.getSysteyBroadcastList("1")));
		assertEquals("[我是赵六]", texts(db.getAddFriendStateOrFriendAddMySelf("1")));
		// The three unread chats a, b and c count; the notice, though its Status is 0, does not.
		assertEquals(3, db.getUnReadChatMessageCount(DbMessageEntity.class, "1", "0", "0"));
		assertEquals(2, db.getUnReadCount(DbMessageEntity.class, "1", "0"));
		request.setFriendUserStatus("1"); // agreed
		db.update(request);
		// Agreeing the request takes it out of the unread count, from 2 to 1.
		assertEquals(1, db.getUnReadCount(DbMessageEntity.class, "1", "0"));
		// Counts keep to the given user: user 2 has only row 18 unread.
		assertEquals(1, db.getUnReadChatMessageCount(DbMessageEntity.class, "2", "0", "0"));
	}

	@Test
	public void oldRowsGoAtStart() {
		signedIn("1");
		DbMessageEntity old = received("11", "2", "1", "0", "old", "0");
		// Backdating by 31 days puts the row past the age that removeOuttimeData removes, while
		// the row saved now stays.
		old.setDateTime(System.currentTimeMillis() - 31 * DAY);
		db.update(old);
		received("12", "2", "1", "0", "new", "0");
		db.removeOuttimeData();
		assertEquals("[new]", texts(db.getFriendHistoryMessage(YMFUserHelper.FriendUserID, "=", "2")));
	}

	@Test
	public void ownReplyOutlivesTheOldMessageItAnswers() {
		synchronized (app.backend) {
			Store.Message m = app.backend.store().message("2", "1", "0", "好久不见", "0");
			m.CreationTime = Store.time(System.currentTimeMillis() - 40 * DAY); // read only now, after 40 days away
		}
		app.login("zhangsan", "123456");
		FriendsJobsTest.tap(app, FriendsJobsTest.friendsTab(app), "李四");
		app.waitFor(FriendChatActivity.class);
		final ListView list = app.view(R.id.friendchat_activity_listView);
		app.until("old message", () -> list.getCount() == 1);
		app.type((EditText) app.view(R.id.friendchat_activity_inputMsgEtv), "好久不见");
		app.click(app.view(R.id.friendchat_activity_sendBtn));
		app.until("reply", () -> list.getCount() == 2);
		db.removeOuttimeData(); // as the next start does
		// Both the 40-day-old message and the reply must survive the cleanup.
		assertEquals(2, db.getFriendHistoryMessage(YMFUserHelper.FriendUserID, "=", "2").size());
	}
}
