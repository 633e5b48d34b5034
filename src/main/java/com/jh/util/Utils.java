package com.jh.util;

import com.jh.goodsfordriver.LocationApplication;

public class Utils {
	/** 设备类型 */
	public static String devicetype = "android";

	/** 推送渠道号，PushReceiver 绑定成功后写入；未绑定时为 null */
	public static String getChannelid() {
		return LocationApplication.preferences.getString("channelid", null);
	}
}
