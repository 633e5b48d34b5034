/*
 * Tests the goods search screen against backend data. Before each test a driver logs in and the
 * screen is opened, which loads all goods into myAdapter. row renders one adapter row and reads a
 * text view from it. pick drives ProvinceActivity and hands its result back. Searches then filter
 * by start place, destination and date. Pull gestures on mDetailImgList refresh the list with a
 * positive offset or load more with a negative one.
 */
package com.jh.goodsfordriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** 找货：首次载入全部货源、按地点和日期查询、互换地点、查不到、上拉/下拉。 */
public class SearchGoodsTest extends AppTestBase {
	private SearchGoodsActivity a;

	@Before
	public void open() throws Exception {
		loggedIn("13800000001", "abc");
		a = Robolectric.buildActivity(SearchGoodsActivity.class).setup().get();
		idle();
	}

	/**
	 * Builds a fresh row view through getView, with no recycled view, so the text reflects the
	 * adapter's data at the moment of the call.
	 */
	private String row(int i, int id) {
		View v = a.myAdapter.getView(i, null, a.lv);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Passes on the province screen's own result code and intent, whatever they are, as the reply
	 * to the intent the search screen sent.
	 */
	private void pick(int id, int position) {
		click(a, id);
		Intent sent = next(a);
		assertEquals(ProvinceActivity.class.getName(), sent.getComponent().getClassName());
		ProvinceActivity p = Robolectric.buildActivity(ProvinceActivity.class, sent).setup().get();
		shadowOf((ListView) p.findViewById(R.id.lvProvince)).performItemClick(position);
		assertTrue(p.isFinishing());
		shadowOf(a).receiveResult(sent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	@Test
	public void searchByPickedPlacesAndDate() throws Exception {
		pick(R.id.tvSFD, 0);
		pick(R.id.tvZD, 2);
		assertEquals("北京", text(a, R.id.tvSFD));
		assertEquals("上海", text(a, R.id.tvZD));
		click(a, R.id.tvplanDate);
		// The popup is found through the application's shadow. The picker's month is zero-based,
		// hence getMonthValue() - 1.
		View popup = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		((DatePicker) popup.findViewById(R.id.dpDate)).updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1,
				tomorrow.getDayOfMonth());
		popup.findViewById(R.id.btOk).performClick();
		assertEquals(tomorrow.toString(), text(a, R.id.tvplanDate));
		click(a, R.id.btSearch);
		// Exactly one entry matches. Its goodsname cell joins name, weight and car type, with two
		// spaces before the car type.
		assertEquals(1, a.myAdapter.getCount());
		assertEquals("机械配件 15吨  高栏车", row(0, R.id.color_goodsname));
		assertEquals(tomorrow.toString(), row(0, R.id.color_title));
		assertEquals("王建国", row(0, R.id.color_hz));
		assertTrue(shown(a, R.id.ll_pullList));
		assertFalse(shown(a, R.id.ll_info));
	}

	@Test
	public void firstLoadShowsAllAndPullUpHasNoMore() throws Exception {
		// The first load shows 12 entries. A row with no remark reads 无备注.
		assertEquals(12, a.myAdapter.getCount());
		assertEquals("北京", row(0, R.id.color_startPlace));
		assertEquals("上海", row(0, R.id.color_endPlace));
		assertEquals("需要篷布，装车时间上午九点", row(0, R.id.color_beizu));
		assertEquals("无备注", row(1, R.id.color_beizu));
		assertTrue(shown(a, R.id.ll_pullList));
		assertFalse(shown(a, R.id.ll_progress));
		// Selecting the last row, index 11, puts the list at its end, so a pull up asks for more;
		// with nothing left, the count stays 12.
		a.lv.setSelection(11);
		idle();
		pull(a.mDetailImgList, -400);
		assertEquals("没有更多货源", toast());
		assertEquals(12, a.myAdapter.getCount());
		a.lv.setSelection(0);
		idle();
		// A pull down from the top reloads and leaves 6 entries, the sixth dated today. The
		// refresh indicator must end afterwards.
		pull(a.mDetailImgList, 400);
		assertEquals(6, a.myAdapter.getCount());
		assertEquals(LocalDate.now().toString(), row(5, R.id.color_title));
		assertFalse(refreshing(a.mDetailImgList));
		// With the backend stopped, the refresh fails with a toast and the indicator still clears.
		backend.stop();
		pull(a.mDetailImgList, 400);
		assertEquals("查询失败，请重新执行!", toast());
		assertFalse(refreshing(a.mDetailImgList));
	}

	@Test
	public void swapPlacesAndNothingFound() throws Exception {
		type(a, R.id.tvSFD, "天津");
		type(a, R.id.tvZD, "上海");
		click(a, R.id.btSearch);
		assertEquals(1, a.myAdapter.getCount());
		assertEquals("电子元件 3吨  厢式车", row(0, R.id.color_goodsname));
		// Clicking ll swaps the start place and destination, and the reversed route finds a
		// different entry.
		click(a, R.id.ll);
		assertEquals("上海", text(a, R.id.tvSFD));
		assertEquals("天津", text(a, R.id.tvZD));
		click(a, R.id.btSearch);
		assertEquals(1, a.myAdapter.getCount());
		assertEquals("化工原料 18吨  平板车", row(0, R.id.color_goodsname));
		// The date is typed directly. No goods match tomorrow, so ll_info shows while the list and
		// progress views are hidden.
		type(a, R.id.tvplanDate, LocalDate.now().plusDays(1).toString());
		click(a, R.id.btSearch);
		assertEquals(0, a.myAdapter.getCount());
		assertTrue(shown(a, R.id.ll_info));
		assertFalse(shown(a, R.id.ll_pullList));
		assertFalse(shown(a, R.id.ll_progress));
	}
}
