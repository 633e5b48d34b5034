/*
 * Runs ResgisterActivity's registration request off the UI thread. doInBackground fetches the
 * reply text through HttpResponseUtil and turns any exception into the marker "001". onPostExecute
 * shows an error toast for that marker; otherwise it parses the reply as JSON, reads its "class"
 * field and closes the registration screen. getResponse separately reads a URL's body over
 * HttpURLConnection.
 */
package com.jh.goodsfordriver;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jh.httpconnutil.HttpResponseUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 异步连接服务器
 */

public class JSONUtil extends AsyncTask<String, Integer, String> {

	private ResgisterActivity resgisterActivity;

	/** 注册界面的异步请求 */
	public JSONUtil(ResgisterActivity context) {
		resgisterActivity = context;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			if (result.equals("001")) {

				Toast.makeText(resgisterActivity, "执行错误", Toast.LENGTH_LONG)
						.show();

			} else {
				// finish is reached only if the reply is valid JSON with a "class" key. Otherwise
				// the exception is printed and the screen stays open.
				JSONObject jsonObj = new JSONObject(result);
				String calsses = jsonObj.getString("class");
				System.out.println("DDDDDDDDDDDDDDDD" + calsses);
				resgisterActivity.finish();
			}

		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	@Override
	protected String doInBackground(String... searchKey) {
		// Only the first argument passed to execute is used.
		String key = searchKey[0];
		String response = "";
		try {
			// 调用工具类获取服务器返回数据 Json 格式
			response = HttpResponseUtil.getResponse(key);
		} catch (Exception ee) {
			ee.printStackTrace();
			response = "001";
		}
		return response;
	}

	/** 连接网络获取响应 */
	protected String getResponse(String url) throws IOException {
		StringBuilder responseStr = new StringBuilder();
		// 将服务构造成URL
		URL urlStr = new URL(url);
		// 使用HttpURLConnection打开连接
		HttpURLConnection httpconn = (HttpURLConnection) urlStr
				.openConnection();
		System.out.println("&&&&&&&&&&&&&&&&&&&&&&" + httpconn);
		// 响应成功时逐行读取返回内容
		if (httpconn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			BufferedReader input = new BufferedReader(new InputStreamReader(
					httpconn.getInputStream()), 8192);
			String strLine;
			while ((strLine = input.readLine()) != null) {

				responseStr.append(strLine);
			}
			input.close();
			httpconn.disconnect();
		}
		return responseStr.toString();

	}
}
