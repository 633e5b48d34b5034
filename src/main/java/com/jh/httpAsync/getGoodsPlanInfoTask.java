/*
 * Fetches one delivery-plan record in the background, fills the screen of the
 * GoodsPushToCarActivity with it, and wires the screen's buttons. The response text reaches
 * onPostExecute, which parses it, sets the views, and saves routing values such as channelid,
 * places, date, flag, action and matchid in fields. Those fields are read later, when the user
 * confirms a dialog, to build the query URL that is handed to UpdateTempMatch. sureAction chooses
 * which dialog the action button opens, so the fields must be filled before any confirmation can
 * fire.
 */
package com.jh.httpAsync;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jh.goodsfordriver.GoodsPushToCarActivity;
import com.jh.goodsfordriver.LocationApplication;
import com.jh.goodsfordriver.R;
import com.jh.httpconnutil.HttpResponseUtil;
import com.jh.util.AddCallLog;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class getGoodsPlanInfoTask extends AsyncTask<String, Integer, String> {
	private GoodsPushToCarActivity goodsPushToCarActivity;
	/**
	 * These fields start empty. onPostExecute sets every one except updateAction, and the dialogs
	 * read them afterwards. Places and date are stored already URL-encoded in GB2312, so they can
	 * be concatenated straight into query strings.
	 */
	String channelid="",startplace="",endplace="",plandate="",flag="",action="",updateAction="",matchid="";

	public getGoodsPlanInfoTask(GoodsPushToCarActivity content) {
		goodsPushToCarActivity = content;
	}

	@Override
	protected String doInBackground(String... params) {
		// Only the first parameter is used, and it is taken as the complete request URL.
		String key = params[0];
		String response;
		try {
			response =HttpResponseUtil.getResponse(key);
		} catch (Exception ee) {
			ee.printStackTrace();
			// "001" is a sentinel for a failed request. onPostExecute checks for it, and a server
			// body that is literally "001" is handled the same way.
			response="001";

		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		try {

			if (result.equals("001")) {
				Toast.makeText(goodsPushToCarActivity,
						"获取发货计划详情失败!", Toast.LENGTH_LONG).show();
			} else {
				JSONObject mJsonObject = new JSONObject(result);
				String resultData = mJsonObject.getString("resultCode");
				// A resultCode of "0" or "2" shows the same failure toast. Any other value is
				// treated as success and the "info" array is read.
				if (resultData.equals("0")) {
					Toast.makeText(goodsPushToCarActivity,
							"获取发货计划详情失败!", Toast.LENGTH_LONG).show();
				} else if (resultData.equals("2")) {
					Toast.makeText(goodsPushToCarActivity,
							"获取发货计划详情失败!", Toast.LENGTH_LONG).show();
				} else {
					
					JSONArray ja = mJsonObject.getJSONArray("info");
					// Each entry overwrites the same views and fields, so with several entries the
					// last one wins. With an empty array nothing changes, and the fields stay
					// empty strings.
					for (int i = 0; i < ja.length(); i++) {
						JSONObject temp = (JSONObject) ja.get(i);
						// A JSON null comes back from org.json getString as the text "null", so
						// that text selects the placeholder image instead of a download.
						if(temp.getString("supplyphoto").equals("null")){
							goodsPushToCarActivity.supplyphoto.setBackgroundResource(R.drawable.noimage);
						}else{
							setViewValue(temp.getString("supplyphoto"),goodsPushToCarActivity.supplyphoto);	
						}
						if(temp.getString("goodsphoto").equals("null")){
							goodsPushToCarActivity.carphoto.setBackgroundResource(R.drawable.noimage);
						}else{
							setViewValue(temp.getString("goodsphoto"),goodsPushToCarActivity.carphoto);	
						}
						channelid=temp.getString("channelid");
						// The values are encoded only for the request URLs. The labels below show
						// the raw text from the same keys.
						startplace=URLEncoder.encode(temp.getString("color_startPlace"),"gb2312");
						endplace=URLEncoder.encode(temp.getString("color_endPlace"),"gb2312");
						plandate=URLEncoder.encode(temp.getString("tvplandate"),"gb2312");
						flag=temp.getString("flag");
						action=temp.getString("action");
						matchid=temp.getString("matchid");
						
						goodsPushToCarActivity.supplyname.setText(temp.getString("supplyname"));
						goodsPushToCarActivity.supplyaddress.setText(temp.getString("supplyaddress"));
						goodsPushToCarActivity.tvplandate.setText(temp.getString("tvplandate"));
						goodsPushToCarActivity.color_startPlace.setText(temp.getString("color_startPlace"));
						goodsPushToCarActivity.color_endPlace.setText(temp.getString("color_endPlace"));
						goodsPushToCarActivity.tvcarsort.setText(temp.getString("tvcarsort"));
						goodsPushToCarActivity.tvcarload.setText(temp.getString("tvcarload")+"吨");
						goodsPushToCarActivity.tvcarlength.setText(temp.getString("tvcarlength"));
						goodsPushToCarActivity.tvgoodsname.setText(temp.getString("tvgoodsname"));
						
						// This must run after flag and action are assigned in this iteration,
						// because it decides what the action button does.
						sureAction(flag,action);
						// The listener captures this entry's JSONObject, so the phone and name are
						// read when the button is clicked. A later entry replaces the listener.
						goodsPushToCarActivity.btlx.setOnClickListener(new View.OnClickListener(){
                            public void onClick(View view){
                            	try {
								   creatdialog(temp.getString("supplyphone"),temp.getString("supplyname"));
								} catch (JSONException e) {
									e.printStackTrace();
								}}    
                            });
				}}
			}

		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	// 下载图片并显示到指定的ImageView上
		private void setViewValue(String photo,
				ImageView iv) {
			// The photo value is a path relative to the server address. For example, a value of
			// "a.jpg" becomes SERVER_URL followed by "a.jpg".
			String url1 = LocationApplication.SERVER_URL + photo;
			try {
				new GetImageView(iv).execute(url1);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		
		/**
		 * userphone is the number that is dialled. drivername is shown as the message and passed
		 * to the call log, although the caller passes the supply name into it.
		 */
		protected void creatdialog(final String userphone,final String drivername){
			//对话框
			AlertDialog.Builder b = new AlertDialog.Builder(goodsPushToCarActivity);
			b.setMessage(drivername);
			b.setTitle("电话联系");
			b.setPositiveButton("联系",new DialogInterface.OnClickListener() {//添加确定按钮
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();//关闭dialog
					try {
						// The call is logged with the activity's own driver phone and name before
						// the dialer intent starts. Any exception from either step is only
						// printed.
						AddCallLog.addCallLog(goodsPushToCarActivity.driverphone,goodsPushToCarActivity.drivername,userphone,drivername);
					    goodsPushToCarActivity.startActivity( new Intent(
								Intent.ACTION_CALL, Uri.parse("tel:"
										+ userphone)));
						} catch (Exception e) {
							e.printStackTrace();
						}
			}});
			b.setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();//响应事件
			}});
			b.create().show();//在按键响应事件中显示此对话框
			}
		
		/**
		 * This opens the confirmation for the grab flow. It only works as intended after the grab
		 * button has set updateAction, because the URL sends action=updateAction.
		 */
		protected void creatdialogto(){
			//对话框
			AlertDialog.Builder b = new AlertDialog.Builder(goodsPushToCarActivity);
			b.setMessage("您确定要抢单?");
			b.setTitle("提示");
			b.setPositiveButton("确定",new DialogInterface.OnClickListener() {//添加确定按钮
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();//关闭dialog
					
							// The URL is built when the user confirms, so it uses the current
							// field values and the activity's goodsplanid and carplanid.
							String base_url = LocationApplication.SERVER_URL + "GoodsOutPlanService.do?method=updateTempMatch"
									+ "&goodsplanid=" + goodsPushToCarActivity.goodsplanid + "&carplanid=" + goodsPushToCarActivity.carplanid
									+ "&flag=" + flag + "&startplace=" + startplace
									+ "&endplace=" + endplace
									+ "&plandate=" + plandate + "&channelid=" + channelid + "&matchid=" + matchid + "&action=" + updateAction;
							try {
								// The second argument "1" marks this request as the grab update,
								// as opposed to "2" in creatdialogToOrder.
								new UpdateTempMatch(goodsPushToCarActivity,"1")
										.execute(base_url);
							} catch (Exception ee) {
								ee.printStackTrace();
							}
									
					}});
			b.setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();//响应事件
			}});
			b.create().show();//在按键响应事件中显示此对话框
			}
		
		protected void creatdialogToOrder(){
			//对话框
			AlertDialog.Builder b = new AlertDialog.Builder(goodsPushToCarActivity);
			b.setMessage("您确定要选该货源?");
			b.setTitle("提示");
			b.setPositiveButton("确定",new DialogInterface.OnClickListener() {//添加确定按钮
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();//关闭dialog
					// This URL reuses the same query values as the grab request but sends no
					// action parameter.
					String base_url = LocationApplication.SERVER_URL + "SearchCarService.do?method=crateOrder"
							+ "&goodsplanid=" + goodsPushToCarActivity.goodsplanid + "&carplanid=" + goodsPushToCarActivity.carplanid
							+ "&flag=" + flag + "&startplace=" + startplace
							+ "&endplace=" + endplace
							+ "&plandate=" + plandate + "&channelid=" + channelid + "&matchid=" + matchid;
					try {
						new UpdateTempMatch(goodsPushToCarActivity,"2")
								.execute(base_url);
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				
							
					}});
			b.setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();//响应事件
			}});
			b.create().show();//在按键响应事件中显示此对话框
			}

		/**
		 * The parameters shadow the fields of the same names. flag "1" with action "1" gives the
		 * grab button, and flag "2" with action "2" gives the choose button. Action "3" under
		 * either flag closes the screen. Any other combination leaves btyy unchanged.
		 */
		private void sureAction(String flag, String action) {
			//抢单
			if(flag.equals("1")){
				if(action.equals("1")){
					goodsPushToCarActivity.btyy.setText("抢货");
					  goodsPushToCarActivity.btyy.setOnClickListener(new View.OnClickListener(){
			                public void onClick(View view){
			                  // This sets updateAction to "2" before the dialog builds its URL, so
			                  // a confirmed grab sends action=2.
			                  updateAction="2";
									              creatdialogto();} 
			              });
				}if(action.equals("3")){
					goodsPushToCarActivity.btyy.setText("已成交");
					  goodsPushToCarActivity.btyy.setOnClickListener(new View.OnClickListener(){
			                public void onClick(View view){
			                   goodsPushToCarActivity.finish();
									  }  
			              });  
				}
				
			}if(flag.equals("2")){
				if(action.equals("2")){
					goodsPushToCarActivity.btyy.setText("选他");
					  goodsPushToCarActivity.btyy.setOnClickListener(new View.OnClickListener(){
			                public void onClick(View view){
			                	creatdialogToOrder();  
									  }  
			              });
				}
				if(action.equals("3")){
					goodsPushToCarActivity.btyy.setText("已成交");
					  goodsPushToCarActivity.btyy.setOnClickListener(new View.OnClickListener(){
			                public void onClick(View view){
			                   goodsPushToCarActivity.finish();
									  }  
			              });  
				}
			}
			
			
		}

}
