/*
 * Resets a password after SMS verification. The phone field must hold exactly 11 characters, then
 * SendMessage sends a code through SMSSDK. A worker thread counts down 30 seconds through the
 * handler, which also receives the SMSSDK results. On submit the code is first sent for
 * verification; when the handler sees that verification succeed, it sets both flags and calls
 * onSubmit again, and this second pass sends the reset request. Save stays disabled until the
 * handler reports that a code was sent.
 */
package com.jh.goodsfordriver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.jh.httpAsync.ResetUserPwdTask;
import com.jh.util.CheckNetWork;
import com.jh.util.SendMessage;

import java.net.URLEncoder;

/**
 * 重置用户密码
 */
public class ResetPasswordActivity extends FatherActivity {
	Button btSave;
	Button btValid;
	EditText dhEditText, yzmEditText, xmmEditText;
	String validCode = "";
	String server_url = "";
	/**
	 * isDone stops onSubmit from verifying again; isRegister gates the reset request. Both become
	 * true together, and only on successful verification.
	 */
	boolean isDone = false;
	boolean isRegister = false;
	public SendMessage sm;
	public String phoneStr = "";

	/**
	 * Countdown seconds, decremented by the worker thread and read by the handler for the button
	 * label; the handler's -8 branch puts it back to 30.
	 */
	int i = 30;
	
	/**
	 * what -9 and -8 come from the countdown thread. Any other value is treated as an SMSSDK
	 * callback, with the event in arg1, the result in arg2 and the payload in obj.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == -9) {
				btValid.setText("重新发送(" + i + ")");
			} else if (msg.what == -8) {
				btValid.setText("验证");
				btValid.setClickable(true);
				// Resetting to 30 makes the next send count down from 30 again.
				i = 30;
			} else {
				int event = msg.arg1;
				int result = msg.arg2;
				Object data = msg.obj;
				Log.e("event", "event=" + event);
				if (result == SMSSDK.RESULT_COMPLETE) {
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
						isDone = true;
						isRegister = true;
						onSubmit();
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 验证码已发送
						Toast.makeText(ResetPasswordActivity.this, "验证码已经发送",
								Toast.LENGTH_SHORT).show();
						// Save is enabled only here, so a submit cannot start before a code has
						// been sent.
						btSave.setEnabled(true);
						btSave.setBackgroundResource(R.drawable.textview_buttonclick);						
					} else if (event == 1) {// 返回支持发送验证码的国家列表
						Toast.makeText(ResetPasswordActivity.this, "获取国家列表成功",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					((Throwable) data).printStackTrace();
					int resId = cn.smssdk.framework.utils.R
							.getStringRes(ResetPasswordActivity.this,
									"smssdk_network_error");
					Toast.makeText(ResetPasswordActivity.this, "验证码错误",
							Toast.LENGTH_SHORT).show();
					// The SDK's network-error text is shown only when the resource exists (id >
					// 0), after the fixed code-error toast.
					if (resId > 0) {
						Toast.makeText(ResetPasswordActivity.this, resId,
								Toast.LENGTH_SHORT).show();
					}
					// Clearing isDone makes the next submit verify the code again.
					isDone = false;
				}
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resetpassword);
		LocationApplication application = (LocationApplication)this.getApplication();
		server_url = application.SERVER_URL;
		
		iniView();
		
		if(!CheckNetWork.isConnectingToInternet(getApplicationContext()))
		{
			Toast.makeText(this,"网络异常，当前无可用网络！",Toast.LENGTH_LONG).show();
		}
		else
		{
			// 点击发送验证码
			btValid.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					validButton();
				}
			});
			
			btSave.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
						onSubmit();				
				}
			});
		}
		
	}

	private void iniView() {
		dhEditText = (EditText) findViewById(R.id.dhEditText);
		btValid = (Button) findViewById(R.id.btValid);		
		yzmEditText = (EditText) findViewById(R.id.yzmEditText1);
		xmmEditText = (EditText) findViewById(R.id.xmmEditText);
		btSave = (Button) findViewById(R.id.btSave);
		btSave.setEnabled(false);
	}
	private void validButton() {
		if (dhEditText.getText().length() == 0) {
			Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
		} 
		else if (dhEditText.getText().length()!=11) {
			Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
		}
		else {
			// A new SendMessage is built and the SDK initialised on every valid tap.
			sm = new SendMessage(ResetPasswordActivity.this, btValid, handler);
			sm.initSDK();
			sendMessage();
		}
	}
	
	public void sendMessage() {
		if (!TextUtils.isEmpty(dhEditText.getText().toString())) {
			phoneStr = dhEditText.getText().toString();
			if (sm.judgePhoneNums(phoneStr)) {
				sm.sendMessage(phoneStr);
				btValid.setClickable(false);
				btValid.setText("重新发送(" + i + ")");
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Starting from 30, this sends -9 for the values 30 down to 1, one second
						// apart, then -8 restores the button after about 30 seconds.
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
		} else {
			Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	private void onSubmit() {
		if (yzmEditText.getText().length() == 0) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else {
			// On the first tap verification is asynchronous and isRegister is still false, so
			// nothing more happens until the success callback re-enters this method with both
			// flags set.
			if (!isDone) {
				sm.validMessage(phoneStr, yzmEditText.getText().toString());// 验证输入的验证码是否正确
			}
			if (isRegister) {
				if (dhEditText.getText().length() == 0) {
					Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
				} else {
					if (xmmEditText.getText().length() == 0) {
						Toast.makeText(this, "请输入新密码！", Toast.LENGTH_SHORT).show();
					} else {
						if(dhEditText.getText().length()!=11)
						{
							Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
						}
						else
						{
							try {
								// 重置的是收到验证码的号码
								String base_url = server_url + "UserDriverService.do?method=resetUserPwd&userPhone=" + phoneStr + "&userpwd=" + URLEncoder.encode(xmmEditText.getText().toString(), "gb2312");
								ResetUserPwdTask executeTask = new ResetUserPwdTask(ResetPasswordActivity.this);
								executeTask.execute(base_url);
								} catch (Exception ee) {
								ee.printStackTrace();
								}
						}
					}
				}
			}
		}
	}

}
