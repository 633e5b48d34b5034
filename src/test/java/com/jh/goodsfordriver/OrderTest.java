/*
 * Tests the driver's order screens: the current and history tabs of MyOrderActivity, and
 * OrderInfoActivity opened with an itemid extra and a flag extra. Orders come from the base
 * class's order helper, where the shipper confirms a match for a plan to the given destination.
 * Flag 1, used by the current list, shows the cancel and done buttons. Flag 2, used by history,
 * shows the order read-only whatever its status. The tests also cover no orders, an unknown order
 * id and reloads against a stopped backend.
 */
package com.jh.goodsfordriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.three.widget.PullToRefreshListView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 订单：当前订单、订单详情（完成、取消、只读）、历史订单、无订单。 */
public class OrderTest extends AppTestBase {
	private static final String PHONE = "13800000001";

	private static <T extends Activity> T tab(MyOrderActivity m, String tag, Class<T> cls) {
		return open(shadowOf(shadowOf(m.getTabHost()).getSpecByTag(tag)).getContentAsIntent(), cls);
	}

	private static View row(ListView lv, int i) {
		// The list is never laid out in the test, so populateItems creates its child views before
		// getChildAt can return a row.
		shadowOf(lv).populateItems();
		return lv.getChildAt(i);
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static OrderInfoActivity info(int id, String flag) {
		Intent i = new Intent().putExtra("itemid", id).putExtra("flag", flag);
		OrderInfoActivity a = Robolectric.buildActivity(OrderInfoActivity.class, i).setup().get();
		idle();
		return a;
	}

	private static void assertButtonsHidden(Activity a) {
		assertFalse(shown(a, R.id.btCancel));
		assertFalse(shown(a, R.id.btDone));
		assertFalse(shown(a, R.id.btSure));
	}

	@Test
	public void currentOrderDoneMovesToHistory() throws Exception {
		loggedIn(PHONE, "abc");
		// The Shanghai order is for the steel goods that the row and details show.
		int id = order("上海");
		MyOrderActivity m = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		NewOrderActivity n = tab(m, "0", NewOrderActivity.class);
		assertTrue(shown(n, R.id.ll_pullList));
		assertFalse(shown(n, R.id.ll_info));
		View r = row(n.LvFriendPull.getRefreshableView(), 0);
		assertEquals("北京", rowText(r, R.id.Tvstartplace));
		assertEquals("钢材", rowText(r, R.id.tvgoodsname));
		assertEquals("执行中", rowText(r, R.id.tvstatus));
		r.findViewById(R.id.lay_main).performClick();
		Intent i = next(n);
		assertEquals(OrderInfoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(id, i.getIntExtra("itemid", 0));
		// The current list opens details with flag as the string "1" while itemid is an int.
		assertEquals("1", i.getStringExtra("flag"));

		OrderInfoActivity o = Robolectric.buildActivity(OrderInfoActivity.class, i).setup().get();
		idle();
		assertEquals("北京", text(o, R.id.tvStartPlace));
		assertEquals("上海", text(o, R.id.tvEndPlace));
		assertEquals(LocalDate.now().toString(), text(o, R.id.tvPlanDate));
		assertEquals("13900000001", text(o, R.id.tvGoodsUserPhone));
		assertEquals("北京市朝阳区建国路88号", text(o, R.id.tvGoodsAddress));
		assertEquals("钢材", text(o, R.id.tvGoodsName));
		assertEquals("执行中", text(o, R.id.tvOrderStatus));
		assertTrue(shown(o, R.id.btCancel));
		assertTrue(shown(o, R.id.btDone));
		// Marking the order done changes the status in place and hides all three buttons.
		click(o, R.id.btDone);
		assertEquals("已完成", text(o, R.id.tvOrderStatus));
		assertButtonsHidden(o);

		// The history tab is built after completion, so it lists the finished order.
		OldOrderActivity h = tab(m, "1", OldOrderActivity.class);
		r = row(h.LvFriendPull.getRefreshableView(), 0);
		assertEquals("已完成", rowText(r, R.id.tvstatus));
		r.findViewById(R.id.lay_main).performClick();
		i = next(h);
		assertEquals(id, i.getIntExtra("itemid", 0));
		o = Robolectric.buildActivity(OrderInfoActivity.class, i).setup().get();
		idle();
		assertEquals("已完成", text(o, R.id.tvOrderStatus));
		assertButtonsHidden(o);

		// A fresh current tab finds no running order and shows the ll_info view.
		NewOrderActivity now = tab(m, "0", NewOrderActivity.class);
		assertTrue(shown(now, R.id.ll_info));
		assertFalse(shown(now, R.id.ll_pullList));

		// Both lists were built earlier and now reload against a stopped backend: each must show
		// the app's not-found toast and close its indicator.
		backend.stop();
		for (PullToRefreshListView list : new PullToRefreshListView[] { n.LvFriendPull, h.LvFriendPull }) {
			pull(list, 400);
			assertEquals("为找到记录!", toast());
			assertFalse(refreshing(list));
		}
	}

	@Test
	public void cancelAndReadOnlyDetails() throws Exception {
		loggedIn(PHONE, "abc");
		int running = order("上海");
		// A second order, to Guangzhou, matches different goods and is used for the cancel path.
		int other = order("广州");
		OrderInfoActivity o = info(other, "1");
		assertEquals("办公家具", text(o, R.id.tvGoodsName));
		click(o, R.id.btCancel);
		assertEquals("已取消", text(o, R.id.tvOrderStatus));
		assertButtonsHidden(o);
		// The trailing comma keeps the id match exact; without it, an order id of 1 would also
		// match 12.
		assertTrue(call("OrderManagerService.do?method=getHistoryOrder&userphone=" + PHONE + "&flag=1&limit=0")
				.contains("\"orderid\":" + other + ","));

		o = info(other, "2");
		assertEquals("已取消", text(o, R.id.tvOrderStatus));
		assertButtonsHidden(o);
		// Flag 2 hides the buttons even for an order that is still running.
		o = info(running, "2");
		assertEquals("执行中", text(o, R.id.tvOrderStatus));
		assertButtonsHidden(o);
	}

	@Test
	public void noOrdersAndUnknownOrder() throws Exception {
		loggedIn(PHONE, "abc");
		MyOrderActivity m = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		// With no orders, both tabs show ll_info and neither the list nor the progress view.
		for (Activity a : new Activity[] { tab(m, "0", NewOrderActivity.class), tab(m, "1", OldOrderActivity.class) }) {
			assertTrue(shown(a, R.id.ll_info));
			assertFalse(shown(a, R.id.ll_pullList));
			assertFalse(shown(a, R.id.ll_progress));
		}
		// An order id the backend does not have gives the load-failure toast and finishes the
		// screen.
		OrderInfoActivity o = info(12345, "1");
		assertEquals("查看订单失败，请监检查网络是否连接!", toast());
		assertTrue(o.isFinishing());
	}
}
