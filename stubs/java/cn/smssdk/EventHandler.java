// Stand-in for the SMS verification SDK's EventHandler (no served package): SMSSDK calls
// afterEvent once for each finished request.
package cn.smssdk;

public class EventHandler {

	/**
	 * @param event  SMSSDK.EVENT_*
	 * @param result SMSSDK.RESULT_COMPLETE 或 SMSSDK.RESULT_ERROR
	 * @param data   成功时为结果数据，失败时为 Throwable
	 */
	public void afterEvent(int event, int result, Object data) {
	}
}
