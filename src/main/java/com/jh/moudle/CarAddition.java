/*
 * Holds one selectable label, shown as a row by CarAdditionListAdapter.
 */
package com.jh.moudle;

/**
 * 车辆附加信息（车型、车长、载重）的一个选项
 */
public class CarAddition {
	public String carAddition;

	public CarAddition(String carAddition) {
		this.carAddition = carAddition;
	}
}
