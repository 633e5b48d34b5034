// Stand-in for the Baidu push SDK's PushMessageReceiver (no served package): only what the app's
// PushReceiver uses. A bind and a notification click each arrive as a broadcast with ACTION_RECEIVE.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	/** 推送广播的action，与清单中接收器的intent-filter一致 */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	/** 广播的种类：METHOD_BIND 或 METHOD_NOTIFICATION_CLICKED */
	public static final String EXTRA_METHOD = "method";
	public static final String METHOD_BIND = "bind";
	public static final String METHOD_NOTIFICATION_CLICKED = "notification_clicked";
	// 绑定结果
	public static final String EXTRA_ERROR_CODE = "error_code";
	public static final String EXTRA_APPID = "appid";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_REQUEST_ID = "request_id";
	// 通知内容
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_DESCRIPTION = "description";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

	@Override
	public void onReceive(Context context, Intent intent) {
		// stopWork 之后不再投递
		if (PushManager.stopped) {
			return;
		}
		String method = intent.getStringExtra(EXTRA_METHOD);
		if (METHOD_BIND.equals(method)) {
			onBind(context, intent.getIntExtra(EXTRA_ERROR_CODE, 0),
					intent.getStringExtra(EXTRA_APPID),
					intent.getStringExtra(EXTRA_USER_ID),
					intent.getStringExtra(EXTRA_CHANNEL_ID),
					intent.getStringExtra(EXTRA_REQUEST_ID));
		} else if (METHOD_NOTIFICATION_CLICKED.equals(method)) {
			onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_DESCRIPTION),
					intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId);

	public abstract void onNotificationClicked(Context context, String title,
			String description, String customContentString);
}
