/*
 * Builds a Dialog themed with tipsDialog_style from a layout resource, then sizes and places its
 * window; the dialog is returned unshown, so callers call show() themselves.
 */
package com.mivotia.arthundred.customView.TipsDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.mivotia.arthundred.R;

/**
 * Dialog showing a given layout at a given width and gravity, with an optional window animation
 * style (0 = none).
 */
public class TipsDialog extends Dialog {

	public TipsDialog(Context context, int theme) {
		super(context, theme);
	}

	public static TipsDialog creatTipsDialog(Context context, int width, int layout, int gravity, int animation) {
		TipsDialog dialog = new TipsDialog(context, R.style.tipsDialog_style);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		// The window attributes are read, changed and then written back with setAttributes so that
		// the new width and gravity take effect.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = width;
		lp.gravity = gravity;
		window.setAttributes(lp);
		// Zero means no animation; any other value is passed on as a window animation style.
		if (animation != 0) {
			window.setWindowAnimations(animation);
		}
		return dialog;
	}
}
