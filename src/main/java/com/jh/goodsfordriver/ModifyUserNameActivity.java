/*
 * Lets the user edit their name. The current name arrives in the "username" intent extra and fills
 * the text box. Pressing save sends the new name and the phone number from preferences to the
 * server through SetUserNameTask.
 */
package com.jh.goodsfordriver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.httpAsync.SetUserNameTask;
import com.jh.util.ReaderPreferenceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ModifyUserNameActivity extends Activity{
	
	EditText usertextt;
	TextView btSave;
	String v_username="";
	String userphone="";
	ReaderPreferenceInfo rpf;
	String server_url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_user_name);
		LocationApplication application = (LocationApplication) getApplication();
		server_url = application.SERVER_URL;
		rpf = new ReaderPreferenceInfo(application.preferences);
		iniView();
		userphone=rpf.getUserphone();
		// A missing extra gives null here, and setText shows null as an empty box.
		v_username=getIntent().getStringExtra("username");
		usertextt.setText(v_username);
		btSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					setUser();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});

	}
	private void iniView() {
		usertextt = (EditText) findViewById(R.id.tvusername);
		btSave = (TextView) findViewById(R.id.btSave);
	}
	/**
	 * An empty box only shows a toast and sends nothing. Otherwise the typed text becomes the
	 * username query parameter.
	 */
	private void setUser() throws UnsupportedEncodingException {
		if(usertextt.getText().length()==0){
			Toast.makeText(this, "请输入名字！", Toast.LENGTH_SHORT).show();
		}else{
			// URLEncoder with GB2312 turns each non-ASCII character into %XX pairs of its GB2312
			// bytes. v_username is overwritten with this encoded form, so it no longer matches the
			// text shown.
			v_username=URLEncoder.encode(usertextt.getText().toString(), "gb2312");
			String base_url = server_url
					+ "UserDriverService.do?method=setUserName&userphone="
					+ userphone + "&username=" + v_username;
			try {
				new SetUserNameTask(ModifyUserNameActivity.this).execute(base_url);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}

}
