/*
 * Lists the current user's car numbers by sending a selectCarNumber request, built from the stored
 * user phone, to SelCarNumberTask along with the list view and its container layout. The views and
 * server_url must be set before that request, because the task is built with the views and the URL
 * starts with server_url. Tapping the add entry opens AddCarNumberActivity for result with request
 * code 100. A RESULT_OK return for that code sends the same request again, so the list reloads.
 */
package com.jh.goodsfordriver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.httpAsync.SelCarNumberTask;
import com.jh.util.ReaderPreferenceInfo;

import java.io.UnsupportedEncodingException;

public class SelectCarNumberActivity extends Activity {
	ListView lv;
	LinearLayout ll;
	TextView addCar;
	ReaderPreferenceInfo rpf;
	String server_url="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_car_number);
		// rpf must exist before getAllCarNumber, which reads the user phone from it.
		rpf = new ReaderPreferenceInfo(LocationApplication.preferences);
		iniView();
		LocationApplication application = (LocationApplication) getApplication();
		// Assigned before getAllCarNumber runs, since every request URL starts with it.
		server_url = application.SERVER_URL;
		try {
			  getAllCarNumber();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		addCar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SelectCarNumberActivity.this,AddCarNumberActivity.class);
				SelectCarNumberActivity.this.startActivityForResult(i, 100);  
			}
		});
	}

	/**
	 * Each call starts a fresh SelCarNumberTask, so a reload repeats the whole request. The phone
	 * is appended without encoding, e.g. server_url +
	 * "CarOutPlanService.do?method=selectCarNumber&userphone=" + the stored phone.
	 */
	public  void getAllCarNumber() throws UnsupportedEncodingException{
		String userphone = rpf.getUserphone();
		String base_url = server_url + "CarOutPlanService.do?method=selectCarNumber"+
	                "&userphone=" + userphone;
		try {
			new SelCarNumberTask(SelectCarNumberActivity.this,lv,ll).execute(base_url);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
	private void iniView(){
		lv = (ListView)findViewById(R.id.ltCarNumber);
		ll = (LinearLayout)findViewById(R.id.lay_carNumberList);
		addCar = (TextView)findViewById(R.id.addCar);
	}

	@Override  
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {     
	     super.onActivityResult(requestCode, resultCode, data);
	     // Only a successful return from the add-car screen triggers the reload; AddCarTask sets
	     // RESULT_OK only after the server answers resultCode "1".
	     if(requestCode == 100 && resultCode==RESULT_OK){

	    	 try {			
			    getAllCarNumber();
			 } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			 }

	     }
	}
}
