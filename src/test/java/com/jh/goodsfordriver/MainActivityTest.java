/*
 * Tests the launch flow of MainActivity, reached through the package's launch intent. When logged
 * out, it starts LoginActivity and has no tabs. A cancelled login result then finishes it, but if
 * the login had succeeded and written preferences, it builds five tabs and opens
 * PersonValidActivity for an unverified user. The tests also cover the service tab's grid and the
 * login screen's hotline button; both show the number in a dialog and then start ACTION_CALL.
 */
package com.jh.goodsfordriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

/** 启动：未登录先登录，登录后才有五个选项卡，未认证去认证；服务选项卡与登录界面的客服电话。 */
public class MainActivityTest extends AppTestBase {

	private MainActivity launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.jh.goodsfordriver");
		// Checks that the manifest's launcher entry is MainActivity.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		idle();
		return a;
	}

	private static Intent tab(MainActivity a, int i) {
		ShadowTabHost tabs = shadowOf(a.getTabHost());
		// Tabs are tagged with their index as a string.
		return shadowOf(tabs.getSpecByTag(String.valueOf(i))).getContentAsIntent();
	}

	@Test
	public void loggedOutOpensLoginThenShowsFiveTabsAndPersonValid() throws Exception {
		registered("13800000001", "abc");
		// Gives the backend user a display name, so the login stores it and the search tab can
		// read it.
		call("UserDriverService.do?method=setUserName&userphone=13800000001&username=" + URLEncoder.encode("张师傅", "gb2312"));
		MainActivity a = launch();
		assertNull(shadowOf(a.getTabHost()).getSpecByTag("0"));
		Intent i = next(a);
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		// The channel id is already stored when the login screen opens, so the login request can
		// send it.
		assertNotNull(LocationApplication.preferences.getString("channelid", null));
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		type(l, R.id.userEditText, "13800000001");
		type(l, R.id.userEditText1, "abc");
		click(l, R.id.btLogin);
		assertTrue(l.isFinishing());
		// RESULT_CANCELED is sent even after a successful login, since MainActivity decides from
		// the stored preferences and not from the result code.
		shadowOf(a).receiveResult(i, Activity.RESULT_CANCELED, null);

		String[] labels = { "找货", "发车", "订单", "服务", "我的" };
		Class<?>[] screens = { SearchGoodsActivity.class, HistoryCarActivity.class, MyOrderActivity.class,
				ServiseActivity.class, MyAppMangerActivity.class };
		ShadowTabHost tabs = shadowOf(a.getTabHost());
		for (int t = 0; t < 5; t++) {
			assertEquals(labels[t], shadowOf(tabs.getSpecByTag(String.valueOf(t))).getIndicatorLabel());
			assertEquals(screens[t].getName(), tab(a, t).getComponent().getClassName());
		}
		assertNull(tabs.getSpecByTag("5"));
		assertEquals(0, a.getTabHost().getCurrentTab());
		SearchGoodsActivity s = Robolectric.buildActivity(SearchGoodsActivity.class, tab(a, 0)).setup().get();
		assertEquals("13800000001", s.driverphone);
		assertEquals("张师傅", s.drivername);
		// A user who only registered is unverified, so the verification screen is started after
		// the tabs.
		assertEquals(PersonValidActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void leavingLoginWithoutLoggingInFinishes() {
		MainActivity a = launch();
		shadowOf(a).receiveResult(next(a), Activity.RESULT_CANCELED, null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void loggedInOpensPersonValidUntilVerified() throws Exception {
		loggedIn("13800000001", "abc");
		// With isvalid 0 the launch opens verification; after setting it to 2, a new launch starts
		// no activity.
		LocationApplication.preferences.edit().putString("isvalid", "0").commit();
		assertEquals(PersonValidActivity.class.getName(), next(launch()).getComponent().getClassName());
		LocationApplication.preferences.edit().putString("isvalid", "2").commit();
		assertNull(next(launch()));
	}

	@Test
	public void serviceTabCallsAndSoonToastAndLoginHotline() throws Exception {
		loggedIn("13800000001", "abc");
		ServiseActivity s = Robolectric.buildActivity(ServiseActivity.class, tab(launch(), 3)).setup().get();
		GridView gv = (GridView) s.findViewById(R.id.GvService);
		assertEquals(2, gv.getAdapter().getCount());
		// Position 1 is an item not available yet, and position 0 calls the service number.
		gv.performItemClick(null, 1, 1);
		assertEquals("即将上线", toast());
		gv.performItemClick(null, 0, 0);
		assertCall(s, "00000000000");
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(l, R.id.kfButton);
		assertCall(l, "13000000000");
	}

	/**
	 * Shared check for the call flow: the latest dialog shows the number, and OK starts
	 * ACTION_CALL with tel: plus that number.
	 */
	private static void assertCall(Activity a, String phone) {
		AlertDialog d = dialog();
		assertEquals(phone, message(d));
		ok(d);
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + phone, call.getDataString());
	}
}
