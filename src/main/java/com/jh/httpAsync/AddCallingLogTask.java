/*
 * Fires one GET for the URL given to execute and ignores the reply; a failed request is logged and
 * replaced by the fixed string "001", so it never throws out of doInBackground.
 */
package com.jh.httpAsync;

import android.os.AsyncTask;

import com.jh.httpconnutil.HttpResponseUtil;

/**
 * 添加打电话记录，结果不处理
 */
public class AddCallingLogTask extends AsyncTask<String, Integer, String> {

	@Override
	protected String doInBackground(String... params) {
		String key = params[0];
		String response;
		try {
			response = HttpResponseUtil.getResponse(key);
		} catch (Exception ee) {
			ee.printStackTrace();
			response = "001";
		}
		return response;
	}
}
