/*
 * Sends a password-change request in the background behind a modal progress dialog. It then either
 * reports failure with a toast or opens MyAppMangerActivity and closes ModifyPasswordActivity.
 */
package com.jh.httpAsync;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jh.goodsfordriver.ModifyPasswordActivity;
import com.jh.goodsfordriver.MyAppMangerActivity;
import com.jh.httpconnutil.HttpResponseUtil;

import org.json.JSONObject;

public class ModifyUserPwdTask extends AsyncTask<String, Integer, String>{
	private ModifyPasswordActivity modifyPasswordActivity;
    private ProgressDialog pd;
	
	public ModifyUserPwdTask(ModifyPasswordActivity context){
		this.modifyPasswordActivity=context;
		// The dialog appears as soon as the task is built, so construct the task on the UI thread
		// right before execute.
		pd= ProgressDialog.show(this.modifyPasswordActivity, null, "密码修改中，请稍后……");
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
			// Dismissed first so every outcome, including a parse exception below, closes the
			// dialog.
			pd.dismiss();
			if(result.equals("001")){
				Toast.makeText(modifyPasswordActivity, "提交修改密码失败！", Toast.LENGTH_LONG).show();  
			}else{
				JSONObject mJsonObject = new JSONObject(result);
				resultData = mJsonObject.getString("resultCode");
				// Only resultCode "0" counts as failure; any other value is treated as success.
				if(resultData.equals("0")){
					Toast.makeText(modifyPasswordActivity, "提交修改密码失败！!", Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(modifyPasswordActivity,MyAppMangerActivity.class);
					modifyPasswordActivity.startActivity(intent);
					modifyPasswordActivity.finish();
				}
			}
		}catch(Exception ee){
			ee.printStackTrace();
		}
	}
}
