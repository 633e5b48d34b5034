/*
 * Sends a single action request for GetMatchGoodsActivity and reports the outcome in a dialog. The
 * isflag passed to the constructor chooses between two message pairs. A resultCode of "0" shows a
 * failure dialog that only closes itself. A code of "1" shows a success dialog whose button also
 * finishes the activity.
 */
package com.jh.httpAsync;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jh.goodsfordriver.GetMatchGoodsActivity;
import com.jh.httpconnutil.HttpResponseUtil;

import org.json.JSONObject;

public  class GetMatchToOrderDoneTask extends AsyncTask<String,Integer,String>{
	/**
	 * Only "1" and "2" lead to a dialog; any other value, or a resultCode other than "0" and "1",
	 * shows nothing.
	 */
	String isflag="";
	private GetMatchGoodsActivity getMatchGoodsActivity;
public  GetMatchToOrderDoneTask(GetMatchGoodsActivity content,String flag ){
	this.getMatchGoodsActivity=content;
	isflag=flag;
}
	@Override
	protected String doInBackground(String... params) {
		// There is no pull delay here; params[0] is fetched at once and must be supplied.
		String key=params[0];
		String response="";
		try{
			
			response = HttpResponseUtil.getResponse(key);
			}
		catch(Exception ee){
			ee.printStackTrace();
			response="001";
		}
		return response;
	}
@Override
protected void onPostExecute(String result) {
	try {
		if(result.equals("001")){
			// A network failure shows only a toast; no dialog appears and the activity stays open.
			Toast.makeText(getMatchGoodsActivity, "操作失败，请检查网络连接!", Toast.LENGTH_LONG).show();	
		}
		else{
			JSONObject mJsonObject=new JSONObject(result);
			String resultData=mJsonObject.getString("resultCode");
			if(resultData.equals("0")){
				if(isflag.equals("1"))
				{
					creatdialog("抢货失败，请检查网络是否连接！","0");	
				}
				else if(isflag.equals("2")){
					creatdialog("成交失败，请检查网络是否连接！","0");	
				}
					}				
			else if(resultData.equals("1")){
				if(isflag.equals("1"))
				{
					creatdialog("抢货成功，请耐心等待司机确认！","1");	
				}
				else if(isflag.equals("2")){
					creatdialog("已成交，请在订单中查看详情！","1");	
				}
			}
	}
	} catch (Exception ee) {	ee.printStackTrace();	}
}
/**
 * With flag "0", the button only dismisses the dialog. With any other flag, the button is placed
 * as the negative button and also finishes GetMatchGoodsActivity.
 */
protected void creatdialog(String msg,String flag){
	AlertDialog.Builder b=new AlertDialog.Builder(getMatchGoodsActivity);
	b.setMessage(msg);
	b.setTitle("提示");
	if(flag.equals("0")){
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {				
			@Override
	    	public void onClick(DialogInterface dialog, int which) {							
					dialog.dismiss();			
			}});		
		}
	else{
		b.setNegativeButton("确定", new DialogInterface.OnClickListener() {				
			@Override
	    	public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					getMatchGoodsActivity.finish();
			}
	});

		}
	b.create().show();
	
}
}
