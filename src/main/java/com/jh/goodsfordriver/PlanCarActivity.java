/*
 * Collects a start place, destination, date and car number for a departure plan and sends them to
 * the server. Both place fields open ProvinceActivity, with request codes 100 and 101. The
 * car-number field opens SelectCarNumberActivity with code 102. onActivityResult copies the
 * returned "helloworld" extra into the matching TextView. The date comes from a SelectBirthday
 * popup. Save validates the four fields in a fixed order, builds a GET URL and hands it to
 * AddCarOutPlanTask together with the TextViews.
 */
package com.jh.goodsfordriver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.httpAsync.AddCarOutPlanTask;
import com.jh.util.ReaderPreferenceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 发车计划界面
 */
public class PlanCarActivity extends Activity {
	ReaderPreferenceInfo rpf;
	private ImageView iv;
	private LinearLayout lay_startPlace, lay_endPlace, lay_plandate,
			lay_carnumber;
	private TextView tvStartPlace, tvEndPlace, tvPlanDate, tvCarNumber;
	private Button btSave;
	private TextView tvplanDate;
	String server_url = "";
	/**
	 * Read from the launching intent's "flag" extra; getStringExtra yields null when the extra is
	 * absent.
	 */
	public String flag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_plan_car);
		// One intent is shared by the start and end fields; the request code decides which
		// TextView receives the result.
		final Intent i = new Intent(PlanCarActivity.this,
				ProvinceActivity.class);
		// The popup is built once in onCreate and shown again on every date tap.
		final SelectBirthday birth = new SelectBirthday(PlanCarActivity.this);
		rpf = new ReaderPreferenceInfo(LocationApplication.preferences);
		iniView();
		LocationApplication application = (LocationApplication) this
				.getApplication();
		server_url = application.SERVER_URL;
		flag = getIntent().getStringExtra("flag");

		tvStartPlace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivityForResult(i, 100);
			}
		});
		tvEndPlace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivityForResult(i, 101);
			}
		});

		tvPlanDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Anchored to the root view at the bottom of the screen, with zero x and y
				// offsets.
				birth.showAtLocation(PlanCarActivity.this
						.findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			}
		});
		
		btSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					addCarOutPlan();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		tvCarNumber.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This local intent shadows the outer i; it targets the car-number picker instead
				// of the province picker.
				Intent i = new Intent(PlanCarActivity.this,
						SelectCarNumberActivity.class);
				startActivityForResult(i, 102);
			}
		});

	}

	// 保存发车计划
	private void addCarOutPlan() throws UnsupportedEncodingException {
		String base_url = null;
		String userphone = rpf.getUserphone();
		// The checks run in the order start, end, date, car number. The first empty field shows
		// its toast and stops the save, so one tap gives at most one message. Each value is
		// gb2312-encoded only after its own check passes.
		if (tvStartPlace.getText().length() == 0) {
			Toast.makeText(this, "始发地不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			String startplace = URLEncoder.encode(tvStartPlace.getText()
					.toString(), "gb2312");// 始发地

			if (tvEndPlace.getText().length() == 0) {
				Toast.makeText(this, "目的地不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				String endplace = URLEncoder.encode(tvEndPlace.getText()
						.toString(), "gb2312");// 目的地

				if (tvPlanDate.getText().length() == 0) {
					Toast.makeText(this, "发车日期不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					String plandate = URLEncoder.encode(tvPlanDate.getText()
							.toString(), "gb2312");// 发车日期

					if (tvCarNumber.getText().length() == 0) {
						Toast.makeText(this, "车号不能为空！", Toast.LENGTH_SHORT).show();
					} else {
						String carnumber = URLEncoder.encode(tvCarNumber
								.getText().toString(), "gb2312");// 车号

						// Values keep their encoded form, so a space in any field arrives as "+".
						// The phone number is appended unencoded.
						base_url = server_url
								+ "CarOutPlanService.do?method=addCarOutPlan&userphone="
								+ userphone + "&carnumber=" + carnumber
								+ "&startplace=" + startplace + "&endplace="
								+ endplace + "&plandate=" + plandate;
						try {
							// The activity and all four TextViews are given to the task along with
							// the URL.
							AddCarOutPlanTask executeTask1 = new AddCarOutPlanTask(
									PlanCarActivity.this, tvStartPlace,
									tvEndPlace, tvPlanDate, tvCarNumber);
							executeTask1.execute(base_url);
						} catch (Exception ee) {
							ee.printStackTrace();
						}
					}
				}
			}
		}
	}

	private void iniView() {
		iv = (ImageView) findViewById(R.id.historyIV);
		tvStartPlace = (TextView) findViewById(R.id.tvStartPlace);
		tvEndPlace = (TextView) findViewById(R.id.tvendPlace);
		tvPlanDate = (TextView) findViewById(R.id.tvplanDate);
		tvCarNumber = (TextView) findViewById(R.id.tvCarNumber);

		lay_startPlace = (LinearLayout) findViewById(R.id.lay_startPlace);
		lay_endPlace = (LinearLayout) findViewById(R.id.lay_endPlace);
		lay_plandate = (LinearLayout) findViewById(R.id.lay_plandate);
		btSave = (Button) findViewById(R.id.btSave);
		lay_carnumber = (LinearLayout) findViewById(R.id.lay_carnumber);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch runs only on RESULT_OK, so a cancelled picker, whose data may be null,
		// leaves the fields unchanged.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			String val = extras.getString("helloworld");
			tvStartPlace.setText(val);
		}
		if (requestCode == 101 && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			String val = extras.getString("helloworld");
			tvEndPlace.setText(val);
		}
		if (requestCode == 102 && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			String val = extras.getString("helloworld");
			tvCarNumber.setText(val);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

}
