/*
 * Saves a new car in the background for AddCarNumberActivity and, on success, may upload its photo
 * before closing the screen. The constructor shows a progress dialog, any fetch exception becomes
 * "001", and onPostExecute dispatches on resultCode. "001", "0" and unknown codes give a
 * save-failed toast, "3" reports the car as already added, and "1" reads carid. On "1", a
 * non-empty picPath starts UploadImageTask against setCarPhoto for that carid. The activity then
 * returns RESULT_OK, which makes SelectCarNumberActivity reload its list.
 */
package com.jh.httpAsync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jh.goodsfordriver.AddCarNumberActivity;
import com.jh.httpconnutil.HttpResponseUtil;

import org.json.JSONObject;

public class AddCarTask extends AsyncTask<String, Integer, String> {
	private AddCarNumberActivity addCarNumberActivity;
	private ProgressDialog pd;

	public AddCarTask(AddCarNumberActivity context) {
		this.addCarNumberActivity = context;
		pd = ProgressDialog.show(addCarNumberActivity, null, "添加中，请稍后……");
	}

	@Override
	protected String doInBackground(String... params) {
		String key = params[0];
		String result = "";
		try {
			result = HttpResponseUtil.getResponse(key);
		} catch (Exception ee) {
			ee.printStackTrace();
			result = "001";
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			pd.dismiss();
			if (result.equals("001")) {
				Toast.makeText(addCarNumberActivity, "保存失败，请监检查网络是否连接!",Toast.LENGTH_LONG).show();
			} else {
				// A reply that is not JSON, or that lacks a needed key, throws and is caught
				// below, so only the progress dialog closes.
				JSONObject mJsonObject = new JSONObject(result);
				String resultData = mJsonObject.getString("resultCode");
				
				if (resultData.equals("0")) {
					//错误
					Toast.makeText(addCarNumberActivity, "保存失败，请监检查网络是否连接!",Toast.LENGTH_LONG).show();
				} else if (resultData.equals("3")) {
					//该车已添加
					Toast.makeText(addCarNumberActivity, "该车已添加!",Toast.LENGTH_LONG).show();
				} else if (resultData.equals("1")) {
					//添加成功
					String carid = mJsonObject.getString("carid");
					// The upload is only started here; finish runs right after, without waiting
					// for the upload to end.
					if (!addCarNumberActivity.picPath.equals("")) {
						addCarPhoto(carid);
					}
					Intent data = new Intent();
	                // SelectCarNumberActivity checks only the request and result codes, not this
	                // "1" value.
	                String val ="1";
	                data.putExtra("helloworld", val);  
	                addCarNumberActivity.setResult(Activity.RESULT_OK, data);  
	                addCarNumberActivity.finish(); 
				} else {
					//错误
					Toast.makeText(addCarNumberActivity, "保存失败，请监检查网络是否连接!",Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Builds server_url + "CarOutPlanService.do?method=setCarPhoto&carid=" + carid, e.g. carid
	 * "12" ends the URL with "&carid=12".
	 */
	private void addCarPhoto(String carid) {
		String base_url = addCarNumberActivity.server_url
				+ "CarOutPlanService.do?method=setCarPhoto"
				+ "&carid="
				+ carid;
		uploadImage(base_url);
	}
	private void uploadImage(String base_url) {
		try {
			new UploadImageTask(addCarNumberActivity, addCarNumberActivity.picPath).execute(base_url);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
}
