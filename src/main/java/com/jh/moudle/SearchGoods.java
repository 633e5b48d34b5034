/*
 * Holds one goods result as fourteen public string fields filled one to one from the constructor
 * in the same order. Because every argument is a String, a caller that swaps two positions, for
 * example personphone and personname, still compiles and the mistake shows up only as wrong text.
 */
package com.jh.moudle;

/**
 * 查询到的货源
 */
public class SearchGoods {
	public String goodsDate;
	public String startPlace;
	public String endPlace;
	public String goodsName;
	public String beizhu;// 备注
	public String id;// 货源计划号
	public String goodsphoto;
	public String channelid;
	public String goodsweight;
	public String needcarsort;
	public String needcarlength;
	public String personphone;
	public String personname;
	public String personphoto;

	public SearchGoods(String goodsDate, String startPlace, String endPlace,
			String goodsName, String beizhu, String id, String goodsphoto,
			String channelid, String goodsweight, String needcarsort,
			String needcarlength, String personphone, String personname,
			String personphoto) {
		this.goodsDate = goodsDate;
		this.startPlace = startPlace;
		this.endPlace = endPlace;
		this.goodsName = goodsName;
		this.beizhu = beizhu;
		this.id = id;
		this.goodsphoto = goodsphoto;
		this.channelid = channelid;
		this.goodsweight = goodsweight;
		this.needcarsort = needcarsort;
		this.needcarlength = needcarlength;
		this.personphone = personphone;
		this.personname = personname;
		this.personphoto = personphoto;
	}
}
