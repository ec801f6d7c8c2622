/*
 * Drives the login and registration screens under Robolectric, checking where each login lands,
 * which field or toast reports a refusal, and that the SMS code countdown outlives the screen.
 * Activities are built and set up by Robolectric, text is typed and the submit button is clicked.
 * Replies that come back from the server are awaited with waitFor, while timers are moved forward
 * by idling the main looper. The register helper leaves waiting to its callers, because a success
 * finishes the activity but a field error does not.
 */
package com.lanneVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lanneVan.app.AppContext;
import com.lanneVan.commons.PrefUtils;
import com.lanneVan.ui.AuditActivity;
import com.lanneVan.ui.EditLicenseActivity;
import com.lanneVan.ui.LoginActivity;
import com.lanneVan.ui.RegisterActivity;
import com.lanneVan.ui.WorkActivity;
import com.lanneVan.ui.WorkAfterActivity;
import com.welrotia.lannevan.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginRegisterTest extends AppTestCase {

	@Test
	public void loginRoutesByStateAndStatus() throws Exception {
		// The returned intent's component is the screen the login routed to: 13800000001 lands on
		// WorkActivity, and the next two checks show that this login also filled AppContext's user
		// and set the cached login flag.
		assertEquals(WorkActivity.class.getName(), login("13800000001", "123456").getComponent().getClassName());
		assertEquals("13800000001", AppContext.get().user.getMobile());
		assertEquals(true, PrefUtils.getCacheLoginState());
		assertEquals(EditLicenseActivity.class.getName(), login("13800000002", "123456").getComponent().getClassName());
		// Two different accounts, 13800000003 and 13800000005, both route to AuditActivity, so the
		// audit screen is reached from more than one seeded account.
		assertEquals(AuditActivity.class.getName(), login("13800000003", "123456").getComponent().getClassName());
		assertEquals(AuditActivity.class.getName(), login("13800000005", "123456").getComponent().getClassName());
		assertEquals(WorkAfterActivity.class.getName(), login("13800000006", "123456").getComponent().getClassName());
	}

	@Test
	public void loginRefusalsShowWhy() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Submitting with both fields empty stops at the mobile check, which sets its message as
		// the EditText error without calling the server. The password error appears only once a
		// mobile has been typed.
		login.findViewById(R.id.btn_submit).performClick();
		assertEquals("手机号不能为空！", ((EditText) login.findViewById(R.id.et_username)).getError().toString());
		type(login, R.id.et_username, "13800000001");
		login.findViewById(R.id.btn_submit).performClick();
		assertEquals("密码不能为空！", ((EditText) login.findViewById(R.id.et_password)).getError().toString());
		type(login, R.id.et_password, "wrong");
		login.findViewById(R.id.btn_submit).performClick();
		// A wrong password passes the local checks, so the refusal comes from the server's reply,
		// which is the message BackendServer's LawyerLogin gives for an unknown mobile or a wrong
		// password. It arrives later as a toast, hence the wait, and the login screen must stay
		// open.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	/**
	 * Opens a fresh register screen, fills in the mobile, password and confirmation, and clicks
	 * submit without waiting. A caller that expects success waits for isFinishing, and one that
	 * expects a field error reads it at once.
	 */
	private RegisterActivity register(String mobile, String password, String password2) {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.et_username, mobile);
		type(register, R.id.et_password, password);
		type(register, R.id.et_password2, password2);
		register.findViewById(R.id.btn_submit).performClick();
		return register;
	}

	@Test
	public void registerAddsLawyerAndLogsInToLicence() throws Exception {
		RegisterActivity register = register("13912345678", "secret", "secret");
		waitFor(register::isFinishing);
		// On success the screen finishes and starts EditLicenseActivity. The new lawyer carries
		// state 0, the value that BackendServer's AddLawyer gives every new lawyer, so logging in
		// again also routes to the licence screen.
		assertEquals(EditLicenseActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		assertEquals("注册成功，已自动登录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppContext.get().user.getState());
		assertEquals(EditLicenseActivity.class.getName(), login("13912345678", "secret").getComponent().getClassName());
	}

	@Test
	public void registerRefusals() throws Exception {
		RegisterActivity known = register("13800000001", "secret", "secret");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertFalse(known.isFinishing());

		// Each row holds the mobile, the password, the confirmation and the expected error. The
		// fields array holds, at the same index, the EditText that must show that error, so both
		// arrays must keep the same length and order. For example, row 1 has the five-digit mobile
		// 12345, so its error lands on et_username.
		String[][] cases = { { "", "a", "a", "手机号不能为空！" }, { "12345", "a", "a", "请输入正确的手机号码！" },
				{ "13912345678", "", "a", "密码不能为空！" }, { "13912345678", "a", "", "确认密码不能为空！" },
				{ "13912345678", "a", "b", "两次输入密码不一致！" } };
		int[] fields = { R.id.et_username, R.id.et_username, R.id.et_password, R.id.et_password2, R.id.et_password2 };
		for (int i = 0; i < cases.length; i++) {
			RegisterActivity register = register(cases[i][0], cases[i][1], cases[i][2]);
			assertEquals(cases[i][3], ((EditText) register.findViewById(fields[i])).getError().toString());
		}
		// none of them reached the server: the phone is still free
		waitFor(register("13912345678", "a", "a")::isFinishing);
	}

	@Test
	public void codeCountdownSurvivesLeavingAndSmsFillsTheCode() throws Exception {
		ActivityController<RegisterActivity> first = Robolectric.buildActivity(RegisterActivity.class).setup();
		TextView code = (TextView) first.get().findViewById(R.id.tv_get_validate);
		type(first.get(), R.id.et_username, "13912345678");
		// Requesting a code starts the countdown. After ten seconds of main-looper time, the
		// button must still be disabled.
		code.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(code.isEnabled());
		first.get().sendBroadcast(new Intent("SMS_SUCCESS"));
		shadowOf(Looper.getMainLooper()).idle();
		first.pause().stop().destroy();
		assertTrue(shadowOf(first.get().getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());

		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The remaining time is read from AppContext rather than from the screen, so a new screen
		// resumes the countdown. After the ten seconds idled above, it must lie strictly between
		// 40 and 60. One more idle second shows that value minus one; for example, 49 gives the
		// label 48秒.
		long left = AppContext.get().getFindRemainingTime();
		assertTrue(left > 40 && left < 60);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals((left - 1) + "秒", ((TextView) again.findViewById(R.id.tv_get_validate)).getText().toString());

		// The test provider, registered under the sms authority, serves this one message row. The
		// change notification on the inbox URI must make the screen read that row and copy the
		// six-digit code 482913 into et_validate.
		CursorProvider.row("body", "【律师端】验证码 482913，5分钟内有效");
		Robolectric.setupContentProvider(CursorProvider.class, "sms");
		again.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("482913", ((EditText) again.findViewById(R.id.et_validate)).getText().toString());
	}
}
