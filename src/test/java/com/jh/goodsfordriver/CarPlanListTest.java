/*
 * Tests the current and history tabs of the car departure plans. Two plans are seeded, today's and
 * tomorrow's, and only the first is auto-matched. The tests check row fields and the matched-goods
 * count, cancelling through a confirmation dialog, and that the cancelled plan then appears in
 * history. A second test checks that a pull-down reload closes its indicator both when no plan is
 * left and when the backend is down.
 */
package com.jh.goodsfordriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 当前发车计划：列表、确认后取消并刷新，历史页显示已取消的计划。 */
public class CarPlanListTest extends AppTestBase {

	private static <T extends CurrCarListActivity> T tab(TabHost host, String tag, Class<T> cls) {
		// Takes the intent behind the tab with the given tag and builds that activity, checking
		// that its class is cls.
		return open(shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent(), cls);
	}

	private static View row(CurrCarListActivity a, int i) {
		ListView lv = a.LvFriendPull.getRefreshableView();
		// Builds a new row view from the adapter instead of reading an on-screen child, so no
		// layout pass is needed and the row reflects the data at call time.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listCancelAndHistory() throws Exception {
		loggedIn("13800000001", "abc");
		LocalDate today = LocalDate.now(), tomorrow = today.plusDays(1);
		String first = carPlan("A1", "北京", "上海", today);
		// Only the first plan gets a match, so its row shows count 1 and a visible view button;
		// the second shows 0 and hides the button.
		call("CarOutPlanService.do?method=autoMatchGoodsByCarPlan&caroutplanid=" + first + "&limit=0");
		carPlan("A1", "天津", "河北", tomorrow);

		TabHost host = Robolectric.buildActivity(HistoryCarActivity.class).setup().get().getTabHost();
		CurrCarListActivity curr = tab(host, "0", CurrCarListActivity.class);
		assertTrue(shown(curr, R.id.ll_pullList));
		assertEquals(2, curr.l.size());
		View r0 = row(curr, 0), r1 = row(curr, 1);
		assertEquals("北京", text(r0, R.id.TvPlace));
		assertEquals("上海", text(r0, R.id.TvendPlace));
		// The row joins the date and the car number with four spaces.
		assertEquals(today + "    A1", text(r0, R.id.TvPlandate));
		assertEquals("1", text(r0, R.id.tvgoodscount));
		assertEquals(View.VISIBLE, r0.findViewById(R.id.btLook).getVisibility());
		assertEquals("0", text(r1, R.id.tvgoodscount));
		assertEquals(View.GONE, r1.findViewById(R.id.btLook).getVisibility());

		r0.findViewById(R.id.remove).performClick();
		AlertDialog d = dialog();
		assertEquals("您确定要取消 " + today + " 日的发车计划吗", message(d));
		// Declining the dialog sends no cancel, so the list still holds both plans.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(2, curr.l.size());
		r0.findViewById(R.id.remove).performClick();
		ok(dialog());
		assertEquals(1, curr.l.size());
		assertEquals("天津", text(row(curr, 0), R.id.TvPlace));

		// History is built after the cancel, so its load already includes the cancelled plan.
		HisCarListActivity his = tab(host, "1", HisCarListActivity.class);
		assertEquals(1, his.l.size());
		assertEquals("北京", text(row(his, 0), R.id.TvPlace));
		assertEquals(today + "    A1", text(row(his, 0), R.id.TvPlandate));

		row(curr, 0).findViewById(R.id.remove).performClick();
		ok(dialog());
		// Once the list is empty, the ll_info view is shown in its place.
		assertEquals(0, curr.l.size());
		assertTrue(shown(curr, R.id.ll_info));
	}

	@Test
	public void pullDownEndsWhenNoPlanIsLeftOrTheNetworkFails() throws Exception {
		loggedIn("13800000001", "abc");
		String plan = carPlan("A1", "北京", "上海", LocalDate.now());
		CurrCarListActivity curr = Robolectric.buildActivity(CurrCarListActivity.class).setup().get();
		idle();
		// The plan is cancelled directly on the backend, so only the pull-down reload finds the
		// list empty.
		call("CarOutPlanService.do?method=cancelCarOutPlan&planid=" + plan);
		pull(curr.LvFriendPull, 400);
		assertTrue(shown(curr, R.id.ll_info));
		assertFalse(refreshing(curr.LvFriendPull));

		carPlan("A1", "北京", "上海", LocalDate.now());
		curr = Robolectric.buildActivity(CurrCarListActivity.class).setup().get();
		idle();
		// With the backend stopped, the reload fails: the failure toast must show and the refresh
		// indicator must still close.
		backend.stop();
		pull(curr.LvFriendPull, 400);
		assertEquals("查询失败，请重新执行!", toast());
		assertFalse(refreshing(curr.LvFriendPull));
	}
}
