/*
 * Logs a user in off the UI thread while a progress dialog is shown, then stores the returned
 * profile in LocationApplication.preferences. resultCode "0" means wrong credentials. On
 * resultCode "1" the task compares the channel id from Utils with the one the server returned. If
 * Utils has none, or the two match, LoginActivity closes. Otherwise updateChannelid starts a
 * second UserLoginTask against the updateChannelid endpoint, and an "ok" reply to that request
 * closes the activity.
 */
package com.jh.httpAsync;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jh.goodsfordriver.LocationApplication;
import com.jh.goodsfordriver.LoginActivity;
import com.jh.httpconnutil.HttpResponseUtil;
import com.jh.util.Utils;

import org.json.JSONObject;

/**
 * 用户登录调asynct
 */
public class UserLoginTask extends AsyncTask<String, Integer, String>{
	private LoginActivity loginActivity;
	private ProgressDialog pd;
	public UserLoginTask(LoginActivity content)
	{
		super();
		loginActivity =content;
		// The dialog appears as soon as the task is constructed, before execute, and is dismissed
		// first thing in onPostExecute.
		pd = ProgressDialog.show(loginActivity,null,"登录中，请稍后……");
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
			pd.dismiss();
			if (result.equals("001"))
				Toast.makeText(loginActivity, "登录失败,请重新登录!", Toast.LENGTH_LONG).show();
			else
			{
				JSONObject mJsonObject = new JSONObject(result);
				String resultData =mJsonObject.getString("resultCode");
				if(resultData.equals("0"))
				{
					Toast.makeText(loginActivity, "用户名或密码错误,请重新输入!", Toast.LENGTH_LONG).show();
				}
				else if(resultData.equals("1"))
				{
					 String userphone= mJsonObject.getString("userphone");
					 String username= mJsonObject.getString("username");
					 String isvalid= mJsonObject.getString("isvalid");
					 String channelid = mJsonObject.getString("channelid");
					 SharedPreferences.Editor editor = LocationApplication.preferences.edit();
					 editor.putInt("num", 1);
					 editor.putString("userphone", userphone);
					 editor.putString("username", username);
					 editor.putString("isvalid", isvalid);
					 // commit writes synchronously, so the stored profile is saved before the
					 // activity can finish below.
					 editor.commit();
					 if(Utils.getChannelid() == null)
					 {
						 loginActivity.finish();
					 }
					 else if(Utils.getChannelid().equals(channelid))
					 {
						 loginActivity.finish();
					 }
					 else
					 {
						 // The update request reuses this class, so its reply passes through
						 // onPostExecute again. An "ok" reply closes the activity; a "0" reply
						 // there would show the wrong-credentials toast instead.
						 updateChannelid(Utils.getChannelid(),userphone);
					 }
				}
				else if(resultData.equals("ok"))
				{
					loginActivity.finish();
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
	
	private void updateChannelid(String channelid,String userphone)
	{
		// server_url from LoginActivity serves as the base, with the channel id and phone appended
		// as query values.
		String base_url = loginActivity.server_url
		+ "UserDriverService.do?method=updateChannelid&channelid="
		+ channelid + "&userphone="
		+ userphone;
		
		try {
			  new UserLoginTask(loginActivity).execute(base_url);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		
	}

}
