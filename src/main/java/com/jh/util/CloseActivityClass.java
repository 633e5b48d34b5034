/*
 * Holds a static list of activities that callers add to; exitClient finishes each one not already
 * finishing and then clears the list, which otherwise keeps them referenced.
 */
package com.jh.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 退出登录时关闭登记过的界面
 */
public class CloseActivityClass {
	public static List<Activity> activityList = new ArrayList<Activity>();

	/** 关闭 activityList 中的所有界面并清空列表（不结束进程） */
	public static void exitClient(Context context) {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
