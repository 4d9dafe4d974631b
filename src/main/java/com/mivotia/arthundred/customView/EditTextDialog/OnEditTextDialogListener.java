/*
 * Callbacks from EditTextDialog's cancel button and from its confirm button, which passes the
 * EditText.
 */
package com.mivotia.arthundred.customView.EditTextDialog;

import android.widget.EditText;

public interface OnEditTextDialogListener {
    void onRightBtnClick();

    void onLeftBtnClick(EditText editText);
}
