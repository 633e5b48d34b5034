/*
 * Sends a password change for the logged-in phone number. The save button runs modifyPwd, which
 * checks that both fields are non-empty. It then builds a GET URL under the server base with the
 * phone and both passwords and hands it with this activity to ModifyUserPwdTask.
 */
package com.jh.goodsfordriver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jh.httpAsync.ModifyUserPwdTask;
import com.jh.util.ReaderPreferenceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends Activity {
	EditText etOldPwd;// 原密码
	EditText etNewPwd;// 新密码
	Button btSave;
	String userphone = "";
	String server_url;
	ReaderPreferenceInfo rpf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_password);
		LocationApplication application = (LocationApplication) getApplication();
		server_url = application.SERVER_URL;
		rpf = new ReaderPreferenceInfo(LocationApplication.preferences);
		// Read once at creation; an empty string comes back when no phone is stored.
		userphone = rpf.getUserphone();
		iniView();
		btSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					modifyPwd();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void iniView() {
		etOldPwd = (EditText) findViewById(R.id.etOldPwd);
		etNewPwd = (EditText) findViewById(R.id.etNewPwd);
		btSave = (Button) findViewById(R.id.btSave);
	}

	private void modifyPwd() throws UnsupportedEncodingException {
		// Only zero length is rejected; a password made of spaces passes and is sent.
		if (etOldPwd.getText().length() == 0) {
			Toast.makeText(this, "请输入原密码！", Toast.LENGTH_SHORT).show();
		} else if (etNewPwd.getText().length() == 0) {
			Toast.makeText(this, "请输入新密码！", Toast.LENGTH_SHORT).show();
		} else {
			// Each password is percent-encoded from its GB2312 bytes so characters such as & or =
			// cannot split the query, e.g. "a&b" becomes "a%26b".
			String oldpwd = URLEncoder.encode(etOldPwd.getText().toString(), "gb2312");
			String newpwd = URLEncoder.encode(etNewPwd.getText().toString(), "gb2312");
			String base_url = server_url
					+ "UserDriverService.do?method=modifyUserPwd&userphone="
					+ userphone + "&oldpwd=" + oldpwd + "&newpwd=" + newpwd;
			try {
				new ModifyUserPwdTask(ModifyPasswordActivity.this).execute(base_url);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}
}
