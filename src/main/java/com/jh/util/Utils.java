/*
 * Static helpers: a device-type string, the push channel id read from the application's shared
 * preferences, and a photo decoder that reads only the image bounds first and then decodes a
 * downsampled bitmap.
 */
package com.jh.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jh.goodsfordriver.LocationApplication;

public class Utils {
	/** 设备类型 */
	public static String devicetype = "android";

	/** 推送渠道号，PushReceiver 绑定成功后写入；未绑定时为 null */
	public static String getChannelid() {
		return LocationApplication.preferences.getString("channelid", null);
	}

	/** 解码选中的照片，长边大于 maxSide 时按比例抽样，相机原图不会整张占满内存 */
	public static Bitmap decodeFile(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// The sample factor is the longer side divided by maxSide in integer division, floored at
		// 1. For example, 4000x3000 with maxSide 800 gives 5, and any longer side below twice
		// maxSide gives 1, so the photo is decoded at full size.
		opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / maxSide);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}
}
