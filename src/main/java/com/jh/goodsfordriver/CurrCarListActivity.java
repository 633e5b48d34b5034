/*
 * Lists the driver's current car plans from the server in a pull-to-refresh list with a link to
 * history. onCreate reads the server URL and preferences. Only when online does it bind the views,
 * point both the empty-state image and the history text at PlanCarActivity with flag "1", load
 * with pull type 0 and attach the refresh listener. Each refresh and each onRestart repeats the
 * same request for the user's phone through GetCurrCarOutPlanTask, which receives this activity,
 * the list view and the pull type. creatListView rebinds l to a new adapter.
 */
package com.jh.goodsfordriver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.adapter.CurrCarOutPlanListAdapter;
import com.jh.httpAsync.GetCurrCarOutPlanTask;
import com.jh.moudle.CarOutPlanModel;
import com.jh.three.widget.PullToRefreshBase;
import com.jh.three.widget.PullToRefreshListView;
import com.jh.util.CheckNetWork;
import com.jh.util.ReaderPreferenceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆列表页面
 */
public class CurrCarListActivity extends Activity  {

	public PullToRefreshListView LvFriendPull;
	private ListView LvFriend;
	private TextView iv;

	public LinearLayout ll_progress;
	public LinearLayout ll_info;
	public LinearLayout ll_pullList;
	public ProgressBar pb;
	private ImageView noinfo;
	private CurrCarOutPlanListAdapter adapter;
	/**
	 * Backing data for the adapter; it is public, so it can be reached through the activity
	 * reference passed to the task.
	 */
	public List<CarOutPlanModel> l = new ArrayList<CarOutPlanModel>();
	public String server_url = "";
	ReaderPreferenceInfo rpf;
	int pullState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_currcarlist);
		
		LocationApplication application = (LocationApplication) getApplication();
		server_url = application.SERVER_URL;
		rpf=new ReaderPreferenceInfo(LocationApplication.preferences);
		// When offline, the views are not bound and no listeners are set.
		if (!CheckNetWork.isConnectingToInternet(getApplicationContext())) {
			Toast.makeText(CurrCarListActivity.this, "网络异常，当前无可用网络！",Toast.LENGTH_LONG).show();
		} else {
			
			iniView();
			noinfo.setOnClickListener(new OnClickListener() {
				
				

				@Override
				public void onClick(View arg0) {
					
					// Opens the same screen with the same flag as the history link below.
					Intent _intent  = new  Intent(CurrCarListActivity.this,PlanCarActivity.class);
					_intent.putExtra("flag", "1");
					startActivity(_intent);
					
				}
			});

			getCurrCarOutPlan(0);
			setClickListener();
			gotoHistroyList();
			
		}
	}
	
	private void iniView() {
		LvFriendPull = (PullToRefreshListView) findViewById(R.id.LvCurrCarOutPlan);
		LvFriend = LvFriendPull.getRefreshableView();
		iv = (TextView) findViewById(R.id.historyIV);
		ll_info = (LinearLayout) findViewById(R.id.ll_info);
		noinfo = (ImageView ) findViewById(R.id.noinfo);
		ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
		ll_pullList = (LinearLayout) findViewById(R.id.ll_pullList);
		pb = (ProgressBar) findViewById(R.id.pb);
	}

	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		public void onRefresh() {

			 // Only the pull type varies between calls; the request URL is the same for pull-down
			 // and pull-up.
			 getCurrCarOutPlan(LvFriendPull.getRefreshType());

		}

	};

	private void setClickListener() {
		LvFriendPull.setOnRefreshListener(mOnrefreshListener);
	}
	/**
	 * 绑定数据
	 */
	public void creatListView() {
		// The adapter receives the application context together with this activity and the list
		// view.
		adapter = new CurrCarOutPlanListAdapter(getApplicationContext(),l,this,LvFriend);
		LvFriend.setAdapter(adapter);
	}
	
	public void getCurrCarOutPlan(int pull){
		String userphone = rpf.getUserphone();
		
		
			// The phone number is appended without encoding, and this is the only parameter.
			String base_url = server_url
					+ "CarOutPlanService.do?method=getCurrCarOutPlan"
					+ "&userphone=" + userphone;
			
			try {
				new GetCurrCarOutPlanTask(this, LvFriend,pull).execute(base_url);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	
	private void gotoHistroyList(){
		       		
				iv.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						Intent _intent  = new  Intent(CurrCarListActivity.this,PlanCarActivity.class);
						_intent.putExtra("flag", "1");
						startActivity(_intent);

						
					}
					
				});
	       		
	}
	 @Override
     protected void onRestart() {
         super.onRestart();
         // Reloads whenever the user comes back to this screen, for example from PlanCarActivity,
         // using pull type 0.
         getCurrCarOutPlan(0);
     }

}
