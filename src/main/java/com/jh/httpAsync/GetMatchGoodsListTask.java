/*
 * Loads matched goods plans for GetMatchGoodsActivity and writes them into its shared list `l`.
 * doInBackground pauses one second for pulls, fetches params[0], and maps any exception to "001".
 * onPostExecute treats "0" and "2" the same way: during load-more they only end the pull with a
 * no-more toast, and otherwise they clear through cleanlist and show a failure toast. Any other
 * code parses "goodsplans" into GoodsOutPlanModel rows. First load and refresh replace the rows
 * and rebuild the view, while load-more appends and only notifies myAdapter.
 */
package com.jh.httpAsync;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.jh.goodsfordriver.GetMatchGoodsActivity;
import com.jh.httpconnutil.HttpResponseUtil;
import com.jh.moudle.GoodsOutPlanModel;

import org.json.JSONArray;
import org.json.JSONObject;

public  class GetMatchGoodsListTask extends AsyncTask<String,Integer,String>{
	private GetMatchGoodsActivity getMatchGoodsActivity;
	int pullState;//0首次加载，1下拉刷新，2上拉加载更多
public  GetMatchGoodsListTask(GetMatchGoodsActivity content,int pull){
	this.getMatchGoodsActivity=content;
	pullState=pull;
}

	@Override
	protected String doInBackground(String... params) {
		// Read before the try, so calling execute with no argument throws instead of yielding
		// "001".
		String key=params[0];
		String	response = "";
		try{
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
			// "001" is the sentinel onPostExecute tests first; a body equal to "001" is treated as
			// a failure too.
			response="001";
		}
		return response;
	}
@Override
protected void onPostExecute(String result) {
	try {
		// The rows already loaded stay unchanged on a network failure.
		if(result.equals("001")){
			Toast.makeText(getMatchGoodsActivity, "查询失败，请重新执行!", Toast.LENGTH_LONG).show();
			iniProgress();
			getMatchGoodsActivity.LvallmatchcarsPull.onRefreshComplete();
		}
		else{
			JSONObject mJsonObject=new JSONObject(result);
			String resultData=mJsonObject.getString("resultCode");
			if(resultData.equals("0")){
				// For load-more, "0" means no further page: the loaded rows stay, the spinner is
				// not touched, and only the pull ends.
				if(pullState==2){
					getMatchGoodsActivity.LvallmatchcarsPull.onRefreshComplete();
					Toast.makeText(getMatchGoodsActivity, "没有更多匹配货源", Toast.LENGTH_LONG).show();	
				}
				else{
					cleanlist();	
					Toast.makeText(getMatchGoodsActivity, "查询失败，请重新执行!", Toast.LENGTH_LONG).show();
					iniProgress();
				}
					}				
			else if(resultData.equals("2")){
				// Code "2" gets exactly the same handling as "0".
				if(pullState==2){
					getMatchGoodsActivity.LvallmatchcarsPull.onRefreshComplete();
					Toast.makeText(getMatchGoodsActivity, "没有更多匹配货源", Toast.LENGTH_LONG).show();	
				}else{
				cleanlist();	
				Toast.makeText(getMatchGoodsActivity, "查询失败，请重新执行!", Toast.LENGTH_LONG).show();
				iniProgress();
				}
				}
			
			else{
				// Any code besides "0" and "2" is read as data. ll_pullList is made visible, but
				// no other panel is changed here.
				JSONArray ja=mJsonObject.getJSONArray("goodsplans");//取出JSONArray
				getMatchGoodsActivity.ll_pullList.setVisibility(View.VISIBLE);
				iniProgress();
				// Only first load and refresh empty `l`, so load-more appends: 10 rows plus a page
				// of 5 gives 15.
				if(pullState==1){
					getMatchGoodsActivity.l.removeAll(getMatchGoodsActivity.l);
				}
				if(pullState == 0){
					getMatchGoodsActivity.l.removeAll(getMatchGoodsActivity.l);

				}
				for(int i=0;i<ja.length();i++){
					JSONObject temp  = (JSONObject)ja.get(i);
					// The sixth argument is always 0, not read from JSON. Every named key must be
					// present; a missing one throws, and the outer catch stops the update with
					// only the earlier rows added to `l`.
					getMatchGoodsActivity.l.add(new GoodsOutPlanModel(
							  temp.getInt("planid")
							, temp.getString("userphone")
							, temp.getString("goodsname")//货物物品
							, temp.getString("startplace")
							, temp.getString("endplace")
							, 0
							, temp.getString("plandate")//发货日期

							, temp.getString("personname")//负责人
							, temp.getString("goodsphoto")
							, temp.getString("goodsweight")
							, temp.getString("flag")
							, temp.getString("action")
							, temp.getString("matchid")
							, temp.getString("channelid")

							));

				}
				
				if(pullState==0){
					getMatchGoodsActivity.creatListView();
				}else if(pullState==1){	
					getMatchGoodsActivity.creatListView();
					getMatchGoodsActivity.LvallmatchcarsPull.onRefreshComplete();
				}else if(pullState==2){
					// Load-more only notifies the adapter, because `l` already holds the old and
					// new rows; myAdapter must be set whenever state 2 is used.
					getMatchGoodsActivity.myAdapter.notifyDataSetChanged();
					getMatchGoodsActivity.LvallmatchcarsPull.onRefreshComplete();
				}
				return;
			}
			
		}
	} catch (Exception ee) {	ee.printStackTrace();	}
}
/**
 * Ends a pull, then rebuilds only when there was something to remove. An already empty list
 * leaves the view untouched.
 */
private void cleanlist(){
	
	getMatchGoodsActivity.LvallmatchcarsPull.onRefreshComplete();
	int size=getMatchGoodsActivity.l.size();
	if(size>0){
	getMatchGoodsActivity.l.removeAll(getMatchGoodsActivity.l);
	getMatchGoodsActivity.creatListView();
	}
}
/**
 * Hides the spinner; the load-more no-more branches never call it.
 */
private void iniProgress(){
	getMatchGoodsActivity.ll_progress.setVisibility(View.GONE);

}}
