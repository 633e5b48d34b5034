/*
 * Not an assertion test. It finds the app's launcher intent, builds that activity the way the
 * system would, and prints its name, the tabs it registers and the next screen it starts.
 */
package com.jh.goodsfordriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

/**
 * 启动应用（不是测试）：mvn -q test -Dtest=StartApp
 * 从清单取启动 Intent，像 Android 一样创建该 Activity，打印它显示的文字和接着打开的界面。
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.jh.goodsfordriver");
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		System.out.println("启动: " + cls.getSimpleName());
		// Tab tags are probed as "0", "1", "2" and so on until one is missing, so a tab tagged
		// otherwise, or placed after a gap, is not printed.
		if (activity instanceof android.app.TabActivity) {
			ShadowTabHost tabs = shadowOf(((android.app.TabActivity) activity).getTabHost());
			TabHost.TabSpec spec;
			for (int i = 0; (spec = tabs.getSpecByTag(String.valueOf(i))) != null; i++) {
				System.out.println("标签 " + i + ": " + shadowOf(spec).getIndicatorLabel() + " -> "
						+ shadowOf(spec).getContentAsIntent().getComponent().getShortClassName());
			}
		}
		// This is null when setup started nothing, which prints 无.
		Intent next = shadowOf(activity).getNextStartedActivity();
		System.out.println("打开: " + (next == null ? "无" : next.getComponent().getShortClassName()));
	}
}
