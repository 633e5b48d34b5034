/*
 * Drives SMS verification through SMSSDK with country code 86. initSDK must run first: it sets up
 * the SDK and registers a callback that copies every event's code, result and data into a new
 * Message for the given Handler. sendMessage requests a code and validMessage submits one; their
 * outcomes arrive only through that Handler.
 */
package com.jh.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * 短信验证码：发送和校验，SDK的每个事件都以 Message 交给界面的 Handler
 * （arg1 = 事件，arg2 = 结果，obj = 数据）
 */
public class SendMessage {
	// 短信验证SDK的应用key和密钥
	private static final String APPKEY = "goodsfordriver";
	private static final String APPSECRET = "goodsfordriver";
	// 国家代码
	private static final String COUNTRY = "86";

	private Activity activity;
	private Handler handler;

	/** btValid：获取验证码按钮，倒计时由调用界面自己处理 */
	public SendMessage(Activity activity, Button btValid, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/** 初始化SDK并注册事件回调 */
	public void initSDK() {
		SMSSDK.initSDK(activity, APPKEY, APPSECRET);
		SMSSDK.registerEventHandler(new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
	}

	/** 判断手机号是否为11位数字 */
	public boolean judgePhoneNums(String phoneNums) {
		// Requires exactly eleven digits and nothing else; a 10-digit number, or one containing a
		// space, fails and shows a toast.
		if (phoneNums != null && phoneNums.matches("\\d{11}")) {
			return true;
		}
		Toast.makeText(activity, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
		return false;
	}

	/** 发送验证码 */
	public void sendMessage(String phone) {
		SMSSDK.getVerificationCode(COUNTRY, phone);
	}

	/** 校验验证码 */
	public void validMessage(String phone, String code) {
		SMSSDK.submitVerificationCode(COUNTRY, phone, code);
	}
}
