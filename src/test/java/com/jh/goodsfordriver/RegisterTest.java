/*
 * Tests registration from the login screen: refusing a registered number, sending a code,
 * rejecting a wrong code, and registering the number the code was sent to. open reaches
 * ResgisterActivity through the login screen's register button. smsCode, which PasswordTest also
 * uses, reads the code from the last log entry under the SMSSDK tag. Backend checks use
 * validPhone, whose reply contains "true" once a number is registered and "false" before that, and
 * validUserLogin.
 */
package com.jh.goodsfordriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** 注册：号码已注册、发送验证码、错误验证码、注册成功后可登录、服务条款页面。 */
public class RegisterTest extends AppTestBase {

	private ResgisterActivity open() {
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(l, R.id.zcButton);
		Intent i = next(l);
		assertEquals(ResgisterActivity.class.getName(), i.getComponent().getClassName());
		ResgisterActivity a = Robolectric.buildActivity(ResgisterActivity.class, i).setup().get();
		a.i = 0; // 不倒计时：发送验证码后的计时线程立即结束，不向之后的测试投递消息
		return a;
	}

	/**
	 * Returns the text after the first ": " in the newest SMSSDK entry; for example, "验证码
	 * 13800000002: 4821" yields "4821". It throws when no entry exists, and fails when the newest
	 * entry names another phone.
	 */
	static String smsCode(String phone) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
		String msg = logs.get(logs.size() - 1).msg;
		assertTrue(msg, msg.startsWith("验证码 " + phone + ": "));
		return msg.substring(msg.indexOf(": ") + 2);
	}

	@Test
	public void codeThenRegisterThenLogin() throws Exception {
		ResgisterActivity a = open();
		// Save stays disabled until a code has been sent.
		assertFalse(a.findViewById(R.id.btSave).isEnabled());
		type(a, R.id.dhEditText, "13800000002");
		type(a, R.id.xmmEditText, "pwd2");
		click(a, R.id.btValid);
		assertEquals("验证码已经发送", toast());
		assertTrue(a.findViewById(R.id.btSave).isEnabled());
		String code = smsCode("13800000002");
		// Any code other than the real one is wrong. Choosing 1001 only when the real code is 1000
		// guarantees a mismatch.
		type(a, R.id.yzmEditText, code.equals("1000") ? "1001" : "1000");
		click(a, R.id.btSave);
		assertEquals("验证码错误", toast());
		// A rejected code registers nothing, so the number is still reported as unregistered.
		assertTrue(call("UserDriverService.do?method=validPhone&phoneNumber=13800000002").contains("false"));
		type(a, R.id.yzmEditText, code);
		click(a, R.id.btSave);
		assertEquals("注册成功,赶快登录使用货通天下吧!", message(dialog()));
		// The screen stays open until the success dialog is accepted.
		assertFalse(a.isFinishing());
		ok(dialog());
		assertTrue(a.isFinishing());
		assertTrue(call("UserDriverService.do?method=validUserLogin&UserPhone=13800000002&userPWD=pwd2&devicetype=android")
				.contains("\"resultCode\":\"1\""));
	}

	@Test
	public void registersThePhoneTheCodeWasSentTo() throws Exception {
		ResgisterActivity a = open();
		type(a, R.id.dhEditText, "13800000002");
		type(a, R.id.xmmEditText, "pwd2");
		click(a, R.id.btValid);
		type(a, R.id.yzmEditText, smsCode("13800000002"));
		// The phone field is changed after the code was sent. The checks below show that the
		// number the code went to is the one registered.
		type(a, R.id.dhEditText, "13800000003");
		click(a, R.id.btSave);
		assertTrue(call("UserDriverService.do?method=validPhone&phoneNumber=13800000002").contains("true"));
		assertTrue(call("UserDriverService.do?method=validPhone&phoneNumber=13800000003").contains("false"));
	}

	@Test
	public void registeredPhoneIsRefused() throws Exception {
		registered("13800000001", "abc");
		ResgisterActivity a = open();
		type(a, R.id.dhEditText, "13800000001");
		click(a, R.id.btValid);
		assertEquals("该号码已注册！", toast());
		assertFalse(a.findViewById(R.id.btSave).isEnabled());
		// A registered number stops before any code is sent, so nothing is logged under SMSSDK.
		assertTrue(ShadowLog.getLogsForTag("SMSSDK").isEmpty());
	}

	@Test
	public void termsLinkLoadsLicensePage() {
		ResgisterActivity a = open();
		click(a, R.id.tvfwxy);
		Intent i = next(a);
		assertEquals(PosterActivity.class.getName(), i.getComponent().getClassName());
		PosterActivity p = Robolectric.buildActivity(PosterActivity.class, i).setup().get();
		WebView web = (WebView) p.findViewById(R.id.webview);
		// The terms page URL is built as SERVER_URL followed by softLiscense.html.
		assertEquals(LocationApplication.SERVER_URL + "softLiscense.html", shadowOf(web).getLastLoadedUrl());
	}
}
