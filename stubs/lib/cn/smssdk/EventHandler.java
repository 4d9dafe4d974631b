// Stand-in for Mob SMSSDK's EventHandler (cn.smssdk), written from this app's calls.
package cn.smssdk;

/** Receives the outcome of SMSSDK calls, on a worker thread (not the main thread). */
public abstract class EventHandler {

	/**
	 * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
	 * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
	 * @param data   null on success, the Throwable on failure
	 */
	public abstract void afterEvent(int event, int result, Object data);
}
