/*
 * Base activity that shows a toast on creation when no network connection is found and supplies
 * empty UploadUtil.OnUploadProcessListener callbacks. The check runs once and does not stop the
 * subclass's own onCreate from continuing.
 */
package com.jh.goodsfordriver;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.jh.httpAsync.UploadUtil;
import com.jh.util.CheckNetWork;

/**
 * 父类Activity
 */

public class FatherActivity extends Activity implements UploadUtil.OnUploadProcessListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (!CheckNetWork.isConnectingToInternet(getApplicationContext())) {

            Toast.makeText(FatherActivity.this, "网络异常，当前无可用网络！",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onUploadDone(int responseCode, String message) {

    }

    @Override
    public void initUpload(int fileSize) {

    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }
}
