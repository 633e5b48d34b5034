/*
 * Picker listing fixed truck lengths from 24米 down to 4.2米. Tapping a row puts that row's text in
 * the "helloworld" extra, sets RESULT_OK and finishes, so the caller reads the choice in
 * onActivityResult. getData must fill carAdditionList before the adapter is built on it.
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
 * 选择车长
 */
public class SelectCarLengthActivity extends Activity {

	private ListView LvCarAddi;
	private CarAdditionListAdapter adapter;
	private List<CarAddition> carAdditionList = new ArrayList<CarAddition>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_car_length);

		getData();

		LvCarAddi = (ListView) findViewById(R.id.ltCarLength);
		adapter = new CarAdditionListAdapter(SelectCarLengthActivity.this, carAdditionList);
		LvCarAddi.setAdapter(adapter);
		LvCarAddi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent data = new Intent();
				// The click position indexes carAdditionList directly, because the adapter is
				// built on that list in the same order.
				String val = carAdditionList.get(position).carAddition;
				data.putExtra("helloworld", val);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * Appends 19 entries, longest first. It runs once per onCreate; a second call would duplicate
	 * every row.
	 */
	private void getData() {
		carAdditionList.add(new CarAddition("24米"));
		carAdditionList.add(new CarAddition("22米"));
		carAdditionList.add(new CarAddition("20米"));
		carAdditionList.add(new CarAddition("18.5米"));
		carAdditionList.add(new CarAddition("17.5米"));
		carAdditionList.add(new CarAddition("16.5米"));
		carAdditionList.add(new CarAddition("15米"));
		carAdditionList.add(new CarAddition("13.5米"));
		carAdditionList.add(new CarAddition("13米"));
		carAdditionList.add(new CarAddition("12米"));
		carAdditionList.add(new CarAddition("9.6米"));
		carAdditionList.add(new CarAddition("8米"));
		carAdditionList.add(new CarAddition("7.2米"));
		carAdditionList.add(new CarAddition("6.8米"));
		carAdditionList.add(new CarAddition("6.5米"));
		carAdditionList.add(new CarAddition("6.2米"));
		carAdditionList.add(new CarAddition("5.8米"));
		carAdditionList.add(new CarAddition("5.2米"));
		carAdditionList.add(new CarAddition("4.2米"));
	}
}
