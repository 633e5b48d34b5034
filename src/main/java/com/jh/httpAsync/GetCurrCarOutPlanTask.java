/*
 * Loads the car out-plan list for CurrCarListActivity off the UI thread and writes it into the
 * activity's shared list `l` and layout fields. doInBackground waits one second for a pull (states
 * 1 and 2), fetches the response for params[0], and turns any exception into the sentinel "001".
 * onPostExecute branches on that sentinel and on the JSON resultCode: "0" and "2" empty the list
 * through cleanlist, "ok" starts a new first load through the activity, and any other code parses
 * "caroutplans" into CarOutPlanModel rows and rebuilds the list. The activity's `l`, ll_pullList,
 * ll_info, ll_progress and LvFriendPull must already be set before the task finishes.
 */
package com.jh.httpAsync;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.jh.goodsfordriver.CurrCarListActivity;
import com.jh.httpconnutil.HttpResponseUtil;
import com.jh.moudle.CarOutPlanModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCurrCarOutPlanTask extends AsyncTask<String,Integer,String>{
	private CurrCarListActivity currCarListActivity;
	int pullState;//0首次加载，1下拉刷新，2上拉加载更多
	private ListView lvCurrCarView;
public  GetCurrCarOutPlanTask(CurrCarListActivity context,ListView lv,int pullState){
	this.currCarListActivity=context;
	this.lvCurrCarView=lv;
	this.pullState=pullState;
}

	@Override
	protected String doInBackground(String... params) {
		// At least one argument is required, and it is read before the try, so a call with no
		// arguments throws out of the task instead of becoming "001".
		String key=params[0];
		String	response = "";
		try{
			// The pause runs on the worker thread and only for pulls; a first load (state 0)
			// fetches at once. An interruption lands in the catch and becomes "001".
			if(pullState==1){
				Thread.sleep(1000);
			}
			else if (pullState == 2) {
				Thread.sleep(1000);
			}
			response = HttpResponseUtil.getResponse(key);
		}
		catch(Exception ee){
			ee.printStackTrace();
			// "001" is the only failure signal onPostExecute checks; a server body that is exactly
			// "001" takes the same path.
			response="001";
		}
		return response;
	}
@Override
protected void onPostExecute(String result) {
	try {
		// On failure the rows already shown stay as they were; only the spinner hides and any pull
		// stops.
		if(result.equals("001")){
			Toast.makeText(currCarListActivity, "查询失败，请重新执行!", Toast.LENGTH_LONG).show();
			iniProgress();
			currCarListActivity.LvFriendPull.onRefreshComplete();
		}
		else{
			JSONObject mJsonObject=new JSONObject(result);
			// If resultCode is missing, getString throws and the outer catch drops the update with
			// the spinner still visible.
			String resultData=mJsonObject.getString("resultCode");
			// Codes "0" and "2" both mean no data. The list is emptied, ll_info is shown
			// instead of the list and a pull ends.
			if(resultData.equals("0")){
							cleanlist();	
							iniProgress();
					}				
			else if(resultData.equals("2")){
				cleanlist();
				iniProgress();
				}
			
			else if(resultData.equals("ok")){
				// "ok" reads no rows from this response; it starts a fresh state-0 query, and
				// ll_progress is not hidden here.
				currCarListActivity.getCurrCarOutPlan(0);
			}
			else {
				// Every code other than "0", "2" and "ok" is treated as data; if "caroutplans" is
				// missing, the outer catch skips all UI changes below.
				JSONArray ja=mJsonObject.getJSONArray("caroutplans");//取出JSONArray
				iniProgress();
				currCarListActivity.ll_pullList.setVisibility(View.VISIBLE);
				currCarListActivity.ll_info.setVisibility(View.GONE);
				// All three states empty `l` before adding, so each response replaces the rows
				// rather than appending: with 10 rows shown, a load-more returning 5 leaves 5.
				if(pullState==1){
					currCarListActivity.l.removeAll(currCarListActivity.l);
				}
				if(pullState==0){
				currCarListActivity.l.removeAll(currCarListActivity.l);
				}
				if (pullState == 2) {
					currCarListActivity.l.removeAll(currCarListActivity.l);
					}
				for(int i=0;i<ja.length();i++){
					JSONObject temp  = (JSONObject)ja.get(i);
					currCarListActivity.l.add(new CarOutPlanModel(
							  temp.getInt("planid")
							, temp.getString("userphone")
							, temp.getString("carnumber")
							, temp.getString("startplace")
							, temp.getString("endplace")
							, temp.getInt("ismatch")
							, temp.getString("plandate")
							, temp.getString("goodsCount")
							));
				}
				// Every state rebuilds the list view from `l`; only states 1 and 2 also end the
				// pull animation.
				if(pullState==0){
					currCarListActivity.creatListView();
				}else if(pullState==1){	
					currCarListActivity.creatListView();
					currCarListActivity.LvFriendPull.onRefreshComplete();
				}else if(pullState==2){
					currCarListActivity.creatListView();
					currCarListActivity.LvFriendPull.onRefreshComplete();
				}
				 return;					
			}
		}
	} catch (Exception ee) {	ee.printStackTrace();	}
}
/**
 * Swaps the list panel for ll_info, empties `l`, rebuilds so no stale rows stay drawn, and ends
 * any pull.
 */
private void cleanlist(){
	
	currCarListActivity.ll_pullList.setVisibility(View.GONE);
	currCarListActivity.ll_info.setVisibility(View.VISIBLE);
	currCarListActivity.l.removeAll(currCarListActivity.l);
	currCarListActivity.creatListView();
	currCarListActivity.LvFriendPull.onRefreshComplete();
}
/**
 * Hides the loading indicator; every outcome except "ok" and an exception in parsing calls it.
 */
private void iniProgress(){
	currCarListActivity.ll_progress.setVisibility(View.GONE);

}
}
