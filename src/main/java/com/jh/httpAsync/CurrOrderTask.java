/*
 * Loads the user's orders for NewOrderActivity and writes them into that activity's shared list l,
 * its adapter and its pull-to-refresh views. pullState picks the mode: 0 replaces the list without
 * ending a pull, 1 replaces it and ends the pull, and 2 appends and only notifies the existing
 * adapter. States 1 and 2 wait one second before fetching. "001" and resultCode "0" show error
 * toasts, "2" means no orders, and any other code reads the "orders" array.
 */
package com.jh.httpAsync;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.jh.goodsfordriver.NewOrderActivity;
import com.jh.httpconnutil.HttpResponseUtil;
import com.jh.moudle.CarOrderModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurrOrderTask extends AsyncTask<String, Integer, String>{

	private NewOrderActivity newOrderActivity;
	private ListView currOrderLV;
	/**
	 * Expected values are 0, 1 and 2; other values skip both the clearing and the list update
	 * after parsing.
	 */
	int pullState;

	public CurrOrderTask(NewOrderActivity newOrderActivity, ListView lv, int pullState) {
		this.newOrderActivity = newOrderActivity;
		this.currOrderLV = lv;
		this.pullState = pullState;
	}
	@Override
	protected String doInBackground(String... params) {
        String key = params[0];
        String result = "";
        try {
        	// Both pull states sleep the same 1000 ms before the fetch; state 0 fetches at once.
        	if(pullState == 1){
        		Thread.sleep(1000);
        	}else if(pullState == 2){
        		Thread.sleep(1000);
        	}
            result = HttpResponseUtil.getResponse(key);		
		} catch (Exception ee) {
			ee.printStackTrace();
			result = "001";
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		 try {
		    // A failed fetch also hides the loading indicator and ends any running pull, so the
		    // list is not left in a refreshing state.
		    if(result.equals("001")){
		    	Toast.makeText(newOrderActivity, "为找到记录!", Toast.LENGTH_LONG).show();
		    	iniProgress();
		    	newOrderActivity.LvFriendPull.onRefreshComplete();
		    }else{
		    	JSONObject mJsonObject = new JSONObject(result);
				String resultData = mJsonObject.getString("resultCode");
				// A "0" result only reports the failure and ends a pull; it reads no orders.
				if(resultData.equals("0")){
		    		Toast.makeText(newOrderActivity, "执行失败，请重新执行!", Toast.LENGTH_LONG).show();
		    		iniProgress();
		    		newOrderActivity.LvFriendPull.onRefreshComplete();
		    	}else if(resultData.equals("2")){
		    		// For load-more, the rows already shown stay as they are. In other states the
		    		// list area is hidden and ll_info is shown instead.
		    		if(pullState == 2){
		    			newOrderActivity.LvFriendPull.onRefreshComplete();
		    			Toast.makeText(newOrderActivity, "没有更多订单" , Toast.LENGTH_LONG).show();
		    		}else{
		    			iniProgress();
		    			newOrderActivity.ll_pullList.setVisibility(View.GONE);
			    		newOrderActivity.ll_info.setVisibility(View.VISIBLE);
			    		newOrderActivity.LvFriendPull.onRefreshComplete();
		    		}
		    	}else{
		    		
		    		JSONArray ja = mJsonObject.getJSONArray("orders");
					iniProgress();
					newOrderActivity.ll_pullList.setVisibility(View.VISIBLE);
					newOrderActivity.ll_info.setVisibility(View.GONE);
					
				    if(pullState == 1){
					  	 // removeAll(l) empties l, so states 0 and 1 replace the orders while
					  	 // state 2 adds to those already loaded.
					  	 newOrderActivity.l.removeAll(newOrderActivity.l);
				    }
				    if(pullState == 0){
				    	newOrderActivity.l.removeAll(newOrderActivity.l);
				    }
			 		for (int i = 0; i < ja.length(); i++) {
						JSONObject temp = (JSONObject) ja.get(i);

						// Each entry needs all ten keys. A missing key throws and is caught below,
						// leaving any earlier entries in l and the view not refreshed.
						newOrderActivity.l.add(new CarOrderModel(temp.getInt("orderid"),
								temp.getString("startplace"), temp.getString("endplace"),
								temp.getString("plandate"),temp.getString("driveruserphone"),
								temp.getString("carnumber"), temp.getString("goodsname"),
								temp.getString("goodsphoto"),temp.getInt("iscancel"),
								temp.getInt("isdone")));
						
					}
			 		// States 0 and 1 rebuild the list through creatListView; state 2 only notifies
			 		// myOrderListAdapter about the appended entries.
			 		if(pullState == 0){
						newOrderActivity.creatListView();
			    	}else if(pullState == 1){
						newOrderActivity.creatListView();
						newOrderActivity.LvFriendPull.onRefreshComplete();
			    	}else if(pullState == 2){
			    		newOrderActivity.myOrderListAdapter.notifyDataSetChanged();
						newOrderActivity.LvFriendPull.onRefreshComplete();
			    	}
		    	} 	
		     }
		}catch(Exception ee){
			      ee.printStackTrace();
		}		
	}
	/**
	 * Hides the loading indicator; every outcome calls this except "2" during load-more.
	 */
	private void iniProgress() {
		newOrderActivity.ll_progress.setVisibility(View.GONE);
		
	}
}
