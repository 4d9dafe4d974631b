/*
 * Drives the whole app under Robolectric from launch, through AppDriver, against a BackendServer
 * whose store and per-endpoint handlers each test can read or swap. A test simulates a restart by
 * closing the driver and creating a new one, and persisted app state such as the guide flag and
 * stored credentials carries over. Helpers wrap the common steps: pick walks a cascading list
 * dialog, type and text reach fields by id, and prompt reads and dismisses the app's PromptDialog.
 * Tests that swap a handler restore the previous one in a finally block so the replacement cannot
 * leak.
 */
package com.mivotia.arthundred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivotia.arthundred.activitys.ForgetPasswordActivity;
import com.mivotia.arthundred.activitys.ForgetPasswordInputNewPswActivity;
import com.mivotia.arthundred.activitys.GuideActivity;
import com.mivotia.arthundred.activitys.LoginActivity;
import com.mivotia.arthundred.activitys.MainActivity;
import com.mivotia.arthundred.activitys.RegisterActivity;
import com.mivotia.arthundred.activitys.RevampUserInfoActivity;
import com.mivotia.arthundred.activitys.RevampUserPswActivity;
import com.mivotia.arthundred.activitys.UserPersonageActivity;
import com.mivotia.arthundred.activitys.WelcomActivity;
import com.mivotia.arthundred.customView.PromptDialog.PromptDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.smssdk.SMSSDK;
import standin.BackendServer;

/** The start and account area, each from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private AppDriver app = new AppDriver();

	@After
	public void close() {
		app.close();
	}

	@Test
	public void splashShowsAdvertWaitsItsSecondsAndRoutesToGuideThenLogin() {
		// Six seconds means the splash must still be showing after 5000 ms of run time; only after
		// that is the routing to the guide checked.
		app.backend.store().advert.Sec = "6";
		app.launch();
		final ImageView advert = app.view(R.id.welcom_AdvertisingImage);
		app.until("advert shown", () -> advert.getVisibility() == View.VISIBLE);
		app.click(advert);
		// The advert click fires an external browse intent. Its URL is the files prefix plus the
		// advert's relative path.
		Intent browse = app.external.get(app.external.size() - 1);
		assertTrue(browse.getDataString().startsWith(app.backend.baseUrl() + "files/advert/"));
		app.run(5000);
		assertTrue(app.top() instanceof WelcomActivity);
		app.waitFor(GuideActivity.class);
		// the next start skips the guide
		app.close();
		// The second start skips the guide, which proves the first start recorded that the guide
		// had been seen.
		app = new AppDriver();
		app.launch();
		app.waitFor(LoginActivity.class);
	}

	@Test
	public void splashGetsPastAnOddAdvertAndOpensItInAnyBrowser() throws Exception {
		// a device whose browser is not the stock one; an advert without seconds
		shadowOf(app.app).checkActivities(true);
		android.content.ComponentName browser = new android.content.ComponentName("org.example.browser", "org.example.browser.Main");
		shadowOf(app.app.getPackageManager()).addActivityIfNotPresent(browser);
		android.content.IntentFilter web = new android.content.IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(app.app.getPackageManager()).addIntentFilterForActivity(browser, web);
		// An empty seconds value must not stall the splash; the test still expects to reach the
		// guide.
		app.backend.store().advert.Sec = "";
		app.launch();
		final ImageView advert = app.view(R.id.welcom_AdvertisingImage);
		app.until("advert shown", () -> advert.getVisibility() == View.VISIBLE);
		app.click(advert);
		assertTrue(app.external.get(0).getDataString().startsWith(app.backend.baseUrl() + "files/advert/"));
		app.waitFor(GuideActivity.class);
		// an advert without a click URL, then an answer that is no advert
		BackendServer.Api real = app.backend.api("welcomAdvUrl", r -> standin.Reply.ok(standin.Store.row("Sec", "1", "Favicon", "advert/1.png")));
		try {
			app.close();
			app = new AppDriver();
			app.launch();
			final ImageView plain = app.view(R.id.welcom_AdvertisingImage);
			app.until("advert shown", () -> plain.getVisibility() == View.VISIBLE);
			app.click(plain);
			// The advert has no click URL, so tapping it must launch nothing.
			assertTrue(app.external.isEmpty());
			app.waitFor(LoginActivity.class);
			// A reply that is a plain string and not an advert row must still let startup reach
			// the login screen.
			app.backend.api("welcomAdvUrl", r -> standin.Reply.ok("维护中"));
			app.close();
			app = new AppDriver();
			app.launch();
			app.waitFor(LoginActivity.class);
		} finally {
			app.backend.api("welcomAdvUrl", real);
		}
	}

	@Test
	public void guidePagesLeadToLogin() {
		app.launch();
		app.waitFor(GuideActivity.class);
		View open = app.view(R.id.open);
		// The open button stays hidden until the last guide page is reached.
		assertFalse(open.isShown());
		ViewPager pager = app.view(R.id.contentPager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		// The 100 ms run lets the pager's page-change callback make the button visible.
		app.run(100);
		assertTrue(open.isShown());
		app.click(open);
		app.waitFor(LoginActivity.class);
	}

	@Test
	public void loginRefusesWrongPasswordAndEmptyFieldThenOpensMainMenu() {
		app.toLogin();
		type(R.id.login_activity_edit_userName, "zhangsan");
		app.click(app.view(R.id.login_activity_btn_login));
		// With the password empty, the app neither navigates nor shows any dialog.
		app.run(500);
		assertTrue(app.top() instanceof LoginActivity);
		assertEquals(null, ShadowDialog.getLatestDialog());
		type(R.id.login_activity_edit_userPws, "654321");
		app.click(app.view(R.id.login_activity_btn_login));
		// prompt() returns the message and dismisses the dialog, so the next login attempt starts
		// with no dialog showing.
		assertEquals("密码错误", prompt());
		assertTrue(app.top() instanceof LoginActivity);
		type(R.id.login_activity_edit_userPws, "123456");
		app.click(app.view(R.id.login_activity_btn_login));
		app.waitFor(MainActivity.class);
		assertEquals("张三", com.mivotia.arthundred.JavaBean.YMFUserHelper.getYmfUser().getNickName());
	}

	@Test
	public void nextStartLogsInWithStoredNameAndPassword() {
		// Logging in stores the name and password. The fresh driver must then go straight to the
		// main menu as the account with ID 2.
		app.login("lisi", "123456");
		app.close();
		app = new AppDriver();
		app.launch();
		app.waitFor(MainActivity.class);
		assertEquals("2", com.mivotia.arthundred.JavaBean.YMFUserHelper.getYmfUser().getID());
	}

	@Test
	public void exitLoginReturnsToLoginAndLogsOutOnTheStandIn() {
		app.login("zhangsan", "123456");
		// The backend's Online flag for the account with ID 1 turns on at login and must be off
		// again after exit.
		assertTrue(app.backend.store().user("1").Online);
		openProfile();
		app.click(app.view(R.id.recompose_activity_title_exitLogin));
		app.waitFor(LoginActivity.class);
		// The toast can arrive after the switch to the login screen, so this waits for it instead
		// of asserting at once.
		app.until("logged out", () -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(app.backend.store().user("1").Online);
	}

	@Test
	public void registerThroughThreePagesCreatesAUserWhoLogsIn() {
		app.toLogin();
		app.click(app.view(R.id.login_activity_btn_register));
		app.waitFor(RegisterActivity.class);
		// Page 0 of the register pager holds the cascading school pickers, page 1 the account
		// fields and page 2 the phone and code; each pick depends on the one before it.
		pick(R.id.activity_register_fragmenttwo_btnProvince, "湖南省");
		pick(R.id.activity_register_fragmenttwo_btnCity, "长沙市");
		pick(R.id.activity_register_fragmenttwo_btnCounty, "芙蓉区");
		pick(R.id.activity_register_fragmenttwo_btnSchool, "芙蓉第一中学");
		assertEquals("芙蓉第一中学", text(R.id.activity_register_fragmenttwo_schoolName));
		app.click(app.view(R.id.activity_register_nextPageTv));
		type(R.id.activity_register_fragmentone_userName, "lisi");
		type(R.id.activity_register_fragmentone_nickName, "小明");
		type(R.id.activity_register_fragmentone_psw, "abcdef");
		type(R.id.activity_register_fragmentone_pswAgain, "abcdef");
		app.click(app.view(R.id.activity_register_nextPageTv));
		type(R.id.activity_register_fragmentThree_phoneEt, "13900000009");
		app.click(app.view(R.id.activity_register_fragmentthree_codeBtn));
		app.until("code sent", () -> SMSSDK.getLastSentCode("13900000009") != null);
		String code = SMSSDK.getLastSentCode("13900000009");
		// This types a code that surely differs from the one sent: "1111" if the sent code is
		// "0000", otherwise "0000".
		type(R.id.activity_register_fragmentThree_codeEt, code.equals("0000") ? "1111" : "0000");
		app.click(app.view(R.id.activity_register_fragmentthree_registerBtn));
		app.until("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(R.id.activity_register_fragmentThree_codeEt, code);
		app.click(app.view(R.id.activity_register_fragmentthree_registerBtn));
		// The taken username is reported only at the final step. The test then goes back to page
		// 1, renames, and registers again on page 2 without sending a new code.
		assertEquals("用户名已被注册", prompt());
		ViewPager pager = app.view(R.id.activity_register_viewPager);
		pager.setCurrentItem(1);
		app.run(100);
		type(R.id.activity_register_fragmentone_userName, "xiaoming");
		pager.setCurrentItem(2);
		app.run(100);
		app.click(app.view(R.id.activity_register_fragmentthree_registerBtn));
		app.waitFor(LoginActivity.class);
		// After registering, the login screen is pre-filled with the new username.
		assertEquals("xiaoming", text(R.id.login_activity_edit_userName));
		type(R.id.login_activity_edit_userPws, "abcdef");
		app.click(app.view(R.id.login_activity_btn_login));
		app.waitFor(MainActivity.class);
		com.mivotia.arthundred.JavaBean.YMFUser me = com.mivotia.arthundred.JavaBean.YMFUserHelper.getYmfUser();
		assertEquals("小明", me.getNickName());
		// The school is saved as province, city, county and school joined by commas.
		assertEquals("湖南省,长沙市,芙蓉区,芙蓉第一中学", me.getSchool());
		assertEquals("13900000009", me.getPhone());
	}

	/** A picker closed before its slow list came, then another opened: the late failure closes only its own. */
	@Test
	public void lateFailureOfAClosedPickerLeavesTheNextOneOpen() throws Exception {
		app.toLogin();
		app.click(app.view(R.id.login_activity_btn_register));
		app.waitFor(RegisterActivity.class);
		pick(R.id.activity_register_fragmenttwo_btnProvince, "湖南省");
		// the city list's answer is held back until the province picker is open, then fails
		CountDownLatch late = new CountDownLatch(1);
		BackendServer.Api[] own = new BackendServer.Api[1];
		own[0] = app.backend.api("CityListUrl", r -> {
			app.backend.api("CityListUrl", own[0]);
			late.await(10, TimeUnit.SECONDS);
			throw new IllegalStateException("late");
		});
		Dialog provinces;
		try {
			app.click(app.view(R.id.activity_register_fragmenttwo_btnCity));
			// The city picker is cancelled while its list is still pending, and the province
			// picker is opened in its place.
			app.click(ShadowDialog.getLatestDialog().findViewById(R.id.blend_dialog_cancle_btn));
			app.click(app.view(R.id.activity_register_fragmenttwo_btnProvince));
			provinces = ShadowDialog.getLatestDialog();
		} finally {
			// The handler is restored and the latch released even if a click above throws, so the
			// held request never waits out its full timeout.
			app.backend.api("CityListUrl", own[0]);
			late.countDown();
		}
		ListView list = (ListView) provinces.findViewById(R.id.blend_dialog_nextview);
		// The test waits for both the failure toast and the filled province list. The province
		// dialog still showing then proves the late failure closed only its own picker.
		app.until("late failure and provinces", () -> "网络/服务器异常！".equals(ShadowToast.getTextOfLatestToast())
				&& position(list, "湖南省") >= 0);
		assertTrue(provinces.isShowing());
	}

	@Test
	public void forgotPasswordSetsANewPasswordBySmsCode() {
		app.toLogin();
		app.click(app.view(R.id.login_activity_btn_forger_psw));
		app.waitFor(ForgetPasswordActivity.class);
		type(R.id.forgetPassword_activity_phoneEt, "13800000002");
		app.click(app.view(R.id.forgetPassword_activity_codeBtn));
		app.until("code sent", () -> SMSSDK.getLastSentCode("13800000002") != null);
		// The code was sent to a different number than the one now in the field. The reset must
		// act on the number the code was sent to.
		type(R.id.forgetPassword_activity_phoneEt, "13800000001"); // edited after the code was sent
		type(R.id.forgetPassword_activity_codeEt, SMSSDK.getLastSentCode("13800000002"));
		app.click(app.view(R.id.forgetPassword_activity_sureBtn));
		app.waitFor(ForgetPasswordInputNewPswActivity.class);
		type(R.id.forgetPswInputNewPsw_activity_newPasswordOne, "newpass1");
		type(R.id.forgetPswInputNewPsw_activity_newPasswordSecond, "newpass2");
		// Save stays disabled while the two new passwords differ.
		assertFalse(app.view(R.id.forgetPswInputNewPsw_activity_title_saveText).isEnabled());
		type(R.id.forgetPswInputNewPsw_activity_newPasswordSecond, "newpass1");
		app.click(app.view(R.id.forgetPswInputNewPsw_activity_title_saveText));
		app.waitFor(LoginActivity.class);
		assertEquals("修改成功，请重新登陆", ShadowToast.getTextOfLatestToast());
		type(R.id.login_activity_edit_userName, "lisi");
		type(R.id.login_activity_edit_userPws, "123456");
		app.click(app.view(R.id.login_activity_btn_login));
		// The old password is refused after the reset.
		assertEquals("密码错误", prompt());
		type(R.id.login_activity_edit_userPws, "newpass1");
		app.click(app.view(R.id.login_activity_btn_login));
		app.waitFor(MainActivity.class);
		// The account of the edited number keeps its old password, which confirms the edited field
		// was not used.
		assertEquals("123456", app.backend.store().userByName("zhangsan").Password); // the edited number's account
	}

	@Test
	public void changePasswordRefusesWrongOldOneThenTheNewOneLogsIn() {
		app.login("zhangsan", "123456");
		openProfile();
		app.click(app.view(R.id.recompose_activity_title_recommposePsw));
		app.waitFor(RevampUserPswActivity.class);
		type(R.id.recomposePsw_activity_newPasswordOne, "abcdef");
		type(R.id.recomposePsw_activity_newPasswordSecond, "abcdef");
		type(R.id.recomposePsw_activity_originalPasswrod, "111111");
		app.click(app.view(R.id.recomposePsw_activity_title_saveText));
		// The new-password fields are already valid, so the prompt can only come from the wrong
		// old password.
		assertEquals("旧密码不正确", prompt());
		type(R.id.recomposePsw_activity_originalPasswrod, "123456");
		app.click(app.view(R.id.recomposePsw_activity_title_saveText));
		assertEquals("密码修改成功", prompt());
		app.click(app.view(R.id.recomposePsw_activity_title_btn));
		app.waitFor(RevampUserInfoActivity.class);
		app.click(app.view(R.id.recompose_activity_title_exitLogin));
		app.waitFor(LoginActivity.class);
		// the screen fills in the stored name and (new) password
		app.click(app.view(R.id.login_activity_btn_login));
		app.waitFor(MainActivity.class);
		assertEquals("abcdef", app.backend.store().user("1").Password);
	}

	@Test
	public void editedProfileShowsOnMyAchievements() throws Exception {
		app.login("zhangsan", "123456");
		RevampUserInfoActivity profile = openProfile();
		type(R.id.recompose_activity_fragmentOne_nikeName, "张老三");
		app.click(app.view(R.id.recompose_activity_setSex));
		// The sex popup is reached through its private field, so renaming sexPopupWindow breaks
		// this test.
		java.lang.reflect.Field f = RevampUserInfoActivity.class.getDeclaredField("sexPopupWindow");
		f.setAccessible(true);
		PopupWindow sex = (PopupWindow) f.get(profile);
		app.click(sex.getContentView().findViewById(R.id.btn_pick_woman));
		assertEquals("女", text(R.id.recompose_activity_fragmentOne_sexText));
		pick(R.id.recompose_activity_btnProvince, "湖南省");
		pick(R.id.recompose_activity_btnCity, "长沙市");
		pick(R.id.recompose_activity_btnCounty, "芙蓉区");
		pick(R.id.recompose_activity_btnSchool, "芙蓉第一中学");
		app.click(app.view(R.id.recompose_activity_title_saveText));
		app.until("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		app.click(app.view(R.id.recompose_activity_title_btn));
		app.waitFor(MainActivity.class);
		app.click(app.view(R.id.main_activity_myAchievementBtn));
		app.waitFor(UserPersonageActivity.class);
		app.until("shown", () -> "张老三".equals(text(R.id.personage_activity_userName)));
		// The achievements page shows only the city and the school out of the four-part school
		// string.
		assertEquals("长沙市,芙蓉第一中学", text(R.id.personage_activity_school));
		ImageView sexIcon = app.view(R.id.personage_activity_SexIcon);
		// The icon is checked by the drawable resource it was created from.
		assertEquals(R.drawable.sex_icon_woman, shadowOf(sexIcon.getDrawable()).getCreatedFromResId());
	}

	/** Main menu, arc menu, item 1 (profile). */
	private RevampUserInfoActivity openProfile() {
		View arc = app.view(R.id.main_activity_arcMenu);
		// Tapping the arc button expands the menu, and child 1 of the arc view is the profile
		// item, so the test depends on the child order.
		app.click(app.view(R.id.btnArcMenuLayout));
		app.click(((android.view.ViewGroup) arc).getChildAt(1));
		return app.waitFor(RevampUserInfoActivity.class);
	}

	/** Opens a picker button's list and taps the row with this name once the stand-in has filled it. */
	private void pick(int button, final String name) {
		app.click(app.view(button));
		final Dialog dialog = ShadowDialog.getLatestDialog();
		final ListView list = (ListView) dialog.findViewById(R.id.blend_dialog_nextview);
		// Lists fill asynchronously from the backend, so the test waits for the row before
		// clicking its position.
		app.until("row " + name, () -> position(list, name) >= 0);
		list.performItemClick(null, position(list, name), 0);
		app.run(100);
		// A successful pick closes the dialog and writes the chosen name onto the button.
		assertFalse(dialog.isShowing());
		assertEquals(name, ((Button) app.view(button)).getText().toString());
	}

	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are matched with equals against the name, so the adapter must hold Strings.
			// The method returns -1 when no item matches.
			if (name.equals(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	/** Types into the field with this id and lets the app react. */
	private void type(int id, String text) {
		app.type((EditText) app.view(id), text);
	}

	private String text(int id) {
		return ((TextView) app.view(id)).getText().toString();
	}


	/** Waits for the app's prompt dialog, returns its message and closes it. */
	private String prompt() {
		// Requiring isShowing keeps an earlier, already dismissed prompt from matching.
		app.until("prompt", () -> ShadowDialog.getLatestDialog() instanceof PromptDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		String text = ((TextView) d.findViewById(R.id.promptDialog_promptText)).getText().toString();
		// Dismissing lets the next prompt() call wait for a new dialog.
		d.dismiss();
		return text;
	}
}
