/*
 * Signs a driver in and links to the reset-password, registration and support-call screens.
 * userLogin checks the input and, only when it passes, builds a validUserLogin URL and hands it to
 * UserLoginTask with this activity. The support button asks for confirmation in a dialog before
 * placing the call.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.httpAsync.UserLoginTask;

import java.net.URLEncoder;

/*** 司机账户登录 */
public class LoginActivity extends Activity {
	/** 用户手机号txtview */
	private EditText userEditText;
	/** 用户密码txtview */
	private EditText userEditText1;
	/**
	 * Set in onCreate from the application object and used as the prefix of the login URL.
	 */
	public String server_url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		userEditText = (EditText) findViewById(R.id.userEditText);
		userEditText1 = (EditText) findViewById(R.id.userEditText1);
		// 忘记密码textview
		TextView txtViewForgetPwd = (TextView) findViewById(R.id.tsTextView);
		LocationApplication application = (LocationApplication) getApplication();
		server_url = application.SERVER_URL;
		txtViewForgetPwd.setOnClickListener(new View.OnClickListener() {// 去修密码界面

					@Override
					public void onClick(View v) {
						// 启动修改密码Activity
						Intent _intent = new Intent(LoginActivity.this,
								ResetPasswordActivity.class);
						startActivity(_intent);
					}
				});

		Button button1 = (Button) findViewById(R.id.zcButton);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到注册界面
				Intent _intent = new Intent(LoginActivity.this,
						ResgisterActivity.class);
				startActivity(_intent);
			}
		});

		Button button2 = (Button) findViewById(R.id.kfButton);
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 询问是否拨打客服电话
				creatdialog();
			}
		});

		// 用户登录按钮
		Button btLogin = (Button) findViewById(R.id.btLogin);
		btLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 调用用户登录逻辑
				userLogin();
			}
		});
	}

	/** 用户登录 */
	protected void userLogin() {
		String phone = userEditText.getText().toString();
		String pwd = userEditText1.getText().toString();
		// Checks run in order and only the first failing one shows a toast. For example, an empty
		// phone and an empty password show only the phone prompt, and a 10-digit phone with a
		// password shows the format message.
		if (phone.length() == 0) {
			Toast.makeText(LoginActivity.this, "请输入手机号！", Toast.LENGTH_LONG)
					.show();
		} else if (pwd.length() == 0) {
			Toast.makeText(LoginActivity.this, "请输入密码！", Toast.LENGTH_LONG)
					.show();
		} else if (phone.length() != 11) {
			Toast.makeText(LoginActivity.this, "请输入正确的手机号码！",
					Toast.LENGTH_LONG).show();
		} else {
			String method = "validUserLogin";
			try {
				// Only the password is percent-encoded, using gb2312 bytes; the phone is appended
				// as typed. If encoding throws, the catch below prints it and no request is sent.
				String base_url = server_url + "UserDriverService.do?method="
						+ method + "&UserPhone=" + phone + "&userPWD="
						+ URLEncoder.encode(pwd, "gb2312") + "&devicetype=android";
				// 直接调用后台进行登录
				new UserLoginTask(this).execute(base_url);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}

	// 调动客服电话
	protected void creatdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog shows the same number that the positive button dials.
		builder.setMessage("13000000000");
		builder.setTitle("客服");
		builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
				startActivity(new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:13000000000")));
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
}
