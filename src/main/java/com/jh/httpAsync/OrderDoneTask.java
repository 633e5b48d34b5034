/*
 * Background task that does no work: doInBackground returns null and nothing runs afterward.
 */
package com.jh.httpAsync;

import android.os.AsyncTask;

public class OrderDoneTask extends AsyncTask<String, Integer, String>{

	@Override
	protected String doInBackground(String... arg0) {
		return null;
	}
	
}
