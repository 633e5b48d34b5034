/*
 * Picker listing whole-ton load capacities from 1吨 to 21吨. The tapped row's text goes back under
 * the "helloworld" extra with RESULT_OK, and the activity finishes. getData must fill
 * carAdditionList before the adapter is built on it, since the list view takes its rows from
 * there.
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
 * 选择载重
 */
public class SelectCarLoadActivity extends Activity {

	private ListView LvCarAddi;
	private CarAdditionListAdapter adapter;
	private List<CarAddition> carAdditionList = new ArrayList<CarAddition>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_car_load);

		getData();

		LvCarAddi = (ListView) findViewById(R.id.ltCarLoad);
		adapter = new CarAdditionListAdapter(SelectCarLoadActivity.this, carAdditionList);
		LvCarAddi.setAdapter(adapter);
		LvCarAddi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent data = new Intent();
				// Position maps one-to-one onto carAdditionList because the adapter wraps that
				// list, so position 0 returns "1吨" and position 20 returns "21吨".
				String val = carAdditionList.get(position).carAddition;
				data.putExtra("helloworld", val);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * Adds 21 entries in ascending order, one per ton. Calling it again would append duplicates.
	 */
	private void getData() {
		carAdditionList.add(new CarAddition("1吨"));
		carAdditionList.add(new CarAddition("2吨"));
		carAdditionList.add(new CarAddition("3吨"));
		carAdditionList.add(new CarAddition("4吨"));
		carAdditionList.add(new CarAddition("5吨"));
		carAdditionList.add(new CarAddition("6吨"));
		carAdditionList.add(new CarAddition("7吨"));
		carAdditionList.add(new CarAddition("8吨"));
		carAdditionList.add(new CarAddition("9吨"));
		carAdditionList.add(new CarAddition("10吨"));
		carAdditionList.add(new CarAddition("11吨"));
		carAdditionList.add(new CarAddition("12吨"));
		carAdditionList.add(new CarAddition("13吨"));
		carAdditionList.add(new CarAddition("14吨"));
		carAdditionList.add(new CarAddition("15吨"));
		carAdditionList.add(new CarAddition("16吨"));
		carAdditionList.add(new CarAddition("17吨"));
		carAdditionList.add(new CarAddition("18吨"));
		carAdditionList.add(new CarAddition("19吨"));
		carAdditionList.add(new CarAddition("20吨"));
		carAdditionList.add(new CarAddition("21吨"));
	}
}
