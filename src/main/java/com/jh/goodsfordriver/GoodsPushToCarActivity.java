/*
 * Shows the details of a goods plan offered to one of the driver's car plans. The "planid" extra
 * carries JSON text, from which goodsplanid and carplanid are read. getInfo puts both ids into a
 * getGoodsPlanInfo query and hands it, with this activity, to getGoodsPlanInfoTask. The views are
 * bound in iniView before the request starts.
 */
package com.jh.goodsfordriver;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.httpAsync.getGoodsPlanInfoTask;
import com.jh.util.ReaderPreferenceInfo;

import org.json.JSONObject;

public class GoodsPushToCarActivity extends Activity {
	public TextView supplyname;
	public TextView supplyaddress;
	public ImageView supplyphoto;
	public TextView tvplandate;
	public TextView color_startPlace;
	public TextView color_endPlace;
	public ImageView carphoto;
	public TextView tvgoodsname;
	public TextView tvcarload;
	public TextView tvcarsort;
	public TextView tvcarlength;
	public Button btlx;
	public Button btyy;
	public String drivername;
	public String driverphone;
	/**
	 * Empty defaults stay if parsing fails, and the request is then still sent with empty ids.
	 */
	public String goodsplanid = "";
	public String carplanid = "";
	ReaderPreferenceInfo rpf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goods_push_to_car);
		// Reads preferences through the static LocationApplication.preferences rather than through
		// getApplication().
		rpf = new ReaderPreferenceInfo(LocationApplication.preferences);
		driverphone = rpf.getUserphone();
		drivername = rpf.getUsername();
		iniView();// 初始化界面组件
		try {
			String planid = getIntent().getStringExtra("planid");
			// For example, {"goodsplanid":"5","carplanid":"9"} gives goodsplanid "5" and carplanid
			// "9". If carplanid is missing, goodsplanid is already set but carplanid stays "".
			JSONObject mJsonObject = new JSONObject(planid);
			goodsplanid = mJsonObject.getString("goodsplanid");
			carplanid = mJsonObject.getString("carplanid");
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		// Runs even when parsing failed, with whatever ids were set.
		getInfo();
	}

	private void iniView() {
		supplyphoto = (ImageView) findViewById(R.id.supplyphoto);
		supplyname = (TextView) findViewById(R.id.supplyname);
		supplyaddress = (TextView) findViewById(R.id.supplyaddress);

		tvplandate = (TextView) findViewById(R.id.tvplandate);
		color_startPlace = (TextView) findViewById(R.id.color_startPlace);
		color_endPlace = (TextView) findViewById(R.id.color_endPlace);

		carphoto = (ImageView) findViewById(R.id.carphoto);
		tvgoodsname = (TextView) findViewById(R.id.tvgoodsname);
		tvcarload = (TextView) findViewById(R.id.tvcarload);
		tvcarsort = (TextView) findViewById(R.id.tvcarsort);
		tvcarlength = (TextView) findViewById(R.id.tvcarlength);
		btlx = (Button) findViewById(R.id.btlx);
		btyy = (Button) findViewById(R.id.btyy);
	}

	private void getInfo() {
		LocationApplication application = (LocationApplication) getApplication();
		String server_url = application.SERVER_URL;
		String method = "getGoodsPlanInfo";
		// With the ids above, this gives
		// "...GoodsOutPlanService.do?method=getGoodsPlanInfo&goodsplanid=5&carplanid=9".
		String base_url = server_url + "GoodsOutPlanService.do?method="
				+ method + "&goodsplanid=" + goodsplanid + "&carplanid="
				+ carplanid;
		try {
			new getGoodsPlanInfoTask(this).execute(base_url);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

}
