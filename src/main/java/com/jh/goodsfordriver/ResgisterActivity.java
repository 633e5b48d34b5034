/*
 * Driver registration screen that chains a server phone check, an SMS verification code and a
 * final register request. validPhone asks the server about the number. sendMessage has the
 * SendMessage helper, built in iniSDK around SMSSDK, text a code, and it runs a 30-second resend
 * countdown. Countdown ticks and SMS results both arrive on one Handler, which sets isDone and
 * isRegister and re-enters doneRegister once the code is accepted. iniSDK must run before
 * sendMessage or doneRegister, because sm is only assigned there.
 */
package com.jh.goodsfordriver;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.jh.httpAsync.RegPhoneValidTask;
import com.jh.httpAsync.RegUserTask;
import com.jh.util.SendMessage;
import com.jh.util.Utils;

import java.net.URLEncoder;

/**
 * 司机端注册界面
 */
public class ResgisterActivity extends FatherActivity {

	private EditText dhEditText;// 手机号码
	private EditText xmmEditText;// 设置密码
	private EditText yzmEditText;// 验证码

	Button btKF;
	Button btSave;
	Button btValid;
	TextView tvfwxy;

	String channelid = "";
	String devicetype = "";
	String server_url = "";
	
	public SendMessage sm;
	public String phoneStr = "";
	/**
	 * Seconds left on the resend countdown. The background thread decrements it, the handler reads
	 * it for the button label, and the handler resets it to 30 when the countdown ends.
	 */
	int i = 30;
	/**
	 * Set once SMSSDK confirms the code, so doneRegister stops re-submitting it. Cleared again on
	 * any failed SDK result.
	 */
	boolean isDone = false;
	/**
	 * Only the code-accepted callback sets this, and doneRegister sends the register request only
	 * while it is true.
	 */
	boolean isRegister = false;
	private String countryNum = "86";
	
	/**
	 * Runs on the main thread, so it may touch views. A what of -9 or -8 is a countdown tick from
	 * sendMessage. Anything else is an SMSSDK callback with the event in arg1, the result code in
	 * arg2 and the payload in obj.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == -9){
				btValid.setText("重新发送("+i+")");
			}else if(msg.what == -8){
				btValid.setText("验证");
				btValid.setClickable(true);
				i = 30;
			}else{
				int event = msg.arg1;
				int result = msg.arg2;
				Object data = msg.obj;
				Log.e("event", "event=" + event);
				if (result == SMSSDK.RESULT_COMPLETE) {
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
						isDone = true;
						isRegister = true;
						// This is the second pass through doneRegister: with both flags now true,
						// it skips validation and builds the registration request.
						doneRegister();
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						Toast.makeText(ResgisterActivity.this, "验证码已经发送",Toast.LENGTH_SHORT).show();
						// The save button stays disabled from ineView until a code has actually
						// been sent.
						btSave.setEnabled(true);
						btSave.setBackgroundResource(R.drawable.textview_buttonclick);
					} else if (event == 1) {// 返回支持发送验证码的国家列表
						Toast.makeText(ResgisterActivity.this, "获取国家列表成功",Toast.LENGTH_SHORT).show();
					}
				} else {
					((Throwable) data).printStackTrace();
					// On any non-complete result, obj is treated as a Throwable. The code-error
					// toast always shows; the SDK's network-error text shows only when that
					// resource resolves to an id above zero.
					int resId = cn.smssdk.framework.utils.R.getStringRes(ResgisterActivity.this, "smssdk_network_error");
					Toast.makeText(ResgisterActivity.this, "验证码错误",Toast.LENGTH_SHORT).show();
					if (resId > 0) {
						Toast.makeText(ResgisterActivity.this, resId, Toast.LENGTH_SHORT).show();
					}
					isDone = false;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resgister);
		ineView();

		btKF.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				creatdialog();
			}
		});
		
		btSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				doneRegister();
			}
		});
		
		btValid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				validPhone();
			}
		});
		
		tvfwxy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(ResgisterActivity.this,PosterActivity.class);
				startActivity(i); 
			}
		});
		
	}

	private void ineView() {
		dhEditText = (EditText) findViewById(R.id.dhEditText);
		xmmEditText = (EditText) findViewById(R.id.xmmEditText);
		yzmEditText = (EditText) findViewById(R.id.yzmEditText);
		channelid = Utils.getChannelid();// 渠道号
		devicetype = Utils.devicetype;
		LocationApplication app = (LocationApplication) getApplication();
		server_url = app.SERVER_URL;
		btKF = (Button) findViewById(R.id.kfButton);
		btSave = (Button) findViewById(R.id.btSave);
		btSave.setEnabled(false);
		btValid = (Button) findViewById(R.id.btValid);
		tvfwxy = (TextView)findViewById(R.id.tvfwxy);
		tvfwxy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); //下划线 
		tvfwxy.getPaint().setAntiAlias(true);//抗锯齿 
	}

	public void iniSDK(){
		 sm = new SendMessage(ResgisterActivity.this,btValid, handler);
		 sm.initSDK();
	}
	
	/**
	 * Shows a toast when the field is empty and does nothing when judgePhoneNums rejects the
	 * number. The number is copied into phoneStr here, and that copy, not the field's later text,
	 * is what doneRegister verifies and registers.
	 */
	public void sendMessage(){
		if(!TextUtils.isEmpty(dhEditText.getText().toString())){
			phoneStr = dhEditText.getText().toString();
			if (sm.judgePhoneNums(phoneStr)) {
				sm.sendMessage(phoneStr);
				btValid.setClickable(false);
				btValid.setText("重新发送(" + i + ")");
				// Posts -9 once per second while counting i down, then posts -8. Starting from 30,
				// that is 30 label updates over about 30 seconds before the button is clickable
				// again.
				new Thread(new Runnable() {
					@Override
					public void run() {
						for (; i > 0; i--) {
							handler.sendEmptyMessage(-9);
							if (i <= 0) {
								break;
							}
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						handler.sendEmptyMessage(-8);
					}
				}).start();
			}
		}else{
			Toast.makeText(ResgisterActivity.this, "电话不能为空", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Normally runs twice. The save button submits the typed code through sm.validMessage and
	 * stops, because isRegister is still false. The SMSSDK callback then sets both flags and calls
	 * this again, and that pass sends registerUser.
	 */
	private void doneRegister() {
		if (yzmEditText.getText().length() == 0) {
			Toast.makeText(ResgisterActivity.this, "请输入验证码!",Toast.LENGTH_LONG).show();
			return;
		}else{
			if(!isDone){	//判断验证码是否正确
				sm.validMessage(phoneStr, yzmEditText.getText().toString());
			}
			if(isRegister){		//验证码正确执行注册
				if (dhEditText.getText().length() == 0) {
					Toast.makeText(ResgisterActivity.this, "请输入手机号!",Toast.LENGTH_LONG).show();
					return;
				}
				if (xmmEditText.getText().length() == 0) {
					Toast.makeText(ResgisterActivity.this, "请输入密码!",Toast.LENGTH_LONG).show();
					return;
				}else{
					try {
						// Phone, password and code are URL-encoded as GB2312. Channel id and
						// device type are appended as they are.
						String base_url = server_url +"UserDriverService.do?method=registerUser&userphone="+ URLEncoder.encode(phoneStr, "gb2312")+ "&userPwd="+ URLEncoder.encode(xmmEditText.getText().toString(), "gb2312")+ "&validCode="+URLEncoder.encode(yzmEditText.getText().toString(), "gb2312")+"&channelid="+channelid+"&devicetype="+devicetype;
						try {
							new RegUserTask(ResgisterActivity.this).execute(base_url);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception ee) {
						ee.printStackTrace();
					}
					
				}
			}
		}
		
	}

	/**
	 * Rejects an empty number and any length other than 11, then queries the server's validPhone
	 * method through RegPhoneValidTask. It sends no SMS itself.
	 */
	private void validPhone() {
		if (dhEditText.getText().length() == 0) {
			Toast.makeText(ResgisterActivity.this, "请输入手机号!",Toast.LENGTH_LONG).show();
			return;
		}else if((dhEditText.getText().length() != 11)){
			Toast.makeText(ResgisterActivity.this, "请输入正确手机号!",Toast.LENGTH_LONG).show();
			return;
		}
		else {
			try {
				String base_url = server_url +"UserDriverService.do?method=validPhone&phoneNumber="+ URLEncoder.encode(dhEditText.getText().toString(), "gb2312");
				new RegPhoneValidTask(ResgisterActivity.this).execute(base_url);
			} catch (Exception e) {
				e.printStackTrace();
			}			
				
		}
		
	}

	protected void creatdialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(ResgisterActivity.this);
		b.setMessage("18000000000");
		b.setTitle("客服");
		b.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// ACTION_CALL places the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:18000000000"));
				startActivity(intent);
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		b.create().show();
	}

}
