package com.jh.goodsfordriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** 身份认证：名字、身份证、驾驶证检查，认证成功。 */
public class VerifyTest extends AppTestBase {
	private static final String PHONE = "13800000001";

	private static void upload(PersonValidActivity a, int row) throws Exception {
		click(a, row);
		Intent i = next(a);
		assertEquals(SelectPicActivity.class.getName(), i.getComponent().getClassName());
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, new Intent().putExtra("photo_path", ProfileTest.pngFile()));
		idle();
	}

	@Test
	public void checksThenVerifies() throws Exception {
		loggedIn(PHONE, "abc");
		LocationApplication.preferences.edit().putString("isvalid", "0").commit();
		PersonValidActivity a = Robolectric.buildActivity(PersonValidActivity.class).setup().get();
		click(a, R.id.btSumbit);
		assertEquals("请输入名字！", toast());
		type(a, R.id.tvusername, "张三");
		click(a, R.id.btSumbit);
		assertEquals("身份证未上传!", toast());
		upload(a, R.id.ll_licence);
		click(a, R.id.btSumbit);
		assertEquals("驾驶证未上传!", toast());
		assertEquals("0", LocationApplication.preferences.getString("isvalid", null));
		upload(a, R.id.ll_driverlicence);
		click(a, R.id.btSumbit);
		AlertDialog d = dialog();
		assertEquals("审核成功！", message(d));
		assertEquals("2", LocationApplication.preferences.getString("isvalid", null));
		JSONObject u = new JSONObject(call("UserDriverService.do?method=validUserLogin&UserPhone=" + PHONE + "&userPWD=abc"));
		assertEquals("2", u.getString("isvalid"));
		assertEquals("张三", u.getString("username"));
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
	}
}
