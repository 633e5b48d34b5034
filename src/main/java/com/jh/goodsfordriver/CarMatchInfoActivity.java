/*
 * Requests the goods sources matched to one car plan and shows them in a pull-to-refresh list. The
 * plan's places, date, car number, id and a flag come from the launching intent, and the phone,
 * name and server URL come from preferences and the application. onCreate fetches with pull type 0
 * and then attaches the refresh listener. Pull-down resets the offset and pull-up moves it forward
 * by 50, and each fetch passes this activity and the pull type to GetMatchGoodsTask. The save
 * button and Back both leave for CurrCarListActivity when flag is "1" and for
 * SelectCarPushToGoodsActivity otherwise.
 */
package com.jh.goodsfordriver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jh.adapter.MatchGoodsListAdapter;
import com.jh.httpAsync.GetMatchGoodsTask;
import com.jh.moudle.GoodsOutPlanModel;
import com.jh.three.widget.PullToRefreshBase;
import com.jh.three.widget.PullToRefreshListView;
import com.jh.util.ReaderPreferenceInfo;

import java.util.ArrayList;
import java.util.List;

public class CarMatchInfoActivity extends Activity {

	Button btSave;

	ReaderPreferenceInfo rpf;
	/**
	 * These defaults are replaced by the intent extras in onCreate; an extra that is absent yields
	 * null.
	 */
	String startplace = "";
	String endplace = "";
	String plandate = "";
	String carnumber = "";
	/**
	 * Filled from the extra "carplanid", whose key differs from the field and URL parameter name.
	 */
	String caroutplanid = "";
	public String driverphone = "";

	public String drivername = "";
	public String server_url = "";

	public PullToRefreshListView LvallmatchcarsPull;
	public ListView Lvallmatchcars;

	public LinearLayout ll_progress;
	public LinearLayout ll_pullList;
	public ProgressBar pb;
	public TextView tvMsg;
	/**
	 * Compared with "1" by the save button and Back to choose which activity to return to.
	 */
	public String flag;
	/**
	 * Offset sent as the limit parameter: 0 for the first page and on pull-down, and it grows by
	 * 50 on each pull-up.
	 */
	int limit = 0;

	public MatchGoodsListAdapter myAdapter = null;
	/**
	 * The data the adapter is built on in creatListView; it is public, so it can be reached
	 * through the activity reference that GetMatchGoodsTask receives.
	 */
	public List<GoodsOutPlanModel> l = new ArrayList<GoodsOutPlanModel>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_match_info);
		Intent i = this.getIntent();
		startplace = i.getStringExtra("startplace");
		endplace = i.getStringExtra("endplace");
		plandate = i.getStringExtra("plandate");
		carnumber = i.getStringExtra("carnumber");
		caroutplanid = i.getStringExtra("carplanid");
		flag = i.getStringExtra("flag");
		rpf = new ReaderPreferenceInfo(LocationApplication.preferences);
		driverphone = rpf.getUserphone();
		LocationApplication application = (LocationApplication) getApplication();
		server_url = application.SERVER_URL;
		drivername = rpf.getUsername();

		iniView();
		// The first load uses pull type 0, which matches neither refresh type, and it runs before
		// the refresh listener is attached.
		antoMatchGoods(0);
		setClickListener();

		
		btSave.setOnClickListener(new OnClickListener() {  //添加车牌

			@Override
			public void onClick(View arg0) {

				// FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target forward and
				// removes activities above it; finish then closes this screen as well.
				if (flag.equals("1")) {
					Intent intent = new Intent();
				    intent.setClass(CarMatchInfoActivity.this,CurrCarListActivity.class); 

				    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				    startActivity(intent);  
				    finish();
				} else {
					Intent intent = new Intent();
				    intent.setClass(CarMatchInfoActivity.this,SelectCarPushToGoodsActivity.class); 

				    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				    startActivity(intent);  
				    finish();

				}

			}
		});
	}

	private void iniView() {
		btSave = (Button) findViewById(R.id.btSave);
		tvMsg = (TextView) findViewById(R.id.tvMsg);
		LvallmatchcarsPull = (PullToRefreshListView) findViewById(R.id.Lvallmatchcars);
        Lvallmatchcars =LvallmatchcarsPull.getRefreshableView();

		ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
		ll_pullList = (LinearLayout) findViewById(R.id.ll_pullList);
		pb = (ProgressBar) findViewById(R.id.pb);

	}

	/**
	 * 自动匹配货源。
	 */
	private void antoMatchGoods(int pull) {
		// Values are appended without encoding. For example, after two pull-ups the URL ends with
		// "&limit=100".
		String base_url = server_url
				+ "CarOutPlanService.do?method="
				+ "autoMatchGoodsByCarPlan&caroutplanid=" + caroutplanid
				+ "&plandate=" + plandate + "&startplace=" + startplace
				+ "&endplace=" + endplace + "&driverphone="
				+ driverphone + "&carnumber=" + carnumber + "&limit="+limit;
		try {
			new GetMatchGoodsTask(this,pull).execute(base_url);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat count of 0 limits this to the first Back event, so holding the key navigates
		// only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (flag.equals("1")) {
				Intent intent = new Intent();
			    intent.setClass(CarMatchInfoActivity.this,CurrCarListActivity.class); 

			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			    startActivity(intent);  
			    finish();
			} else {
				Intent intent = new Intent();
			    intent.setClass(CarMatchInfoActivity.this,SelectCarPushToGoodsActivity.class); 

			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			    startActivity(intent);  
			    finish();

			}

			
		}
		return false;

	}

	
	PullToRefreshBase.OnRefreshListener mOnrefreshListener =new PullToRefreshBase.OnRefreshListener(){

		public void onRefresh(){
			
			   // Type 1 (pull-down) resets the offset to 0 and reloads the first page. Type 2
			   // advances the offset and fetches: after three pull-ups, limit=150.
			   if(LvallmatchcarsPull.getRefreshType()==1){
				limit =0;
				antoMatchGoods(LvallmatchcarsPull.getRefreshType());
		   }else if(LvallmatchcarsPull.getRefreshType() == 2){
			   limit =limit+50;
			
			   antoMatchGoods(LvallmatchcarsPull.getRefreshType());
		   }
			
		}
		
	};
	private void setClickListener() {
		
		LvallmatchcarsPull.setOnRefreshListener(mOnrefreshListener);		
	}
	/**
	 * Not called within this class; each call builds a new adapter over the current contents of l
	 * and replaces the list's adapter.
	 */
	public void creatListView() {
		myAdapter = new MatchGoodsListAdapter(this,l,this);	
		Lvallmatchcars.setAdapter(myAdapter);
	}
}
