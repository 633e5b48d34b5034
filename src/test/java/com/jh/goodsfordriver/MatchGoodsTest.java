/*
 * Tests GetMatchGoodsActivity, the list of goods matched to one car plan, opened from the current
 * plan list's view button. Setup creates three matches in different states through backend calls:
 * one auto-matched, and two pushed by the driver, the last of which the shipper confirms. The test
 * grabs the first match and checks that a recycled row view drops stale listeners. It then chooses
 * the confirmed match to create an order, checks that a second choice fails, and checks that a
 * pull with the backend stopped ends the refresh.
 */
package com.jh.goodsfordriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 计划的匹配货源：抢货（1/1）、等待货主确认（1/2、2/1）、选择已确认的货源（2/2）生成订单。 */
public class MatchGoodsTest extends AppTestBase {

	private static View row(GetMatchGoodsActivity a, int i) {
		ListView lv = a.Lvallmatchcars;
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void assertRow(View row, String msg, String button) {
		assertEquals(msg, text(row, R.id.tvmsg));
		assertEquals(button, text(row, R.id.tvYU));
	}

	@Test
	public void grabWaitAndChoose() throws Exception {
		loggedIn("13800000001", "abc");
		String plan = carPlan("A1", "北京", "上海", LocalDate.now());
		call("CarOutPlanService.do?method=autoMatchGoodsByCarPlan&caroutplanid=" + plan + "&limit=0");
		// Pushing goods plans 2 and 3 to this plan adds two more matches, which wait for the
		// shipper.
		call("CarOutPlanService.do?method=pushMessage&goodsplanid=2&caroutplanid=" + plan);
		call("CarOutPlanService.do?method=pushMessage&goodsplanid=3&caroutplanid=" + plan);
		String goods = call("CarOutPlanService.do?method=getAllMatchGoodsByCarPlanid&carplanid=" + plan + "&limit=0");
		// The greedy leading .* makes the regex keep the last matchid in the response text, which
		// is the third match.
		String third = goods.replaceAll(".*\"matchid\":\"(\\d+)\".*", "$1");
		call("GoodsOutPlanService.do?method=confirmMatch&matchid=" + third);

		CurrCarListActivity list = Robolectric.buildActivity(CurrCarListActivity.class).setup().get();
		idle();
		ListView plans = list.LvFriendPull.getRefreshableView();
		plans.getAdapter().getView(0, null, plans).findViewById(R.id.btLook).performClick();
		Intent look = next(list);
		// The view button passes the plan id as an int extra.
		assertEquals(Integer.parseInt(plan), look.getIntExtra("carplanid", 0));
		GetMatchGoodsActivity a = open(look, GetMatchGoodsActivity.class);
		assertTrue(shown(a, R.id.ll_pullList));
		assertEquals(3, a.l.size());
		assertEquals("钢材 20 吨", text(row(a, 0), R.id.color_carnumber));
		assertEquals("王建国", text(row(a, 0), R.id.drivername));
		assertRow(row(a, 0), "请在有效时间内抢货", "抢货");
		assertRow(row(a, 1), "货主确认中...", "等待确认");
		assertRow(row(a, 2), "货主已确认,请选择！", "选他");
		// A grab row's view is rebound to a waiting row, and clicks on it must then open no
		// dialog.
		View recycled = row(a, 0);
		a.Lvallmatchcars.getAdapter().getView(1, recycled, a.Lvallmatchcars);
		recycled.findViewById(R.id.tvYU).performClick();
		recycled.findViewById(R.id.tvmsg).performClick();
		assertNull(dialog());

		row(a, 0).findViewById(R.id.tvYU).performClick();
		AlertDialog d = dialog();
		assertEquals("您确定要抢单？", message(d));
		ok(d);
		d = dialog();
		assertEquals("抢货成功，请耐心等待司机确认！", message(d));
		// Dismissing the success dialog with its negative button closes the list screen.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(a.isFinishing());

		// Reopening with the same intent reloads the list: the grabbed match now waits for the
		// shipper, and no order exists yet.
		a = open(look, GetMatchGoodsActivity.class);
		assertRow(row(a, 0), "货主确认中...", "等待确认");
		assertFalse(call("OrderManagerService.do?method=getCurrOrder&userphone=13800000001&limit=0").contains("orderid"));
		row(a, 2).findViewById(R.id.tvYU).performClick();
		d = dialog();
		assertEquals("您确定要选择发货为电子元件的货源吗?", message(d));
		// Choosing the confirmed goods creates the order on the backend.
		ok(d);
		assertEquals("已成交，请在订单中查看详情！", message(dialog()));
		String orders = call("OrderManagerService.do?method=getCurrOrder&userphone=13800000001&limit=0");
		assertTrue(orders.contains("\"goodsname\":\"电子元件\""));

		// Choosing the same match a second time is refused, and the failure dialog shows.
		row(a, 2).findViewById(R.id.tvYU).performClick();
		ok(dialog());
		assertEquals("成交失败，请检查网络是否连接！", message(dialog()));

		a = open(look, GetMatchGoodsActivity.class);
		recycled = row(a, 1);
		// Rebinding row 1's view to row 2 after the order leaves its message and button texts
		// empty.
		a.Lvallmatchcars.getAdapter().getView(2, recycled, a.Lvallmatchcars);
		assertRow(recycled, "", "");
		// With the backend stopped, a pull-down reload must show the failure toast and close its
		// indicator.
		backend.stop();
		pull(a.LvallmatchcarsPull, 400);
		assertEquals("查询失败，请重新执行!", toast());
		assertFalse(refreshing(a.LvallmatchcarsPull));
	}
}
