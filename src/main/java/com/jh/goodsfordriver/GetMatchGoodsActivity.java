/*
 * Shows the goods plans matched to one car plan in a pull-to-refresh list and loads them from the
 * server in pages. onCreate reads the car plan id from the intent and the server URL and the
 * driver's name and phone from preferences, then starts the first fetch and attaches the refresh
 * listener. Each fetch puts caroutplanid and the current limit offset into a query URL and hands
 * it, with this activity and a pull type, to GetMatchGoodsListTask. creatListView binds the shared
 * list l to a new adapter.
 */
package com.jh.goodsfordriver;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jh.adapter.GetMatchGoodsListAdapter;
import com.jh.httpAsync.GetMatchGoodsListTask;
import com.jh.moudle.GoodsOutPlanModel;
import com.jh.three.widget.PullToRefreshBase;
import com.jh.three.widget.PullToRefreshListView;
import com.jh.util.CheckNetWork;
import com.jh.util.ReaderPreferenceInfo;

import java.util.ArrayList;
import java.util.List;

public class GetMatchGoodsActivity extends Activity {
	public String server_url;
	public String drivername;
	public String driverphone;
	public String caroutplanid;
	public LinearLayout ll_progress;
	public PullToRefreshListView LvallmatchcarsPull;
	public ListView Lvallmatchcars;
	public LinearLayout ll_pullList;
	public ProgressBar pb;
	/**
	 * Offset sent as the limit query parameter. A type-1 refresh resets it to 0 and a type-2
	 * refresh adds 10, so two type-2 refreshes in a row send 20.
	 */
	int limit = 0;
	ReaderPreferenceInfo rpf;

	public GetMatchGoodsListAdapter myAdapter = null;
	public List<GoodsOutPlanModel> l = new ArrayList<GoodsOutPlanModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_get_match_goods);
		iniView();
		// If the "carplanid" extra is missing, the default 0 is used and the request carries
		// carplanid=0.
		caroutplanid = String.valueOf(getIntent()
				.getIntExtra("carplanid", 0));
		LocationApplication application = (LocationApplication) getApplication();
		server_url = application.SERVER_URL;
		rpf = new ReaderPreferenceInfo(application.preferences);
		driverphone = rpf.getUserphone();
		drivername = rpf.getUsername();

		// 检测网络
		if (!CheckNetWork.isConnectingToInternet(getApplicationContext())) {
			Toast.makeText(this, "网络异常，当前无可用网络！", Toast.LENGTH_LONG).show();

		}
		// Pull type 0 marks the first load, apart from the 1 and 2 that the refresh listener
		// passes.
		getAllMatchGoods(0);
		setClickListener();
	}

	private void iniView() {
		LvallmatchcarsPull = (PullToRefreshListView) findViewById(R.id.Lvallmatchcars);
		// 获取可刷新的ListView，设置监听
		Lvallmatchcars = LvallmatchcarsPull.getRefreshableView();
		ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
		ll_pullList = (LinearLayout) findViewById(R.id.ll_pullList);
		pb = (ProgressBar) findViewById(R.id.pb);
	}

	private void getAllMatchGoods(int pull) {
		String method = "getAllMatchGoodsByCarPlanid";
		String base_url = server_url + "CarOutPlanService.do?method=" + method
				+ "&carplanid=" + caroutplanid + "&limit=" + limit;
		try {
			new GetMatchGoodsListTask(this, pull).execute(base_url);
		} catch (Exception ee) {
			ee.printStackTrace();
		}

	}

	/** 设置刷新事件监听器 */
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Refresh types other than 1 or 2 start no request and leave limit as it is.
			if (LvallmatchcarsPull.getRefreshType() == 1) {
				limit = 0;
				getAllMatchGoods(LvallmatchcarsPull.getRefreshType());
			} else if (LvallmatchcarsPull.getRefreshType() == 2) {
				limit = limit + 10;
				getAllMatchGoods(LvallmatchcarsPull.getRefreshType());
			}
		}
	};

	private void setClickListener() {
		LvallmatchcarsPull.setOnRefreshListener(mOnrefreshListener);

	}

	public void creatListView() {
		// Each call builds a new adapter over the current contents of l and replaces the one bound
		// to the list.
		myAdapter = new GetMatchGoodsListAdapter(this, l, this, Lvallmatchcars,
				caroutplanid);// 创建自定义适配对象
		Lvallmatchcars.setAdapter(myAdapter); // 列表视图绑定自定义适配器对象
	}
}
