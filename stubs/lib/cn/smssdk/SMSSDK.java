// Stand-in for Mob's SMS verification service SMSSDK (cn.smssdk), written from this app's calls.
// A plain local stand-in: the "sent SMS" is a log line (tag "SMSSDK"); the code is checked here.
package cn.smssdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;
import android.util.Log;

public class SMSSDK {

	public static final int RESULT_ERROR = 0;
	public static final int RESULT_COMPLETE = 1;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final String TAG = "SMSSDK";
	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
	/** phone -> last code sent to it */
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();
	private static String appKey;

	private SMSSDK() {
	}

	/**
	 * Only the key is stored, so that getVerificationCode can tell whether init was called; the
	 * context and secret are ignored, whereas Mob's SDK uses the key and secret to reach its
	 * service.
	 */
	public static void initSDK(Context context, String key, String secret) {
		appKey = key;
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	/** Makes a random 4-digit code for the phone, "sends" it (logs it) and reports EVENT_GET_VERIFICATION_CODE. */
	public static void getVerificationCode(String country, String phone) {
		if (appKey == null) {
			notifyHandlers(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new IllegalStateException("SMSSDK.initSDK not called"));
			return;
		}
		if (phone == null || phone.trim().length() == 0) {
			notifyHandlers(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("no phone number"));
			return;
		}
		// No SMS is sent: the code is made and kept here and only written to the log, whereas
		// Mob's SDK has its server text the code to the phone.
		String code = String.format("%04d", random.nextInt(10000));
		synchronized (codes) {
			codes.put(phone.trim(), code);
		}
		Log.i(TAG, "sent SMS to +" + country + " " + phone.trim() + ": verification code " + code);
		notifyHandlers(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	/** Checks the code against the last one sent to the phone and reports EVENT_SUBMIT_VERIFICATION_CODE. */
	public static void submitVerificationCode(String country, String phone, String code) {
		// The code is checked against this in-memory map rather than by Mob's server, and it is
		// removed once it matches, so each code passes only once.
		String key = phone == null ? null : phone.trim();
		boolean ok;
		synchronized (codes) {
			String sent = codes.get(key);
			ok = sent != null && code != null && sent.equals(code.trim());
			if (ok) {
				codes.remove(key);
			}
		}
		if (ok) {
			notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
		} else {
			notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("wrong verification code"));
		}
	}

	/** The code last "sent" to the phone and not yet used, or null (for tests, which cannot read the SMS). */
	public static String getLastSentCode(String phone) {
		synchronized (codes) {
			return codes.get(phone == null ? null : phone.trim());
		}
	}

	/** Calls every registered handler on a new worker thread. */
	private static void notifyHandlers(final int event, final int result, final Object data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (EventHandler handler : handlers) {
					handler.afterEvent(event, result, data);
				}
			}
		}, TAG).start();
	}
}
