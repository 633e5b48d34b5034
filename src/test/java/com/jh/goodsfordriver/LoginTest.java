/*
 * Tests LoginActivity against the backend. The helper builds a fresh screen, types phone and
 * password and taps login, leaving toasts and preferences for the checks. Covered are the input
 * checks, a wrong password, success with a password that contains reserved URL characters, and a
 * bound push channel id reaching the backend.
 */
package com.jh.goodsfordriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 登录：输入检查、密码错误、成功写入偏好并关闭，推送通道号更新。 */
public class LoginTest extends AppTestBase {

	private LoginActivity login(String phone, String pwd) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.userEditText, phone);
		type(a, R.id.userEditText1, pwd);
		click(a, R.id.btLogin);
		return a;
	}

	@Test
	public void successStoresUserAndFinishes() throws Exception {
		// The password is registered in gb2312-encoded form, so the backend stores a&b c. Logging
		// in with the raw text therefore passes only if the app encodes the password as well.
		registered("13800000001", URLEncoder.encode("a&b c", "gb2312"));
		LoginActivity a = login("13800000001", "a&b c");
		assertTrue(a.isFinishing());
		assertEquals(1, LocationApplication.preferences.getInt("num", 0));
		assertEquals("13800000001", LocationApplication.preferences.getString("userphone", null));
	}

	@Test
	public void inputChecksAndWrongPassword() throws Exception {
		login("", "abc");
		assertEquals("请输入手机号！", toast());
		login("13800000001", "");
		assertEquals("请输入密码！", toast());
		// A seven-digit number fails the phone-format check.
		login("1380000", "abc");
		assertEquals("请输入正确的手机号码！", toast());
		registered("13800000001", "abc");
		LoginActivity a = login("13800000001", "wrong");
		assertEquals("用户名或密码错误,请重新输入!", toast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void boundChannelIdIsSentToBackend() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Starting push work and idling lets the bind result be stored, so getChannelid returns a
		// non-empty id.
		PushManager.startWork(app, 0, "key");
		idle();
		String channelid = com.jh.util.Utils.getChannelid();
		assertTrue(channelid != null && channelid.length() > 0);
		registered("13800000001", "abc");
		LoginActivity a = login("13800000001", "abc");
		assertTrue(a.isFinishing());
		// Logging in again returns the stored user record, which must contain the channel id the
		// app sent during its login.
		assertTrue(call("UserDriverService.do?method=validUserLogin&UserPhone=13800000001&userPWD=abc&devicetype=android")
				.contains(channelid));
	}
}
