/*
 * Sends a password-reset request in the background behind a progress dialog. A request failure or
 * resultCode "0" shows a toast and leaves ResetPasswordActivity open. Any other resultCode shows a
 * confirmation dialog whose OK button closes the activity.
 */
package com.jh.httpAsync;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jh.goodsfordriver.ResetPasswordActivity;
import com.jh.httpconnutil.HttpResponseUtil;

import org.json.JSONObject;

public class ResetUserPwdTask extends AsyncTask<String, Integer, String>{
	private ResetPasswordActivity resetPasswordActivity;
    private ProgressDialog pd;
	
	public ResetUserPwdTask(ResetPasswordActivity context){
		this.resetPasswordActivity=context;
		// Shown immediately on construction, so build the task on the UI thread just before
		// execute.
		pd= ProgressDialog.show(this.resetPasswordActivity, null, "密码重置中，请稍后……");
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
		String resultData=null;
		try {
			// Dismissed before the checks so the dialog closes on every path, including parse
			// exceptions.
			pd.dismiss();
			if(result.equals("001")){
				Toast.makeText(resetPasswordActivity, "提交修改密码失败！", Toast.LENGTH_LONG).show();  
				return;
			}
			JSONObject mJsonObject = new JSONObject(result);
			resultData = mJsonObject.getString("resultCode");
		
			if(resultData.equals("0")){
				Toast.makeText(resetPasswordActivity, "提交修改密码失败！!", Toast.LENGTH_LONG).show();  
			}else{
				creatdialog_dl("重置密码成功！");
			}
		}catch(Exception ee){
			ee.printStackTrace();
		}
	}
	
	/**
	 * On success the activity finishes only from this dialog's OK button, not from onPostExecute
	 * itself.
	 */
	protected void creatdialog_dl(String msg){
		AlertDialog.Builder b = new AlertDialog.Builder(resetPasswordActivity);
		b.setMessage(msg);
		b.setTitle("提示");
		b.setPositiveButton("确定",new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton) {
	      	   dialog.dismiss();
	      	   resetPasswordActivity.finish();
	         }
		});
		b.create().show();
	}
}
