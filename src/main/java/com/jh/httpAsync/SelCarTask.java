/*
 * Loads the driver's departure plans from the server off the UI thread, lists them in the given
 * ListView and then makes the given layout visible. doInBackground turns any exception into the
 * string "001". onPostExecute shows a "no result" toast for that value, or parses the JSON array
 * "caroutplans" into CarOutPlanModel objects and hands them to creatListView. Row taps go to a
 * listener with an empty body, so selecting a plan has no effect here.
 */
package com.jh.httpAsync;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jh.adapter.CarOutPlanListAdapter;
import com.jh.goodsfordriver.SelectCarPushToGoodsActivity;
import com.jh.httpconnutil.HttpResponseUtil;
import com.jh.moudle.CarOutPlanModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelCarTask extends AsyncTask<String, Integer, String> {
	ListView carListView;
	LinearLayout lilay;
	CarOutPlanListAdapter CarListAdapter;
	private List<CarOutPlanModel> carOutPlanList = new ArrayList<CarOutPlanModel>();
	private SelectCarPushToGoodsActivity selectCarPushToGoodsActivity;

	public SelCarTask(SelectCarPushToGoodsActivity content, ListView lv,
			LinearLayout ll) {
		super();
		selectCarPushToGoodsActivity = content;
		carListView = lv;
		lilay = ll;
	}

	@Override
	protected String doInBackground(String... params) {
		String key = params[0];
		String response;

		try {
			// Failure is signalled only by a thrown exception; any body that is returned goes on
			// to JSON parsing.
			response = HttpResponseUtil.getResponse(key);
		} catch (Exception ee) {
			ee.printStackTrace();
			response = "001";
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			if (result.equals("001"))
				Toast.makeText(selectCarPushToGoodsActivity, "未查询到结果!",
						Toast.LENGTH_LONG).show();
			else {
				JSONObject mJsonObject = new JSONObject(result);
				String resultData = mJsonObject.getString("resultCode");
				// resultCode "2" shows nothing and leaves the list layout hidden.
				if (resultData.equals("2")) {
				} else {
					JSONArray ja = mJsonObject.getJSONArray("caroutplans");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject temp = (JSONObject) ja.get(i);
						// Eight keys are read for each plan: planid and ismatch must be integers,
						// and goodsCount is read as a string. A missing key throws, the catch
						// below only logs it, and creatListView is skipped, so plans parsed before
						// the bad one are not shown either.
						carOutPlanList.add(new CarOutPlanModel(temp
								.getInt("planid"), temp
								.getString("userphone"), temp
								.getString("carnumber"), temp
								.getString("startplace"),temp
								.getString("endplace"),temp
								.getInt("ismatch"),temp.getString("plandate"), temp.getString("goodsCount") ));
					}
					creatListView();
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * 创建List
	 */
	private void creatListView() {
		CarListAdapter = new CarOutPlanListAdapter(selectCarPushToGoodsActivity, carOutPlanList,
				selectCarPushToGoodsActivity);
		carListView.setAdapter(CarListAdapter);
		// Reached only when every plan parsed; an empty "caroutplans" array still shows the
		// layout, with no rows.
		lilay.setVisibility(LinearLayout.VISIBLE);
		carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	}

}
