/*
 * Tests adding a car. The flow goes from the car-number selector to the add screen, picks type,
 * length and load in picker screens, saves, and hands the result back so the selector lists the
 * new number and returns it when tapped. A second test saves repeatedly to walk through the
 * required-field toasts in field order, then the duplicate-number toast.
 */
package com.jh.goodsfordriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.net.URLEncoder;

import org.junit.Test;

/** 添加车辆：必填项提示、车型/车长/载重选择、重复车号、成功后车号列表刷新并返回所选车号。 */
public class CarTest extends AppTestBase {

	private static final String NUMBER = "京A12345";

	private static void save(AddCarNumberActivity a) {
		click(a, R.id.btSave);
	}

	@Test
	public void addedCarIsListedAndPicked() throws Exception {
		loggedIn("13800000001", "abc");
		SelectCarNumberActivity sel = open(null, SelectCarNumberActivity.class);
		// With no cars yet, the number list is hidden.
		assertFalse(shown(sel, R.id.lay_carNumberList));
		click(sel, R.id.addCar);
		Intent addIntent = next(sel);
		AddCarNumberActivity add = open(addIntent, AddCarNumberActivity.class);
		type(add, R.id.tvCarNumber, NUMBER);
		// The row indexes point into the pickers' fixed lists: row 1 for type, row 10 for length
		// and row 9 for load. Changing those lists changes the expected texts.
		assertEquals("平板车", pick(add, R.id.tvCarSort, SelectCarSortActivity.class, R.id.ltCarNumber, 1));
		assertEquals("9.6米", pick(add, R.id.tvCarLength, SelectCarLengthActivity.class, R.id.ltCarLength, 10));
		assertEquals("10吨", pick(add, R.id.tvCarLoad, SelectCarLoadActivity.class, R.id.ltCarLoad, 9));
		assertEquals("平板车", text(add, R.id.tvCarSort));
		assertEquals("9.6米", text(add, R.id.tvCarLength));
		assertEquals("10吨", text(add, R.id.tvCarLoad));
		save(add);
		assertTrue(add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		// The add screen's result is handed to the selector by hand; the selector then reloads and
		// shows its list.
		shadowOf(sel).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		idle();
		assertTrue(shown(sel, R.id.lay_carNumberList));
		ListView lv = (ListView) sel.findViewById(R.id.ltCarNumber);
		assertEquals(1, lv.getAdapter().getCount());
		shadowOf(lv).performItemClick(0);
		assertTrue(sel.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(sel).getResultCode());
		// The selector returns the tapped number under the helloworld extra.
		assertEquals(NUMBER, shadowOf(sel).getResultIntent().getStringExtra("helloworld"));
	}

	@Test
	public void emptyFieldsInOrderAndDuplicateNumber() throws Exception {
		loggedIn("13800000001", "abc");
		// The same number is seeded for this user first, so that the last save reaches the
		// duplicate check.
		call("CarManagerService.do?method=addCar&carnumber=" + URLEncoder.encode(NUMBER, "gb2312")
				+ "&carsort=a&carlength=b&carload=c&userphone=13800000001&carphoto=&drivername=");
		AddCarNumberActivity a = open(null, AddCarNumberActivity.class);
		// Each save reports only the first empty field, so filling the fields one at a time
		// produces the messages in the order number, type, length, load.
		save(a);
		assertEquals("请输入车号", toast());
		type(a, R.id.tvCarNumber, NUMBER);
		save(a);
		assertEquals("请输入车型", toast());
		type(a, R.id.tvCarSort, "厢式车");
		save(a);
		assertEquals("请输入车长", toast());
		type(a, R.id.tvCarLength, "8米");
		save(a);
		assertEquals("请输入载重", toast());
		type(a, R.id.tvCarLoad, "5吨");
		save(a);
		assertEquals("该车已添加!", toast());
		// After a duplicate, the add screen stays open.
		assertFalse(a.isFinishing());
	}
}
