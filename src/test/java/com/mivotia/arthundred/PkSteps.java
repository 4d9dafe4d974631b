/*
 * Moves a user through the PK screens for the tests, and plays the other user's earlier moves by
 * posting straight to the test backend's HTTP API. Every step ends by waiting for the screen or
 * data it expects (waitFor, until), so the next step can click without racing a load. answer()
 * reads the correct key from app.backend's store by question ID, so it can choose right or wrong
 * on purpose. Dialogs are reached through ShadowDialog's latest dialog: prompt waits for a showing
 * PromptDialog, and confirm and dialogTexts both go through it.
 */
package com.mivotia.arthundred;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivotia.arthundred.activitys.*;
import com.mivotia.arthundred.customView.PromptDialog.PromptDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** A user's steps through the PK screens (and another user's earlier side through the stand-in's HTTP API). */
class PkSteps {
	/**
	 * The one driver for a test; the test classes alias this field rather than making their own.
	 */
	final AppDriver app = new AppDriver();

	/** From the main menu: a "PK做题" set on the first topic, every answer right, handed in; ends on the report. */
	void practisePkSet() throws Exception {
		app.click(app.view(R.id.main_activity_insaneAnswerBtn));
		app.waitFor(InsaneAnswerActivity.class);
		ListView tree = app.view(R.id.insaneAnswer_activity_listview);
		app.until("topic tree", () -> tree.getChildCount() > 0);
		app.click(tree.getChildAt(0).findViewById(R.id.id_item_answerIcon));
		app.click(ShadowDialog.getLatestDialog().findViewById(R.id.promptDialog_cancle_btn)); // PK做题
		app.waitFor(AnswerActivity.class);
		answerAll(true);
		app.click(app.view(R.id.showAnswerQuestion_activity_submitBtn));
		confirm();
		app.waitFor(ProofreadAnswerActivity.class);
		// The report counts as loaded once its accuracy text is non-empty.
		app.until("the report", () -> ((TextView) app.view(R.id.proofreadAnswer_activity_showVeracity)).getText().length() > 0);
	}

	/** Answers the current question of the answer pager on top, right or wrong. */
	void answer(boolean right) throws Exception {
		ViewPager pager = app.view(R.id.answer_activity_viewPager);
		app.until("questions", () -> pager.getAdapter().getCount() > 0);
		Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		Object bean = f.getArguments().getSerializable("questionBean");
		// Reflection lets any question bean that has getTestLibraryID work here without a cast.
		String id = (String) bean.getClass().getMethod("getTestLibraryID").invoke(bean);
		String key = app.backend.store().question(id).Answer;
		RadioGroup group = (RadioGroup) f.getView().findViewById(R.id.answer_fragment_selectAnswer_RadioGroup);
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton b = (RadioButton) group.getChildAt(i);
			// When right, this clicks the first button whose text equals the key; when wrong, the
			// first whose text differs. If no button fits, it returns without clicking.
			if (b.getText().toString().equals(key) == right) {
				app.click(b);
				return;
			}
		}
	}

	/** Answers from the current question to the last, which opens the answer sheet. */
	void answerAll(boolean right) throws Exception {
		Activity host = app.top();
		// The loop stops once the last answer has replaced the top activity with the sheet. The
		// cap of 30 ends it if the screen never changes.
		for (int i = 0; i < 30 && app.top() == host; i++) {
			answer(right);
		}
	}

	/** On the PK answer sheet: 交卷, confirmed; ends on the loaded PK result. */
	void handIn() {
		app.waitFor(ShowAnswerPKQuestionActivity.class);
		app.click(app.view(R.id.showAnswerQuestion_activity_submitBtn));
		confirm();
		resultShown();
	}

	void resultShown() {
		app.waitFor(PKQuestionResultActivity.class);
		// The result counts as loaded once "VS" is shown and more than 20 texts exist, which both
		// sides' blocks need.
		app.until("the result", () -> app.texts().contains("VS") && app.texts().size() > 20);
	}

	ListView battleground() {
		app.click(app.view(R.id.main_activity_PKbattlegroundBtn));
		app.waitFor(PKBattleground.class);
		ListView list = app.view(R.id.pkBattleGround_activity_listView);
		// More than one child is required, so at least one view besides a single footer is there.
		app.until("challenges", () -> list.getChildCount() > 1);
		return list;
	}

	void acceptFirstChallenge() {
		ListView list = battleground();
		app.click(row(list, 0).findViewById(R.id.pk_activity_listView_accetpBtn));
		confirm();
		app.waitFor(AnswerPKActivity.class);
	}

	/** The row view at this adapter position, scrolled into view. */
	View row(ListView list, int pos) {
		// setSelection scrolls and the looper run lays out. The child index is the position minus
		// the first visible position: position 11 with 9 first visible gives child 2.
		list.setSelection(pos);
		app.run(50);
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	/** The play button of a sight-singing question, once its audio is downloaded (the host knows the file). */
	ImageView playButton(int page) {
		ViewPager pager = app.view(R.id.answer_activity_viewPager);
		Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
		ImageView play = (ImageView) f.getView().findViewById(R.id.answer_fragment_playBtn);
		assertTrue(play.isShown());
		app.until("audio downloaded", () -> play.isEnabled());
		// The audio is registered at <filesDir>/artTempMusic/<page>.mid with a length of 3000 ms,
		// so ShadowMediaPlayer can prepare the file when play is clicked.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.app.getFilesDir() + "/artTempMusic/" + page + ".mid"),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		return play;
	}

	int background(int id) {
		// Returns the resource ID the view's background drawable was created from, for comparing
		// with R.drawable values.
		return shadowOf(app.view(id).getBackground()).getCreatedFromResId();
	}

	/** From the main menu: notices (arc menu item 3), once the PK message has come, its row; returns the PK list. */
	ListView pkNotices() {
		app.click(app.view(R.id.btnArcMenuLayout));
		app.click((View) app.view(R.id.arcMenu_three).getParent()); // BadgeView wraps the item
		app.waitFor(SystemMessageActivity.class);
		ListView notes = app.view(R.id.goodfriend_activity_fragment_message_listview);
		app.until("the PK notice", () -> pkRow(notes) >= 0);
		// The position passed to performItemClick is the first visible position plus the child
		// index, the same mapping row uses.
		int i = pkRow(notes), pos = notes.getFirstVisiblePosition() + i;
		notes.performItemClick(notes.getChildAt(i), pos, notes.getItemIdAtPosition(pos));
		app.waitFor(FriendRequestPKActivity.class);
		return app.view(R.id.newfriendAddRequest_activity_listView);
	}

	static int pkRow(ListView notes) {
		for (int i = 0; i < notes.getChildCount(); i++) {
			// The row is found by its "PK赛果" text; -1 means it has not arrived yet.
			if (texts(notes.getChildAt(i)).contains("PK赛果")) {
				return i;
			}
		}
		return -1;
	}

	List<String> achievements() {
		app.click(app.view(R.id.main_activity_myAchievementBtn));
		app.waitFor(UserPersonageActivity.class);
		app.until("achievements", () -> app.texts().stream().anyMatch(t -> t.contains(" / "))); // points against next level
		List<String> out = app.texts();
		app.click(app.view(R.id.art_base_title_backBtn));
		app.waitFor(MainActivity.class);
		return out;
	}

	/** From the main menu: exit login through the profile screen and log in as another user. */
	void switchUser(String name) {
		app.click(app.view(R.id.btnArcMenuLayout));
		app.click(app.view(R.id.arcMenu_one));
		app.waitFor(RevampUserInfoActivity.class);
		app.click(app.view(R.id.recompose_activity_title_exitLogin));
		app.waitFor(LoginActivity.class);
		app.type((EditText) app.view(R.id.login_activity_edit_userName), name);
		app.type((EditText) app.view(R.id.login_activity_edit_userPws), "123456");
		app.click(app.view(R.id.login_activity_btn_login));
		app.waitFor(MainActivity.class);
	}

	/** The prompt dialog on screen, once the app shows one. */
	Dialog prompt() {
		app.until("a prompt dialog", () -> ShadowDialog.getLatestDialog() instanceof PromptDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	void confirm() {
		app.click(prompt().findViewById(R.id.promptDialog_confirm_btn));
	}

	List<String> dialogTexts() {
		Dialog d = prompt();
		List<String> out = texts(d.getWindow().getDecorView());
		// Empty texts are removed so that the first entry is the message itself.
		out.removeIf(String::isEmpty);
		return out;
	}

	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// Only TextViews that are shown count, Buttons included. The walk is depth-first in child
		// order, which the subList positions used in the tests depend on.
		if (v instanceof TextView && v.isShown()) {
			out.add(((TextView) v).getText().toString().trim());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	// ---- the other user's earlier side, through the stand-in's HTTP API ----

	void post(String api, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			// Values are URL-encoded as UTF-8 and keys are not. kv must hold name/value pairs; an
			// odd count throws on the missing value.
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		// The URL is the backend's baseUrl with "api/" and the API name appended.
		HttpURLConnection c = (HttpURLConnection) new URL(app.backend.baseUrl() + "api/" + api).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		InputStream in = c.getInputStream();
		// The delimiter "\\A" makes the whole response one token.
		String out = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		// A call counts as accepted only when the JSON response contains "Code":"1".
		assertTrue(out, out.contains("\"Code\":\"1\""));
	}

	/** User id hands in a practice set of these questions, left unanswered, in 0 seconds. */
	void handInBlank(String id, String questions) throws Exception {
		StringBuilder json = new StringBuilder();
		for (String q : questions.split(",")) {
			// Builds a JSON array with one entry per question ID, each with an empty answer and a
			// titleDate of 0.
			json.append(json.length() == 0 ? "[" : ",").append("{\"userID\":\"" + id + "\",\"testLibraryID\":\"" + q
					+ "\",\"answer\":\"\",\"titleDate\":\"0\"}");
		}
		post("submitAnswerQuestionUrl", "Json", json.append("]").toString());
	}

	/** User id publishes that set on the battleground, once for each stake. */
	void publishAs(String id, String questions, int... stakes) throws Exception {
		handInBlank(id, questions);
		for (int stake : stakes) {
			// One post per stake, in order; the battleground lists newest first, so the last stake
			// given ends up at the top.
			post("sendPKbattlegroundUrl", "UserID", id, "Point", String.valueOf(stake));
		}
	}

	/** User id challenges friend to that set. */
	void inviteAs(String id, String friend, String questions, int stake) throws Exception {
		handInBlank(id, questions);
		post("sendFriendPKQuestion", "UserID", id, "FriendUserID", friend, "Point", String.valueOf(stake));
	}
}
