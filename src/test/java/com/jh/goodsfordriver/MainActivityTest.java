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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

/** 启动：主界面五个选项卡、未登录去登录、未认证去认证；服务选项卡与登录界面的客服电话。 */
public class MainActivityTest extends AppTestBase {

	private MainActivity launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.jh.goodsfordriver");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		idle();
		return a;
	}

	private static Intent tab(MainActivity a, int i) {
		ShadowTabHost tabs = shadowOf(a.getTabHost());
		return shadowOf(tabs.getSpecByTag(String.valueOf(i))).getContentAsIntent();
	}

	@Test
	public void launchShowsFiveTabsAndOpensLoginWhenLoggedOut() {
		MainActivity a = launch();
		String[] labels = { "找货", "发车", "订单", "服务", "我的" };
		Class<?>[] screens = { SearchGoodsActivity.class, HistoryCarActivity.class, MyOrderActivity.class,
				ServiseActivity.class, MyAppMangerActivity.class };
		ShadowTabHost tabs = shadowOf(a.getTabHost());
		for (int i = 0; i < 5; i++) {
			assertEquals(labels[i], shadowOf(tabs.getSpecByTag(String.valueOf(i))).getIndicatorLabel());
			assertEquals(screens[i].getName(), tab(a, i).getComponent().getClassName());
		}
		assertNull(tabs.getSpecByTag("5"));
		assertEquals(0, a.getTabHost().getCurrentTab());
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		assertNotNull(LocationApplication.preferences.getString("channelid", null));
	}

	@Test
	public void loggedInOpensPersonValidUntilVerified() throws Exception {
		loggedIn("13800000001", "abc");
		LocationApplication.preferences.edit().putString("isvalid", "0").commit();
		assertEquals(PersonValidActivity.class.getName(), next(launch()).getComponent().getClassName());
		LocationApplication.preferences.edit().putString("isvalid", "2").commit();
		assertNull(next(launch()));
	}

	@Test
	public void loginOfUnverifiedUserThenOpensPersonValid() throws Exception {
		call("UserDriverService.do?method=registerUser&userphone=13800000001&userPwd=abc&validCode=1&channelid=null&devicetype=android");
		MainActivity a = launch();
		Intent i = next(a);
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		type(l, R.id.userEditText, "13800000001");
		type(l, R.id.userEditText1, "abc");
		click(l, R.id.btLogin);
		assertTrue(l.isFinishing());
		shadowOf(a).receiveResult(i, Activity.RESULT_CANCELED, null);
		assertEquals(PersonValidActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void serviceTabCallsAndSoonToastAndLoginHotline() throws Exception {
		loggedIn("13800000001", "abc");
		ServiseActivity s = Robolectric.buildActivity(ServiseActivity.class, tab(launch(), 3)).setup().get();
		GridView gv = (GridView) s.findViewById(R.id.GvService);
		assertEquals(2, gv.getAdapter().getCount());
		gv.performItemClick(null, 1, 1);
		assertEquals("即将上线", toast());
		gv.performItemClick(null, 0, 0);
		assertCall(s, "00000000000");
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(l, R.id.kfButton);
		assertCall(l, "13000000000");
	}

	private static void assertCall(Activity a, String phone) {
		AlertDialog d = dialog();
		assertEquals(phone, message(d));
		ok(d);
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + phone, call.getDataString());
	}
}
