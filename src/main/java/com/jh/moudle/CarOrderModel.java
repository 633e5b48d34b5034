/*
 * Holds one order in public mutable fields. The constructor takes ten values in fixed order and
 * drops driveruserphone, the fifth, so callers still fill that slot to keep the later arguments
 * aligned.
 */
package com.jh.moudle;

/**
 * 订单；司机电话不保存
 */
public class CarOrderModel {
	public int orderid;
	public String startplace;
	public String endplace;
	public String plandate;
	public String carnumber;
	public String goodsname;
	public String goodsphoto;
	public int iscancel;
	public int isdone;

	public CarOrderModel(int orderid, String startplace, String endplace,
			String plandate, String driveruserphone, String carnumber,
			String goodsname, String goodsphoto, int iscancel, int isdone) {
		this.orderid = orderid;
		this.startplace = startplace;
		this.endplace = endplace;
		this.plandate = plandate;
		this.carnumber = carnumber;
		this.goodsname = goodsname;
		this.goodsphoto = goodsphoto;
		this.iscancel = iscancel;
		this.isdone = isdone;
	}
}
