/*
 * Shows the fixed car_to_goods layout titled 匹配货源情况 and does nothing else.
 */
package com.jh.goodsfordriver;

import android.app.Activity;
import android.os.Bundle;

public class CarToGoodsActivity  extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_to_goods);
		setTitle("匹配货源情况");
	}
}
