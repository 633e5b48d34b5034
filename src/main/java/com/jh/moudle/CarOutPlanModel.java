/*
 * Holds one car-out plan in public fields. The constructor drops its second argument, userphone,
 * and keeps goodscount as a string, so any numeric use must parse it.
 */
package com.jh.moudle;

/**
 * 车源计划；用户电话不保存
 */
public class CarOutPlanModel {
	public int planid;// 车源计划号
	public String carnumber;// 车牌号
	public String startplace;
	public String endplace;
	public int ismatch;
	public String plandate;
	public String goodscount;// 匹配的货源数

	public CarOutPlanModel(int planid, String userphone, String carnumber,
			String startplace, String endplace, int ismatch, String plandate,
			String goodscount) {
		this.planid = planid;
		this.carnumber = carnumber;
		this.startplace = startplace;
		this.endplace = endplace;
		this.ismatch = ismatch;
		this.plandate = plandate;
		this.goodscount = goodscount;
	}
}
