// Stand-in for the SMS verification SDK's resource helper (no served package): looks up the app's
// own string resource by name.
package cn.smssdk.framework.utils;

import android.content.Context;

public class R {

	/** 应用中名为 name 的字符串资源id，没有时为 0 */
	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
