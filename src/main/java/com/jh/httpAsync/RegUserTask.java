/*
 * Submits a registration in the background behind a progress dialog and reports the result in an
 * alert dialog. Success is read from the "done" field. On success the dialog's button closes
 * ResgisterActivity; on failure it only closes itself, so the user stays on the screen to try
 * again.
 */
package com.jh.httpAsync;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jh.goodsfordriver.ResgisterActivity;
import com.jh.httpconnutil.HttpResponseUtil;

import org.json.JSONObject;

public class RegUserTask extends AsyncTask<String, Integer, String>{
	private ResgisterActivity resgisterActivity;
	private ProgressDialog pd;	
	
	public RegUserTask(ResgisterActivity context){
		this.resgisterActivity=context;
		// Shown from the constructor, so the task must be built on the UI thread; onPostExecute
		// dismisses it before any other step.
		pd= ProgressDialog.show(this.resgisterActivity, null, "注册中，请稍后……");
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
			pd.dismiss();
			if(result.equals("001")){
				Toast.makeText(resgisterActivity, "注册失败,请重新执行!", Toast.LENGTH_LONG).show();
				return;
			}
			JSONObject mJsonObject = new JSONObject(result);
			// optString gives an empty string when "done" is missing, so a reply without it is
			// reported as a failed registration instead of throwing.
			resultData = mJsonObject.optString("done");
		
			if(resultData.equals("ok")){
				creatdialog("注册成功,赶快登录使用货通天下吧!","1");
			}else{
				creatdialog("注册失败,请重新注册!","0");
			}
		}catch(Exception ee){
			ee.printStackTrace();
		}
	}
	
	/**
	 * flag "1" makes the OK button finish the registration screen; any other flag leaves the
	 * screen open.
	 */
	protected void creatdialog(String msg,final String flag){
		AlertDialog.Builder b = new AlertDialog.Builder(resgisterActivity);
		b.setMessage(msg);
		b.setTitle("提示");
		if(flag.equals("1")){
		b.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
		      	   dialog.dismiss();
		      	  resgisterActivity.finish();
		         }
		});
	     }else{
	    	b.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
			      	   dialog.dismiss();
			         }
			});
	     }
		    b.create().show();
	}
}
