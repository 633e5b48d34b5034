/*
 * Fills two static fields once when the process starts, before any activity runs: the server base
 * URL from a string resource, and the private preferences file goodsfordriver that other screens
 * read and write through these statics.
 */
package com.jh.goodsfordriver;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * 应用入口：后台地址和用户信息
 */
public class LocationApplication extends Application {
	/** 后台地址，取自字符串资源 server_url */
	public static String SERVER_URL;
	/** 用户信息（登录状态、手机号、姓名、认证状态、推送通道号） */
	public static SharedPreferences preferences;
	/** 找货界面默认的始发地 */
	public static String startplace = "";

	@Override
	public void onCreate() {
		super.onCreate();
		SERVER_URL = getString(R.string.server_url);
		preferences = getSharedPreferences("goodsfordriver", MODE_PRIVATE);
	}
}
