/*
 * Shows the driver's past orders in a pull-to-refresh list and mirrors the current-orders screen,
 * but requests method=getHistoryOrder through HistoryOrderTask. When online, it loads offset 0 on
 * create and then pages by pull type. The task gets this activity, the inner ListView and the pull
 * type. The public list, adapter and views are open to code outside the class.
 */
package com.jh.goodsfordriver;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jh.adapter.MyOrderListAdapter;
import com.jh.httpAsync.HistoryOrderTask;
import com.jh.moudle.CarOrderModel;
import com.jh.three.widget.PullToRefreshBase;
import com.jh.three.widget.PullToRefreshListView;
import com.jh.util.CheckNetWork;
import com.jh.util.ReaderPreferenceInfo;

import java.util.ArrayList;
import java.util.List;

public class OldOrderActivity extends Activity {
	public MyOrderListAdapter myOrderListAdapter;
	public List<CarOrderModel> l = new ArrayList<CarOrderModel>();
	private ListView LvFriend;
	public PullToRefreshListView LvFriendPull;
	String userphone = "";
	int pullState;
	ReaderPreferenceInfo rpf;
	public String server_url = "";
	public LinearLayout ll_info, ll_progress, ll_pullList;
	public ProgressBar pb;
	/**
	 * Offset for the limit query parameter: 0 on refresh, plus 10 per load-more pull.
	 */
	int limit = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_order);
		rpf = new ReaderPreferenceInfo(LocationApplication.preferences);
		userphone = rpf.getUserphone();
		LocationApplication application = (LocationApplication) getApplication();
		server_url = application.SERVER_URL;
		if(!CheckNetWork.isConnectingToInternet(getApplicationContext())){
			Toast.makeText(this, "网络异常，当前无可用网络！", Toast.LENGTH_LONG).show();
		}else{
		// Runs only when online. Offline, LvFriend stays null and no request or listener is set
		// up.
		iniView();
		getHistoryOrder(0);
		setClickListener();
	}}

	private void iniView() {
		LvFriendPull = (PullToRefreshListView) findViewById(R.id.OldOrder);
		LvFriend = LvFriendPull.getRefreshableView();
		ll_info = (LinearLayout) findViewById(R.id.ll_info);
		ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
		ll_pullList = (LinearLayout) findViewById(R.id.ll_pullList);
		pb = (ProgressBar) findViewById(R.id.pb);
	}

	private void setClickListener() {
		LvFriendPull.setOnRefreshListener(mOnrefreshListener);
	}

	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// type 1 reloads from the first page, type 2 loads the next 10
			if (LvFriendPull.getRefreshType() == 1) {
				limit = 0;
				getHistoryOrder(LvFriendPull.getRefreshType());
			} else if (LvFriendPull.getRefreshType() == 2) {
				// Example: three load-more pulls in a row request limit=10, 20 and 30.
				limit += 10;
				getHistoryOrder(LvFriendPull.getRefreshType());
			}
		}
	};

	/**
	 * pull is 0 for the initial load and 1 or 2 for a pull, and the task receives it unchanged.
	 */
	private void getHistoryOrder(int pull) {
		String base_url = server_url
				+ "OrderManagerService.do?method=getHistoryOrder&userphone="
				+ userphone + "&flag=1&limit=" + limit;
		try {
			new HistoryOrderTask(OldOrderActivity.this, LvFriend, pull)
					.execute(base_url);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Builds a fresh adapter over l each time and sets it on the inner list.
	 */
	public void creatListView() {

		myOrderListAdapter = new MyOrderListAdapter(this, l, server_url);
		LvFriend.setAdapter(myOrderListAdapter);
	}

}
