/*
 * Submits a new car departure plan in the background and reports the outcome in a dialog over
 * PlanCarActivity. The constructor shows a progress dialog at once, so the task must be created on
 * the UI thread. doInBackground fetches the given URL and turns any exception into the marker
 * "001"; onPostExecute dismisses the progress and parses the JSON reply. On resultCode "1", it
 * keeps caroutplanid, and the success dialog's OK button opens CarMatchInfoActivity with the
 * form's values and finishes the plan screen. Every other outcome shows a failure dialog whose
 * button only closes it.
 */
package com.jh.httpAsync;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import com.jh.goodsfordriver.CarMatchInfoActivity;
import com.jh.goodsfordriver.PlanCarActivity;
import com.jh.httpconnutil.HttpResponseUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class AddCarOutPlanTask extends AsyncTask<String, Integer, String> {
	private PlanCarActivity planCarActivity;
	private ProgressDialog pd;
	TextView startplace;
	TextView endplace;
	TextView plandate;
	TextView carnumber;
	/**
	 * Set only on a "1" result, then read when the success dialog's OK is tapped.
	 */
	String carplanid = "";

	public AddCarOutPlanTask(PlanCarActivity context, TextView startplace,
			TextView endplace, TextView plandate, TextView carnumber) {
		this.planCarActivity = context;
		this.startplace = startplace;
		this.endplace = endplace;
		this.plandate = plandate;
		this.carnumber = carnumber;
		pd = ProgressDialog.show(planCarActivity, null, "添加中，请稍后……");
	}

	@Override
	protected String doInBackground(String... params) {
		String key = params[0];
		String result = "";
		try {
			result = HttpResponseUtil.getResponse(key);
		} catch (Exception ee) {
			ee.printStackTrace();
			// "001" marks a failed fetch, so onPostExecute can tell it apart from a server reply
			// without parsing.
			result = "001";
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			pd.dismiss();
			// A failed fetch and any resultCode other than "1" show the same message with flag
			// "0".
			if (result.equals("001")) {
				creatdialog("添加发车计划失败,请监检查网络是否连接!，","0");
			} else {
				// A reply that is not JSON, or that lacks resultCode, throws. The exception is
				// caught below, so the progress closes and no dialog appears.
				JSONObject mJsonObject = new JSONObject(result);
				String resultdata = mJsonObject.getString("resultCode");
				if (resultdata.equals("1")) {
					carplanid = mJsonObject.getString("caroutplanid");
					creatdialog("添加发车计划成功，系统将自动匹配货源！","1");
				}else{
					creatdialog("添加发车计划失败,请监检查网络是否连接!，","0");
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
	private void clearCompnen(){
		startplace.setText("");
		endplace.setText("");
		plandate.setText("");
		carnumber.setText("");
	}
	/**
	 * flag "1" gives the OK button that moves on to matching; any other flag gives a button that
	 * only dismisses.
	 */
	protected void creatdialog(String msg,final String flag)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(planCarActivity);
		builder.setMessage(msg);
		builder.setTitle("提示");
		 if(flag.equals("1")){
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent i = new Intent(planCarActivity,CarMatchInfoActivity.class);
					try {
						// Place names and car number are URL-encoded in GB2312 before being
						// passed, so the next screen receives percent-encoded text, e.g. a space
						// becomes "+"; plandate is passed as typed.
						i.putExtra("startplace", URLEncoder.encode(startplace.getText().toString(), "gb2312"));
						i.putExtra("endplace", URLEncoder.encode(endplace.getText().toString(), "gb2312"));
						i.putExtra("plandate", plandate.getText().toString());
						i.putExtra("carnumber", URLEncoder.encode(carnumber.getText().toString(), "gb2312"));
						i.putExtra("carplanid", carplanid);
					    i.putExtra("flag", planCarActivity.flag);
						planCarActivity.startActivity(i);
						// Finishing the plan screen removes it from the back stack, so Back from
						// the match screen does not return to the filled form.
						planCarActivity.finish();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			});
		 }else{
			 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		 }

		builder.create().show();
	}
}
