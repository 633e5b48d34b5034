/*
 * Fetches a list of car numbers from the server off the UI thread and, back on the UI thread,
 * shows them in the given ListView and makes the given layout visible. doInBackground returns the
 * raw response, or the sentinel "001" when the request throws. onPostExecute parses the JSON,
 * fills carInfoList and calls creatListView. Tapping a row sends that row's car number back to the
 * calling screen as the result and closes SelectCarNumberActivity.
 */
package com.jh.httpAsync;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jh.adapter.CarNumberListAdapter;
import com.jh.goodsfordriver.SelectCarNumberActivity;
import com.jh.httpconnutil.HttpResponseUtil;
import com.jh.moudle.CarInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询车辆列表
 */
public class SelCarNumberTask extends AsyncTask<String, Integer, String>{
	ListView carListView;
	LinearLayout lilay;
	CarNumberListAdapter CarListAdapter;
	/**
	 * Filled only by onPostExecute; an AsyncTask instance can run only once, so the list starts
	 * empty for each query.
	 */
	private List<CarInfo> carInfoList = new ArrayList<CarInfo>();
	private SelectCarNumberActivity selectCarNumberActivity;
	
	public SelCarNumberTask(SelectCarNumberActivity content, ListView lv, LinearLayout ll)
	{
		super();
		selectCarNumberActivity = content;
		carListView=lv;
		lilay =ll;
	}

	@Override
	protected String doInBackground(String... params) {
		// params[0] is the request string handed to HttpResponseUtil.getResponse; calling execute
		// with no argument throws here.
		String key = params[0];
		String response;

		try {
			response = HttpResponseUtil.getResponse(key);
		} catch (Exception ee) {
			ee.printStackTrace();
			// "001" stands for any failure, so a server body that is exactly "001" is treated the
			// same way.
			response = "001";
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			if (result.equals("001"))
				Toast.makeText(selectCarNumberActivity, "未查询到结果!", Toast.LENGTH_LONG).show();
			else
			{
				JSONObject mJsonObject = new JSONObject(result);
				String resultData =mJsonObject.getString("resultCode");
				// resultCode "2" shows no message, sets no adapter and leaves the layout hidden.
				if(resultData.equals("2"))
				{ }
				else
				{ 
					JSONArray ja=mJsonObject.getJSONArray("carNumbers");
					for (int i = 0; i < ja.length(); i++) 
			        { 
						JSONObject temp=(JSONObject)ja.get(i); 
						// Only the car number is read from each element; the other CarInfo fields
						// get 0 or empty strings. A missing "carnumber" key throws, the catch
						// below only logs it, and no list is shown.
						carInfoList.add(new CarInfo(0,"","","","",temp.getString("carnumber"),""));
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
		CarListAdapter = new CarNumberListAdapter(selectCarNumberActivity, carInfoList, selectCarNumberActivity);
		carListView.setAdapter(CarListAdapter);
		lilay.setVisibility(LinearLayout.VISIBLE);
		carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				 Intent data=new Intent(); 
                 //把返回数据存入Intent 
			     String val = carInfoList.get(arg2).carnumber;
				 data.putExtra("helloworld", val); 
                 //设置返回数据 
                 selectCarNumberActivity.setResult(Activity.RESULT_OK, data);
                 //关闭Activity 
			     selectCarNumberActivity.finish();
			}
		});
		
	}
	
}
