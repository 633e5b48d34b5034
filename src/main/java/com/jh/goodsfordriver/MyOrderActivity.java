/*
 * Hosts two tabs, each running its own activity through an intent. NewOrderActivity shows current
 * orders under tag "0" and OldOrderActivity shows history under tag "1". The current-orders tab is
 * selected on start.
 */
package com.jh.goodsfordriver;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TabHost;

import com.jh.adapter.MyListAdapter;

public class MyOrderActivity extends TabActivity {
	ListView mDetailImgList;
	MyListAdapter myAdapter = null;
	private String[] mListStr = { "xxx lmn", "男", "29", "深圳", "xxx科技" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_ordernew);
		
		TabHost tabHost = getTabHost();

		/* 第一个标签页,采用intent方式 */
		Intent newOrderIntent = new Intent(this, NewOrderActivity.class);
		TabHost.TabSpec spec = tabHost.newTabSpec("0").setIndicator("当前订单")
				.setContent(newOrderIntent);
		tabHost.addTab(spec);

		Intent oldOrderIntent = new Intent(this, OldOrderActivity.class);
		spec = tabHost.newTabSpec("1").setIndicator("历史订单")
				.setContent(oldOrderIntent);
		tabHost.addTab(spec);
		// Tabs are addressed by the order they were added in, so 0 is the NewOrderActivity tab.
		tabHost.setCurrentTab(0);
	}

}
