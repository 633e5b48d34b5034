/*
 * Wraps a SharedPreferences and reads the "userphone" and "username" string keys, each defaulting
 * to an empty string when absent.
 */
package com.jh.util;

import android.content.SharedPreferences;

/**
 * 读取登录时保存的用户信息（UserLoginTask 写入）
 */
public class ReaderPreferenceInfo {
	private SharedPreferences preferences;

	public ReaderPreferenceInfo(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	/** 用户电话，未登录时为 "" */
	public String getUserphone() {
		return preferences.getString("userphone", "");
	}

	/** 用户名，未登录时为 "" */
	public String getUsername() {
		return preferences.getString("username", "");
	}
}
