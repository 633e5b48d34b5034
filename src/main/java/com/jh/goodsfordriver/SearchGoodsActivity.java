/*
 * Goods-plan search screen. The driver picks start and end places through ProvinceActivity, can
 * swap them, and sets a plan date that defaults to today. searchGoods turns those fields plus the
 * paging offset limit into a searchGoodsByPlace URL and passes it to SearchGoodsPlanTask, together
 * with this activity and the pull type. Pull-down resets limit to 0 and pull-up advances it by 30.
 * creatListView wraps the public result list l in a MyListAdapter.
 */
package com.jh.goodsfordriver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.adapter.MyListAdapter;
import com.jh.httpAsync.SearchGoodsPlanTask;
import com.jh.moudle.SearchGoods;
import com.jh.three.widget.PullToRefreshBase;
import com.jh.three.widget.PullToRefreshListView;
import com.jh.util.CheckNetWork;
import com.jh.util.ReaderPreferenceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 查询计划
 * 
 */
public class SearchGoodsActivity extends Activity {

	int i = 0;
	TextView tvZD;// 终点
	TextView tvSFD;
	public String server_url = "";

	ImageView ivLL;
	LinearLayout linear;
	Button btSearch;

	public LinearLayout ll_info;
	public LinearLayout ll_progress;
	public LinearLayout ll_pullList;
	public PullToRefreshListView mDetailImgList;
	public ListView lv;
	public ProgressBar pb;

	public MyListAdapter myAdapter = null;
	public List<SearchGoods> l = new ArrayList<SearchGoods>();

	ReaderPreferenceInfo rpf;
	public String driverphone;
	public String drivername;

	/**
	 * Row offset sent with every search. The search button and pull-down reset it to 0; each
	 * pull-up raises it by 30.
	 */
	int limit = 0;

	int pullState;

	Calendar c = Calendar.getInstance();
	/**
	 * Built once when the activity object is created. Calendar.MONTH is zero-based, hence the +1,
	 * and both parts are zero-padded, so month index 2 and day 5 give "03" and "05".
	 */
	String time = c.get(Calendar.YEAR) + "-" + formatTimeMonth(c.get(Calendar.MONTH) + 1) + "-"
			+ formatTimeDay(c.get(Calendar.DAY_OF_MONTH));

	TextView tvplandate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_goods);

		LocationApplication app = (LocationApplication) getApplication();
		server_url = app.SERVER_URL;
		SelectBirthday birth = new SelectBirthday(SearchGoodsActivity.this);

		rpf = new ReaderPreferenceInfo(LocationApplication.preferences);
		driverphone = rpf.getUserphone();
		drivername = rpf.getUsername();

		iniView();
		// Without a network only the toast shows. No click listeners, initial search or refresh
		// listener are attached, and onRestart does not attach them later.
		if (!CheckNetWork.isConnectingToInternet(getApplicationContext())) {
			Toast.makeText(SearchGoodsActivity.this, "网络异常，当前无可用网络！", Toast.LENGTH_LONG).show();
		} else {
			tvSFD.setText(LocationApplication.startplace);
			tvSFD.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(SearchGoodsActivity.this, ProvinceActivity.class);
					// Request codes 100 and 101 tell onActivityResult whether the picked place
					// goes to the start field or the end field.
					startActivityForResult(i, 100);
				}
			});

			tvZD.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(SearchGoodsActivity.this, ProvinceActivity.class);
					startActivityForResult(i, 101);
				}
			});

			ivLL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						switchPlace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			});

			tvplandate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					birth.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
				}
			});

			btSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						// A fresh search restarts at offset 0 and shows the progress area while
						// hiding the list and info panels.
						limit = 0;
						ll_pullList.setVisibility(View.GONE);
						ll_progress.setVisibility(View.VISIBLE);
						ll_info.setVisibility(View.GONE);
						searchGoods("1", 0);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
			});

			try {
				// The automatic first search sends flag "0"; the button and pull refreshes send
				// "1".
				searchGoods("0", 0);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			setClickListener();
		}
	}

	/**
	 * 下拉刷新
	 */
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			try {
				// Type 1 restarts at offset 0. Type 2 advances the offset by 30, so successive
				// pull-ups request limit 30, 60, 90. Any other type sends nothing. The type is
				// also handed to the task.
				if (mDetailImgList.getRefreshType() == 1) {
					limit = 0;
					searchGoods("1",mDetailImgList.getRefreshType());
				} else if (mDetailImgList.getRefreshType() == 2) {
					limit = limit + 30;
					searchGoods("1",mDetailImgList.getRefreshType());

				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	};

	private void setClickListener() {
		mDetailImgList.setOnRefreshListener(mOnrefreshListener);
	}

	public void searchGoods(String flag,int pull) throws UnsupportedEncodingException {
		// Place names are GB2312 URL-encoded, while the plan date is appended unencoded, in
		// whatever form the date view shows.
		String startPlace = URLEncoder.encode(tvSFD.getText().toString(), "gb2312");
		String endPlace = URLEncoder.encode(tvZD.getText().toString(), "gb2312");
		String base_url = server_url
				+ "SearchGoodsService.do?method=searchGoodsByPlace&startPlace="
				+ startPlace + "&endPlace=" + endPlace + "&flag=" + flag
				+ "&limit=" + limit + "&plandate="+tvplandate.getText().toString();

		try {
			new SearchGoodsPlanTask(SearchGoodsActivity.this,pull).execute(base_url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void iniView() {
		tvSFD = (TextView) findViewById(R.id.tvSFD);
		tvZD = (TextView) findViewById(R.id.tvZD);
		ivLL = (ImageView) findViewById(R.id.ll);
		ll_info = (LinearLayout) findViewById(R.id.ll_info);
		mDetailImgList = (PullToRefreshListView) findViewById(R.id.listview);
		lv = mDetailImgList.getRefreshableView();
		ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
		ll_pullList = (LinearLayout) findViewById(R.id.ll_pullList);
		pb = (ProgressBar) findViewById(R.id.pb);
		tvplandate = (TextView) findViewById(R.id.tvplanDate);
		tvplandate.setText(time);
		btSearch = (Button) findViewById(R.id.btSearch);
	}

	/**
	 * Swaps only the displayed texts; no search runs until the driver asks for one.
	 */
	private void switchPlace() throws UnsupportedEncodingException {
		String strSFD = tvSFD.getText().toString();
		String strZD = tvZD.getText().toString();
		tvSFD.setText(strZD);
		tvZD.setText(strSFD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				// 此处的RESULT_OK是系统自定义得一个常量
				Bundle extras = data.getExtras(); // 获取Intent对象中传递过来的值
				// Both pickers return their choice under the "helloworld" extra, the same key the
				// car length and load pickers set.
				String val = extras.getString("helloworld");
				tvSFD.setText(val);
			}
		}

		if (requestCode == 101) {
			if (resultCode == RESULT_OK) {
				// 此处的RESULT_OK是系统自定义得一个常量
				Bundle extras = data.getExtras(); // 获取Intent对象中传递过来的值
				String val = extras.getString("helloworld");
				tvZD.setText(val);
			}
		}
	}

	/**
	 * Builds a new adapter on each call, so the list shows whatever l holds at that moment.
	 */
	public void creatListView() {
		myAdapter = new MyListAdapter(this, l, this);
		lv.setAdapter(myAdapter);
	}

	/**
	 * Pads single digits with a leading zero: 7 gives "07", while 12 stays "12".
	 */
	private String formatTimeMonth(int t) {
		String time = null;
		if (t >= 10) {
			time = t + "";
		} else {
			time = 0 + "" + t;
		}
		return time;

	}

	private String formatTimeDay(int t) {
		String time = null;
		if (t >= 10) {
			time = t + "";
		} else {
			time = 0 + "" + t;
		}
		return time;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (!CheckNetWork.isConnectingToInternet(getApplicationContext())) {
			Toast.makeText(SearchGoodsActivity.this, "网络异常，当前无可用网络！", Toast.LENGTH_LONG).show();
		} 
	}
}
