/*
 * Tests the goods search list and the goods details screen for a logged-in driver whose name is
 * set. Each test opens the search screen over the backend's seeded goods plans. From a row or from
 * the details screen, calling the shipper must both log the call on the backend and start a dial
 * intent. Offering one of the driver's car plans to a goods plan goes through
 * SelectCarPushToGoodsActivity. The result of the push is checked from the shipper's side by
 * reading the match back and confirming it.
 */
package com.jh.goodsfordriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** 货源详情、联系货主（通话记录）、向货源推送发车计划。 */
public class GoodsInfoTest extends AppTestBase {
	/**
	 * Today's date in yyyy-MM-dd, the form in which plan dates appear on screen.
	 */
	private static final String TODAY = LocalDate.now().toString();
	private SearchGoodsActivity search;

	@Before
	public void open() throws Exception {
		loggedIn("13800000001", "abc");
		// Replaces the empty name written by loggedIn, so the call log records a driver name.
		LocationApplication.preferences.edit().putString("username", "张师傅").commit();
		search = Robolectric.buildActivity(SearchGoodsActivity.class).setup().get();
		idle();
	}

	private View row(int i) {
		// Uses the activity's own adapter and list as parent, so the row's listeners act on the
		// search activity without the row being attached.
		return search.myAdapter.getView(i, null, search.lv);
	}

	private GoodsInfoActivity details(int i) {
		row(i).findViewById(R.id.linear_Info).performClick();
		// Consumes the started intent, so later next(search) calls see only newer ones.
		Intent sent = next(search);
		assertEquals(GoodsInfoActivity.class.getName(), sent.getComponent().getClassName());
		GoodsInfoActivity a = Robolectric.buildActivity(GoodsInfoActivity.class, sent).setup().get();
		idle();
		return a;
	}

	@SuppressWarnings("unchecked")
	private List<String[]> callLogs() throws Exception {
		// Reads the backend's private callLogs list by reflection. The assertions expect each
		// entry as driver phone, driver name, shipper phone, shipper name.
		Field f = backend.getClass().getDeclaredField("callLogs");
		f.setAccessible(true);
		return (List<String[]>) f.get(backend);
	}

	@Test
	public void rowOpensDetailsWithItsFields() throws Exception {
		GoodsInfoActivity a = details(0);
		Intent sent = a.getIntent();
		// The details intent carries the goods plan id and the shipper's channel id as string
		// extras; row 0 is goods plan 1.
		assertEquals("1", sent.getStringExtra("planid"));
		assertEquals("3620000000000000001", sent.getStringExtra("channelid"));
		assertEquals("王建国", text(a, R.id.drivername));
		assertEquals(TODAY, text(a, R.id.tvplandate));
		assertEquals("北京", text(a, R.id.color_startPlace));
		assertEquals("上海", text(a, R.id.color_endPlace));
		assertEquals("钢材", text(a, R.id.tvgoodsname));
		assertEquals("20吨", text(a, R.id.tvgoodsweight));
		assertEquals("高栏车", text(a, R.id.tvcarsort));
		assertEquals("9.6米", text(a, R.id.tvcarlength));
		assertEquals("需要篷布，装车时间上午九点", text(a, R.id.biezhu));
	}

	@Test
	public void callingShipperLogsTheCallAndDials() throws Exception {
		GoodsInfoActivity a = details(0);
		// The confirmation dialog shows the shipper's name, and confirming it both logs the call
		// and dials.
		click(a, R.id.btlx);
		assertEquals("王建国", message(dialog()));
		ok(dialog());
		// The dial uses ACTION_CALL with a tel: URI built from the shipper's phone.
		Intent dial = next(a);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());
		assertEquals(1, callLogs().size());
		assertArrayEquals(new String[] { "13800000001", "张师傅", "13900000001", "王建国" }, callLogs().get(0));

		// Calling from a list row follows the same flow and adds a second log entry, for the
		// second shipper.
		row(1).findViewById(R.id.tvPhone).performClick();
		assertEquals("李红梅", message(dialog()));
		ok(dialog());
		assertEquals("tel:13900000002", next(search).getDataString());
		assertArrayEquals(new String[] { "13800000001", "张师傅", "13900000002", "李红梅" }, callLogs().get(1));
	}

	@Test
	public void offerCarPlanToGoodsFromRow() throws Exception {
		String plan = carPlan("京A12345", "北京", "上海", TODAY);
		call("CarOutPlanService.do?method=autoMatchGoodsByCarPlan&caroutplanid=" + plan + "&limit=0");
		row(0).findViewById(R.id.tvYU).performClick();
		assertEquals("您确定要向" + TODAY + "日的发货计划推送车辆吗?", message(dialog()));
		ok(dialog());
		Intent sent = next(search);
		assertEquals(SelectCarPushToGoodsActivity.class.getName(), sent.getComponent().getClassName());
		assertEquals("1", sent.getStringExtra("planid"));
		SelectCarPushToGoodsActivity s = Robolectric.buildActivity(SelectCarPushToGoodsActivity.class, sent).setup().get();
		idle();
		assertTrue(shown(s, R.id.lay_carNumberList));
		ListView lv = (ListView) s.findViewById(R.id.ltCarNumber);
		assertEquals(1, lv.getAdapter().getCount());
		View title = lv.getAdapter().getView(0, null, lv).findViewById(R.id.TvTitle);
		// Each selector row reads car number, date and route, and tapping its title pushes that
		// plan.
		assertEquals("京A12345 " + TODAY + "日从北京到上海", ((TextView) title).getText().toString());
		title.performClick();
		idle();
		assertEquals("推送发车计划成功，耐心等待货源端确认！", toast());
		assertTrue(s.isFinishing());
		// Read back from the shipper's side: the match for goods plan 1 now carries flag 2 and
		// action 1.
		JSONObject m = new JSONObject(call("CarOutPlanService.do?method=getAllMatchGoodsByCarPlanid&carplanid=" + plan + "&limit=0"))
				.getJSONArray("goodsplans").getJSONObject(0);
		assertEquals(1, m.getInt("planid"));
		assertEquals("2", m.getString("flag"));
		assertEquals("1", m.getString("action"));
		// After the shipper confirms, the driver's matched-goods screen offers a choose button for
		// that goods plan.
		call("GoodsOutPlanService.do?method=confirmMatch&matchid=" + m.getString("matchid"));
		GetMatchGoodsActivity g = Robolectric.buildActivity(GetMatchGoodsActivity.class,
				new Intent().putExtra("carplanid", Integer.parseInt(plan))).setup().get();
		idle();
		View r = g.Lvallmatchcars.getAdapter().getView(0, null, g.Lvallmatchcars);
		assertEquals("货主已确认,请选择！", ((TextView) r.findViewById(R.id.tvmsg)).getText().toString());
		assertEquals("选他", ((TextView) r.findViewById(R.id.tvYU)).getText().toString());
	}

	@Test
	public void offerFromDetailsNoCarPlanAndUnknownGoodsPlan() throws Exception {
		// Row 1 is goods plan 2. No car plan exists yet, so the push selector keeps its list
		// hidden.
		GoodsInfoActivity a = details(1);
		click(a, R.id.btyy);
		ok(dialog());
		Intent sent = next(a);
		assertEquals(SelectCarPushToGoodsActivity.class.getName(), sent.getComponent().getClassName());
		assertEquals("2", sent.getStringExtra("planid"));
		assertEquals("3620000000000000002", sent.getStringExtra("channelid"));
		SelectCarPushToGoodsActivity none = Robolectric.buildActivity(SelectCarPushToGoodsActivity.class, sent).setup().get();
		idle();
		assertFalse(shown(none, R.id.lay_carNumberList));

		carPlan("京A12345", "北京", "广州", TODAY);
		// The same intent is reused with a goods plan id the backend does not know, so the push
		// fails.
		sent.putExtra("planid", "999");
		SelectCarPushToGoodsActivity s = Robolectric.buildActivity(SelectCarPushToGoodsActivity.class, sent).setup().get();
		idle();
		ListView lv = (ListView) s.findViewById(R.id.ltCarNumber);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.TvTitle).performClick();
		idle();
		// A failed push shows the network toast and leaves the selector open.
		assertEquals("推送发车计划失败，请检查网络是否连接", toast());
		assertFalse(s.isFinishing());
	}
}
