/*
 * Drives the reset-password, change-password and logout screens through Robolectric and checks
 * each outcome against the backend by trying a real login afterwards. The reset helper walks from
 * the login screen to the reset screen, requests an SMS code, reads it back with
 * RegisterTest.smsCode and submits, leaving the resulting dialog or toast for the test to inspect.
 * A password counts as working only when the login response contains resultCode 1, so every
 * password assertion goes through the same backend call the app uses.
 */
package com.jh.goodsfordriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jh.util.CloseActivityClass;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 重置密码（短信验证码）、修改密码、退出登录。 */
public class PasswordTest extends AppTestBase {

	/**
	 * The password goes into the query unencoded. A password containing & or spaces must therefore
	 * be passed already encoded, as the second reset test does.
	 */
	private boolean logsIn(String phone, String pwd) throws Exception {
		return call("UserDriverService.do?method=validUserLogin&UserPhone=" + phone + "&userPWD=" + pwd
				+ "&devicetype=android").contains("\"resultCode\":\"1\"");
	}

	/**
	 * In this form, the number that receives the code is also the one left in the phone field at
	 * submit.
	 */
	private ResetPasswordActivity reset(String phone, String pwd) {
		return reset(phone, phone, pwd);
	}

	/** 给 phone 发验证码，提交前号码栏改成 typed。 */
	private ResetPasswordActivity reset(String phone, String typed, String pwd) {
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The tsTextView link on the login screen must start the reset screen. That screen is then
		// built from the very intent the login screen sent.
		click(l, R.id.tsTextView);
		Intent i = next(l);
		assertEquals(ResetPasswordActivity.class.getName(), i.getComponent().getClassName());
		ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class, i).setup().get();
		a.i = 0; // 不倒计时：发送验证码后的计时线程立即结束，不向之后的测试投递消息
		type(a, R.id.dhEditText, phone);
		click(a, R.id.btValid);
		assertEquals("验证码已经发送", toast());
		type(a, R.id.dhEditText, typed);
		// The code is looked up for phone, not typed, so a mismatch between the two is exercised
		// here rather than rejected by the helper.
		type(a, R.id.yzmEditText1, RegisterTest.smsCode(phone));
		type(a, R.id.xmmEditText, pwd);
		click(a, R.id.btSave);
		return a;
	}

	@Test
	public void resetWithSmsCodeThenNewPasswordLogsIn() throws Exception {
		registered("13800000001", "abc");
		ResetPasswordActivity a = reset("13800000001", "new1");
		assertEquals("重置密码成功！", message(dialog()));
		ok(dialog());
		assertTrue(a.isFinishing());
		assertTrue(logsIn("13800000001", "new1"));
		// The old password must stop working, which shows the reset replaced it rather than adding
		// a second one.
		assertFalse(logsIn("13800000001", "abc"));
	}

	@Test
	public void resetGoesToTheVerifiedPhoneWithThePasswordAsTyped() throws Exception {
		registered("13800000001", "abc");
		registered("13800000002", "xyz");
		// The code goes to ...01 while the field reads ...02. The assertions show the reset lands
		// on ...01 and leaves the password of ...02 untouched.
		reset("13800000001", "13800000002", "n&w 1");
		assertEquals("重置密码成功！", message(dialog()));
		assertTrue(logsIn("13800000002", "xyz"));
		// The stored password is the gb2312 URL-encoded form of what was typed. For example, "n&w
		// 1" becomes "n%26w+1", which is the string logsIn must send.
		assertTrue(logsIn("13800000001", URLEncoder.encode("n&w 1", "gb2312")));
	}

	@Test
	public void resetOfUnknownPhoneFails() throws Exception {
		// No registered call precedes this, so the backend does not know the number. After the
		// failure toast the screen stays open.
		ResetPasswordActivity a = reset("13800000009", "new1");
		assertEquals("提交修改密码失败！!", toast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void modifyPasswordChecksOldAndSaves() throws Exception {
		loggedIn("13800000001", "abc");
		MyAppMangerActivity m = Robolectric.buildActivity(MyAppMangerActivity.class).setup().get();
		click(m, R.id.ll_modifyPwd);
		Intent i = next(m);
		assertEquals(ModifyPasswordActivity.class.getName(), i.getComponent().getClassName());
		ModifyPasswordActivity a = Robolectric.buildActivity(ModifyPasswordActivity.class, i).setup().get();
		// Validation reports one missing field per save: the empty old password first, then the
		// empty new password.
		click(a, R.id.btSave);
		assertEquals("请输入原密码！", toast());
		type(a, R.id.etOldPwd, "bad");
		click(a, R.id.btSave);
		assertEquals("请输入新密码！", toast());
		type(a, R.id.etNewPwd, "new1");
		click(a, R.id.btSave);
		// A wrong old password fails, and the login check after it shows the old password is still
		// in place.
		assertEquals("提交修改密码失败！!", toast());
		assertFalse(a.isFinishing());
		assertTrue(logsIn("13800000001", "abc"));
		// Only the old-password field is retyped. "new1", typed earlier, is still in the
		// new-password field.
		type(a, R.id.etOldPwd, "abc");
		click(a, R.id.btSave);
		assertEquals(MyAppMangerActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertTrue(logsIn("13800000001", "new1"));
	}

	@Test
	public void logoutClearsPreferencesAndClosesScreens() throws Exception {
		loggedIn("13800000001", "abc");
		MyAppMangerActivity m = Robolectric.buildActivity(MyAppMangerActivity.class).setup().get();
		// Nothing is cleared while the confirmation dialog is showing; the screen is still open
		// until OK is pressed.
		click(m, R.id.btExit);
		assertEquals("退出当前账户后不会删除任何历史数据，下次登录依然可以使用,但不能接收任何消息。", message(dialog()));
		assertFalse(m.isFinishing());
		ok(dialog());
		// The default of 1 makes the check meaningful: a result of 0 means num was written as 0,
		// not merely missing.
		assertEquals(0, LocationApplication.preferences.getInt("num", 1));
		assertNull(LocationApplication.preferences.getString("userphone", null));
		assertTrue(m.isFinishing());
		// The activity list must be empty, meaning every screen tracked by CloseActivityClass was
		// closed by the logout.
		assertTrue(CloseActivityClass.activityList.isEmpty());
	}
}
