/*
 * Shows one order and lets the driver act on it. The order id and a flag come from intent extras.
 * Every server call, whether fetching details, marking arrival or cancelling, builds a new
 * OrderInfoTask with the same text fields, photo view, three buttons and flag. Only the method in
 * the URL changes between calls.
 */
package com.jh.goodsfordriver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jh.httpAsync.OrderInfoTask;

public class OrderInfoActivity extends Activity {
	EditText tvStartPlace;
	EditText tvEndPlace;
	EditText tvPlanDate;
	EditText tvGoodsUserPhone;
	EditText tvGoodsAddress;
	EditText tvOrderStatus;
	EditText tvGoodsName;
	ImageView tvGoodsPhoto;
	Button btSure;
	Button btCancel;
	Button btDone;
	/**
	 * Order id from the "itemid" extra. If the extra is absent it is 0, and that 0 is then sent as
	 * orderid.
	 */
	int itemid = 0;
	/**
	 * From the "flag" extra, null if absent. It is passed unchanged to every task.
	 */
	String flag=null;
	public String server_url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_oroder_info);
		LocationApplication application = (LocationApplication) getApplication();
		server_url = application.SERVER_URL;
		iniView();
		itemid = getIntent().getIntExtra("itemid", 0);
		flag=getIntent().getStringExtra("flag");
		// execute returns at once, so the details may arrive after the listeners below are
		// attached.
		try {
			getOrderInfo(itemid, flag);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		// Both handlers read the itemid field at click time, so they act on the order this screen
		// was opened for.
		btDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				driverDone(itemid);
			}

		});// 司机已到货
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cancelOrder(itemid);
			}

		});// 取消预约

	}

	private void iniView() {
		tvStartPlace = (EditText) findViewById(R.id.tvStartPlace);
		tvEndPlace = (EditText) findViewById(R.id.tvEndPlace);
		tvPlanDate = (EditText) findViewById(R.id.tvPlanDate);
		tvGoodsUserPhone = (EditText) findViewById(R.id.tvGoodsUserPhone);
		tvGoodsAddress = (EditText) findViewById(R.id.tvGoodsAddress);
		tvOrderStatus = (EditText) findViewById(R.id.tvOrderStatus);
		tvGoodsName = (EditText) findViewById(R.id.tvGoodsName);
		tvGoodsPhoto = (ImageView) findViewById(R.id.tvGoodsPhoto);
		btSure = (Button) findViewById(R.id.btSure);
		btCancel = (Button) findViewById(R.id.btCancel);
		btDone = (Button) findViewById(R.id.btDone);
	}

	/**
	 * The flag parameter does not go into the URL; it only reaches the task.
	 */
	private void getOrderInfo(int orderid, String flag) {
		String base_url = server_url
				+ "OrderManagerService.do?method=getOrderInfo&orderid="
				+ orderid;
		try {
			new OrderInfoTask(OrderInfoActivity.this, tvStartPlace,
					tvEndPlace, tvPlanDate, tvGoodsUserPhone, tvGoodsAddress,
					tvOrderStatus, tvGoodsName, tvGoodsPhoto, btSure, btCancel,
					btDone, flag).execute(base_url);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Example: itemid 42 produces OrderManagerService.do?method=driverIsDone&orderid=42 after
	 * server_url.
	 */
	private void driverDone(int orderid) {
		String base_url = server_url
				+ "OrderManagerService.do?method=driverIsDone&orderid="
				+ orderid;
		try {
			new OrderInfoTask(OrderInfoActivity.this, tvStartPlace,
					tvEndPlace, tvPlanDate, tvGoodsUserPhone, tvGoodsAddress,
					tvOrderStatus, tvGoodsName, tvGoodsPhoto, btSure, btCancel,
					btDone, flag).execute(base_url);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Same request shape as driverDone, but with method=cancelOrder.
	 */
	private void cancelOrder(int orderid) {
		String base_url = server_url
				+ "OrderManagerService.do?method=cancelOrder&orderid=" + orderid;
		try {
			new OrderInfoTask(OrderInfoActivity.this, tvStartPlace,
					tvEndPlace, tvPlanDate, tvGoodsUserPhone, tvGoodsAddress,
					tvOrderStatus, tvGoodsName, tvGoodsPhoto, btSure, btCancel,
					btDone, flag).execute(base_url);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
	/**
	 * Same shape again, but with method=sureOrder.
	 */
	private void sureOrder(int orderid){
		String base_url = server_url
				+ "OrderManagerService.do?method=sureOrder&orderid=" + orderid;
		try {
			new OrderInfoTask(OrderInfoActivity.this, tvStartPlace,
					tvEndPlace, tvPlanDate, tvGoodsUserPhone, tvGoodsAddress,
					tvOrderStatus, tvGoodsName, tvGoodsPhoto, btSure, btCancel,
					btDone, flag).execute(base_url);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
	

}
