/*
 * Base class for Robolectric UI tests of the driver app. Before each test it starts a new backend,
 * points the static server URL at it and makes AsyncTask work run inline; after the test it stops
 * the backend. Subclasses prepare data by calling the backend's HTTP methods directly, playing the
 * shipper, through call and the seeding helpers. They then drive activities with the view, dialog,
 * toast and pull helpers. Helpers that trigger work end by idling the paused main looper, so
 * posted results, dialogs and toasts exist before the next assertion.
 */
package com.jh.goodsfordriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.stub.StubBackend;
import com.jh.three.widget.PullToRefreshBase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** 每个测试一个新的替身后台（内存中），应用的 SERVER_URL 指向它；AsyncTask 同步执行。 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubBackend backend;

	@Before
	public void startBackend() throws Exception {
		backend = StubBackend.start(0);
		// The field is static, so it must be set before any activity is built; otherwise requests
		// would still go to an earlier test's backend.
		LocationApplication.SERVER_URL = backend.url();
		// Background work runs on the calling thread, but anything it posts to the main thread
		// still waits until idle() runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** 直接请求替身后台，返回应答文本（扮演货主或准备数据）。 */
	protected String call(String pathAndQuery) throws Exception {
		// The whole body is read and decoded as UTF-8. Callers encode Chinese query values as
		// gb2312 themselves.
		try (InputStream in = new URL(backend.url() + pathAndQuery).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}

	/** 在后台注册一个用户（未认证）。 */
	protected void registered(String phone, String pwd) throws Exception {
		// The validation code is fixed at 1 and channelid is the literal text null. The password
		// is inserted as given, so a caller whose password has reserved characters must pass it
		// already encoded.
		call("UserDriverService.do?method=registerUser&userphone=" + phone + "&userPwd=" + pwd
				+ "&validCode=1&channelid=null&devicetype=android");
	}

	/** 在后台注册一个用户，并像登录成功后那样写入本地偏好。 */
	protected void loggedIn(String phone, String pwd) throws Exception {
		registered(phone, pwd);
		// Writes what a successful login writes: num 1 marks the user as logged in, and isvalid 2
		// is the value for which MainActivityTest expects no verification screen.
		LocationApplication.preferences.edit().putInt("num", 1).putString("userphone", phone)
				.putString("username", "").putString("isvalid", "2").commit();
	}

	/** 为 13800000001 添加车 car 和一条发车计划，返回计划号。 */
	protected String carPlan(String car, String start, String end, Object date) throws Exception {
		// The number is encoded once and reused in both requests, so the plan names exactly the
		// car that was stored.
		car = URLEncoder.encode(car, "gb2312");
		call("CarManagerService.do?method=addCar&carnumber=" + car
				+ "&carsort=x&carlength=9.6&carload=20&userphone=13800000001&carphoto=null&drivername=x");
		// date is concatenated through toString, so a LocalDate gives yyyy-MM-dd, the same form
		// the screens display.
		return new JSONObject(call("CarOutPlanService.do?method=addCarOutPlan&userphone=13800000001&carnumber=" + car
				+ "&startplace=" + URLEncoder.encode(start, "gb2312") + "&endplace=" + URLEncoder.encode(end, "gb2312")
				+ "&plandate=" + date)).getString("caroutplanid");
	}

	/** 13800000001 今天北京到 end 的计划抢了第一个匹配的货源，货主确认成单，返回订单号。 */
	protected int order(String end) throws Exception {
		// Creates today's plan from Beijing, lets the backend auto-match goods to it, takes the
		// first match, sets it to action 2 and confirms it as the shipper; the confirm reply holds
		// the order id.
		String plan = carPlan("A12345", "北京", end, LocalDate.now());
		call("CarOutPlanService.do?method=autoMatchGoodsByCarPlan&caroutplanid=" + plan + "&limit=0");
		// getJSONObject(0) throws when nothing matched, so end must be a destination that the
		// backend's seeded goods cover.
		String match = new JSONObject(call("CarOutPlanService.do?method=getAllMatchGoodsByCarPlanid&carplanid=" + plan
				+ "&limit=0")).getJSONArray("goodsplans").getJSONObject(0).getString("matchid");
		call("GoodsOutPlanService.do?method=updateTempMatch&matchid=" + match + "&action=2");
		return new JSONObject(call("GoodsOutPlanService.do?method=confirmMatch&matchid=" + match)).getInt("orderid");
	}

	protected static void idle() {
		// Runs every task queued on the paused main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	protected static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message(AlertDialog d) {
		// String.valueOf turns a dialog without a message into the text "null" instead of
		// throwing.
		return String.valueOf(shadowOf(d).getMessage());
	}

	protected static void ok(AlertDialog d) {
		// The positive button's listener may start requests, so the looper is idled after the
		// click.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** 在列表上拖动 dy 后松手：向下为下拉刷新，向上为上拉加载更多。 */
	protected static void pull(PullToRefreshBase<?> v, int dy) {
		// All three events share down time t and are 10 ms apart, so the widget sees one gesture.
		// With dy 400 the finger moves from y 300 to y 700.
		long t = SystemClock.uptimeMillis();
		float y = 300;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, y + dy, 0));
		idle();
	}

	/** 下拉或上拉的“正在刷新/加载”提示还显示着。 */
	protected static boolean refreshing(PullToRefreshBase<?> v) {
		// Reads only children 0 and 2, so it depends on PullToRefreshBase keeping its indicator
		// views at those indexes.
		return v.getChildAt(0).getVisibility() == View.VISIBLE || v.getChildAt(2).getVisibility() == View.VISIBLE;
	}

	/** 建起 i 要打开的界面（i 为 null 时直接建 cls）并等主线程空闲。 */
	protected static <T extends Activity> T open(Intent i, Class<T> cls) {
		// Fails the test if the intent names a different screen than cls.
		if (i != null)
			assertEquals(cls.getName(), i.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and visible; the idle then
		// delivers results of tasks started during creation.
		T a = Robolectric.buildActivity(cls, i).setup().get();
		idle();
		return a;
	}

	/** 点 field 打开选择界面 cls，选列表 listId 的第 row 行，把结果交回 from；返回选中的文字。 */
	protected static String pick(Activity from, int field, Class<? extends Activity> cls, int listId, int row) {
		click(from, field);
		// Taken straight after the click, because this is the intent the field's click started.
		Intent i = next(from);
		Activity picker = open(i, cls);
		shadowOf((ListView) picker.findViewById(listId)).performItemClick(row);
		ShadowActivity sp = shadowOf(picker);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, sp.getResultCode());
		// Returns the picker's result together with the original request intent, so the caller's
		// onActivityResult gets the matching request code.
		shadowOf(from).receiveResult(i, Activity.RESULT_OK, sp.getResultIntent());
		// Picker screens put the chosen text under the extra key helloworld.
		return sp.getResultIntent().getStringExtra("helloworld");
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each started intent can be read
	 * only once.
	 */
	protected static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
