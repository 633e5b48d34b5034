// Stand-in for the Baidu push SDK's PushManager (no served package): startWork "binds" at once by
// broadcasting a bind with a generated channel id to the app's own receiver; stopWork stops delivery.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.Random;

public class PushManager {

	/** stopWork 之后为 true，接收器不再投递；startWork 时清除 */
	static boolean stopped = false;
	/** 本进程的通道号与用户号，首次绑定时生成 */
	private static String channelId;
	private static String userId;

	public static void startWork(Context context, int loginType, String apiKey) {
		stopped = false;
		if (channelId == null) {
			channelId = randomDigits(19);
			userId = randomDigits(18);
		}
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		// 只发给本应用
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
		intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushMessageReceiver.EXTRA_APPID, apiKey);
		intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, userId);
		intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
		intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, String.valueOf(System.currentTimeMillis()));
		context.sendBroadcast(intent);
	}

	public static void stopWork(Context context) {
		stopped = true;
	}

	private static String randomDigits(int n) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		sb.append(1 + random.nextInt(9));
		for (int i = 1; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}
}
