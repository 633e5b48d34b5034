/*
 * Submits the user's verification request off the UI thread under a progress dialog and reports
 * the server's answer on FatherActivity. doInBackground waits one second before making the request
 * and turns any exception into "001". onPostExecute shows a failure toast for resultCode "0" and,
 * for "01" to "04", a toast naming the missing document. For "1" it sets isvalid to "2" in the
 * shared preferences and shows a dialog whose button closes the activity.
 */
package com.jh.httpAsync;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jh.goodsfordriver.FatherActivity;
import com.jh.goodsfordriver.LocationApplication;
import com.jh.httpconnutil.HttpResponseUtil;

import org.json.JSONObject;

public class ValidUserInfoTask extends AsyncTask<String, Integer, String> {
	private FatherActivity fatherActivity;
	private ProgressDialog pd;

	public ValidUserInfoTask(FatherActivity content) {
		super();
		fatherActivity = content;
		pd = ProgressDialog.show(fatherActivity, null,"提交审核中，请稍后……");
	}

	@Override
	protected String doInBackground(String... params) {
		String key = params[0];
		String response;

		try {
			// An interrupt during this sleep also lands in the catch, so it is reported as the
			// network failure "001".
			Thread.sleep(1000);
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
			// Dismissed before any parsing, so the progress dialog closes even when the body fails
			// to parse.
			pd.dismiss();
			if (result.equals("001"))
				Toast.makeText(fatherActivity, "提交失败，请检查网络连接是否连接!", Toast.LENGTH_LONG).show();
			else {
				JSONObject mJsonObject = new JSONObject(result);
				String resultData = mJsonObject.getString("resultCode");
				// Codes are compared as strings, so "01" and "1" are different outcomes; a code
				// not listed here shows nothing.
				if (resultData.equals("0")) {
					Toast.makeText(fatherActivity, "提交失败，请检查网络连接是否连接!", Toast.LENGTH_LONG).show();
				} else if (resultData.equals("1")) {
					SharedPreferences.Editor editor = LocationApplication.preferences.edit();
					// Overwrites the isvalid value that UserLoginTask saved from the login reply.
					editor.putString("isvalid", "2");
					editor.commit();
					creatdialog("审核成功！");
				} else if (resultData.equals("01")) {
					Toast.makeText(fatherActivity, "企业营业执照未上传!", Toast.LENGTH_LONG).show();
				} else if (resultData.equals("02")) {
					Toast.makeText(fatherActivity, "组织机构代码未上传!", Toast.LENGTH_LONG).show();
				} else if (resultData.equals("03")) {
					Toast.makeText(fatherActivity, "驾驶证未上传!", Toast.LENGTH_LONG).show();
				} else if (resultData.equals("04")) {
					Toast.makeText(fatherActivity, "身份证未上传!", Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	protected void creatdialog(String msg) {
		AlertDialog.Builder b = new AlertDialog.Builder(fatherActivity);
		b.setMessage(msg);
		b.setTitle("提示");
		// The only button dismisses the dialog and then finishes FatherActivity, so a successful
		// submission leaves this screen once the user confirms.
		b.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				fatherActivity.finish();
			}
		});
		b.create().show();

	}

}
