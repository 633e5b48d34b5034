/*
 * Loads a user's name and photo for DriverMessageActivity. doInBackground fetches params[0] and
 * maps any exception to "001". When resultCode is "1", onPostExecute fills the EditText and either
 * shows the noimage drawable or starts a GetImageView download from server_url plus the photo
 * path. Every other outcome shows a failure toast.
 */
package com.jh.httpAsync;

import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jh.goodsfordriver.DriverMessageActivity;
import com.jh.goodsfordriver.R;
import com.jh.httpconnutil.HttpResponseUtil;

import org.json.JSONObject;

public class GetUserInfoTask extends AsyncTask<String, Integer, String> {
	private   DriverMessageActivity driverMessageActivity;
	EditText tvusername;
	ImageView tvuserphoto;

	public GetUserInfoTask(DriverMessageActivity context,EditText et,ImageView iv) {
		driverMessageActivity = context;
		this.tvusername = et;
		this.tvuserphoto = iv;

	}

	@Override
	protected String doInBackground(String... params) {
		// Read outside the try, so at least one argument is required.
		String key = params[0];
		String	response = "";
		try
		{
			response = HttpResponseUtil.getResponse(key);
		}
		catch (Exception ee) {
			ee.printStackTrace();	
			response="001";
		}
		return response;

	}

	@Override
	protected void onPostExecute(String result) {	
		try
		{
			if(result.equals("001")){
				Toast.makeText(driverMessageActivity, "获取信息失败，请监检查网络是否连接!",Toast.LENGTH_LONG).show();
			}
			else{
				JSONObject mJsonObject = new JSONObject(result);
				String v_resultCode = mJsonObject.getString("resultCode");
				if (v_resultCode.equals("1")) {
					
					String v_username = mJsonObject.getString("username");
					
					String v_userphoto = mJsonObject.getString("userphoto");
					
					tvusername.setText(v_username);
					
					
					// org.json's getString turns a JSON null into the text "null", so a missing
					// photo takes this branch and no download starts.
					if (v_userphoto.equals("null")) {
						tvuserphoto.setBackgroundResource(R.drawable.noimage);
					} else {
						setViewValue(v_userphoto);
					}

				} else {

					Toast.makeText(driverMessageActivity, "获取信息失败，请监检查网络是否连接!",Toast.LENGTH_LONG).show();

					

				}
			}
			
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	private void setViewValue(String userphoto) {

		// The path is appended to server_url with no separator added, so one of the two must
		// supply it.
		String url1 = driverMessageActivity.server_url + userphoto;

		try {
			
			// GetImageView downloads on its own thread and sets the bitmap or the fallback after
			// this method has returned.
			new GetImageView(tvuserphoto).execute(url1);

		} catch (Exception ee) {

			ee.printStackTrace();
		}

	}
}
