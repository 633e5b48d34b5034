/*
 * Hosts two tabs through TabActivity, each showing an embedded activity. CurrCarListActivity has
 * tag "0" and shows current dispatch records; HisCarListActivity has tag "1" and shows history.
 * The screen opens on the first tab.
 */
package com.jh.goodsfordriver;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

public class HistoryCarActivity extends TabActivity{	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_car_search);	
		TabHost tabHost = getTabHost();
		//当前发车记录界面
		Intent i = new Intent(this,CurrCarListActivity.class);
		//设置Tabhost 标题 和 内容（切换）
		TabHost.TabSpec spec =tabHost.newTabSpec("0").setIndicator("当前发车记录").setContent(i);
		//把设置好的选项卡加入到Tabhost组件中
		tabHost.addTab(spec);
		//历史发车记录界面
		Intent i2 = new Intent(this,HisCarListActivity.class);
		//设置Tabhost 标题 和 内容（切换）
		spec =tabHost.newTabSpec("1").setIndicator("历史发车记录").setContent(i2);
		//把设置好的选项卡加入到Tabhost组件中
		tabHost.addTab(spec);
		//默认选中第一个选项卡
		tabHost.setCurrentTab(0);		
	}	
}
