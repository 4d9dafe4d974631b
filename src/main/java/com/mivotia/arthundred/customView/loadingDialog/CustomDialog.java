package com.mivotia.arthundred.customView.loadingDialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.mivotia.arthundred.R;

/**
 * Holds one ProgressDialog per instance. Each getCustomInstance() call creates a new holder, so a
 * dialog can be dismissed only through the instance that showed it.
 */
public class CustomDialog {

	ProgressDialog dialog = null;

	private CustomDialog() {

	}

	/**
	 * 创建新的实例
	 * 
	 * @return 新的CustomDialog
	 */
	public static CustomDialog getCustomInstance() {
		return new CustomDialog();
	}

	/**
	 * 默认的进度条
	 * 
	 * @param context
	 * @param msg
	 */
	public void showDialog(Context context,String msg) {
		// The dialog is created once and reused on later calls, keeping the context passed the
		// first time.
		if (dialog == null) {
			dialog = new ProgressDialog(context);
		}

		dialog.setCanceledOnTouchOutside(false);// 触摸窗口外不消失

		dialog.setMessage(msg);// 设置提示消息

		dialog.show();

		// This runs after show() because the first show() builds the default progress layout;
		// setting the view afterwards replaces it with the custom layout.
		dialog.setContentView(R.layout.user_login_progress);

	}

	/**
	 * 设置自定义进度条
	 * 
	 * @param context
	 * @param progressLayoutID
	 */
	public void showDialogCustomAnimation(Context context, int progressLayoutID) {
		if (dialog == null) {
			dialog = new ProgressDialog(context);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Set after show() for the same reason as in showDialog.
		dialog.setContentView(progressLayoutID);
	}

	/**
	 * 取消Dialog
	 */

	public void dismissDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 判断对话框是否显示
	 */
	public boolean isShowing() {
		return dialog.isShowing();
	}

}
