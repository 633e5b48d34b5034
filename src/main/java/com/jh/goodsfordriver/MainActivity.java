/*
 * Hosts five tabs (search goods, departures, orders, services and my account), but only once a
 * stored login flag says the user is signed in. onCreate starts the push service, then either
 * builds the tabs and checks validation right away, or opens LoginActivity for a result.
 * onActivityResult repeats the flag check and either builds the tabs or finishes. validUser opens
 * PersonValidActivity on top of the already built tabs.
 */
package com.jh.goodsfordriver;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.widget.TabHost;

import com.baidu.android.pushservice.PushManager;

/**
 * 主界面：找货、发车、订单、服务、我的 五个选项卡
 */
public class MainActivity extends TabActivity {
	/** 登录界面的请求码 */
	private static final int REQUEST_LOGIN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// 启动推送服务（0：以api key方式绑定）
		PushManager.startWork(getApplicationContext(), 0, getString(R.string.api_key));

		// 未登录先登录（登录后再建选项卡，找货界面创建时读取司机信息），已登录未认证先认证
		if (LocationApplication.preferences.getInt("num", 0) != 1) {
			// Any num value other than 1, including a missing key read as 0, counts as logged out.
			startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
		} else {
			initTabs();
			validUser();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录界面关闭后：已登录则建选项卡、未认证先认证；未登录则退出
		if (requestCode == REQUEST_LOGIN) {
			// The stored flag decides, not resultCode, so leaving the login screen without signing
			// in closes this screen too.
			if (LocationApplication.preferences.getInt("num", 0) == 1) {
				initTabs();
				validUser();
			} else {
				finish();
			}
		}
	}

	private void initTabs() {
		TabHost tabHost = getTabHost();
		// 找货
		Intent i = new Intent(this, SearchGoodsActivity.class);
		TabHost.TabSpec spec = tabHost.newTabSpec("0").setIndicator("找货").setContent(i);
		tabHost.addTab(spec);
		// 发车记录
		i = new Intent(this, HistoryCarActivity.class);
		spec = tabHost.newTabSpec("1").setIndicator("发车").setContent(i);
		tabHost.addTab(spec);
		// 订单
		i = new Intent(this, MyOrderActivity.class);
		spec = tabHost.newTabSpec("2").setIndicator("订单").setContent(i);
		tabHost.addTab(spec);
		// 服务
		i = new Intent(this, ServiseActivity.class);
		spec = tabHost.newTabSpec("3").setIndicator("服务").setContent(i);
		tabHost.addTab(spec);
		// 我的
		i = new Intent(this, MyAppMangerActivity.class);
		spec = tabHost.newTabSpec("4").setIndicator("我的").setContent(i);
		tabHost.addTab(spec);
		tabHost.setCurrentTab(0);
	}

	private void validUser() {
		// Any isvalid other than the string "2", including a missing key read as "", opens
		// PersonValidActivity.
		if (!"2".equals(LocationApplication.preferences.getString("isvalid", ""))) {
			startActivity(new Intent(this, PersonValidActivity.class));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
}
