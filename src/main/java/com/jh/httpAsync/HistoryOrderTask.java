/*
 * Fetches the driver's past orders off the UI thread and applies them to OldOrderActivity's list,
 * progress overlay and pull-to-refresh view. doInBackground turns any exception into the marker
 * "001". onPostExecute branches on that marker, then on resultCode, then on pullState. Rows are
 * written straight into the activity's shared list l. The activity must have built l and its
 * layouts before execute runs, and for pullState 2 its adapter must already exist.
 */
package com.jh.httpAsync;

import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import com.jh.goodsfordriver.OldOrderActivity;
import com.jh.httpconnutil.HttpResponseUtil;
import com.jh.moudle.CarOrderModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryOrderTask extends AsyncTask<String, Integer, String>{
	private OldOrderActivity oldOrderActivity;
	private ListView currOrderLV;
	/**
	 * 0 and 1 replace the rows and rebuild the list view, with 1 also ending the refresh gesture;
	 * 2 appends to the existing rows and notifies the adapter; any other value adds rows without
	 * updating the list view.
	 */
	int pullState;//标记载入操作的性质
	
	public HistoryOrderTask(OldOrderActivity context,ListView lv,int pullState){
		this.oldOrderActivity=context;
		this.currOrderLV=lv;
		this.pullState=pullState;
	}
	
	@Override
	protected String doInBackground(String... params) {
		String value = null;
		// Only the first parameter is used; it is handed unchanged to
		// HttpResponseUtil.getResponse.
		String key=params[0];
        try{       
        	 // Refresh (1) and load-more (2) wait one second before the request; the first load
        	 // (0) sends it at once.
        	 if(pullState==1){
     			Thread.sleep(1000);
     		}else if(pullState==2){
     			Thread.sleep(1000);
     		}
        	 value=HttpResponseUtil.getResponse(key);
        }  catch(Exception e){
			try {
				e.printStackTrace();
				// Any failure, including an interrupted sleep, becomes "001" so onPostExecute can
				// tell it apart from a server reply.
				return "001";
			} catch (Exception ee) {
				e.printStackTrace();
			}
        }
		return value;
	}	
	
	protected void onPostExecute(String result){
		String resultData=null;
		try {
			// Checked before JSON parsing, because "001" is not JSON.
			if(result.equals("001")){
				Toast.makeText(oldOrderActivity, "为找到记录!", Toast.LENGTH_LONG).show();  
				iniProgress();
				oldOrderActivity.LvFriendPull.onRefreshComplete();
				return;
			}
			JSONObject mJsonObject = new JSONObject(result);
			resultData = mJsonObject.getString("resultCode");
		
			// resultCode "0" is handled as a failure and "2" as no rows; any other code falls
			// through to reading orders.
			if(resultData.equals("0")){
				Toast.makeText(oldOrderActivity, "执行失败，请重新执行!", Toast.LENGTH_LONG).show();  
				iniProgress();
				oldOrderActivity.LvFriendPull.onRefreshComplete();
				return;
			}
			
			if(resultData.equals("2")){
				// On load-more the current rows stay on screen and the progress overlay is left as
				// it is; on first load or refresh the list container is swapped for the info
				// panel.
				if(pullState==2){
					//查找不到数据，关闭上拉的dialog
					oldOrderActivity.LvFriendPull.onRefreshComplete();
					Toast.makeText(oldOrderActivity, "没有更多订单", Toast.LENGTH_LONG).show(); 
				}else{
					iniProgress();
					oldOrderActivity.ll_pullList.setVisibility(android.view.View.GONE);
			    	oldOrderActivity.ll_info.setVisibility(android.view.View.VISIBLE);
			    	oldOrderActivity.LvFriendPull.onRefreshComplete();
				}
				return;
			}
			
			JSONArray ja=mJsonObject.getJSONArray("orders");
			
			iniProgress();
			oldOrderActivity.ll_pullList.setVisibility(android.view.View.VISIBLE);
	    	oldOrderActivity.ll_info.setVisibility(android.view.View.GONE);

	    	// removeAll with the list itself as argument empties it, so modes 0 and 1 replace the
	    	// rows while mode 2 keeps them and appends.
	    	if(pullState==1){
	    		//刷新
	    		oldOrderActivity.l.removeAll(oldOrderActivity.l);
	     	}
	    	if(pullState==0){
	    		//第一次进
	    		oldOrderActivity.l.removeAll(oldOrderActivity.l);
	     	}
	    	
	    	for(int i=0;i<ja.length();i++){
   			 JSONObject temp=(JSONObject) ja.get(i);
   			 oldOrderActivity.l.add(new CarOrderModel(
   					       temp.getInt("orderid"),
   					       temp.getString("startplace"),
   					       temp.getString("endplace"),
   					       temp.getString("plandate"),
   					       temp.getString("driveruserphone"),
   					       temp.getString("carnumber"),
   					       temp.getString("goodsname"),
   					       temp.getString("goodsphoto"),
   					       temp.getInt("iscancel"),
   					       temp.getInt("isdone")
   					       )
   			 );
   	 }  
   
   	    // Modes 0 and 1 rebuild the list view from l; mode 2 only notifies the existing adapter.
   	    if(pullState==0){
			oldOrderActivity.creatListView();
   	    	return;
   	    }
   	    
   	    if(pullState==1){
   	    	oldOrderActivity.creatListView();
   	        oldOrderActivity.LvFriendPull.onRefreshComplete();
   	        return;
   	    }
   	 
   	 	if(pullState==2){
			oldOrderActivity.myOrderListAdapter.notifyDataSetChanged();
   	        oldOrderActivity.LvFriendPull.onRefreshComplete();
   	    }
		}catch(Exception ee){
			ee.printStackTrace();
		}
	}
    
	//关闭进度浮层
	private void iniProgress() {
		oldOrderActivity.ll_progress.setVisibility(android.view.View.GONE);
	}
	
}
