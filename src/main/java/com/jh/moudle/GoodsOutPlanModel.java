/*
 * Holds one goods plan as fourteen public, mutable fields copied one to one from the constructor
 * in the same order. Twelve arguments are strings and only goodsplanid and ismatch are ints, so
 * swapping two strings, such as goodsname and startplace, still compiles and shows up only as
 * wrong data.
 */
package com.jh.moudle;

/**
 * 货源计划
 */
public class GoodsOutPlanModel {
	public int goodsplanid;// 货源计划号
	public String supplyphone;// 货主电话
	public String goodsname;// 货物名称
	public String startplace;// 起始地点
	public String endplace;// 目的地点
	public int ismatch;
	public String plandate;// 发货日期
	public String supplyname;// 货主姓名
	public String goodsphoto;
	public String goodsweight;
	public String flag;
	public String action;
	public String matchid;
	public String channelid;

	public GoodsOutPlanModel(int goodsplanid, String supplyphone, String goodsname,
			String startplace, String endplace, int ismatch, String plandate,
			String supplyname, String goodsphoto, String goodsweight, String flag,
			String action, String matchid, String channelid) {
		this.goodsplanid = goodsplanid;
		this.supplyphone = supplyphone;
		this.goodsname = goodsname;
		this.startplace = startplace;
		this.endplace = endplace;
		this.ismatch = ismatch;
		this.plandate = plandate;
		this.supplyname = supplyname;
		this.goodsphoto = goodsphoto;
		this.goodsweight = goodsweight;
		this.flag = flag;
		this.action = action;
		this.matchid = matchid;
		this.channelid = channelid;
	}
}
