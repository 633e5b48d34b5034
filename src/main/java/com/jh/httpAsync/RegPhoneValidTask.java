/*
 * Asks the server whether a phone number is already registered and, if it is not, starts SMS
 * verification through ResgisterActivity.
 */
package com.jh.httpAsync;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jh.goodsfordriver.ResgisterActivity;
import com.jh.httpconnutil.HttpResponseUtil;

import org.json.JSONObject;

public class RegPhoneValidTask extends AsyncTask<String, Integer, String>{
	private ResgisterActivity resgisterActivity;
	
	public RegPhoneValidTask(ResgisterActivity activity){
		resgisterActivity=activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String value = null;
		String key=params[0];
        try {
			
			value=HttpResponseUtil.getResponse(key);
		} catch (Exception ee) {
			ee.printStackTrace();
			return "001";
		}
		return value;
	}	
	
	protected void onPostExecute(String result){
		try {
			// On a request failure this shows a toast and stops, so no verification message is
			// sent.
			if(result.equals("001")){
				Toast.makeText(resgisterActivity, "执行验证失败！", Toast.LENGTH_LONG).show();
				return;
			}
			JSONObject mJsonObject = new JSONObject(result);
			// Only the exact text "true" counts as registered; any other value moves on to
			// verification.
			String isExit = mJsonObject.getString("isExit");
			
			if(isExit.equals("true")){
				Toast.makeText(resgisterActivity, "该号码已注册！", Toast.LENGTH_LONG).show();
			}else{
				//在注册前给对方发短信验证码                           
				resgisterActivity.iniSDK();
		        // iniSDK is called before sendMessage each time a check passes.
		        resgisterActivity.sendMessage();
			}
		}catch(Exception ee){
			ee.printStackTrace();
		}
	}
	
}
