/*
 * Drives the app end to end under Robolectric and checks both the screens and the backend's store:
 * the topic tree, answer pages, the answer sheet, the report, the comparison and comment screens,
 * collections and past papers. Every test goes through the shared AppDriver. The helpers at the
 * bottom are user steps that chain together. topics logs in and opens the tree, start picks a
 * mode, loaded waits for questions, answer taps options, and handIn submits the sheet and waits
 * for the report. sheet combines them. Replies arrive asynchronously, so most checks poll with
 * app.until instead of asserting at once. PracticeRulesTest reuses these steps through its own
 * instance.
 */
package com.mivotia.arthundred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivotia.arthundred.JavaBean.AnswerQuestionBean;
import com.mivotia.arthundred.activitys.AnswerActivity;
import com.mivotia.arthundred.activitys.ErrorOrAllProofreadActivity;
import com.mivotia.arthundred.activitys.ExamExercise;
import com.mivotia.arthundred.activitys.InsaneAnswerActivity;
import com.mivotia.arthundred.activitys.ProofreadAnswerActivity;
import com.mivotia.arthundred.activitys.ShowAnswerOtherComment;
import com.mivotia.arthundred.activitys.ShowAnswerQuestionActivity;
import com.mivotia.arthundred.activitys.ShowCollectTreeActivity;
import com.mivotia.arthundred.customView.PromptDialog.PromptDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;

import standin.BackendServer;
import standin.Reply;
import standin.Store;

/** Practice, from the main menu through the app's screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a phone's screen: the default 470dp leaves the report's grid no room
public class PracticeJobsTest {
	/**
	 * The one driver every helper uses; PracticeRulesTest reads this same field, so its direct
	 * calls and the borrowed steps act on one app.
	 */
	final AppDriver app = new AppDriver();

	/**
	 * JUnit calls this after every test, failing ones included, so the driver is always closed.
	 */
	@After
	public void close() {
		app.close();
	}

	@Test
	public void topicTreeShowsSubjectsLevelsAndExpands() {
		// topics() has already waited for rows, so these labels are present as soon as it returns.
		ListView tree = topics();
		assertTrue(app.texts().containsAll(java.util.Arrays.asList("乐理", "视唱练耳", "初级", "中级", "高级", "音程", "和弦", "常识")));
		// The first click on row 0 expands it and a child label appears; the second click
		// collapses it again. run(100) lets the list redraw before its texts are read.
		tree.performItemClick(tree.getChildAt(0), 0, 0);
		app.run(100);
		assertTrue(app.texts().contains("自然音程"));
		tree.performItemClick(tree.getChildAt(0), 0, 0);
		app.run(100);
		assertTrue(!app.texts().contains("自然音程"));
		// Child 1 of the side group swaps the tree to the second subject, whose topic names differ
		// from the first.
		check(R.id.insaneanswer_activity_sideRadioGroup, 1);
		assertTrue(app.texts().containsAll(java.util.Arrays.asList("音组", "节奏", "旋律")));
	}

	@Test
	public void practiceSetAnswersClockTogglesAndAudio() throws Exception {
		topics();
		check(R.id.insaneanswer_activity_sideRadioGroup, 1);
		// pk = true taps the dialog's cancel button, which opens the PK set; that set has 20
		// pages, against 10 for the other mode.
		AnswerActivity a = start(1, true); // 视唱练耳 > 音程, PK做题
		assertEquals(20, a.getViewPager().getAdapter().getCount());
		assertEquals("PK做题", text(R.id.base_activity_title2_nameText));
		// audio: downloaded, then played and stopped through the service
		File mid = new File(app.app.getFilesDir(), "artTempMusic/0.mid");
		ImageView play = (ImageView) page(a, 0).getView().findViewById(R.id.answer_fragment_playBtn);
		// The play button is checked as enabled together with a non-empty file, so the test waits
		// for both before it taps.
		app.until("audio downloaded", () -> mid.length() > 0 && play.isEnabled());
		// Decoding as ISO-8859-1 maps each byte to one char, so the first four chars are the MIDI
		// header bytes.
		assertEquals("MThd", new String(Files.readAllBytes(mid.toPath()), "ISO-8859-1").substring(0, 4));
		// Robolectric's MediaPlayer shadow must know this data source before it can prepare it;
		// the info gives a 3000 ms duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mid.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		app.click(play);
		assertEquals(R.drawable.music_pause_icon, shadowOf(play.getDrawable()).getCreatedFromResId());
		app.click(play);
		assertEquals(R.drawable.music_play_icon, shadowOf(play.getDrawable()).getCreatedFromResId());
		// clock runs, pauses, runs again
		String before = waitReal(1300, R.id.base_activity_title2_countTimer);
		// Tapping the clock pauses it and opens a prompt whose confirm button resumes it.
		app.click(app.view(R.id.base_activity_title2_clock));
		String paused = text(R.id.base_activity_title2_countTimer);
		assertTrue(before.compareTo("00:00") > 0);
		// A further 1.3 s while paused must leave the text exactly as it was.
		assertEquals(paused, waitReal(1300, R.id.base_activity_title2_countTimer));
		dialogButton(R.id.promptDialog_confirm_btn);
		assertTrue(waitReal(1300, R.id.base_activity_title2_countTimer).compareTo(paused) > 0);
		// collect and report change on the stand-in and on the icons
		String id = bean(a, 0).getID();
		app.click(app.view(R.id.base_activity_title2_collect));
		// Unlike collect, report asks for confirmation, hence the dialog tap that follows.
		app.click(app.view(R.id.base_activity_title2_doubt));
		dialogButton(R.id.promptDialog_confirm_btn);
		// Both icons change only after the server replies, so the store is checked only once both
		// icons have flipped.
		app.until("flags", () -> background(R.id.base_activity_title2_collect) == R.drawable.collect_yes_icon
				&& background(R.id.base_activity_title2_doubt) == R.drawable.doubt_yes);
		assertTrue(app.backend.store().user("1").Collect.contains(id));
		assertTrue(app.backend.store().user("1").Report.contains(id));
		// answering moves on
		answer(a, 0, "A");
		assertEquals(1, a.getViewPager().getCurrentItem());
		assertEquals("2", text(R.id.base_activity_title2_currentPage));
	}

	@Test
	public void clockStaysPausedOverLeavingAndReusedSheetCellsShowAnswers() throws Exception {
		topics();
		ListView tree = app.view(R.id.insaneAnswer_activity_listview);
		// The tap, the mode choice and the leave-and-return all run while this thread holds
		// app.backend's monitor.
		synchronized (app.backend) { // left and back while the questions load
			app.click(tree.getChildAt(0).findViewById(R.id.id_item_answerIcon));
			dialogButton(R.id.promptDialog_confirm_btn);
			app.waitFor(AnswerActivity.class);
			app.leaveAndReturn();
		}
		// loaded() runs only after the block ends; it waits until the pager has pages and the
		// first fragment has a view.
		AnswerActivity a = loaded();
		String start = text(R.id.base_activity_title2_countTimer);
		// The clock must still be running after the activity was left and resumed during loading.
		assertTrue(waitReal(1300, R.id.base_activity_title2_countTimer).compareTo(start) > 0);
		app.click(app.view(R.id.base_activity_title2_clock));
		String paused = text(R.id.base_activity_title2_countTimer);
		// The pause dialog stays open across the pause and resume; the clock must come back still
		// frozen.
		app.leaveAndReturn(); // with the pause dialog open
		assertEquals(paused, waitReal(1300, R.id.base_activity_title2_countTimer));
		dialogButton(R.id.promptDialog_confirm_btn);
		assertTrue(waitReal(1300, R.id.base_activity_title2_countTimer).compareTo(paused) > 0);
		// Only question 0 is answered, so every other sheet cell stays unanswered.
		answer(a, 0, "A");
		app.click(app.view(R.id.base_activity_title2_submit));
		app.waitFor(ShowAnswerQuestionActivity.class);
		// a cell scrolled off for an unanswered question and reused for the answered first one
		ListAdapter cells = ((GridView) app.view(R.id.showAnswerQuestion_activity_GridView)).getAdapter();
		// getView(5) builds a cell for an unanswered question. Passing it as convertView to
		// getView(0) makes the adapter rebind it for answered question 0. White text proves the
		// rebind resets the colour instead of keeping the unanswered one.
		TextView reused = (TextView) cells.getView(0, cells.getView(5, null, null), null).findViewById(R.id.showAnswerQuestion_activity_gridview_item_btn);
		assertEquals(app.app.getResources().getColor(R.color.white), reused.getCurrentTextColor());
	}

	@Test
	public void answerSheetMarksUnansweredJumpsBackAndHandsIn() {
		topics();
		// pk = false taps confirm, which opens the 10-question training set.
		AnswerActivity a = start(0, false);
		answer(a, 0, "A");
		answer(a, 1, "B");
		app.click(app.view(R.id.base_activity_title2_submit));
		app.waitFor(ShowAnswerQuestionActivity.class);
		int unanswered = app.app.getResources().getColor(R.color.baby_blue);
		// Questions 0 and 1 were answered, so cell i must show the unanswered colour exactly when
		// i >= 2: cell 1 false, cell 4 true.
		for (int i = 0; i < 10; i++) {
			assertEquals("cell " + i, i >= 2, cell(R.id.showAnswerQuestion_activity_GridView, i).getCurrentTextColor() == unanswered);
		}
		// Tapping cell 4 goes back to the answer pages at pager item 4, which is zero-based.
		app.click(cell(R.id.showAnswerQuestion_activity_GridView, 4));
		assertEquals(4, app.waitFor(AnswerActivity.class).getViewPager().getCurrentItem());
		app.click(app.view(R.id.base_activity_title2_submit));
		app.waitFor(ShowAnswerQuestionActivity.class);
		// Eight questions are still unanswered, yet the report counts 10 and the stored sheet
		// holds 10 items, so unanswered ones are sent too.
		handIn();
		assertEquals("共10题", text(R.id.proofreadAnswer_activity_totalText));
		assertEquals(10, app.backend.store().lastSheet(app.backend.store().user("1")).Items.size());
	}

	@Test
	public void reportMatchesWhatWasAnsweredAndContinues() throws Exception {
		topics();
		// Child 1 of the level group picks 中级 before the set is started.
		check(R.id.insaneanswer_activity_title_radioGroup, 1); // 中级
		AnswerActivity a = start(0, false);
		int points = 0;
		double levels = 0;
		// Every question's level is summed for the expected difficulty, answered or not.
		for (int i = 0; i < 10; i++) {
			levels += Integer.parseInt(bean(a, i).getLevel());
		}
		// Questions 0 to 4 get the right option and 5 and 6 the wrong one. points adds a
		// question's level only when it was answered right.
		for (int i = 0; i < 7; i++) { // 5 right, 2 wrong, 2 skipped, the last right
			answer(a, i, i < 5 ? right(a, i) : wrong(a, i));
			points += i < 5 ? Integer.parseInt(bean(a, i).getLevel()) : 0;
		}
		// Jumping straight to item 9 leaves 7 and 8 unanswered; run(300) lets the pager settle.
		a.getViewPager().setCurrentItem(9);
		app.run(300);
		// The returned text is ignored; the sleep only lets real time pass before the last answer.
		waitReal(1300, R.id.base_activity_title2_countTimer);
		// Answering the last page opens the sheet by itself, so there is no submit tap.
		answer(a, 9, right(a, 9));
		points += Integer.parseInt(bean(a, 9).getLevel());
		app.waitFor(ShowAnswerQuestionActivity.class);
		// The sheet shows mm:ss; its two parts build the report's "分…秒" text below.
		String[] clock = text(R.id.showAnswerQuestion_activity_countTimer).split(":");
		ProofreadAnswerActivity report = handIn();
		// Six right answers: questions 0 to 4 plus 9.
		assertEquals("6", text(R.id.proofreadAnswer_activity_rightText));
		assertEquals("共10题", text(R.id.proofreadAnswer_activity_totalText));
		assertEquals(String.valueOf(points), text(R.id.proofreadAnswer_activity_integralText));
		// The "#.00" format always keeps two decimals, e.g. a level sum of 20 gives 20 / 10 = 2.0,
		// shown as "2.00".
		assertEquals("难度\n" + new DecimalFormat("#.00").format(levels / 10), text(R.id.proofreadAnswer_activity_difficultyText));
		assertEquals(clock[0] + "分" + clock[1] + "秒", text(R.id.proofreadAnswer_activity_consumeTimeText));
		int[] cells = { R.drawable.showanswerquestion_gridview_item_btn_default, R.drawable.showanswerquestion_gridview_item_btn_error,
				R.drawable.showanswerquestion_gridview_item_btn_unquestion };
		// Each entry indexes cells: 0 default for right, 1 error for wrong, 2 unquestion for
		// skipped. That gives 0–4 right, 5–6 wrong, 7–8 skipped and 9 right.
		int[] expect = { 0, 0, 0, 0, 0, 1, 1, 2, 2, 0 };
		for (int i = 0; i < 10; i++) {
			TextView c = cell(R.id.proofreadAnswer_activity_gridView, i);
			assertEquals("cell " + i, cells[expect[i]], shadowOf(c.getBackground()).getCreatedFromResId());
		}
		app.click(app.view(R.id.proofreadAnswer_activity_continueAnswer_Btn));
		AnswerActivity next = loaded();
		// Continuing must open a new answer activity, not go back to the old one.
		assertNotSame(a, next);
		assertEquals(10, next.getViewPager().getAdapter().getCount());
		assertTrue(bean(next, 0).getProjectKey().startsWith("101"));
		assertEquals("2", bean(next, 0).getLevel());
	}

	@Test
	public void compareWrongOnlyAndAll() {
		// sheet(3) answers 0–2 right and 3–9 wrong, so the error comparison has 7 pages and the
		// full one has 10.
		AnswerActivity a = sheet(3);
		// Expected answers are taken from the answer activity's question beans before the
		// comparison screens open.
		String[] rights = new String[10], wrongs = new String[10];
		for (int i = 0; i < 10; i++) {
			rights[i] = right(a, i);
			wrongs[i] = wrong(a, i);
		}
		app.click(app.view(R.id.proofreadAnswer_activity_errorCompareBtn));
		compared(7);
		assertEquals("错题对比", text(R.id.errorOrAllProofread_activity_title_nameText));
		// The first error page is question 3, the first one answered wrong; the user's answer is
		// what wrong() picked, shown in red.
		assertAnswers(rights[3], wrongs[3], R.color.red);
		app.click(app.view(R.id.errorOrAllProofread_activity_title_backBtn));
		app.waitFor(ProofreadAnswerActivity.class);
		app.click(app.view(R.id.proofreadAnswer_activity_allCompareBtn));
		compared(10);
		// The full comparison starts at question 0, which was answered right, so both texts match
		// and the user's answer is green.
		assertAnswers(rights[0], rights[0], R.color.green);
		assertTrue(text(R.id.fragment_errororallproofread_listview_head_resultText).contains("您的回答正确"));
	}

	/** A compared question without its report flag: swiping to it shows it. */
	@Test
	@SuppressWarnings("unchecked")
	public void comparedQuestionWithoutReportFlagShows() throws Exception {
		sheet(0);
		// The one-element array lets the lambda call the handler that api() returns as the one it
		// replaced, so the real reply is built and then changed.
		BackendServer.Api[] own = new BackendServer.Api[1];
		own[0] = app.backend.api("showQuestionParticularUrl", r -> {
			Reply all = own[0].call(r);
			((java.util.List<java.util.Map<String, Object>>) all.result).get(1).remove("YiStatus");
			return all;
		});
		try {
			app.click(app.view(R.id.proofreadAnswer_activity_allCompareBtn));
			compared(10).setCurrentItem(1);
			app.run(300);
		} finally {
			// The old handler is put back in finally, so a failure does not leave the altered
			// reply installed.
			app.backend.api("showQuestionParticularUrl", own[0]);
		}
		// The 1-based counter reading "2" shows the pager reached and rendered the changed
		// question.
		assertEquals("2", text(R.id.errorOrAllProofread_activity_title_currentPage));
	}

	@Test
	public void commentsPublishPraiseAndReplyThread() {
		sheet(0);
		app.click(app.view(R.id.proofreadAnswer_activity_allCompareBtn));
		ViewPager pager = compared(10);
		pager.setCurrentItem(1);
		app.run(300);
		View page = page(pager, 1).getView();
		// Publishing with an empty box only shows a toast; nothing is listed.
		app.click(page.findViewById(R.id.fragment_errororallproofread_listview_foot_publishBtn));
		assertEquals("回复内容不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.fragment_errororallproofread_listview_foot_replyText)).setText("好题");
		app.click(page.findViewById(R.id.fragment_errororallproofread_listview_foot_publishBtn));
		// firstComment returns null until a comment row exists in the list.
		app.until("comment listed", () -> firstComment(page) != null);
		TextView praise = firstComment(page);
		assertEquals("0", praise.getText().toString());
		// Each tap on praise toggles it: 0 → 1, then back to 0.
		app.click(praise);
		app.until("praised", () -> "1".equals(praise.getText().toString()));
		app.click(praise);
		app.until("un-praised", () -> "0".equals(praise.getText().toString()));
		// The praise view's parent is the comment row, which holds the button that opens that
		// comment's thread.
		app.click(((View) praise.getParent()).findViewById(R.id.fragment_errororallproofread_listview_item_comment));
		app.waitFor(ShowAnswerOtherComment.class);
		assertEquals("好题", text(R.id.activity_showanswerothercomment_listview_head_context));
		// The thread screen reuses the same IDs for its input box and publish button but shows a
		// different empty-text toast.
		app.click(app.view(R.id.fragment_errororallproofread_listview_foot_publishBtn));
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		app.type((EditText) app.view(R.id.fragment_errororallproofread_listview_foot_replyText), "同意");
		app.click(app.view(R.id.fragment_errororallproofread_listview_foot_publishBtn));
		// The first reply in a thread is labelled as floor 1.
		app.until("reply listed", () -> app.texts().contains("1楼"));
		assertTrue(app.texts().contains("同意"));
		app.click(app.view(R.id.activity_showanswerothercomment_listview_head_praiseCount));
		app.until("thread praised", () -> "1".equals(text(R.id.activity_showanswerothercomment_listview_head_praiseCount)));
		app.click(app.view(R.id.activity_showanswerothercomment_backBtn));
		app.waitFor(ErrorOrAllProofreadActivity.class);
		// Back on the review page, the list must reload to show the praise given in the thread
		// screen.
		app.until("list refreshed", () -> firstComment(page) != null && "1".equals(firstComment(page).getText().toString()));
	}

	/** A failed "more" stops its spinner and keeps the page, so the next one loads it. */
	@Test
	public void commentsMoreAfterAFailureLoadsTheNextPage() throws Exception {
		// Eleven comments per question: a first page of 10 leaves exactly one for "more".
		commentEveryQuestion(11);
		sheet(0);
		app.click(app.view(R.id.proofreadAnswer_activity_allCompareBtn));
		View page = page(compared(10), 0).getView();
		ListView list = (ListView) page.findViewById(R.id.fragment_errorProofread_listvewi);
		app.until("first page", () -> firstComment(page) != null);
		// The row count includes header and footer rows; only the comment rows change below.
		int rows = list.getAdapter().getCount();
		// The first "more" runs while showCommentBaseUrl fails; the toast is the app's
		// network-error message.
		HeadlinesJobsTest.down(app, "showCommentBaseUrl", () -> HeadlinesJobsTest.more(app, list));
		assertEquals("网络/服务异常", ShadowToast.getTextOfLatestToast());
		HeadlinesJobsTest.more(app, list);
		// The retry must load the page that failed, adding exactly the one remaining comment.
		assertEquals(rows + 1, list.getAdapter().getCount());
	}

	@Test
	public void replyThreadLoadsMoreUnderTheRightFloorsAndStopsSpinningOffline() throws Exception {
		sheet(0);
		app.click(app.view(R.id.proofreadAnswer_activity_allCompareBtn));
		View page = page(compared(10), 0).getView();
		((EditText) page.findViewById(R.id.fragment_errororallproofread_listview_foot_replyText)).setText("好题");
		app.click(page.findViewById(R.id.fragment_errororallproofread_listview_foot_publishBtn));
		app.until("comment listed", () -> firstComment(page) != null);
		Store st = app.backend.store();
		// The comment just published is the store's last entry; its ID becomes the parent of the
		// replies added below.
		String parent = st.comments.get(st.comments.size() - 1).ID;
		for (int i = 1; i <= 8; i++) {
			// Eight replies go straight into the store, bypassing the UI.
			st.addComment("2", "2", parent, "回" + i);
		}
		app.click(((View) firstComment(page).getParent()).findViewById(R.id.fragment_errororallproofread_listview_item_comment));
		app.waitFor(ShowAnswerOtherComment.class);
		ListView list = app.view(R.id.activity_showanswerothercomment_listview);
		// The thread pages by five: 5 rows first, then "more" adds the other 3.
		app.until("first page", () -> PracticeRulesTest.comments(list) == 5);
		HeadlinesJobsTest.more(app, list);
		assertEquals(8, PracticeRulesTest.comments(list));
		// Twelve replies now exist. The next "more" adds only 2 rows (8 → 10), which fits a next
		// page of five starting after reply 10.
		for (int i = 9; i <= 12; i++) { // others reply meanwhile
			st.addComment("3", "2", parent, "回" + i);
		}
		HeadlinesJobsTest.more(app, list);
		assertEquals(10, PracticeRulesTest.comments(list));
		// Row 9 counted after the header rows is the tenth reply shown; it must carry the floor
		// number 12, not its row position.
		View last = list.getAdapter().getView(list.getHeaderViewsCount() + 9, null, list);
		assertEquals("12楼", ((TextView) last.findViewById(R.id.activity_showanswerothercomment_listview_item_Count)).getText().toString());
		// The replacement handler throws IOException, so the pull fails as if offline;
		// HeadlinesJobsTest.pull does the checks.
		BackendServer.Api own = app.backend.api("otherCommentBaseUrl", r -> {
			throw new java.io.IOException("offline");
		});
		try {
			HeadlinesJobsTest.pull(app, list);
		} finally {
			app.backend.api("otherCommentBaseUrl", own);
		}
	}

	@Test
	public void noteIsSavedAndShownAgain() {
		sheet(0);
		app.click(app.view(R.id.proofreadAnswer_activity_allCompareBtn));
		compared(10);
		app.click(app.view(R.id.fragment_errororallproofread_listview_head_compile));
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText_dialog_editText)).setText("  三度音程  ");
		app.click(d.findViewById(R.id.editText_dialog_confirm_btn));
		app.until("saved", () -> "笔记保存成功".equals(ShadowToast.getTextOfLatestToast()));
		app.click(app.view(R.id.errorOrAllProofread_activity_title_backBtn));
		app.waitFor(ProofreadAnswerActivity.class);
		app.click(app.view(R.id.proofreadAnswer_activity_allCompareBtn));
		compared(10);
		// The note stays folded until "unfold" is tapped; isShown confirms it is then visible.
		app.click(app.view(R.id.fragment_errororallproofread_listview_head_unfold));
		assertEquals("三度音程", text(R.id.fragment_errororallproofread_listview_head_note));
		assertTrue(app.view(R.id.fragment_errororallproofread_listview_head_note).isShown());
	}

	@Test
	public void collectionTreesWithCountsOpenTheirQuestions() {
		// One question is reported here, so the reported-questions tree later counts exactly one.
		AnswerActivity a = start0AndReportFirst();
		for (int i = 0; i < 10; i++) {
			// All ten are wrong, so the wrong-question root counts 10.
			answer(a, i, wrong(a, i));
		}
		app.waitFor(ShowAnswerQuestionActivity.class);
		handIn();
		app.click(app.view(R.id.proofreadAnswer_activity_cancle_Btn));
		app.waitFor(InsaneAnswerActivity.class);
		// wrong questions: practise them from a leaf, browse them from the root
		ListView tree = collection(0);
		assertEquals("10", rowCount(tree, 0));
		// Clicking rows 0, 1 and 2 in turn expands one level each time, so row 3 is a leaf. Its
		// count must equal the size of the practice set it opens.
		for (int level = 0; level < 3; level++) {
			tree.performItemClick(tree.getChildAt(level), level, 0);
			app.run(100);
		}
		String leaf = rowCount(tree, 3);
		app.click(tree.getChildAt(3).findViewById(R.id.errorCollect_activity_id_item_answerIcon));
		AnswerActivity practice = loaded();
		assertEquals("错题练习", text(R.id.base_activity_title2_nameText));
		assertEquals(Integer.parseInt(leaf), practice.getViewPager().getAdapter().getCount());
		app.click(app.view(R.id.base_activity_title2_backBtn));
		// Going back mid-practice asks whether to give up; confirm returns to the tree.
		dialogButton(R.id.promptDialog_confirm_btn); // 放弃本次练习
		app.waitFor(ShowCollectTreeActivity.class);
		// Tab 1 switches the same tree screen to browsing, whose root opens a review list instead
		// of a practice set.
		tab(1);
		openRoot("错题浏览", 10);
		// collected questions and notes (the seed has two and one)
		back();
		tree = collection(1);
		assertEquals("2", rowCount(tree, 0));
		openRoot("收藏题目", 2);
		app.click(app.view(R.id.errorOrAllProofread_activity_title_backBtn));
		app.waitFor(ShowCollectTreeActivity.class);
		tab(1);
		openRoot("我的笔记", 1);
		assertTrue(app.texts().contains("展开"));
		// reported questions
		back();
		tree = collection(2);
		assertEquals("1", rowCount(tree, 0));
		openRoot("疑题汇总", 1);
	}

	/** Browsing collected questions: each page lists its question's comments. */
	@Test
	public void browsedQuestionsListTheirComments() {
		commentEveryQuestion(1);
		topics();
		collection(1);
		openRoot("收藏题目", 2);
		View page = page(app.<ViewPager>view(R.id.errorOrAllProofread_activity_viewPage), 0).getView();
		app.until("comment listed", () -> firstComment(page) != null);
	}

	@Test
	public void collectedQuestionsReloadTheSameListAfterAFailure() throws Exception {
		topics();
		ListView tree = collection(1); // 收藏题目: the seed has two
		BackendServer.Api own = app.backend.api("goodOrDoubtQuestionBaseUrl", r -> Reply.fail("0", "服务器忙"));
		try {
			app.click(tree.getChildAt(0).findViewById(R.id.errorCollect_activity_id_item_answerIcon));
			app.waitFor(ErrorOrAllProofreadActivity.class);
			app.until("busy", () -> ShadowDialog.getLatestDialog() instanceof PromptDialog && ShadowDialog.getLatestDialog().isShowing());
		} finally {
			app.backend.api("goodOrDoubtQuestionBaseUrl", own);
		}
		dialogButton(R.id.promptDialog_confirm_btn); // 重新加载
		app.until("reloaded", () -> "/2".equals(text(R.id.errorOrAllProofread_activity_title_totalPage)));
	}

	/**
	 * Past papers are opened from a different main-menu button and come back to their own list.
	 */
	@Test
	public void pastPaperOpensAsSetAndHandsInToReport() {
		app.login("zhangsan", "123456");
		app.click(app.view(R.id.main_activity_examExerciseBtn));
		app.waitFor(ExamExercise.class);
		app.until("papers", () -> app.texts().contains("2014年音乐类统考乐理试卷"));
		assertTrue(app.texts().contains("2015年音乐类统考乐理试卷"));
		// Radio child 1 lists the second category of papers; child 0 brings the first back before
		// one is opened.
		check(R.id.examExercise_activity_radioGroup, 1);
		app.until("papers", () -> app.texts().contains("2015年音乐类统考视唱练耳试卷"));
		check(R.id.examExercise_activity_radioGroup, 0);
		app.until("papers", () -> app.texts().contains("2014年音乐类统考乐理试卷"));
		app.click(app.view(R.id.examExercise_fragment_listView_item_bi));
		AnswerActivity a = loaded();
		assertEquals(10, a.getViewPager().getAdapter().getCount());
		answer(a, 0, right(a, 0));
		app.click(app.view(R.id.base_activity_title2_submit));
		app.waitFor(ShowAnswerQuestionActivity.class);
		handIn();
		assertEquals("1", text(R.id.proofreadAnswer_activity_rightText));
		// One right out of 10 gives 10.0%, and that line is visible on a paper's report.
		assertEquals("准确率：10.0%", text(R.id.proofreadAnswer_activity_showVeracity));
		assertTrue(app.view(R.id.proofreadAnswer_activity_showVeracity).isShown());
		app.click(app.view(R.id.proofreadAnswer_activity_cancle_Btn));
		// Cancel returns to the paper list, not to the topic tree.
		app.waitFor(ExamExercise.class);
	}

	// ---- steps a user takes ----

	/** Logs in and opens the topic tree (乐理, 初级). */
	ListView topics() {
		app.login("zhangsan", "123456");
		app.click(app.view(R.id.main_activity_insaneAnswerBtn));
		app.waitFor(InsaneAnswerActivity.class);
		ListView tree = app.view(R.id.insaneAnswer_activity_listview);
		// Rows arrive asynchronously, so callers get the tree only once it has laid out children.
		app.until("topic tree", () -> tree.getChildCount() > 0);
		return tree;
	}

	/** Taps a topic row's pen and picks 10题训练 or PK做题. */
	AnswerActivity start(int row, boolean pk) {
		ListView tree = app.view(R.id.insaneAnswer_activity_listview);
		app.click(tree.getChildAt(row).findViewById(R.id.id_item_answerIcon));
		// The dialog's confirm button opens 10题训练 and its cancel button opens PK做题.
		dialogButton(pk ? R.id.promptDialog_cancle_btn : R.id.promptDialog_confirm_btn);
		return loaded();
	}

	AnswerActivity loaded() {
		AnswerActivity a = app.waitFor(AnswerActivity.class);
		// Needs both a page count and page 0's view, since callers read that page's widgets right
		// away.
		app.until("questions", () -> a.getViewPager().getAdapter().getCount() > 0 && page(a, 0).getView() != null);
		return a;
	}

	/** A 10-question set on 音程, the first `right` answered right and the rest wrong, handed in. */
	AnswerActivity sheet(int right) {
		topics();
		AnswerActivity a = start(0, false);
		// Answering the last page opens the sheet by itself, which is why there is no submit tap
		// before the wait.
		for (int i = 0; i < 10; i++) {
			answer(a, i, i < right ? right(a, i) : wrong(a, i));
		}
		app.waitFor(ShowAnswerQuestionActivity.class);
		handIn();
		return a;
	}

	AnswerActivity start0AndReportFirst() {
		topics();
		AnswerActivity a = start(0, false);
		app.click(app.view(R.id.base_activity_title2_doubt));
		dialogButton(R.id.promptDialog_confirm_btn);
		// Waits for the icon so the report is stored before the caller answers anything.
		app.until("reported", () -> background(R.id.base_activity_title2_doubt) == R.drawable.doubt_yes);
		return a;
	}

	ProofreadAnswerActivity handIn() {
		app.click(app.view(R.id.showAnswerQuestion_activity_submitBtn));
		dialogButton(R.id.promptDialog_confirm_btn);
		ProofreadAnswerActivity r = app.waitFor(ProofreadAnswerActivity.class);
		GridView grid = app.view(R.id.proofreadAnswer_activity_gridView);
		// Waits until every grid cell is laid out, because cell() reads children by position.
		app.until("report", () -> grid.getChildCount() > 0 && grid.getChildCount() == grid.getAdapter().getCount());
		return r;
	}

	/** Lisi leaves n comments on every question. */
	void commentEveryQuestion(int n) {
		// The store's comment list is changed while this thread holds app.backend's monitor.
		synchronized (app.backend) {
			for (standin.Store.Question q : app.backend.store().questions) {
				for (int i = 0; i < n; i++) {
					app.backend.store().addComment("2", "1", q.ID, "第" + i + "条");
				}
			}
		}
	}

	/** Scrolls a review page's list to its first comment; returns that comment's praise count view. */
	TextView firstComment(View page) {
		ListView list = (ListView) page.findViewById(R.id.fragment_errorProofread_listvewi);
		// Selecting the first row after the headers brings the first comment row into the layout;
		// findViewById then returns that row's praise view.
		list.setSelection(list.getHeaderViewsCount());
		app.run(50);
		return (TextView) page.findViewById(R.id.fragment_errororallproofread_listview_item_praise);
	}

	ViewPager compared(int total) {
		app.waitFor(ErrorOrAllProofreadActivity.class);
		// Waits for the "/n" total, then requires that the pager starts on page 1.
		app.until("compare pages", () -> ("/" + total).equals(text(R.id.errorOrAllProofread_activity_title_totalPage)));
		assertEquals("1", text(R.id.errorOrAllProofread_activity_title_currentPage));
		return app.view(R.id.errorOrAllProofread_activity_viewPage);
	}

	void assertAnswers(String right, String user, int color) {
		assertEquals(right, text(R.id.fragment_errororallproofread_listview_head_rightAnswerText));
		assertEquals(user, text(R.id.fragment_errororallproofread_listview_head_userAnswerText));
		// The colour is checked through the resolved resource, so callers pass a colour ID, not a
		// value.
		assertEquals(app.app.getResources().getColor(color),
				((TextView) app.view(R.id.fragment_errororallproofread_listview_head_userAnswerText)).getCurrentTextColor());
	}

	/** "More" menu item i (错题练习, 收藏题目, 报错汇总); returns the loaded tree. */
	ListView collection(int item) {
		app.click(app.view(R.id.insaneanswer_activity_title_moreBtn));
		// The menu is a popup window; Robolectric's application shadow returns the last one shown.
		ListView menu = (ListView) shadowOf(app.app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.activity_insaneanswer_more_popupWindows_listview);
		// A null view is passed; the position alone picks the collection.
		menu.performItemClick(null, item, 0);
		app.waitFor(ShowCollectTreeActivity.class);
		ListView tree = app.view(R.id.showcollecttree_activity_listview);
		app.until("collection tree", () -> tree.getChildCount() > 0);
		return tree;
	}

	/** Opens the tree's root row and checks the list it shows. */
	void openRoot(String title, int count) {
		ListView tree = app.view(R.id.showcollecttree_activity_listview);
		// Waits until the root's count matches before tapping, so a stale or half-loaded tree is
		// not opened.
		app.until("tree", () -> tree.getChildCount() > 0 && String.valueOf(count).equals(rowCount(tree, 0)));
		app.click(tree.getChildAt(0).findViewById(R.id.errorCollect_activity_id_item_answerIcon));
		compared(count);
		assertEquals(title, text(R.id.errorOrAllProofread_activity_title_nameText));
	}

	/** Switches the collection tab and waits for its tree. */
	void tab(int child) {
		ListView tree = app.view(R.id.showcollecttree_activity_listview);
		// The old adapter is kept so the wait below notices only the replaced tree.
		Object old = tree.getAdapter();
		check(R.id.showcollecttree_activity_radioGroup, child);
		app.until("tab tree", () -> tree.getAdapter() != old && tree.getChildCount() > 0);
	}

	/** From a review list back through the collection tree to the topic tree. */
	void back() {
		app.click(app.view(R.id.errorOrAllProofread_activity_title_backBtn));
		app.waitFor(ShowCollectTreeActivity.class);
		app.click(app.view(R.id.showcollecttree_activity_backBtn));
		app.waitFor(InsaneAnswerActivity.class);
	}

	String rowCount(ListView tree, int row) {
		// Works only for rows that are laid out; getChildAt returns null otherwise.
		return ((TextView) tree.getChildAt(row).findViewById(R.id.errorCollect_activity_id_item_count)).getText().toString();
	}

	void answer(AnswerActivity a, int i, String letter) {
		// Options are matched by their label. run(300) lets the pager advance, and an unknown
		// label fails the test.
		RadioGroup g = (RadioGroup) page(a.getViewPager(), i).getView().findViewById(R.id.answer_fragment_selectAnswer_RadioGroup);
		for (int k = 0; k < g.getChildCount(); k++) {
			if (((RadioButton) g.getChildAt(k)).getText().toString().equals(letter)) {
				app.click(g.getChildAt(k));
				app.run(300);
				return;
			}
		}
		throw new AssertionError("no option " + letter);
	}

	static AnswerQuestionBean bean(AnswerActivity a, int i) {
		// The question bean is read from the fragment's arguments under "questionBean".
		return (AnswerQuestionBean) page(a, i).getArguments().getSerializable("questionBean");
	}

	static String right(AnswerActivity a, int i) {
		return bean(a, i).getAnswer().trim();
	}

	static String wrong(AnswerActivity a, int i) {
		// Any option other than the right one will do: "B" when the answer is "A", otherwise "A".
		return "A".equals(right(a, i)) ? "B" : "A";
	}

	static Fragment page(AnswerActivity a, int i) {
		return page(a.getViewPager(), i);
	}

	static Fragment page(ViewPager pager, int i) {
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
	}

	TextView cell(int grid, int i) {
		// Reads the cell by child position, so the grid must have laid it out.
		return (TextView) ((GridView) app.view(grid)).getChildAt(i).findViewById(R.id.showAnswerQuestion_activity_gridview_item_btn);
	}

	void check(int group, int child) {
		((RadioButton) ((RadioGroup) app.view(group)).getChildAt(child)).setChecked(true);
		app.run(300);
	}

	void dialogButton(int id) {
		// Always acts on the newest dialog, so it must run right after the tap that opens it.
		app.click(ShadowDialog.getLatestDialog().findViewById(id));
	}

	String text(int id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	int background(int id) {
		// Returns the resource ID the background drawable was created from, for comparison with
		// R.drawable values.
		return shadowOf(app.view(id).getBackground()).getCreatedFromResId();
	}

	/** The clock is a java.util.Timer: let real time pass, then read the view. */
	String waitReal(long millis, int id) throws InterruptedException {
		Thread.sleep(millis);
		app.run(100);
		return text(id);
	}
}
