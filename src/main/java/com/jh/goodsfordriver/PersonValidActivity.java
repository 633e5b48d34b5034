/*
 * Lets a driver enter a name and attach identity-card and driver-licence photos; each photo is
 * uploaded as soon as it is picked, and the name is sent only on submit. onCreate reads the server
 * URL and user phone once, then wires the two picker rows and the submit button, but only when a
 * network is available. Both rows start the same picker intent with different request codes.
 * onActivityResult uses that code to choose the preview ImageView and the server method. picPath
 * is shared state that must be set before uploadImage runs.
 */
package com.jh.goodsfordriver;

import android.app.Activity;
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
import android.widget.Toast;

import com.jh.httpAsync.UploadImageTask;
import com.jh.httpAsync.ValidUserInfoTask;
import com.jh.util.CheckNetWork;
import com.jh.util.ReaderPreferenceInfo;
import com.jh.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 个人信息验证界面
 */
public class PersonValidActivity extends FatherActivity {

	ImageView tvindentiglicence;
	ImageView tvdrivinglicence;
	Button btSumbit;
	EditText tvusername;
	LinearLayout ll_licence;
	LinearLayout ll_driverlicence;
	/**
	 * Request codes that tell the two picker rows apart: 3 leads to the identity-card upload and 4
	 * to the driver-licence upload.
	 */
	public final static int TO_SELECT_PHOTO = 3;
	public final static int TO_SELECT_PHOTO1 = 4;
	public String server_url = "";
	public String userphone = "";
	ReaderPreferenceInfo rpf;
	
	String v_username = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_person_valid);
		rpf = new ReaderPreferenceInfo(LocationApplication.preferences);//用户基础信息对象
		LocationApplication application = (LocationApplication)this.getApplication();
		server_url = application.SERVER_URL;
		userphone = rpf.getUserphone();
		// One intent is reused by both picker rows; only the request code passed with it differs.
		final Intent intent = new Intent(PersonValidActivity.this,
				SelectPicActivity.class);
		iniView();
		// When offline, no listeners are attached, so the rows and the submit button stay inert
		// for the life of this activity instance.
		if (!CheckNetWork.isConnectingToInternet(getApplicationContext())) {
			Toast.makeText(this, "网络异常，当前无可用网络！", Toast.LENGTH_LONG).show();
		}else {
			ll_licence.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					startActivityForResult(intent, TO_SELECT_PHOTO);
				}
			});
			ll_driverlicence.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					startActivityForResult(intent, TO_SELECT_PHOTO1);
				}
			});

			btSumbit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					 try {
					 submit();
					 } catch (UnsupportedEncodingException e) {
					 e.printStackTrace();
					 }
				}
			});
		}
	}

	private void iniView() {
		tvusername = (EditText) findViewById(R.id.tvusername);
		tvindentiglicence = (ImageView) findViewById(R.id.tvindentiglicence);
		tvdrivinglicence = (ImageView) findViewById(R.id.tvdrivinglicence);
		ll_licence = (LinearLayout) findViewById(R.id.ll_licence);
		ll_driverlicence = (LinearLayout) findViewById(R.id.ll_driverlicence);
		btSumbit = (Button) findViewById(R.id.btSumbit);
	}

	private String picPath = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK
				&& requestCode == TO_SELECT_PHOTO) {
			// The path comes from the "photo_path" extra; it is decoded with 800 passed to
			// Utils.decodeFile for the preview, and the same path is then uploaded.
			picPath = data.getStringExtra("photo_path");
			Bitmap bm = Utils.decodeFile(picPath, 800);
			tvindentiglicence.setImageBitmap(bm);
			// The phone number is appended exactly as read from preferences; only the username in
			// submit is URL-encoded.
			String base_url = server_url + "UserDriverService.do?method=setUserIdentityCard&userphone=" + userphone;
			uploadImage(base_url);
		}
		if (resultCode == Activity.RESULT_OK
				&& requestCode == TO_SELECT_PHOTO1) {
			picPath = data.getStringExtra("photo_path");
			Bitmap bm = Utils.decodeFile(picPath, 800);
			tvdrivinglicence.setImageBitmap(bm);
			String base_url = server_url + "UserDriverService.do?method=setDriverLiscene&userphone=" + userphone;
			uploadImage(base_url);
		}

	}
	
	/**
	 * The task reads the picPath field, not the URL argument, so picPath must be assigned first.
	 * Any exception from building or starting the task is printed and dropped.
	 */
	private void uploadImage(String base_url) {
		try {
			new UploadImageTask(PersonValidActivity.this,picPath).execute(base_url);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
	
	// 用户提交资料认证
	private void submit() throws UnsupportedEncodingException {
		String base_url = null;
		
		// Only the length is tested, so a name made only of spaces passes.
		if (tvusername.getText().length() == 0) {
			Toast.makeText(this, "请输入名字！", Toast.LENGTH_SHORT).show();
		} else {
			// gb2312 encoding turns each Chinese character into two bytes, so a two-character name
			// becomes four %XX escapes in the URL.
			v_username = URLEncoder.encode(tvusername.getText().toString(),"gb2312");//身份证姓名
			base_url = server_url
					+ "UserDriverService.do?method=setPersonInfoVerify&userphone="
					+ userphone + "&username=" + v_username;
			try {
				new ValidUserInfoTask(PersonValidActivity.this).execute(base_url);
				} catch (Exception ee) {
				ee.printStackTrace();
				}
		}

	}

}
