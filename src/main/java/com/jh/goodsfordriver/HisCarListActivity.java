/*
 * Shows the driver's past car-out plans by reusing the current-plans screen and overriding only
 * the request. The request asks getHisCarOutPlan for the stored phone and loads the reply through
 * GetCurrCarOutPlanTask into the inherited pull list, passing the pull type through.
 */
package com.jh.goodsfordriver;

import com.jh.httpAsync.GetCurrCarOutPlanTask;

/**
 * 历史发车记录：与当前发车记录相同，只是请求 getHisCarOutPlan
 */
public class HisCarListActivity extends CurrCarListActivity {

	@Override
	public void getCurrCarOutPlan(int pull) {
		String userphone = rpf.getUserphone();
		String base_url = server_url
				+ "CarOutPlanService.do?method=getHisCarOutPlan"
				+ "&userphone=" + userphone;
		try {
			new GetCurrCarOutPlanTask(this, LvFriendPull.getRefreshableView(), pull).execute(base_url);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
}
