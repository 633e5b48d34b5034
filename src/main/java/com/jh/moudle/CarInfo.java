/*
 * Takes seven vehicle values in fixed order but stores only carnumber, the sixth.
 */
package com.jh.moudle;

/**
 * 车辆信息；调用处只用到车牌号，其余参数不保存
 */
public class CarInfo {
	public String carnumber;// 车牌号

	public CarInfo(int carid, String userphone, String carsort, String carlength,
			String carload, String carnumber, String carphoto) {
		this.carnumber = carnumber;
	}
}
