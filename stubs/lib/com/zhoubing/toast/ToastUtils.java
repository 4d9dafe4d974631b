// Stand-in for the zhoubing utility library's ToastUtils (com.zhoubing.toast), written from this app's calls.
package com.zhoubing.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	private ToastUtils() {
	}

	/** Shows a short toast; a null text (e.g. a missing server message) shows nothing. */
	public static void show(Context context, CharSequence text) {
		if (text == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
