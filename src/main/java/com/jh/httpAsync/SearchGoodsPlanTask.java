/*
 * Searches goods listings in the background and loads the rows into SearchGoodsActivity's shared
 * list l. pullState 0 and 1 replace the rows and rebuild the list view; 2 appends and notifies
 * myAdapter. resultCode "0", and a "2" on first load or refresh, both clear the list through
 * cleanlist rather than leaving old rows.
 */
package com.jh.httpAsync;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jh.goodsfordriver.SearchGoodsActivity;
import com.jh.httpconnutil.HttpResponseUtil;
import com.jh.moudle.SearchGoods;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchGoodsPlanTask extends AsyncTask<String, Integer, String>{
	private SearchGoodsActivity searchGoodsActivity;
	/**
	 * 0 and 1 replace the rows and rebuild the list view, with 1 also ending the refresh gesture;
	 * 2 appends and notifies myAdapter.
	 */
	int pullState;//标记载入操作的性质
	
	public SearchGoodsPlanTask(SearchGoodsActivity context,int pullState){
		this.searchGoodsActivity=context;
		this.pullState=pullState;
	}
	
	@Override
	protected String doInBackground(String... params) {
		String value = null;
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
			// A request failure keeps whatever rows were shown and only hides the progress overlay
			// and ends any pull gesture.
			if(result.equals("001")){
				Toast.makeText(searchGoodsActivity, "查询失败，请重新执行!", Toast.LENGTH_LONG).show();  
				iniProgress();
				searchGoodsActivity.mDetailImgList.onRefreshComplete();
				return;
			}
			JSONObject mJsonObject = new JSONObject(result);
			resultData = mJsonObject.getString("resultCode");
		
			// resultCode "0" clears the list without a toast. cleanlist also ends the pull
			// gesture, so no separate onRefreshComplete is needed here.
			if(resultData.equals("0")){
				//清空原先记录
				cleanlist();
				iniProgress();
				return;
			}
			
			if(resultData.equals("2")){
				// On load-more, no more rows leaves the existing list visible; on first load or
				// refresh the list is emptied and the info panel shown.
				if(pullState==2){
					//查找不到数据，关闭上拉的dialog
					searchGoodsActivity.mDetailImgList.onRefreshComplete();
					Toast.makeText(searchGoodsActivity, "没有更多货源", Toast.LENGTH_LONG).show();  
				}else{
					cleanlist();
					iniProgress();
				}
				return;
			}
			
			JSONArray ja=mJsonObject.getJSONArray("searchgoods");
			
			iniProgress();
			searchGoodsActivity.ll_pullList.setVisibility(android.view.View.VISIBLE);
			searchGoodsActivity.ll_info.setVisibility(android.view.View.GONE);

			// removeAll with the list itself as argument empties it, so modes 0 and 1 replace the
			// rows while mode 2 keeps them and appends.
			if(pullState==1){
				//刷新
				searchGoodsActivity.l.removeAll(searchGoodsActivity.l);
			}
			if(pullState==0){
				//第一次进
				searchGoodsActivity.l.removeAll(searchGoodsActivity.l);
			}
			
			// Every field is read with getString, so a missing key throws: rows added so far stay
			// in l, but no view is updated.
			for(int i=0;i<ja.length();i++){
				 JSONObject temp=(JSONObject) ja.get(i);
				 searchGoodsActivity.l.add(new SearchGoods(
						 temp.getString("goodsDate"),
						 temp.getString("startPlace"),
						 temp.getString("endPlace"),
						 temp.getString("goodsName"),
						 temp.getString("beizhu"),
						 temp.getString("goodplanid"),
						 temp.getString("goodsphoto"),
						 temp.getString("channelid"),
						 temp.getString("goodsweight"),
						 temp.getString("needcarsort"),
						 temp.getString("needcarlength"),
						 temp.getString("personphone"),
						 temp.getString("personname"),
						 temp.getString("personphoto")
						 ));
		   }  

			// Modes 0 and 1 rebuild the list view from l; mode 2 only notifies the existing
			// adapter.
			if(pullState==0){
				searchGoodsActivity.creatListView();
				return;
			}
			
			if(pullState==1){
				searchGoodsActivity.creatListView();
				searchGoodsActivity.mDetailImgList.onRefreshComplete();
				return;
			}

			if(pullState==2){
				searchGoodsActivity.myAdapter.notifyDataSetChanged();
				searchGoodsActivity.mDetailImgList.onRefreshComplete();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Hides the list, shows the info panel, clears the rows, rebuilds the list view and ends a pull.
	 */
	private void cleanlist() {
		searchGoodsActivity.ll_pullList.setVisibility(android.view.View.GONE);
    	searchGoodsActivity.ll_info.setVisibility(android.view.View.VISIBLE);
    	searchGoodsActivity.l.removeAll(searchGoodsActivity.l);
    	searchGoodsActivity.creatListView();
    	searchGoodsActivity.mDetailImgList.onRefreshComplete();
	}

	//关闭进度浮层
	private void iniProgress() {
		searchGoodsActivity.ll_progress.setVisibility(android.view.View.GONE);
	}
	
}
