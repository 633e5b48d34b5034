/*
 * Sends a grab-goods or deal request off the UI thread and reports the outcome in a dialog on
 * GoodsPushToCarActivity. The flag given to the constructor picks the wording: "1" means grab
 * goods, and any other value means a deal. onPostExecute maps the failure sentinel "001" or
 * resultCode "0" to a failure dialog, and resultCode "1" to a success dialog. creatdialog's second
 * argument decides whether closing the dialog also closes the activity.
 */
package com.jh.httpAsync;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.jh.goodsfordriver.GoodsPushToCarActivity;
import com.jh.httpconnutil.HttpResponseUtil;

import org.json.JSONObject;

/**
 * 抢货
 */
public class UpdateTempMatch extends AsyncTask<String, Integer, String>{
	/**
	 * Read with equals in onPostExecute, so a null flag from the constructor throws there and the
	 * catch only logs it.
	 */
	String isflag ="";
	private GoodsPushToCarActivity goodsPushToCarActivity;
	
	public UpdateTempMatch(GoodsPushToCarActivity content, String flag)
	{
		super();
		goodsPushToCarActivity = content;
		isflag = flag;
	}

	@Override
	protected String doInBackground(String... params) {
		String key = params[0];
		String response;

		try {
			  response = HttpResponseUtil.getResponse(key);
		} catch (Exception ee) {
			ee.printStackTrace();
			response = "001";
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		
		try {
			// A network failure uses the grab-goods or the deal message, as isflag says.
			if (result.equals("001"))
				creatdialog(isflag.equals("1") ? "抢货失败，请检查网络是否连接！" : "成交失败，请检查网络是否连接！","0");
			else
			{
				JSONObject mJsonObject = new JSONObject(result);
				// Only "0" and "1" are handled; any other resultCode shows no dialog at all.
				String resultData = mJsonObject.getString("resultCode");
				if(resultData.equals("0"))
				{
					if(isflag.equals("1"))
					{
						creatdialog("抢货失败，请检查网络是否连接！","0");
					}
					else
					creatdialog("成交失败，请检查网络是否连接！","0");
				}
				else if(resultData.equals("1"))
				{ 
					if(isflag.equals("1"))
					{
						creatdialog("抢货成功，请耐心等待货主确认！","1");
					}
					else
					creatdialog("已成交，请在订单中查看详情！","1");
				}
				
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		} 
		
	}
	
	
	protected void creatdialog(String msg, String flag)
	{  
		 AlertDialog.Builder b = new AlertDialog.Builder(goodsPushToCarActivity); 
		 b.setMessage(msg); 
		 b.setTitle("提示"); 
		 // flag "0", used for failures, gives a button that only dismisses the dialog and leaves
		 // the activity open. Any other flag gives a button that also finishes the activity.
		 if(flag.equals("0"))
		 {
		 b.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
		  
		 @Override 
		 public void onClick(DialogInterface dialog, int which) { 
		  
		  dialog.dismiss(); 
		 } 
		 }); 
		 }
		 else
		 {
		 b.setNegativeButton("确定", new DialogInterface.OnClickListener() { 
		  
		 @Override 
		 public void onClick(DialogInterface dialog, int which) { 
		  dialog.dismiss(); 
		  goodsPushToCarActivity.finish();
		 } 
		 }); 
		 }
		 b.create().show(); 
		 
	} 
}
