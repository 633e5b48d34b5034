/*
 * Lets the user pick a vehicle type from a fixed list of fourteen names and returns the choice to
 * the caller. getData fills the list before the adapter is built, so the adapter starts with every
 * entry. Tapping a row puts that row's name under the "helloworld" extra, sets RESULT_OK and
 * finishes the screen.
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

public class SelectCarSortActivity extends Activity{

	private ListView LvCarAddi;
	private CarAdditionListAdapter adapter;
	/**
	 * Filled once in onCreate and not changed afterward, so a row position indexes this list
	 * directly.
	 */
	private List<CarAddition> carAdditionList = new ArrayList<CarAddition>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_car_sort);
		// Must run before the adapter is created, so the list view shows all entries on first
		// layout.
		getData();
		LvCarAddi = (ListView)findViewById(R.id.ltCarNumber);
		adapter = new CarAdditionListAdapter(this,carAdditionList);
		LvCarAddi.setAdapter(adapter);
		LvCarAddi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
				Intent data = new Intent();  
                // The position maps straight into carAdditionList because the adapter wraps the
                // same list; e.g. tapping the third row returns "高低板车".
                String val =carAdditionList.get(position).carAddition;
                // Callers read the chosen name under the "helloworld" key.
                data.putExtra("helloworld", val);  
                setResult(RESULT_OK, data);  
                finish();  
				
			}
		});
	}

	//添加一个元素  
    private void getData() {  
        carAdditionList.add(new CarAddition("厢式车"));    
        carAdditionList.add(new CarAddition("平板车"));    
        carAdditionList.add(new CarAddition("高低板车"));    
        carAdditionList.add(new CarAddition("高栏车"));    
        carAdditionList.add(new CarAddition("中栏车"));    
        carAdditionList.add(new CarAddition("低栏车"));    
        carAdditionList.add(new CarAddition("罐式车"));    
        carAdditionList.add(new CarAddition("冷藏车"));    
        carAdditionList.add(new CarAddition("保温车"));    
        carAdditionList.add(new CarAddition("危险品车"));    
        carAdditionList.add(new CarAddition("铁笼车"));    
        carAdditionList.add(new CarAddition("集装箱"));    
        carAdditionList.add(new CarAddition("自卸货车"));    
        carAdditionList.add(new CarAddition("其他"));    
    }     
}
