/*
 * Collects a vehicle's number, type, length and load, plus an optional photo preview, and submits
 * them to the server as a GB2312-encoded query string through AddCarTask. onCreate reads the
 * server URL and the driver's name and phone, then binds the views. Only when a network connection
 * exists does it attach the click listeners. Type, length and load come back from picker
 * activities through onActivityResult, told apart by request codes 100 to 102, and the photo path
 * comes back under TO_SELECT_PHOTO. addCar checks the fields in screen order and sends nothing if
 * any of them is empty.
 */
package com.jh.goodsfordriver;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.httpAsync.AddCarTask;
import com.jh.util.CheckNetWork;
import com.jh.util.ReaderPreferenceInfo;
import com.jh.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AddCarNumberActivity extends FatherActivity {

	EditText tvCarNumber;//车号
	TextView tvCarSort;//车型
	TextView tvCarLength;//车长
	TextView tvCarLoad;//载重
	Button btSave;//保存
	ReaderPreferenceInfo rpf;
	/**
	 * Base address taken from the application in onCreate, before any listener can call addCar;
	 * service paths are appended to it directly.
	 */
	public  String server_url ;
	/**
	 * Request code 3 for the photo picker, distinct from 100–102, so onActivityResult can tell the
	 * photo result from the three picker results.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	ImageView carphoto;
	LinearLayout ll_carphoto;
	/**
	 * Holds the path returned by the photo picker; it stays empty until a photo has been chosen.
	 */
	public String picPath = "";
	String userphone;
	String driverName = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_car_number);

		// 获取用户存储对象
		rpf = new ReaderPreferenceInfo(LocationApplication.preferences);
		LocationApplication application = (LocationApplication) getApplication();
		server_url = application.SERVER_URL;
		driverName= rpf.getUsername();
		userphone = rpf.getUserphone();
		iniView();

		// When offline, no listeners are attached, so the pickers, photo row and save button stay
		// inert for the life of this activity.
		if (!CheckNetWork.isConnectingToInternet(getApplicationContext())) {
			Toast.makeText(AddCarNumberActivity.this, "网络异常，当前无可用网络！",
					Toast.LENGTH_LONG).show();
		} else {
			 // Built once here and reused by every tap on the photo row.
			 final Intent intent = new Intent(AddCarNumberActivity.this,SelectPicActivity.class);
			tvCarSort.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(AddCarNumberActivity.this,
							SelectCarSortActivity.class);
					// Request code 100 is matched in onActivityResult to fill tvCarSort; 101 fills
					// length and 102 fills load.
					startActivityForResult(i, 100);
			
				}
			});

			tvCarLength.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(AddCarNumberActivity.this,
							SelectCarLengthActivity.class);
					startActivityForResult(i, 101);

				}
			});
			tvCarLoad.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(AddCarNumberActivity.this,SelectCarLoadActivity.class);
					startActivityForResult(i, 102);
					
				}
			});

			btSave.setOnClickListener(new OnClickListener() {  //添加车牌

				@Override
				public void onClick(View arg0) {
					// URLEncoder can throw UnsupportedEncodingException for the charset name; here
					// it is only printed, and no request is sent.
					try {
						addCar();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					
				}
			});

			ll_carphoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {  //获取到图片路径

					startActivityForResult(intent, TO_SELECT_PHOTO);

				}
			});
	}

	}

	
	

	

	private void iniView() {
		tvCarNumber = (EditText) findViewById(R.id.tvCarNumber);
		tvCarSort = (TextView) findViewById(R.id.tvCarSort);
		tvCarLength = (TextView) findViewById(R.id.tvCarLength);
		tvCarLoad = (TextView) findViewById(R.id.tvCarLoad);
		btSave = (Button) findViewById(R.id.btSave);
		ll_carphoto=  (LinearLayout) findViewById(R.id.ll_carphoto);
		carphoto = (ImageView)findViewById(R.id.carphoto);

	}
	//活动结果获取
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 更新车型
		if (requestCode == 100 && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			String val = extras.getString("helloworld");
			this.tvCarSort.setText(val);
		}
		// 更新车长
		if (requestCode == 101 && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			String val = extras.getString("helloworld");
			this.tvCarLength.setText(val);
		}
		// 更新载重
		if (requestCode == 102 && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			String val = extras.getString("helloworld");
			this.tvCarLoad.setText(val);
		}
		if (resultCode==RESULT_OK&&requestCode == TO_SELECT_PHOTO) {

			picPath = data.getStringExtra("photo_path");
			// The picked file is decoded to a bitmap and shown in the preview; picPath keeps the
			// path.
			Bitmap bm = Utils.decodeFile(picPath, 800);
			carphoto.setImageBitmap(bm);


		}


	}

	/**
	 * 添加车辆

	 * @throws UnsupportedEncodingException
	 */
	private void addCar() throws UnsupportedEncodingException {
		String carphoto = "";

		// The first empty field shows its toast and returns. For example, with a number filled in
		// and the type empty, "请输入车型" appears and nothing is sent. Text made only of spaces has a
		// nonzero length and passes.
		if (tvCarNumber.getText().length() == 0) {
			Toast.makeText(this, "请输入车号", Toast.LENGTH_SHORT).show();
			return;
		}
		// Each value is percent-encoded as GB2312 so Chinese text survives in the query string;
		// URLEncoder turns spaces into '+'.
		String carnumber = URLEncoder.encode(tvCarNumber.getText()
				.toString(), "gb2312");

		if (tvCarSort.getText().length() == 0) {
			Toast.makeText(this, "请输入车型", Toast.LENGTH_SHORT).show();
			return;
		}
		String carsort = URLEncoder.encode(
				tvCarSort.getText().toString(), "gb2312");

		if (tvCarLength.getText().length() == 0) {
			Toast.makeText(this, "请输入车长", Toast.LENGTH_SHORT).show();
			return;
		}
		String carlength = URLEncoder.encode(tvCarLength.getText()
				.toString(), "gb2312");

		if (tvCarLoad.getText().length() == 0) {
			Toast.makeText(this, "请输入载重", Toast.LENGTH_SHORT).show();
			return;
		}
		String carload = URLEncoder.encode(tvCarLoad.getText()
				.toString(), "gb2312");
		// Parameters are joined in a fixed order after server_url, so server_url must already end
		// with the path separator.
		String base_url = server_url + "CarManagerService.do?method="
				+ "addCar&carnumber=" + carnumber + "&carsort=" + carsort
				+ "&carlength=" + carlength + "&carload=" + carload
				+ "&userphone=" + userphone+ "&carphoto=" +carphoto
		+"&drivername="+URLEncoder.encode(driverName, "gb2312");
		try {
			// addCar does nothing after handing off the URL; any response handling belongs to
			// AddCarTask, which receives this activity.
			new AddCarTask(this).execute(base_url);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

}
