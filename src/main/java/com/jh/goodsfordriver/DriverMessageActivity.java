/*
 * Shows and edits the driver's profile. The phone comes from preferences, and GetUserInfoTask
 * loads the name and photo into the views it is given. Tapping the name row opens
 * ModifyUserNameActivity with the current name and writes the returned name into the field.
 * Tapping the photo row opens SelectPicActivity, previews the picked image and uploads it through
 * UploadImageTask to setUserPhoto for this phone. The upload callbacks required by
 * UploadUtil.OnUploadProcessListener are empty.
 */
package com.jh.goodsfordriver;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jh.httpAsync.GetUserInfoTask;
import com.jh.httpAsync.UploadImageTask;
import com.jh.httpAsync.UploadUtil;
import com.jh.util.ReaderPreferenceInfo;
import com.jh.util.Utils;

public class DriverMessageActivity extends FatherActivity implements UploadUtil.OnUploadProcessListener{

	EditText tvuserphone;// 用户联系电话
	EditText tvusername; // 用户名
	ImageView tvuserphoto;
	ImageView tvdrivinglicence;
	// 获取用户存储对象

	ReaderPreferenceInfo rpf;

	LinearLayout ll_userphoto;
	LinearLayout lay_username;
	LinearLayout ll_licence;
	public  String server_url ;

	/**
	 * Request code 3 is used for the photo picker and code 100 for the name editor;
	 * TO_SELECT_PHOTOLicence is not matched in onActivityResult.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	public static final int TO_SELECT_PHOTOLicence = 4;
	/**
	 * Set from the picker result before uploadImage reads it.
	 */
	private String picPath=null;


	String userphone = "";
	String str_username = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_driver_message);

		rpf = new ReaderPreferenceInfo(LocationApplication.preferences);
		userphone = rpf.getUserphone();
		LocationApplication application = (LocationApplication) getApplication();
		server_url = application.SERVER_URL;

		// iniView must run first, because it displays userphone, which is read just above, and
		// because getValue passes tvusername and tvuserphoto to the task.
		iniView();
		getValue();

		final Intent intent = new Intent(DriverMessageActivity.this,
				SelectPicActivity.class);


		lay_username.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				str_username = tvusername.getText().toString();
				Intent i = new Intent(DriverMessageActivity.this,
						ModifyUserNameActivity.class);
				i.putExtra("username", str_username);
				startActivityForResult(i, 100);
			}
		});

		ll_userphoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(intent, TO_SELECT_PHOTO);
			}
		});


	}

	public void getValue() {
		String base_url = server_url + "UserDriverService.do?method="
				+ "getUSerInfo&userphone=" + userphone;
		try {
			new GetUserInfoTask(this,tvusername,tvuserphoto).execute(base_url);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}


	private void iniView() {
		tvuserphone = (EditText) findViewById(R.id.tvuserphone);

		tvuserphone.setText(userphone);

		lay_username = (LinearLayout) findViewById(R.id.lay_username);
		tvusername = (EditText) findViewById(R.id.tvusername);

		tvuserphoto = (ImageView) findViewById(R.id.tvuserphoto);

		ll_userphoto = (LinearLayout) findViewById(R.id.ll_userphoto);



	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			// The name editor returns its value under the same "helloworld" key as the pickers.
			String val = extras.getString("helloworld");
			this.tvusername.setText(val);
		}
		if (resultCode==RESULT_OK&&requestCode == TO_SELECT_PHOTO) {
			picPath = data.getStringExtra("photo_path");
			Bitmap bm = Utils.decodeFile(picPath, 800);
			tvuserphoto.setImageBitmap(bm);
			// The URL carries only the phone number; the file path reaches the task separately
			// through picPath.
			String  base_url = server_url + "UserDriverService.do?method="
					+ "setUserPhoto&userphone=" + userphone;
			uploadImage(base_url);
		}


	}


	private void uploadImage(String base_url) {

		try {

			new UploadImageTask(this,picPath).execute(base_url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * These callbacks are left empty, so no progress or completion is shown here.
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {

	}

	@Override
	public void initUpload(int fileSize) {

	}

	@Override
	public void onUploadProcess(int uploadSize) {

	}


}
