/*
 * Submits a user-name change off the UI thread and reports back to ModifyUserNameActivity. On
 * resultCode "1" the name returned by the server, not the one typed in, is put into the result
 * Intent under "helloworld". The result is then set to RESULT_OK and the activity closes. Any
 * other code, or a failed request ("001"), shows a failure toast and keeps the screen open.
 */
package com.jh.httpAsync;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jh.goodsfordriver.ModifyUserNameActivity;
import com.jh.httpconnutil.HttpResponseUtil;

import org.json.JSONObject;

public class SetUserNameTask extends AsyncTask<String, Integer, String> {
	private ModifyUserNameActivity modifyUserNameActivity;
	public SetUserNameTask(ModifyUserNameActivity content)
	{
		super();
		modifyUserNameActivity =content;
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
			if (result.equals("001"))
				Toast.makeText(modifyUserNameActivity, "设置失败，请监检查网络是否连接!", Toast.LENGTH_LONG).show();
			else
			{
				JSONObject mJsonObject = new JSONObject(result);
				String v_resultData =mJsonObject.getString("resultCode");
				if(v_resultData.equals("1"))
				{
					// Throws if the server omits "userName"; the catch then only logs it, so the
					// screen stays open and no toast appears.
					String v_username= mJsonObject.getString("userName");
					Intent data=new Intent(); 
	                //把返回数据存入Intent 
			    	String val = v_username;
					data.putExtra("helloworld", val); 
	                //设置返回数据 
	                modifyUserNameActivity.setResult(Activity.RESULT_OK, data);
	                //关闭Activity 
	                modifyUserNameActivity.finish();
				}
				else
				{	
					Toast.makeText(modifyUserNameActivity, "设置失败，请监检查网络是否连接!", Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
}
