/*
 * Checks the rules practice depends on by reusing PracticeJobsTest's user steps: how scores are
 * counted, how the sheet marks unanswered questions, how collect and report toggle, and how
 * comments page. One PracticeJobsTest instance supplies both the steps and the AppDriver, so
 * direct driver calls and step calls act on the same app. Closing is passed on to that instance.
 * comments() counts only comment rows and is also used by PracticeJobsTest.
 */
package com.mivotia.arthundred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivotia.arthundred.activitys.AnswerActivity;
import com.mivotia.arthundred.activitys.InsaneAnswerActivity;
import com.mivotia.arthundred.activitys.ProofreadAnswerActivity;
import com.mivotia.arthundred.activitys.ShowAnswerOtherComment;
import com.mivotia.arthundred.activitys.ShowAnswerQuestionActivity;
import com.mivotia.arthundred.activitys.ShowCollectTreeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

/** The rules practice rests on: scoring, the sheet's unanswered marks, collect/report toggling, comment paging. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PracticeRulesTest {
	/**
	 * Only a holder of helper steps and its driver; it is built per test like any field.
	 */
	final PracticeJobsTest steps = new PracticeJobsTest();
	final AppDriver app = steps.app;

	@After
	public void close() {
		steps.close();
	}

	@Test
	public void wrongQuestionsPractisedRightLeaveTheBook() {
		// Eight right and two wrong leaves two questions in the wrong-question book.
		steps.sheet(8);
		app.click(app.view(R.id.proofreadAnswer_activity_cancle_Btn));
		app.waitFor(InsaneAnswerActivity.class);
		ListView tree = steps.collection(0);
		assertEquals("2", steps.rowCount(tree, 0));
		app.click(tree.getChildAt(0).findViewById(R.id.errorCollect_activity_id_item_answerIcon));
		AnswerActivity a = steps.loaded();
		// Practising the book's root opens exactly its two questions.
		assertEquals(2, a.getViewPager().getAdapter().getCount());
		steps.answer(a, 0, PracticeJobsTest.right(a, 0));
		steps.answer(a, 1, PracticeJobsTest.right(a, 1));
		app.waitFor(ShowAnswerQuestionActivity.class);
		steps.handIn();
		assertEquals("2", steps.text(R.id.proofreadAnswer_activity_rightText));
		assertEquals("共2题", steps.text(R.id.proofreadAnswer_activity_totalText));
		// nothing wrong to compare: said so, not reported as a failure
		app.click(app.view(R.id.proofreadAnswer_activity_errorCompareBtn));
		app.until("empty", () -> "数据为空...".equals(ShadowToast.getTextOfLatestToast()));
		// After a further 300 ms the latest toast must still be the empty message, so no error
		// toast followed it.
		app.run(300);
		assertEquals("数据为空...", ShadowToast.getTextOfLatestToast());
		app.click(app.view(R.id.errorOrAllProofread_activity_title_backBtn));
		app.waitFor(ProofreadAnswerActivity.class);
		app.click(app.view(R.id.proofreadAnswer_activity_cancle_Btn));
		app.waitFor(InsaneAnswerActivity.class);
		app.click(app.view(R.id.insaneanswer_activity_title_moreBtn));
		ListView menu = (ListView) org.robolectric.Shadows.shadowOf(app.app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.activity_insaneanswer_more_popupWindows_listview);
		// Opening the wrong-question book again must report it empty: answering right removed both
		// questions.
		menu.performItemClick(null, 0, 0);
		app.waitFor(ShowCollectTreeActivity.class);
		app.until("empty book", () -> "题库没试题!!!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void sheetMarksAnswersMadeAfterJumpingBackAndEmptiesScoreNothing() {
		steps.topics();
		AnswerActivity a = steps.start(0, false);
		// Submitting before any answer opens a sheet where every cell shows the unanswered colour.
		app.click(app.view(R.id.base_activity_title2_submit));
		app.waitFor(ShowAnswerQuestionActivity.class);
		int unanswered = app.app.getResources().getColor(R.color.baby_blue);
		for (int i = 0; i < 10; i++) {
			assertEquals(unanswered, steps.cell(R.id.showAnswerQuestion_activity_GridView, i).getCurrentTextColor());
		}
		app.click(steps.cell(R.id.showAnswerQuestion_activity_GridView, 2));
		app.waitFor(AnswerActivity.class);
		assertEquals(2, a.getViewPager().getCurrentItem());
		steps.answer(a, 2, PracticeJobsTest.right(a, 2));
		app.click(app.view(R.id.base_activity_title2_submit));
		app.waitFor(ShowAnswerQuestionActivity.class);
		for (int i = 0; i < 10; i++) {
			// Only cell 2, answered after the jump back, loses the unanswered colour.
			assertEquals("cell " + i, i != 2, steps.cell(R.id.showAnswerQuestion_activity_GridView, i).getCurrentTextColor() == unanswered);
		}
		steps.handIn();
		assertEquals("1", steps.text(R.id.proofreadAnswer_activity_rightText));
		// The score equals the level of question 2, the only right answer.
		assertEquals(PracticeJobsTest.bean(a, 2).getLevel(), steps.text(R.id.proofreadAnswer_activity_integralText));
		for (int i = 0; i < 10; i++) {
			// On the report only cell 2 has the default background; the others are marked not
			// answered.
			assertEquals("cell " + i, i == 2 ? R.drawable.showanswerquestion_gridview_item_btn_default
					: R.drawable.showanswerquestion_gridview_item_btn_unquestion,
					org.robolectric.Shadows.shadowOf(steps.cell(R.id.proofreadAnswer_activity_gridView, i).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void collectAndReportToggleBothWaysAndCancelSendsNothing() {
		steps.topics();
		AnswerActivity a = steps.start(0, false);
		String id = PracticeJobsTest.bean(a, 0).getID();
		// These are the store's sets themselves, so each assertion sees the latest state.
		Set<String> collect = app.backend.store().user("1").Collect, report = app.backend.store().user("1").Report;
		// Collect toggles without any dialog, once on and once off.
		toggle(R.id.base_activity_title2_collect, R.drawable.collect_yes_icon);
		assertTrue(collect.contains(id));
		toggle(R.id.base_activity_title2_collect, R.drawable.collect_no_icon);
		assertFalse(collect.contains(id));
		app.click(app.view(R.id.base_activity_title2_doubt));
		// Cancelling the report prompt must leave the question out of the report set.
		steps.dialogButton(R.id.promptDialog_cancle_btn);
		app.run(300);
		assertFalse(report.contains(id));
		app.click(app.view(R.id.base_activity_title2_doubt));
		// The prompt text depends on the current state: one asks to report, the other to withdraw
		// the report.
		assertEquals("确定报错？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.promptDialog_promptText)).getText());
		steps.dialogButton(R.id.promptDialog_confirm_btn);
		app.until("reported", () -> steps.background(R.id.base_activity_title2_doubt) == R.drawable.doubt_yes);
		assertTrue(report.contains(id));
		app.click(app.view(R.id.base_activity_title2_doubt));
		assertEquals("取消报错？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.promptDialog_promptText)).getText());
		steps.dialogButton(R.id.promptDialog_confirm_btn);
		app.until("unreported", () -> steps.background(R.id.base_activity_title2_doubt) == R.drawable.doubt_no);
		assertFalse(report.contains(id));
	}

	@Test
	public void commentsPageByTenAndRepliesJumpToTheirPage() {
		steps.sheet(0);
		app.click(app.view(R.id.proofreadAnswer_activity_allCompareBtn));
		View page = PracticeJobsTest.page(steps.compared(10), 0).getView();
		for (int i = 1; i <= 11; i++) {
			((EditText) page.findViewById(R.id.fragment_errororallproofread_listview_foot_replyText)).setText("评" + i);
			app.click(page.findViewById(R.id.fragment_errororallproofread_listview_foot_publishBtn));
			final String newest = "评" + i;
			app.until(newest, () -> steps.firstComment(page) != null && newest.equals(((TextView) page
					.findViewById(R.id.fragment_errororallproofread_listview_item_commentContext)).getText().toString()));
		}
		// Only the first 10 of the 11 comments are listed.
		assertEquals(10, comments(page));
		// The footer content's parent is the clickable "more" row.
		View more = (View) page.findViewById(R.id.xlistview_footer_content).getParent();
		app.click(more);
		app.until("page 2", () -> comments(page) == 11);
		app.click(more);
		// With all 11 already listed, another "more" only shows the last-page toast.
		app.until("last page", () -> "最后一页啦".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, comments(page));
		// the newest is first: its thread, five replies a page
		TextView first = steps.firstComment(page);
		app.click(((View) first.getParent()).findViewById(R.id.fragment_errororallproofread_listview_item_comment));
		app.waitFor(ShowAnswerOtherComment.class);
		assertEquals("评11", steps.text(R.id.activity_showanswerothercomment_listview_head_context));
		View thread = app.top().getWindow().getDecorView();
		for (int i = 1; i <= 6; i++) {
			app.type((EditText) app.view(R.id.fragment_errororallproofread_listview_foot_replyText), "回" + i);
			app.click(app.view(R.id.fragment_errororallproofread_listview_foot_publishBtn));
			// Pages hold five replies: replies 1–5 show 1 to 5 rows, and the 6th opens a page
			// holding only itself.
			final int shown = i <= 5 ? i : 1; // the page of the new reply
			app.until("reply " + i, () -> comments(thread.findViewById(R.id.activity_showanswerothercomment_listview)) == shown);
		}
		assertTrue(app.texts().containsAll(java.util.Arrays.asList("回6", "6楼")));
	}

	void toggle(int icon, int expect) {
		app.click(app.view(icon));
		app.until("icon", () -> steps.background(icon) == expect);
	}

	static int comments(View page) {
		ListView list = page instanceof ListView ? (ListView) page : (ListView) page.findViewById(R.id.fragment_errorProofread_listvewi);
		// Counts only comment rows, e.g. 12 adapter rows with one header and one footer give 10.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
