/*
 * Tests how the app handles push messages about goods matched to a driver's car plan. Before each
 * test a driver logs in and a car plan for today from 北京 to 上海 is created, with its id kept in
 * plan. content builds the custom payload that pairs a goods plan id with that car plan. Tests
 * reach GoodsPushToCarActivity either through a notification-click broadcast or directly with the
 * payload in the "planid" extra. They then check the button label and dialogs against the match's
 * action value, read back from the backend.
 */
package com.jh.goodsfordriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 推送：绑定保存通道号，点击通知打开货源推送界面，抢货（1/1）与选他（2/2）。 */
public class PushTest extends AppTestBase {
	/**
	 * This is evaluated once when the class loads, so every test uses the same ISO date string,
	 * such as yyyy-MM-dd.
	 */
	private static final String TODAY = LocalDate.now().toString();
	/**
	 * The car plan id returned by carPlan. It is replaced before each test by carPlan().
	 */
	private String plan;

	@Before
	public void carPlan() throws Exception {
		loggedIn("13800000001", "abc");
		plan = carPlan("京A12345", "北京", "上海", TODAY);
	}

	/**
	 * Ids are sent as JSON strings. For example, goods 1 with plan 7 gives
	 * {"goodsplanid":"1","carplanid":"7"}.
	 */
	private String content(int goods) {
		return "{\"goodsplanid\":\"" + goods + "\",\"carplanid\":\"" + plan + "\"}";
	}

	/**
	 * This overload takes the payload string itself. idle runs before returning, so the detail
	 * load has settled before any assertion.
	 */
	private GoodsPushToCarActivity open(String content) {
		Intent i = new Intent().putExtra("planid", content);
		GoodsPushToCarActivity a = Robolectric.buildActivity(GoodsPushToCarActivity.class, i).setup().get();
		idle();
		return a;
	}

	/**
	 * Scans every match of this car plan for the given planid and returns the first one found, or
	 * null. A caller chaining getString onto a null result would throw.
	 */
	private JSONObject match(int goods) throws Exception {
		JSONObject r = new JSONObject(call("CarOutPlanService.do?method=getAllMatchGoodsByCarPlanid&carplanid=" + plan + "&limit=0"));
		for (int i = 0; i < r.getJSONArray("goodsplans").length(); i++)
			if (r.getJSONArray("goodsplans").getJSONObject(i).getInt("planid") == goods)
				return r.getJSONArray("goodsplans").getJSONObject(i);
		return null;
	}

	/**
	 * Presses the negative button rather than OK, then idles so anything the click triggered has
	 * run.
	 */
	private static void close(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
	}

	@Test
	public void notificationOpensMatchedGoodsAndDriverGrabs() throws Exception {
		// Matching has to run first, so goods 1 is linked to this plan before the notification
		// opens it.
		call("CarOutPlanService.do?method=autoMatchGoodsByCarPlan&caroutplanid=" + plan + "&limit=0");
		Application app = RuntimeEnvironment.getApplication();
		PushManager.startWork(app, 0, "key");
		idle();
		// startWork must have stored a non-empty channel id in preferences. The empty default
		// makes a missing value fail the check.
		assertTrue(LocationApplication.preferences.getString("channelid", "").length() > 0);
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_NOTIFICATION_CLICKED)
				.putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, content(1)));
		idle();
		// The started activity is read from the application rather than from an activity, since
		// the broadcast, not a screen, started it.
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals(GoodsPushToCarActivity.class.getName(), sent.getComponent().getClassName());
		assertEquals(content(1), sent.getStringExtra("planid"));
		GoodsPushToCarActivity a = open(sent.getStringExtra("planid"));
		assertEquals("王建国", text(a, R.id.supplyname));
		assertEquals("北京市朝阳区建国路88号", text(a, R.id.supplyaddress));
		assertEquals(TODAY, text(a, R.id.tvplandate));
		assertEquals("北京", text(a, R.id.color_startPlace));
		assertEquals("上海", text(a, R.id.color_endPlace));
		assertEquals("钢材", text(a, R.id.tvgoodsname));
		assertEquals("高栏车", text(a, R.id.tvcarsort));
		assertEquals("25吨", text(a, R.id.tvcarload));
		assertEquals("9.6米", text(a, R.id.tvcarlength));
		// Before any action the button reads 抢货. After confirming, the grab succeeds and the
		// match's action becomes 2.
		assertEquals("抢货", text(a, R.id.btyy));
		click(a, R.id.btyy);
		assertEquals("您确定要抢单?", message(dialog()));
		ok(dialog());
		assertEquals("抢货成功，请耐心等待货主确认！", message(dialog()));
		assertEquals("2", match(1).getString("action"));
		close(dialog());
		assertTrue(a.isFinishing());
	}

	@Test
	public void driverChoosesGoodsTheShipperAccepted() throws Exception {
		// A push with flag=2, followed by the shipper's confirmation, makes the button read 选他.
		// Choosing the goods then creates an order and moves the action to 3.
		call("CarOutPlanService.do?method=pushMessage&goodsplanid=1&caroutplanid=" + plan + "&flag=2");
		call("GoodsOutPlanService.do?method=confirmMatch&matchid=" + match(1).getString("matchid"));
		GoodsPushToCarActivity a = open(content(1));
		assertEquals("选他", text(a, R.id.btyy));
		click(a, R.id.btyy);
		assertEquals("您确定要选该货源?", message(dialog()));
		ok(dialog());
		assertEquals("已成交，请在订单中查看详情！", message(dialog()));
		JSONObject order = new JSONObject(call("OrderManagerService.do?method=getCurrOrder&userphone=13800000001&flag=1&limit=0"))
				.getJSONArray("orders").getJSONObject(0);
		assertEquals("钢材", order.getString("goodsname"));
		assertEquals("3", match(1).getString("action"));

		// Once the deal is closed, reopening shows 已成交, and pressing the button simply finishes
		// the screen.
		a = open(content(1));
		assertEquals("已成交", text(a, R.id.btyy));
		click(a, R.id.btyy);
		assertTrue(a.isFinishing());
	}

	@Test
	public void unknownPlanAndGrabTooLate() throws Exception {
		// Goods 999 does not exist, and goods 2 is tried before any matching has run; both give
		// the same toast. ShadowToast.reset clears the first toast so the second check cannot see
		// it.
		open(content(999));
		assertEquals("获取发货计划详情失败!", toast());
		ShadowToast.reset();
		open(content(2));
		assertEquals("获取发货计划详情失败!", toast());

		call("CarOutPlanService.do?method=autoMatchGoodsByCarPlan&caroutplanid=" + plan + "&limit=0");
		GoodsPushToCarActivity a = open(content(1));
		String matchid = match(1).getString("matchid");
		// The match is moved to action 2 and confirmed while the screen is already open. The grab
		// the screen then sends fails, and the screen stays open.
		call("GoodsOutPlanService.do?method=updateTempMatch&matchid=" + matchid + "&action=2");
		call("GoodsOutPlanService.do?method=confirmMatch&matchid=" + matchid);
		click(a, R.id.btyy);
		ok(dialog());
		assertEquals("抢货失败，请检查网络是否连接！", message(dialog()));
		ok(dialog());
		assertFalse(a.isFinishing());
	}
}
