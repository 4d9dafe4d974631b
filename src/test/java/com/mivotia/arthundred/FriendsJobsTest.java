/*
 * UI tests of the friends, chat, friend-request, notice and badge flows, each on a fresh AppDriver
 * that is closed after the test. The app is worked through taps, typing and waits on the driver,
 * while other() plays the second user by posting forms straight to the backend's api path, before
 * or during a test. User IDs used here are 1 for zhangsan, 2 for lisi and 3 for wangwu, as the
 * login names and the senders show. The static helpers (arc, row, tap, friendsTab, badges, badge,
 * other) are also called from the other test classes, so changing them changes those tests too.
 */
package com.mivotia.arthundred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivotia.arthundred.activitys.FriendChatActivity;
import com.mivotia.arthundred.activitys.GoodFriendActivity;
import com.mivotia.arthundred.activitys.MainActivity;
import com.mivotia.arthundred.activitys.NewFriendAddRequestActivity;
import com.mivotia.arthundred.activitys.NewsDetailsActivity;
import com.mivotia.arthundred.activitys.SearchFriendActivity;
import com.mivotia.arthundred.activitys.ShowSystemSendPKResultActivity;
import com.mivotia.arthundred.activitys.SystemMessageActivity;
import com.mivotia.arthundred.activitys.UserPersonageActivity;
import com.mivotia.arthundred.customView.SortListView.SideBar;
import com.mivotia.arthundred.customView.SortListView.SortModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Friends, chat, friend requests, notices and badges from the main menu; the second user acts on the stand-in as its own app would. */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {
	/**
	 * JUnit makes a new instance for each test method, so every test gets its own driver.
	 */
	private final AppDriver app = new AppDriver();

	/**
	 * Runs after each test whether it passed or threw, so the driver is always closed.
	 */
	@After
	public void close() {
		app.close();
	}

	/** A call of the other user's app: a form POST to the stand-in. */
	static String other(AppDriver app, String api, String... kv) throws Exception {
		// kv is read as name, value pairs; only values are URL-encoded. For example ("UserID",
		// "2", "FriendUserID", "1") gives UserID=2&FriendUserID=1; an odd number of arguments
		// throws at kv[i + 1].
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		// The endpoint is the backend's base URL plus api/ and the name, for example
		// api/sendMsgToFriend.
		HttpURLConnection c = (HttpURLConnection) new URL(app.backend.baseUrl() + "api/" + api).openConnection();
		// With output enabled and the body written through getOutputStream, HttpURLConnection
		// sends a POST.
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		// getInputStream throws for an HTTP error status, so a failing backend call fails the test
		// here.
		InputStream in = c.getInputStream();
		// The \A delimiter matches only at the start of input, so next() returns the whole body as
		// one token; an empty body throws NoSuchElementException.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return body;
	}

	private String other(String api, String... kv) throws Exception {
		return other(app, api, kv);
	}

	/** Taps an arc-menu item of the main menu: 2 friends, 3 notices. */
	static void arc(AppDriver app, int item) {
		// Opens the arc menu first; any item other than 2 taps the third one, and the tap goes to
		// the icon's parent, the item's whole container.
		app.click(app.view(R.id.btnArcMenuLayout));
		app.click((View) app.view(item == 2 ? R.id.arcMenu_two : R.id.arcMenu_three).getParent());
	}

	/** The list row that shows this text. */
	static View row(ListView list, String text) {
		// Only attached child views are searched, not adapter items, so a row scrolled out of view
		// is not found; findViewsWithText matches text that contains the string, and the first
		// matching row wins.
		for (int i = 0; i < list.getChildCount(); i++) {
			ArrayList<View> found = new ArrayList<View>();
			list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row with " + text);
	}

	static void tap(AppDriver app, ListView list, String text) {
		View row = row(list, text);
		// The adapter position counts header rows too; it is also passed as the id, and the list
		// hands the tap to its item-click listener as a user's tap would.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, position);
		app.run(100);
	}

	/** Main menu → friends → the friends tab, once its list has loaded. */
	static ListView friendsTab(AppDriver app) {
		arc(app, 2);
		app.waitFor(GoodFriendActivity.class);
		// Child 1 of the tab group is the second tab, the one holding the friend list.
		RadioGroup tabs = app.view(R.id.goodfriend_activity_radioGroup);
		app.click(tabs.getChildAt(1));
		app.run(100);
		final ListView list = app.view(R.id.goodfriend_fragment_country_lvcountry);
		// Waits on the adapter's count rather than on laid-out rows, so it returns as soon as the
		// friends have arrived.
		app.until("friends", () -> list.getAdapter().getCount() > 0);
		return list;
	}

	private void back() {
		// Calls onBackPressed on whatever activity is on top, then runs the driver so the finish
		// and the next screen's resume go through.
		app.top().onBackPressed();
		app.run(100);
	}

	@Test
	public void friendListSortedWithSideBarAndFilter() throws Exception {
		// lisi has 张三 and 王五; six more register, ask lisi and are agreed to
		for (String name : new String[] { "孙七", "吴九", "冯一", "郑十", "陈二", "1号" }) {
			// The register answer carries a quoted numeric ID; the regex keeps just those digits,
			// and if none match the whole body is passed on unchanged.
			String user = other("registerUrl", "UserName", "u" + name, "Password", "123456", "NickName", name);
			String id = user.replaceAll("(?s).*\"ID\":\"(\\d+)\".*", "$1");
			// Each new user asks user 2, lisi, and lisi accepts with FriendUserStatus 1, so all
			// six are lisi's friends before the login.
			other("addFriendRequestUrl", "UserID", id, "FriendUserID", "2", "Message", "我是" + name);
			other("aggreeOrRefuseFriend", "UserID", "2", "FriendUserID", id, "FriendUserStatus", "1");
		}
		app.login("lisi", "123456");
		ListView list = friendsTab(app);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			SortModel m = (SortModel) list.getItemAtPosition(i);
			rows.add(m.getSortLetters() + m.getNickName());
		}
		// Rows are grouped by sort letter with # last: 1号 has no letter and goes under #, and the
		// two old friends fall under W and Z.
		assertEquals("[C陈二, F冯一, S孙七, W王五, W吴九, Z张三, Z郑十, #1号]", rows.toString());
		// Only the top of the list is laid out, so 陈二 at the start shows and 张三 near the end does
		// not.
		assertTrue(app.texts().contains("陈二") && !app.texts().contains("张三"));

		SideBar bar = app.view(R.id.goodfriend_fragment_sidrbar);
		// With LETTERS.length slots of equal height, y = height × 25.5 / length lands halfway into
		// slot index 25, which the assertion expects to be Z.
		float z = bar.getHeight() * 25.5f / SideBar.LETTERS.length;
		// While the finger is down the overlay shows the letter; after the up the list has jumped
		// to the first Z row, bringing 张三 into view and scrolling 陈二 off.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, z, 0));
		assertEquals("Z", ((TextView) app.view(R.id.goodfriend_fragment_dialog)).getText().toString());
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, z, 0));
		app.run(100);
		assertTrue(app.texts().contains("张三") && !app.texts().contains("陈二"));

		EditText filter = app.view(R.id.goodfriend_fragment_filter_edit);
		app.type(filter, "zh"); // pinyin prefix: zhang, zheng
		assertEquals(2, list.getCount());
		// A typed character filters on the name itself, leaving only 王五.
		app.type(filter, "王");
		assertEquals(1, list.getCount());
		assertEquals("王五", ((SortModel) list.getItemAtPosition(0)).getNickName());
		// An empty filter brings back all eight: the two old friends plus the six added above.
		app.type(filter, "");
		assertEquals(8, list.getCount());
	}

	@Test
	public void chatSendsAndReceives() throws Exception {
		app.login("zhangsan", "123456");
		tap(app, friendsTab(app), "李四");
		app.waitFor(FriendChatActivity.class);
		assertEquals("李四", ((TextView) app.view(R.id.friendchat_activity_titleName)).getText().toString());
		EditText input = app.view(R.id.friendchat_activity_inputMsgEtv);
		final ListView list = app.view(R.id.friendchat_activity_listView);
		// Input of spaces only counts as empty: a toast appears and no row is added.
		app.type(input, "   ");
		app.click(app.view(R.id.friendchat_activity_sendBtn));
		app.run(500);
		assertEquals("发送内容不能为空...", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCount());

		app.type(input, "你好李四");
		app.click(app.view(R.id.friendchat_activity_sendBtn));
		app.until("own message", () -> list.getCount() == 1);
		// View type 1 marks the user's own message and 0 a received one, as the reply check below
		// shows.
		assertEquals(1, list.getAdapter().getItemViewType(0)); // right
		assertTrue(app.texts().contains("你好李四"));
		assertEquals("", input.getText().toString());

		// lisi (2) answers zhangsan (1) directly through the backend; the chat screen must pick it
		// up on its own.
		other("sendMsgToFriend", "UserID", "2", "FriendUserID", "1", "Message", "你好张三");
		app.until("reply", () -> list.getCount() == 2); // the service polls every 5 s
		assertEquals(0, list.getAdapter().getItemViewType(1)); // left
		assertTrue(app.texts().contains("你好张三"));
	}

	@Test
	public void chatStoresWhatWasSentWhenSendIsTappedTwiceAndTheInputChanges() throws Exception {
		app.login("zhangsan", "123456");
		tap(app, friendsTab(app), "李四");
		app.waitFor(FriendChatActivity.class);
		EditText input = app.view(R.id.friendchat_activity_inputMsgEtv);
		final ListView list = app.view(R.id.friendchat_activity_listView);
		app.type(input, "你好李四");
		synchronized (app.backend) { // the answers come after the second tap and more typing
			app.click(app.view(R.id.friendchat_activity_sendBtn));
			app.click(app.view(R.id.friendchat_activity_sendBtn));
			app.type(input, "还有");
		}
		// Both stored rows must carry the text typed before the taps, not the text typed while the
		// sends were still waiting for answers.
		app.until("own messages", () -> list.getCount() == 2);
		assertEquals(2, java.util.Collections.frequency(app.texts(), "你好李四"));
	}

	/** The main menu's badges: the menu button's with the arc closed, then friends' and notices' with it open ("" = none). */
	static String badges(AppDriver app) {
		// Read with the arc closed; the layout is then tapped twice so the menu ends closed as it
		// began.
		String main = badge(app, R.id.btnArcMenu_temp);
		app.click(app.view(R.id.btnArcMenuLayout));
		// For example 3|2|1 is three on the menu button, two on friends and one on notices; 2|2|
		// means the notices badge is hidden.
		String out = main + "|" + badge(app, R.id.arcMenu_two) + "|" + badge(app, R.id.arcMenu_three);
		app.click(app.view(R.id.btnArcMenuLayout));
		return out;
	}

	static String badge(AppDriver app, int target) {
		// The badge is the second child of the target's parent; a hidden badge reads as empty even
		// when its text is set.
		TextView badge = (TextView) ((ViewGroup) app.view(target).getParent()).getChildAt(1);
		return badge.isShown() ? badge.getText().toString() : "";
	}

	@Test
	public void conversationListOpensAndMarksRead() throws Exception {
		// Users 3 and 1 each send lisi one message before the login.
		other("sendMsgToFriend", "UserID", "3", "FriendUserID", "2", "Message", "早");
		other("sendMsgToFriend", "UserID", "1", "FriendUserID", "2", "Message", "在吗");
		app.login("lisi", "123456");
		// The total of 3 is the two messages plus one notice, the split that the final 2|1|1
		// confirms.
		app.until("messages", () -> "3".equals(badge(app, R.id.btnArcMenu_temp)));
		arc(app, 2);
		app.waitFor(GoodFriendActivity.class);
		ListView list = app.view(R.id.goodfriend_activity_fragment_message_listview);
		// newest first, after the pull-to-refresh header
		assertEquals("张三", ((com.mivotia.arthundred.JavaBean.DbMessageEntity) list.getItemAtPosition(1)).getNickName());
		assertTrue(app.texts().containsAll(java.util.Arrays.asList("张三", "在吗", "王五", "早")));
		tap(app, list, "在吗");
		app.waitFor(FriendChatActivity.class);
		assertEquals("张三", ((TextView) app.view(R.id.friendchat_activity_titleName)).getText().toString());
		back();
		back();
		app.waitFor(MainActivity.class);
		// Opening 张三's chat read that one message: the total falls from 3 to 2 and friends from 2
		// to 1, while 王五's message and the notice stay unread.
		assertEquals("2|1|1", badges(app));
	}

	@Test
	public void searchAndAddFriendThenSeeTheAnswer() throws Exception {
		app.login("zhangsan", "123456");
		arc(app, 2);
		app.waitFor(GoodFriendActivity.class);
		app.click(app.view(R.id.goodfriend_activity_searchBtn));
		app.waitFor(SearchFriendActivity.class);
		app.type((EditText) app.view(R.id.searchfriend_activity_eidtText), "王五");
		app.click(app.view(R.id.searchfriend_activity_searchBtn_));
		final ListView list = app.view(R.id.searchfriend_activity_listView);
		app.until("found", () -> list.getCount() == 1);
		assertTrue(app.texts().contains("13800000003"));
		app.click(app.view(R.id.searchfriend_activity_listview_item_addBtn));
		Dialog d = ShadowDialog.getLatestDialog();
		EditText text = d.findViewById(R.id.editText_dialog_editText);
		// The request dialog starts with a preset text, which the test replaces with its own.
		assertEquals("我是", text.getText().toString());
		text.setText("我是张三");
		app.click(d.findViewById(R.id.editText_dialog_confirm_btn));
		app.until("sent", () -> "请求已发送".equals(ShadowToast.getTextOfLatestToast()));
		// Reads user 3's messages as wangwu's app would: the request must have arrived with Status
		// 1 and the typed text.
		String got = other("listenMessageUrl", "UserID", "3");
		assertTrue(got, got.contains("\"Status\":\"1\",\"CreationTime\"") && got.contains("我是张三"));

		// wangwu agrees in his app; the asker sees the answer and opens wangwu's page from it
		other("aggreeOrRefuseFriend", "UserID", "3", "FriendUserID", "1", "FriendUserStatus", "1");
		// Leaves the search screen and then the friends screen to get back to the main menu.
		back();
		back();
		app.waitFor(MainActivity.class);
		arc(app, 3);
		app.waitFor(SystemMessageActivity.class);
		// The answer reaches the notices list as an entry of the friend-message kind, which opens
		// the request screen.
		app.until("answer", () -> app.texts().contains("交友消息"));
		tap(app, (ListView) app.view(R.id.goodfriend_activity_fragment_message_listview), "交友消息");
		app.waitFor(NewFriendAddRequestActivity.class);
		assertTrue(app.texts().contains("同意了你的好友请求，你们已经是好友了"));
		// The result button in the answer row opens the other user's page, which must show him as
		// a friend already.
		app.click(app.view(R.id.newfriendaddrequest_activity_listview_item_system_pkResult));
		app.waitFor(UserPersonageActivity.class);
		app.until("wangwu's page", () -> app.texts().contains("王五 的成就") && app.texts().contains("已是好友"));
	}

	@Test
	public void friendRequestsAgreeOrRefuse() throws Exception {
		// Users 3 and 4 both ask user 1 before the login, so two request rows wait in the list.
		other("addFriendRequestUrl", "UserID", "3", "FriendUserID", "1", "Message", "我是王五");
		other("addFriendRequestUrl", "UserID", "4", "FriendUserID", "1", "Message", "我是赵六");
		app.login("zhangsan", "123456");
		arc(app, 3);
		app.waitFor(SystemMessageActivity.class);
		app.until("requests", () -> app.texts().contains("交友消息"));
		tap(app, (ListView) app.view(R.id.goodfriend_activity_fragment_message_listview), "交友消息");
		app.waitFor(NewFriendAddRequestActivity.class);
		ListView list = app.view(R.id.newfriendAddRequest_activity_listView);
		// The button with id ..._disagree_addBtn agrees and ..._disAddBtn refuses, as the waits
		// after each tap show.
		app.click(row(list, "我是王五").findViewById(R.id.newfriendaddrequest_activity_listview_item_disagree_addBtn));
		app.until("agreed", () -> app.texts().contains("已同意"));
		app.click(row(list, "我是赵六").findViewById(R.id.newfriendaddrequest_activity_listview_item_disagree_disAddBtn));
		app.until("refused", () -> app.texts().contains("已拒绝"));

		// The backend must now list 张三 among wangwu's friends and hold an answer for each asker.
		assertTrue(other("showMyFriendUrl", "UserID", "3").contains("张三"));
		assertTrue(other("listenMessageUrl", "UserID", "3").contains("同意了你的好友请求"));
		assertTrue(other("listenMessageUrl", "UserID", "4").contains("拒绝了你的好友请求"));
		back();
		back();
		app.waitFor(MainActivity.class);
		friendsTab(app);
		// Only the agreed asker joins zhangsan's friend list.
		assertTrue(app.texts().contains("王五") && !app.texts().contains("赵六"));
	}

	@Test
	public void systemNoticeOpensHeadline() throws Exception {
		app.login("zhangsan", "123456");
		arc(app, 3);
		app.waitFor(SystemMessageActivity.class);
		app.until("notice", () -> app.texts().contains("系统消息"));
		tap(app, (ListView) app.view(R.id.goodfriend_activity_fragment_message_listview), "系统消息");
		app.waitFor(ShowSystemSendPKResultActivity.class);
		assertTrue(app.texts().contains("系统通知：2016年音乐类专业统考时间公布"));
		// The same result-button id opens the notice's article in the news details screen.
		app.click(app.view(R.id.newfriendaddrequest_activity_listview_item_system_pkResult));
		app.waitFor(NewsDetailsActivity.class);
		app.until("headline", () -> app.texts().contains("2016年音乐类专业统考时间公布"));
	}

	@Test
	public void unreadBadgesCountAndClear() throws Exception {
		// Two messages from lisi, plus the one notice, make the menu total 3, split 2 on friends
		// and 1 on notices.
		other("sendMsgToFriend", "UserID", "2", "FriendUserID", "1", "Message", "一");
		other("sendMsgToFriend", "UserID", "2", "FriendUserID", "1", "Message", "二");
		app.login("zhangsan", "123456");
		app.until("badges", () -> "3".equals(badge(app, R.id.btnArcMenu_temp)));
		assertEquals("3|2|1", badges(app));

		arc(app, 3);
		app.waitFor(SystemMessageActivity.class);
		tap(app, (ListView) app.view(R.id.goodfriend_activity_fragment_message_listview), "系统消息");
		app.waitFor(ShowSystemSendPKResultActivity.class);
		app.click(app.view(R.id.newfriendaddrequest_activity_listview_item_system_pkResult));
		app.waitFor(NewsDetailsActivity.class);
		back();
		back();
		back();
		app.waitFor(MainActivity.class);
		// Opening the notice cleared only its own badge: the total falls from 3 to 2 and the
		// notices badge is hidden.
		assertEquals("2|2|", badges(app));

		tap(app, friendsTab(app), "李四"); // read in the chat opened from the friend list
		app.waitFor(FriendChatActivity.class);
		back();
		back();
		app.waitFor(MainActivity.class);
		// Reading lisi's chat clears the two messages, so all three badges are hidden.
		assertEquals("||", badges(app));
	}
}
