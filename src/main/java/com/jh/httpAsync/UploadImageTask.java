/*
 * Runs UploadUtil.uploadFile on this task's background thread for the stored path and the URL
 * given to execute. The activity acts as the upload listener, so its callbacks run on that
 * background thread, not the UI thread.
 */
package com.jh.httpAsync;

import android.os.AsyncTask;

import com.jh.goodsfordriver.FatherActivity;

/**
 * 后台上传图片 picPath 到 execute 传入的地址，上传过程报告给 activity
 */
public class UploadImageTask extends AsyncTask<String, Integer, Void> {
	private FatherActivity fatherActivity;
	private String picPath;

	public UploadImageTask(FatherActivity context, String picPath) {
		this.fatherActivity = context;
		this.picPath = picPath;
	}

	@Override
	protected Void doInBackground(String... params) {
		// 失败由 UploadUtil 以 onUploadDone(-1, ..) 报告
		new UploadUtil(fatherActivity).uploadFile(picPath, params[0]);
		return null;
	}
}
