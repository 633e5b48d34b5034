/*
 * Publishes a car departure plan through the UI and follows the result into the match screen.
 * ownCar logs in and adds the car through the backend, giving the plan list and the car-number
 * picker something to show. planFromList then opens the current-plan list and follows its no-info
 * link to the plan form. Required fields are checked one at a time in a fixed order, and the date
 * is set through the popup date picker. saveAndConfirm accepts the success dialog and opens the
 * screen the form starts next.
 */
package com.jh.goodsfordriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.net.URLEncoder;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 发布发车计划：必填项提示、始发地/目的地/日期/车号选择，成功后显示匹配货源，无匹配时提示等待。 */
public class PlanCarTest extends AppTestBase {

	/**
	 * This is the car added in ownCar, and it must match what the picker and the form display. It
	 * is URL-encoded as gb2312 before sending because it contains non-ASCII characters.
	 */
	private static final String NUMBER = "京A12345";

	private void ownCar() throws Exception {
		loggedIn("13800000001", "abc");
		call("CarManagerService.do?method=addCar&carnumber=" + URLEncoder.encode(NUMBER, "gb2312")
				+ "&carsort=a&carlength=b&carload=c&userphone=13800000001&carphoto=&drivername=");
	}

	private static PlanCarActivity planFromList() {
		CurrCarListActivity list = Robolectric.buildActivity(CurrCarListActivity.class).setup().get();
		// The list must finish loading before ll_info is checked, hence the idle call first.
		idle();
		assertTrue(shown(list, R.id.ll_info));
		// With no current plans the list shows ll_info, and its noinfo view is the way into the
		// plan form.
		click(list, R.id.noinfo);
		return open(next(list), PlanCarActivity.class);
	}

	private static void date(PlanCarActivity plan, LocalDate day) {
		// Opens the popup from the date field, sets the picker and presses OK, after which the
		// popup must be closed. The picker's month is zero-based, so 2030-03-05 is set as
		// updateDate(2030, 2, 5).
		click(plan, R.id.tvplanDate);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((DatePicker) popup.getContentView().findViewById(R.id.dpDate)).updateDate(day.getYear(),
				day.getMonthValue() - 1, day.getDayOfMonth());
		popup.getContentView().findViewById(R.id.btOk).performClick();
		assertFalse(popup.isShowing());
	}

	private static CarMatchInfoActivity saveAndConfirm(PlanCarActivity plan) {
		// The plan screen finishes only after the success dialog is accepted. The intent it then
		// starts is opened as the match screen.
		click(plan, R.id.btSave);
		AlertDialog d = dialog();
		assertEquals("添加发车计划成功，系统将自动匹配货源！", message(d));
		ok(d);
		assertTrue(plan.isFinishing());
		return open(next(plan), CarMatchInfoActivity.class);
	}

	@Test
	public void publishShowsMatchedGoods() throws Exception {
		ownCar();
		PlanCarActivity plan = planFromList();
		// Each save with a field missing shows one toast, for the first empty field in this order:
		// start place, destination, date, car number.
		click(plan, R.id.btSave);
		assertEquals("始发地不能为空！", toast());
		// In the province list, position 0 yields 北京 and position 2 yields 上海, as the following
		// assertions check.
		pick(plan, R.id.tvStartPlace, ProvinceActivity.class, R.id.lvProvince, 0);
		assertEquals("北京", text(plan, R.id.tvStartPlace));
		click(plan, R.id.btSave);
		assertEquals("目的地不能为空！", toast());
		pick(plan, R.id.tvendPlace, ProvinceActivity.class, R.id.lvProvince, 2);
		assertEquals("上海", text(plan, R.id.tvendPlace));
		click(plan, R.id.btSave);
		assertEquals("发车日期不能为空！", toast());
		LocalDate today = LocalDate.now();
		date(plan, today);
		assertEquals(today.toString(), text(plan, R.id.tvplanDate));
		click(plan, R.id.btSave);
		assertEquals("车号不能为空！", toast());
		click(plan, R.id.tvCarNumber);
		Intent i = next(plan);
		SelectCarNumberActivity sel = open(i, SelectCarNumberActivity.class);
		shadowOf((ListView) sel.findViewById(R.id.ltCarNumber)).performItemClick(0);
		// receiveResult delivers the picker's result intent to the plan screen as the reply to the
		// intent that started the picker.
		shadowOf(plan).receiveResult(i, Activity.RESULT_OK, shadowOf(sel).getResultIntent());
		assertEquals(NUMBER, text(plan, R.id.tvCarNumber));

		// The match list must hold exactly one row, 钢材 from 北京 to 上海 on today's date. The
		// backend's current plan must also report goodsCount 1.
		CarMatchInfoActivity match = saveAndConfirm(plan);
		assertTrue(shown(match, R.id.ll_pullList));
		assertFalse(shown(match, R.id.ll_progress));
		ListView lv = match.Lvallmatchcars;
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("钢材", text(row, R.id.color_goodsname));
		assertEquals("北京", text(row, R.id.color_startPlace));
		assertEquals("上海", text(row, R.id.color_endPlace));
		assertEquals(today.toString(), text(row, R.id.color_title));
		assertTrue(call("CarOutPlanService.do?method=getCurrCarOutPlan&userphone=13800000001")
				.contains("\"goodsCount\":\"1\""));

		// After order is called for 上海, a pull-down refresh (positive offset) reloads the list.
		// The first match's ismatch must then change from 0 to 1, and the refresh indicator must
		// be cleared.
		order("上海");
		assertEquals(0, match.l.get(0).ismatch);
		pull(match.LvallmatchcarsPull, 400);
		assertEquals(1, match.l.size());
		assertEquals(1, match.l.get(0).ismatch);
		assertFalse(refreshing(match.LvallmatchcarsPull));
	}

	@Test
	public void noMatchWaitsAndFailedPublishStays() throws Exception {
		ownCar();
		PlanCarActivity plan = planFromList();
		// Places are typed instead of picked. The first attempt uses 津B00000, which ownCar never
		// added, so publishing fails and the form stays open; the retry with NUMBER succeeds.
		type(plan, R.id.tvStartPlace, "北京");
		type(plan, R.id.tvendPlace, "重庆");
		// A fixed future date keeps the expected text stable, and for 北京 to 重庆 the match screen
		// finds no goods.
		date(plan, LocalDate.of(2030, 3, 5));
		assertEquals("2030-03-05", text(plan, R.id.tvplanDate));
		type(plan, R.id.tvCarNumber, "津B00000");
		click(plan, R.id.btSave);
		AlertDialog d = dialog();
		assertEquals("添加发车计划失败,请监检查网络是否连接!，", message(d));
		ok(d);
		assertFalse(d.isShowing());
		assertFalse(plan.isFinishing());

		type(plan, R.id.tvCarNumber, NUMBER);
		CarMatchInfoActivity match = saveAndConfirm(plan);
		// With no matches, the message view shows and the progress view is hidden. A dialog must
		// then be accepted, which finishes the screen and returns to the list.
		assertTrue(text(match, R.id.tvMsg).startsWith("暂时没有符合您要求的货源"));
		assertFalse(shown(match, R.id.ll_progress));
		d = dialog();
		assertEquals("暂时没有符合您要求的货源，请耐性等待！", message(d));
		ok(d);
		assertTrue(match.isFinishing());
		Intent back = next(match);
		assertEquals(CurrCarListActivity.class.getName(), back.getComponent().getClassName());
		// CLEAR_TOP is tested as a single bit, so other flags may also be set on the intent.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	/**
	 * This overload reads a text view inside any View, such as an adapter row. The text(activity,
	 * id) calls elsewhere come from AppTestBase.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
