/*
 * Runs the goods-match query for CarMatchInfoActivity and fills its list `l` with
 * GoodsOutPlanModel rows from "seargoods". doInBackground pauses one second for pulls and maps any
 * exception to "001". When nothing matches outside load-more, onPostExecute sets tvMsg and opens a
 * dialog. The dialog's button finishes this activity and opens CurrCarListActivity or
 * SelectCarPushToGoodsActivity, depending on the activity's flag. The activity's tvMsg,
 * ll_pullList, ll_progress, LvallmatchcarsPull, `l`, flag and myAdapter are all read here.
 */
package com.jh.httpAsync;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.jh.goodsfordriver.CarMatchInfoActivity;
import com.jh.goodsfordriver.CurrCarListActivity;
import com.jh.goodsfordriver.SelectCarPushToGoodsActivity;
import com.jh.httpconnutil.HttpResponseUtil;
import com.jh.moudle.GoodsOutPlanModel;

import org.json.JSONArray;
import org.json.JSONObject;

public  class GetMatchGoodsTask extends AsyncTask<String,Integer,String>{
	private CarMatchInfoActivity carMatchInfoActivity;
	int pullState;//0首次加载，1下拉刷新，2上拉加载更多
public  GetMatchGoodsTask(CarMatchInfoActivity content,int pull){
	this.carMatchInfoActivity=content;
	pullState=pull;
}

	@Override
	protected String doInBackground(String... params) {
		// Read before the try, so a call without arguments throws rather than producing "001".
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
			// This sentinel is what the first branch of onPostExecute tests.
			response="001";
		}
		return response;
	}
@Override
protected void onPostExecute(String result) {
	try {
		// A network failure shows the no-goods text and a toast but no dialog, so the screen stays
		// open, and ends a pull.
		if(result.equals("001")){
			iniProgress();
			carMatchInfoActivity.tvMsg.setText("暂时没有符合您要求的货源，请耐心等待,如有符合您要求的货源，系统将第一时间通知您。");
			Toast.makeText(carMatchInfoActivity, "系统自动匹配失败，请重新执行!", Toast.LENGTH_LONG).show();
			carMatchInfoActivity.LvallmatchcarsPull.onRefreshComplete();
		}
		else{
			JSONObject mJsonObject=new JSONObject(result);
			// If resultCode is absent, getString throws and the outer catch leaves the spinner
			// showing and the pull running.
			String resultData=mJsonObject.getString("resultCode");
			// For "0" and "2", load-more only stops the pull animation. Other states show the
			// no-goods text and a dialog that leaves this screen, and end a pull.
			if(resultData.equals("0")){
				if(pullState==2){
					iniProgress();
					carMatchInfoActivity.LvallmatchcarsPull.onRefreshComplete();
					// Load-more also hides the spinner and shows a toast; the rows already loaded
					// stay.
					Toast.makeText(carMatchInfoActivity, "没有更多匹配货源!", Toast.LENGTH_LONG).show();	
				}
				else{
					
					carMatchInfoActivity.tvMsg.setText("暂时没有符合您要求的货源，请耐心等待,如有符合您要求的货源，系统将第一时间通知您。");
					// The dialog only leaves the screen when its button is tapped, so until then
					// the activity stays visible behind it with tvMsg set.
					creatdialog();
					iniProgress();
					carMatchInfoActivity.LvallmatchcarsPull.onRefreshComplete();
				}
					}				
			else if(resultData.equals("2")){
				// Code "2" is handled exactly like "0".
				if(pullState==2){
					iniProgress();
					carMatchInfoActivity.LvallmatchcarsPull.onRefreshComplete();
					Toast.makeText(carMatchInfoActivity, "没有更多匹配货源!", Toast.LENGTH_LONG).show();	
				}else{
				
				carMatchInfoActivity.tvMsg.setText("暂时没有符合您要求的货源，请耐心等待,如有符合您要求的货源，系统将第一时间通知您。");
				creatdialog();
				iniProgress();
				carMatchInfoActivity.LvallmatchcarsPull.onRefreshComplete();
				}
				}
			
			else{
				// A refresh empties l first. The first load and load-more append to the rows already
				// held.
				JSONArray ja=mJsonObject.getJSONArray("seargoods");//取出JSONArray
				// tvMsg is not reset on success, so a no-goods text set by an earlier run stays on
				// screen.
				carMatchInfoActivity.ll_pullList.setVisibility(View.VISIBLE);
				iniProgress();
				if(pullState==1){
					carMatchInfoActivity.l.removeAll(carMatchInfoActivity.l);
				}
				for(int i=0;i<ja.length();i++){
					JSONObject temp  = (JSONObject)ja.get(i);
					// This response uses goodsplanid, supplyphone and supplyname as keys. The last
					// four constructor arguments are null, so anything reading those fields gets
					// null for rows from this query.
					carMatchInfoActivity.l.add(new GoodsOutPlanModel(
							  temp.getInt("goodsplanid")//私有标识号
							, temp.getString("supplyphone")//电话号码
							, temp.getString("goodsname")//货物物品
							, temp.getString("startplace")//起始地点
							, temp.getString("endplace")//目的地点
							, temp.getInt("ismatch")
							, temp.getString("plandate")//发货日期

							, temp.getString("supplyname")//负责人
							, temp.getString("goodsphoto")
							, temp.getString("goodsweight")
							, null
							, null
							, null
							, null
							));

				}	
				
				// First load and refresh rebuild from `l`; load-more keeps the existing view and
				// only notifies myAdapter, which must already be set.
				if(pullState==0){
					carMatchInfoActivity.creatListView();
				}else if(pullState==1){	
					carMatchInfoActivity.creatListView();
					carMatchInfoActivity.LvallmatchcarsPull.onRefreshComplete();
				}else if(pullState==2){
					carMatchInfoActivity.myAdapter.notifyDataSetChanged();
					carMatchInfoActivity.LvallmatchcarsPull.onRefreshComplete();
				}
			return;
			}
	}
	} catch (Exception ee) {	ee.printStackTrace();	}
}
/**
 * Builds a one-button prompt. The handler dismisses it and then compares carMatchInfoActivity.flag
 * with "1", so that flag must not be null.
 */
protected void creatdialog(){
	AlertDialog.Builder b=new AlertDialog.Builder(carMatchInfoActivity);
	b.setMessage("暂时没有符合您要求的货源，请耐性等待！");
	b.setTitle("提示");
	b.setPositiveButton("确定", new DialogInterface.OnClickListener() {						
    	@Override
		public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();	
    			// Only "1" returns to CurrCarListActivity; any other value, including an empty
    			// string, goes to SelectCarPushToGoodsActivity.
    			if(carMatchInfoActivity.flag.equals("1")){
    				Intent intent = new Intent();
    				intent.setClass(carMatchInfoActivity, CurrCarListActivity.class);
    				// CLEAR_TOP removes activities above the target if it is already in the task;
    				// finish() then also closes this screen.
    				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
    				carMatchInfoActivity.startActivity(intent);// 调用下一个页面		
    				carMatchInfoActivity.finish();
    			}
    			else{Intent intent = new Intent();
    				intent.setClass(carMatchInfoActivity, SelectCarPushToGoodsActivity.class);
    				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
    				carMatchInfoActivity.startActivity(intent);// 调用下一个页面		
    				carMatchInfoActivity.finish();
    			}}
	});
	b.create().show();
	
	
}
/**
 * Hides the loading view; every branch of onPostExecute calls it.
 */
private void iniProgress(){
	carMatchInfoActivity.ll_progress.setVisibility(View.GONE);

}
}
