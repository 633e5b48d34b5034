/*
 * Handles callbacks from the push SDK. A successful bind stores the channel id in the shared
 * preferences under "channelid". Tapping a notification opens GoodsPushToCarActivity with the
 * notification's custom content string, unparsed, as the "planid" extra.
 */
package com.jh.goodsfordriver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * 推送消息接收：保存通道号，点击通知打开货源推送界面
 */
public class PushReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		// 绑定成功，保存通道号
		if (errorCode == 0) {
			SharedPreferences.Editor editor = LocationApplication.preferences.edit();
			editor.putString("channelid", channelId);
			editor.commit();
		}
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		// 自定义内容为 {"goodsplanid":..,"carplanid":..}
		Intent intent = new Intent(context, GoodsPushToCarActivity.class);
		// Required because the activity is started from a receiver context, not from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("planid", customContentString);
		context.startActivity(intent);
	}
}
