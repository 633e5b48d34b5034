/*
 * Sends a request to push a departure plan off the UI thread and reports the outcome with a toast
 * on SelectCarPushToGoodsActivity. A thrown request ("001") or resultCode "0" shows the failure
 * message. Any other resultCode shows the success message and closes the activity.
 */
package com.jh.httpAsync;

import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jh.goodsfordriver.SelectCarPushToGoodsActivity;
import com.jh.httpconnutil.HttpResponseUtil;

import org.json.JSONObject;

public class SelGoodsPushToCarTask extends AsyncTask<String, Integer, String>{
	ListView carListView;
	LinearLayout lilay;
	private SelectCarPushToGoodsActivity selectCarPushToGoodsActivity;
	
	public SelGoodsPushToCarTask(SelectCarPushToGoodsActivity content)
	{
		super();
		selectCarPushToGoodsActivity = content;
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
				Toast.makeText(selectCarPushToGoodsActivity, "推送发车计划失败，请检查网络是否连接", Toast.LENGTH_LONG).show();
			else
			{
				// A body that is not JSON, or has no resultCode, throws; the catch only logs it,
				// so the user sees no message.
				JSONObject mJsonObject = new JSONObject(result);
				String resultData =mJsonObject.getString("resultCode");
				if(resultData.equals("0"))
					Toast.makeText(selectCarPushToGoodsActivity, "推送发车计划失败，请检查网络是否连接", Toast.LENGTH_LONG).show();
				else
				{ 
					// Every resultCode except "0", including unexpected values, is treated as
					// success.
					Toast.makeText(selectCarPushToGoodsActivity, "推送发车计划成功，耐心等待货源端确认！", Toast.LENGTH_LONG).show();
					selectCarPushToGoodsActivity.finish();
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	
}
