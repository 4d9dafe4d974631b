/*
 * Drives the account screens end to end through AppDriver against the BackendServer: the splash
 * screen's automatic login retry, how a reply code other than "1" is treated, and the field checks
 * on the forgotten-password and registration screens. When a test needs an endpoint to misbehave,
 * answer() wraps it and records the endpoint's own handler in replaced. close() ends the app first
 * and then puts every recorded handler back, so later tests see the unchanged backend. The calls
 * field counts requests seen by a wrapper and is reset by hand between the two phases of the
 * splash test.
 */
package com.mivotia.arthundred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivotia.arthundred.activitys.ForgetPasswordActivity;
import com.mivotia.arthundred.activitys.ForgetPasswordInputNewPswActivity;
import com.mivotia.arthundred.activitys.GuideActivity;
import com.mivotia.arthundred.activitys.LoginActivity;
import com.mivotia.arthundred.activitys.MainActivity;
import com.mivotia.arthundred.activitys.RegisterActivity;
import com.mivotia.arthundred.activitys.WelcomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cn.smssdk.SMSSDK;
import standin.BackendServer;
import standin.Reply;
import standin.Req;

/** The rules the account screens rest on: the splash's two login attempts, code "1" against others, field checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
	/**
	 * Not final, because the splash test closes this driver and replaces it with a new one to act
	 * as a relaunch.
	 */
	private AppDriver app = new AppDriver();
	/**
	 * Filled by answer() and emptied back into the backend by close(), keyed by endpoint name.
	 */
	private final Map<String, BackendServer.Api> replaced = new HashMap<String, BackendServer.Api>();
	private int calls;

	@After
	public void close() {
		app.close();
		// The original handlers go back only after every activity has been ended.
		for (Map.Entry<String, BackendServer.Api> e : replaced.entrySet()) {
			app.backend.api(e.getKey(), e.getValue());
		}
	}

	@Test
	public void splashTriesTheStoredLoginTwiceThenFallsBackToLogin() throws Exception {
		// One login through the login screen leaves the login the splash later retries. The driver
		// is then closed and a new one started, like a relaunch.
		app.login("lisi", "123456");
		app.close();
		app = new AppDriver();
		// The first call fails with code "0" and the second goes to the endpoint's own handler.
		// Reaching the main menu with calls at 2 therefore shows exactly one retry after a
		// failure.
		answer("defaultLoginUrl", (r, own) -> ++calls == 1 ? Reply.fail("0", "忙") : own.call(r));
		app.launch();
		app.waitFor(MainActivity.class);
		assertEquals(2, calls);

		app.close();
		app = new AppDriver();
		// The new driver's constructor has already reset the backend, so the password change must
		// come after it. Once made, every automatic login for user "2" fails.
		app.backend.store().user("2").Password = "changed";
		calls = 0;
		// This second wrap finds the name already in replaced, so it delegates to the original
		// handler, not to the first wrapper.
		answer("defaultLoginUrl", (r, own) -> {
			calls++;
			return own.call(r);
		});
		app.launch();
		app.waitFor(LoginActivity.class);
		// A further second on the login screen shows no third attempt follows, and the user name
		// field keeps the remembered name.
		app.run(1000);
		assertEquals(2, calls);
		assertEquals("lisi", ((TextView) app.view(R.id.login_activity_edit_userName)).getText().toString());
	}

	@Test
	public void advertWithCodeOtherThanOneIsNotShownAndTheSplashStillRoutes() throws Exception {
		// Keeps the endpoint's real result but rewrites the code to "0", so the advert data
		// arrives yet must not be displayed.
		answer("welcomAdvUrl", (r, own) -> new Reply("0", "", own.call(r).result));
		app.launch();
		// Three seconds in, the splash is still up with its image hidden; waitFor then shows it
		// still moves on to the guide of a fresh install.
		app.run(3000);
		assertTrue(app.top() instanceof WelcomActivity);
		assertFalse(app.view(R.id.welcom_AdvertisingImage).isShown());
		app.waitFor(GuideActivity.class);
	}

	@Test
	public void newPasswordForAnUnregisteredPhoneIsRefused() {
		app.toLogin();
		app.click(app.view(R.id.login_activity_btn_forger_psw));
		app.waitFor(ForgetPasswordActivity.class);
		// A ten-digit number leaves the code button disabled; the eleven-digit one below enables
		// it.
		type(R.id.forgetPassword_activity_phoneEt, "1380000000");
		assertFalse(app.view(R.id.forgetPassword_activity_codeBtn).isEnabled());
		type(R.id.forgetPassword_activity_phoneEt, "13900000007");
		app.click(app.view(R.id.forgetPassword_activity_codeBtn));
		// The code the app asked SMSSDK to send is read back and typed, so verification passes and
		// only the password change itself can be refused.
		app.until("code sent", () -> SMSSDK.getLastSentCode("13900000007") != null);
		type(R.id.forgetPassword_activity_codeEt, SMSSDK.getLastSentCode("13900000007"));
		app.click(app.view(R.id.forgetPassword_activity_sureBtn));
		app.waitFor(ForgetPasswordInputNewPswActivity.class);
		type(R.id.forgetPswInputNewPsw_activity_newPasswordOne, "newpass1");
		type(R.id.forgetPswInputNewPsw_activity_newPasswordSecond, "newpass1");
		app.click(app.view(R.id.forgetPswInputNewPsw_activity_title_saveText));
		// This phone has no account, so the backend's refusal must surface as this toast while the
		// new-password screen stays on top.
		app.until("refused", () -> "修改失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(app.top() instanceof ForgetPasswordInputNewPswActivity);
	}

	@Test
	public void registerChecksEachAccountFieldBeforeSubmitting() {
		app.toLogin();
		app.click(app.view(R.id.login_activity_btn_register));
		app.waitFor(RegisterActivity.class);
		// As used below, page 1 holds the account fields and page 2 the phone, the code and the
		// register button.
		ViewPager pager = app.view(R.id.activity_register_viewPager);
		app.click(app.view(R.id.activity_register_nextPageTv));
		// Two characters is below the 3 to 11 allowed, so the icon switches to the error drawable
		// as soon as the text changes.
		type(R.id.activity_register_fragmentone_userName, "ab");
		assertEquals(R.drawable.error_icon, icon(R.id.activity_register_fragmentone_userNameIcon));
		type(R.id.activity_register_fragmentone_nickName, "小明");
		type(R.id.activity_register_fragmentone_psw, "123456");
		type(R.id.activity_register_fragmentone_pswAgain, "123456");
		app.click(app.view(R.id.activity_register_nextPageTv));
		// A number starting with 2 keeps the code button disabled even at eleven digits.
		type(R.id.activity_register_fragmentThree_phoneEt, "23900000006");
		assertFalse(app.view(R.id.activity_register_fragmentthree_codeBtn).isEnabled());
		type(R.id.activity_register_fragmentThree_phoneEt, "13900000006");
		app.click(app.view(R.id.activity_register_fragmentthree_codeBtn));
		app.until("code sent", () -> SMSSDK.getLastSentCode("13900000006") != null);
		type(R.id.activity_register_fragmentThree_codeEt, SMSSDK.getLastSentCode("13900000006"));
		// Only the user name is wrong at this point. Each later round fixes the previous field and
		// breaks exactly one other, expecting that field's own message.
		submit(pager, "请填写正确的用户名（3-11位）");

		pager.setCurrentItem(1);
		app.run(100);
		// Twelve characters is one over the limit; "abc" at three is the shortest accepted.
		type(R.id.activity_register_fragmentone_userName, "abcdefghijkl");
		assertEquals(R.drawable.error_icon, icon(R.id.activity_register_fragmentone_userNameIcon));
		type(R.id.activity_register_fragmentone_userName, "abc");
		assertEquals(R.drawable.success_icon, icon(R.id.activity_register_fragmentone_userNameIcon));
		// Five characters fails the six-character minimum. A confirmation that differs in its last
		// digit then marks the confirmation icon.
		type(R.id.activity_register_fragmentone_psw, "12345");
		assertEquals(R.drawable.error_icon, icon(R.id.activity_register_fragmentone_pswIcon));
		type(R.id.activity_register_fragmentone_psw, "123456");
		type(R.id.activity_register_fragmentone_pswAgain, "123450");
		assertEquals(R.drawable.error_icon, icon(R.id.activity_register_fragmentone_pswAgainIcon));
		submit(pager, "请填写正确的密码（至少6位）并确认");

		pager.setCurrentItem(1);
		app.run(100);
		type(R.id.activity_register_fragmentone_pswAgain, "123456");
		// Blanks alone count as no nickname.
		type(R.id.activity_register_fragmentone_nickName, "  ");
		assertEquals(R.drawable.error_icon, icon(R.id.activity_register_fragmentone_nickNameIcon));
		submit(pager, "请填写昵称");

		pager.setCurrentItem(1);
		app.run(100);
		type(R.id.activity_register_fragmentone_nickName, "小明");
		pager.setCurrentItem(2);
		app.run(100);
		// Every field is now valid and the code typed earlier is still in place. Registering
		// returns to the login screen, and the backend holds the new user under the phone number.
		app.click(app.view(R.id.activity_register_fragmentthree_registerBtn));
		app.waitFor(LoginActivity.class);
		assertEquals("abc", app.backend.store().userByPhone("13900000006").UserName);
	}

	/** On the phone page, register; the screen refuses with this message and nothing is created. */
	private void submit(ViewPager pager, String message) {
		// Jumps straight to the phone page and taps register, then waits 300 ms of app time for
		// the toast.
		pager.setCurrentItem(2);
		app.run(100);
		app.click(app.view(R.id.activity_register_fragmentthree_registerBtn));
		app.run(300);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertTrue(app.top() instanceof RegisterActivity);
		// The null lookup shows the click created no account for the phone.
		assertNull(app.backend.store().userByPhone("13900000006"));
	}

	/** Puts a wrapper around a stand-in endpoint for this test (the stand-in's own one is restored after it). */
	private void answer(String name, final Wrap wrap) throws Exception {
		// The first time a name is wrapped, the handler that api(name, null) returns is recorded
		// as its own handler. Later wraps of the same name reuse the recorded one.
		final BackendServer.Api own = replaced.containsKey(name) ? replaced.get(name) : app.backend.api(name, null);
		replaced.put(name, own);
		// The lambda closes over own, so the wrapper can pass requests on to the original handler.
		app.backend.api(name, r -> wrap.call(r, own));
	}

	/**
	 * A wrapper gets the request and the original handler; returning own.call(r) passes the
	 * request through unchanged.
	 */
	interface Wrap {
		Reply call(Req r, BackendServer.Api own) throws Exception;
	}

	private int icon(int id) {
		// Reads the resource id the image's drawable was created from, for comparison with the
		// error and success drawables.
		return shadowOf(((ImageView) app.view(id)).getDrawable()).getCreatedFromResId();
	}

	private void type(int id, String text) {
		app.type((EditText) app.view(id), text);
	}
}
