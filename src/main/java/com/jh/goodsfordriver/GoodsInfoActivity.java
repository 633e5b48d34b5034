/*
 * Shows one goods plan received through intent extras and offers two actions: phoning the contact
 * and pushing a car to the plan. onCreate loads the server URL and the signed-in driver's own
 * phone and name. Only when the network check passes does it bind the views, copy the extras into
 * fields and views, and attach the button listeners. The contact button records a call log through
 * AddCallLog before dialing. The push button opens SelectCarPushToGoodsActivity with the plan id
 * and channel id. Photo paths are appended to the server URL and loaded by GetImageView.
 */
package com.jh.goodsfordriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.httpAsync.GetImageView;
import com.jh.util.AddCallLog;
import com.jh.util.CheckNetWork;
import com.jh.util.ReaderPreferenceInfo;

import java.io.UnsupportedEncodingException;

public class GoodsInfoActivity extends Activity {
	public TextView drivername;
	public ImageView driverphoto;
	public ImageView goodsphoto;
	public TextView submitdate;
	public TextView tvgoodsname;
	public TextView tvgoodsweight;
	public TextView tvplandate;
	public TextView color_startPlace;
	public TextView color_endPlace;
	public TextView tvcarsort;
	public TextView tvcarlength;
	public TextView biezhu;
	public Button btlx;
	public Button btyy;
	/**
	 * The driver's own phone and name from preferences. They are the caller side of the call log,
	 * while userphone and username come from the intent.
	 */
	public String driverphone;
	public String drivername1;
	/**
	 * Prefix that setViewValue joins with each photo path.
	 */
	String server_url = "";
	String planid = "";

	String userphone = "";
	String username = "";
	String userphoto;
	String channelid = "";
	String plandate;
	String startplace;
	String endplace;
	String goodsname;
	String goodsphoto1;
	String goodsweight;
	String needcarsort;
	String needcarlenght;
	String str_biezhu;
	ReaderPreferenceInfo rpf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.success_order);
		LocationApplication application = (LocationApplication) getApplication();
		server_url = application.SERVER_URL;
		rpf = new ReaderPreferenceInfo(application.preferences);
		driverphone = rpf.getUserphone();
		drivername1 = rpf.getUsername();
		// 检测网络
		if (!CheckNetWork.isConnectingToInternet(getApplicationContext())) {
			Toast.makeText(this, "网络异常，当前无可用网络！", Toast.LENGTH_LONG).show();

		} else {
			// The views must be found before setValue, because setValue writes into them.
			iniView();
			Intent i = getIntent();
			setValue(i);
			btlx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					creatdialog(userphone, username);
				}
			});
			btyy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					creatdialog_ts(planid, plandate, channelid);
				}
			});
		}

	}

	private void setValue(Intent i) {
		planid = i.getStringExtra("planid");
		userphone = i.getStringExtra("userphone");
		username = i.getStringExtra("username");
		userphoto = i.getStringExtra("userphoto");
		channelid = i.getStringExtra("channelid");
		plandate = i.getStringExtra("plandate");
		startplace = i.getStringExtra("startplace");
		endplace = i.getStringExtra("endplace");
		goodsname = i.getStringExtra("goodsname");
		goodsphoto1 = i.getStringExtra("goodsphoto");
		goodsweight = i.getStringExtra("goodsweight");
		needcarsort = i.getStringExtra("needcarsort");
		needcarlenght = i.getStringExtra("needcarlenght");
		str_biezhu = i.getStringExtra("beizhu");

		drivername.setText(username);
		// The text "null" in a photo extra means there is no photo, and loading is skipped.
		// Otherwise the extra is expected to be present.
		if (!userphoto.equals("null"))
			setViewValue(userphoto, driverphoto);
		tvplandate.setText(plandate);
		color_startPlace.setText(startplace);
		color_endPlace.setText(endplace);
		tvgoodsname.setText(goodsname);
		if (!goodsphoto1.equals("null"))
			setViewValue(goodsphoto1, goodsphoto);
		// The ton unit is appended as is, so a weight of "5" shows as "5吨".
		tvgoodsweight.setText(goodsweight + "吨");
		tvcarsort.setText(needcarsort);
		tvcarlength.setText(needcarlenght);
		biezhu.setText(str_biezhu);
	}

	private void iniView() {
		driverphoto = (ImageView) findViewById(R.id.driverphoto);
		drivername = (TextView) findViewById(R.id.drivername);
		goodsphoto = (ImageView) findViewById(R.id.goodsphoto);
		tvgoodsname = (TextView) findViewById(R.id.tvgoodsname);
		tvgoodsweight = (TextView) findViewById(R.id.tvgoodsweight);
		btlx = (Button) findViewById(R.id.btlx);
		btyy = (Button) findViewById(R.id.btyy);

		tvplandate = (TextView) findViewById(R.id.tvplandate);
		color_startPlace = (TextView) findViewById(R.id.color_startPlace);
		color_endPlace = (TextView) findViewById(R.id.color_endPlace);

		tvcarsort = (TextView) findViewById(R.id.tvcarsort);
		tvcarlength = (TextView) findViewById(R.id.tvcarlength);
		biezhu = (TextView) findViewById(R.id.biezhu);
	}

	/** 拨打电话确认框 */
	protected void creatdialog(final String userphone, final String drivername) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog shows the contact's name. The number is used only when the call is placed.
		builder.setMessage(drivername);
		builder.setTitle("电话联系");
		builder.setPositiveButton("联系", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					// The call is logged before dialing, with the driver's own phone and name as
					// one side and the contact's as the other. If logging throws, the call is not
					// started and only the stack trace is printed.
					AddCallLog.addCallLog(driverphone, drivername1, userphone,
							drivername);
					// ACTION_CALL dials at once instead of opening the dialer, so the app needs
					// the CALL_PHONE permission.
					startActivity(new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + userphone)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/** 推送车辆确认框 */
	protected void creatdialog_ts(final String planid, String plandate,
			final String channelid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// plandate is used only in this message text. planid and channelid are final so the click
		// handler can use them.
		builder.setMessage("您确定要向" + plandate + "日的发货计划推送车辆吗?");
		builder.setTitle("推送货源");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					// pullCar declares a checked exception, so the call has to be wrapped here.
					pullCar(planid, channelid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * Forwards the plan id and channel id to the car-selection screen as extras and does nothing
	 * else.
	 */
	public void pullCar(String planid, String channelid)
			throws UnsupportedEncodingException {
		Intent i = new Intent(GoodsInfoActivity.this,
				SelectCarPushToGoodsActivity.class);
		i.putExtra("planid", planid);
		i.putExtra("channelid", channelid);
		startActivity(i);
	}

	/** 设置图片 */
	private void setViewValue(String carphoto, ImageView iv) {
		// Plain concatenation, so carphoto must be a path relative to server_url.
		String url1 = server_url + carphoto;
		try {
			new GetImageView(iv).execute(url1);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
}
