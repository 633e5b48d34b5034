/*
 * Lists 34 region names and returns the tapped one to the caller. getData wraps each PROVINCES
 * entry in a CarAddition so CarAdditionListAdapter can show it. The click handler puts that name
 * into the result Intent and finishes.
 */
package com.jh.goodsfordriver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jh.adapter.CarAdditionListAdapter;
import com.jh.moudle.CarAddition;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择省份（始发地、目的地）
 */
public class ProvinceActivity extends Activity {

	private ListView lvProvince;
	private CarAdditionListAdapter adapter;
	private List<CarAddition> provinceList = new ArrayList<CarAddition>();

	private static final String[] PROVINCES = { "北京", "天津", "上海", "重庆",
			"河北", "山西", "辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽", "福建",
			"江西", "山东", "河南", "湖北", "湖南", "广东", "海南", "四川", "贵州",
			"云南", "陕西", "甘肃", "青海", "台湾", "内蒙古", "广西", "西藏", "宁夏",
			"新疆", "香港", "澳门" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_province);
		// Filling the list before the adapter is set means the first layout already shows every
		// entry.
		getData();
		lvProvince = (ListView) findViewById(R.id.lvProvince);
		adapter = new CarAdditionListAdapter(this, provinceList);
		lvProvince.setAdapter(adapter);
		lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 返回选中的名称
				Intent data = new Intent();
				// The adapter holds provinceList itself, so the click position indexes it
				// directly; the caller must read the name back under the extra key "helloworld".
				data.putExtra("helloworld", provinceList.get(position).carAddition);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	// 省、直辖市、自治区、特别行政区
	private void getData() {
		for (String name : PROVINCES) {
			provinceList.add(new CarAddition(name));
		}
	}
}
