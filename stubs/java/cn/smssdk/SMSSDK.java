// Stand-in for the SMS verification SDK (no served package). No text message is sent: each
// requested code is written to the log (tag "SMSSDK", "验证码 <phone>: <code>"). Events are reported
// synchronously, on the caller's thread, to the one registered EventHandler.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Random;

public class SMSSDK {

	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	private static final String TAG = "SMSSDK";
	/** 接收事件的处理器；再次注册时替换，事件不会重复投递 */
	private static EventHandler eventHandler;
	/** 每个号码最近一次发出的验证码 */
	private static final HashMap<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();

	public static void initSDK(Context context, String appkey, String appSecret) {
	}

	public static void registerEventHandler(EventHandler handler) {
		eventHandler = handler;
	}

	public static void getVerificationCode(String country, String phone) {
		String code = String.valueOf(1000 + random.nextInt(9000));
		codes.put(phone, code);
		Log.i(TAG, "验证码 " + phone + ": " + code);
		afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		String sent = codes.get(phone);
		if (sent != null && sent.equals(code)) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("country", country);
			data.put("phone", phone);
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
		} else {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
					new Throwable("验证码错误: " + phone));
		}
	}

	private static void afterEvent(int event, int result, Object data) {
		EventHandler handler = eventHandler;
		if (handler != null) {
			handler.afterEvent(event, result, data);
		}
	}
}
