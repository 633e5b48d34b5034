/*
 * Shows the user's current car departure plans for a goods plan. It reads the user phone and
 * server base URL, takes planid and channelid from the launching intent, and hands a
 * getCurrCarOutPlan request to SelCarTask with the list view and its layout. When no network is
 * detected, it only shows a network-error toast, and neither the request nor the add-entry
 * listener is set up. In the connected branch, the add entry opens PlanCarActivity for result with
 * request code 100, passing flag "2".
 */
package com.jh.goodsfordriver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.httpAsync.SelCarTask;
import com.jh.util.CheckNetWork;
import com.jh.util.ReaderPreferenceInfo;

import java.io.UnsupportedEncodingException;

public class SelectCarPushToGoodsActivity extends Activity {

	ListView lv;
	LinearLayout ll;

	ReaderPreferenceInfo rpf;
	TextView addCar;
	public String userphone = "";
	public String server_url = "";// 服务器路径
	/**
	 * Taken from the "planid" extra; getStringExtra gives null when the launching intent lacks it,
	 * and the same holds for channelid.
	 */
	public String goodsplianid = "";// 货源编号
	public String channelid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_order);
		rpf = new ReaderPreferenceInfo(LocationApplication.preferences);
		userphone = rpf.getUserphone();
		LocationApplication application = (LocationApplication) getApplication();
		server_url = application.SERVER_URL;
		
		goodsplianid = getIntent().getStringExtra("planid");
		channelid = getIntent().getStringExtra("channelid");
		// Views are looked up before getAllCar, because SelCarTask is constructed with lv and ll.
		iniView();
		// The connectivity check decides both whether the list loads and whether the add entry
		// responds at all.
		if (!CheckNetWork.isConnectingToInternet(getApplicationContext())) {
			Toast.makeText(SelectCarPushToGoodsActivity.this,"网络异常，当前无可用网络！",Toast.LENGTH_LONG) .show();
		} else {
			try {
				getAllCar();
			} catch (Exception ee) {
				ee.printStackTrace();
			}			
			addCar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(SelectCarPushToGoodsActivity.this,	PlanCarActivity.class);
				    // Opens the plan screen with flag value "2"; AddCarOutPlanTask later forwards
				    // PlanCarActivity's flag field to CarMatchInfoActivity.
				    i.putExtra("flag", "2");
					startActivityForResult(i, 100);
				}
			});
		}
	}
	private void iniView() {
		lv = (ListView) findViewById(R.id.ltCarNumber);
		ll = (LinearLayout) findViewById(R.id.lay_carNumberList);
		addCar = (TextView) findViewById(R.id.addCar);
	}
	/**
	 * Builds the URL as server_url + "CarOutPlanService.do?method=getCurrCarOutPlan&userphone=" +
	 * userphone, with the phone unencoded. Exceptions from starting the task are printed here
	 * rather than passed to the caller.
	 */
	public void getAllCar() throws UnsupportedEncodingException {

		String base_url = server_url + "CarOutPlanService.do?method=getCurrCarOutPlan"
				+ "&userphone=" + userphone;

		try {
			new SelCarTask(SelectCarPushToGoodsActivity.this, lv, ll).execute(base_url);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
	
}
