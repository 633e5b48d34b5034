/*
 * Shows a two-item service grid and acts on the tapped position. setData adds the items in a fixed
 * order, so grid position 0 opens a dialog offering to call customer service and position 1 shows
 * a "coming soon" toast. The call button uses ACTION_CALL, which places the call directly instead
 * of opening the dialer.
 */
package com.jh.goodsfordriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.jh.adapter.FileListAdapter;
import com.jh.moudle.MyFile;

import java.util.ArrayList;
import java.util.List;

public class ServiseActivity extends Activity {
	private GridView gv;
	/**
	 * The insertion order in setData is what ties each grid position to its action in setGv's
	 * switch.
	 */
	private List<MyFile> fileList = new ArrayList<MyFile>();/* 文件夹或文件的信息 */
	FileListAdapter adapter;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);/* 不显示程序标题 */
		setContentView(R.layout.activity_servise);
		// findView must come before setGv, which attaches the adapter and click listener to gv.
		findView();
		setData();
		setGv();
	}
	private void findView(){
		gv = (GridView) findViewById(R.id.GvService);
	}
	private void setData() {
		fileList.add(new MyFile("联系客服", R.drawable.kf));
		
		fileList.add(new MyFile("安全检测", R.drawable.jc));
	}
	private void setGv(){
		adapter = new FileListAdapter(this, fileList);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// The switch covers only positions 0 and 1, matching the two entries; any other
				// position does nothing.
				switch (arg2) {
				
				case 0:
					creatdialog();
				    break;
				case 1:
					 Toast.makeText(ServiseActivity.this, "即将上线",Toast.LENGTH_SHORT).show();
				    break;
				}

			}
		});

	}
	
	protected void creatdialog()
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("00000000000");
		builder.setTitle("客服");
		builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// ACTION_CALL requires the CALL_PHONE permission; without it, startActivity throws
				// a SecurityException. The dialog is dismissed first, so it does not stay on
				// screen behind the call.
				startActivity(new Intent(
						Intent.ACTION_CALL, Uri.parse("tel:"+"00000000000")));
			}
		});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Cancel only closes the dialog and leaves the grid as it was.
						dialog.dismiss();

					}
				});

		builder.create().show();
	}
}
