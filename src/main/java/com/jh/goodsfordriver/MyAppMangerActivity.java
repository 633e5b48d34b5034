/*
 * Account settings screen. When a network connection is present, it opens the profile screen or
 * the change-password screen, and it offers logout. Logout asks for confirmation first, then wipes
 * the stored preferences, stops Baidu push and hands off to CloseActivityClass.exitClient.
 */
package com.jh.goodsfordriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.jh.util.CheckNetWork;
import com.jh.util.CloseActivityClass;

public class MyAppMangerActivity extends Activity {
	LinearLayout personMessage;
	LinearLayout ll_modifyPwd;
	Button btExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_app_manger);
		iniView();
		// Offline, only the toast runs. The activity is not added to
		// CloseActivityClass.activityList and no click listeners are attached, so the three
		// controls do nothing.
		if(!CheckNetWork.isConnectingToInternet(getApplicationContext())){
			Toast.makeText(this, "网络异常，当前无可用网络！", Toast.LENGTH_LONG).show();
		}else{
			CloseActivityClass.activityList.add(this);
			personMessage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(MyAppMangerActivity.this,
							DriverMessageActivity.class);
					startActivity(intent);
				}
			});
			ll_modifyPwd.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(MyAppMangerActivity.this,
							ModifyPasswordActivity.class);
					startActivity(intent);
				}
			});
			btExit.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View arg0) {
					exitApp();
				}
			});
		}
	}

	/**
	 * Builds a two-button dialog. Only the positive button logs out; the negative one just
	 * dismisses the dialog.
	 */
	protected void exitApp() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("退出当前账户后不会删除任何历史数据，下次登录依然可以使用,但不能接收任何消息。");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SharedPreferences.Editor editor = LocationApplication.preferences.edit();
				// Editor.commit applies clear before any puts, whatever the call order. So "num",
				// set to 0, is the only key left. commit writes synchronously, so the wipe is
				// stored before push is stopped.
				editor.clear();
				editor.putInt("num", 0);
				editor.commit();
				PushManager.stopWork(getApplicationContext());
				CloseActivityClass.exitClient(MyAppMangerActivity.this);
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

	private void iniView() {
		personMessage = (LinearLayout) findViewById(R.id.personMessage);
		ll_modifyPwd = (LinearLayout) findViewById(R.id.ll_modifyPwd);
		btExit = (Button) findViewById(R.id.btExit);
	}

}
