/*
 * A modal dialog with a title, an EditText filled with starting text, and a preview panel that
 * takes the EditText's place while input is being submitted. Touching outside never closes it. The
 * cancel button notifies the listener and always closes the dialog. The confirm button only hands
 * the EditText to the listener. The caller then moves the dialog between states with
 * submittingState, editingState and successState, which swap the visibility of the EditText and
 * the preview panel.
 */
package com.mivotia.arthundred.customView.EditTextDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivotia.arthundred.R;

/**
 * Dialog这里带有EditText
 * 注意这里没进行参数的检测，左边的按钮一直可以点击
 */

public class EditTextDialog extends Dialog {
      private Context context;

    private String title;
      /**
       * Only read in onCreate, which runs once when the dialog is first shown, so it sets the
       * EditText's text a single time.
       */
      private String intrinsicText;
    private OnEditTextDialogListener editTextDialogListener;//左右按钮点击监听事件
      private EditText blend_dialog_eidtText;
      /**
       * Shown in place of the EditText while submitting, and hidden again in the editing state.
       */
      private LinearLayout blend_dialog_preview;

    /**
     * Only stores the texts. The view fields are assigned in onCreate, so successState,
     * submittingState and editingState must not run before the dialog is first shown.
     */
    public EditTextDialog(Context context, String title, String intrinsicText) {
        super(context, R.style.blend_theme_dialog);
        this.context = context;
        this.title = title;
        this.intrinsicText = intrinsicText;
      }

    @Override
      protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
          LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.edittext_dialog_preview_layout, null);
        TextView titleTextview = (TextView) layout.findViewById(R.id.editText_dialog_title);
          titleTextview.setText(this.title);
        TextView cancleTextView = (TextView) layout.findViewById(R.id.editText_dialog_cancle_btn);
        TextView confirmTextView = (TextView) layout.findViewById(R.id.editText_dialog_confirm_btn);
        blend_dialog_preview = (LinearLayout) layout.findViewById(R.id.editText_dialog_preview);
        blend_dialog_eidtText = (EditText) layout.findViewById(R.id.editText_dialog_editText);
        blend_dialog_eidtText.setText(this.intrinsicText);
        this.setCanceledOnTouchOutside(false);
        // Runs when the dialog is cancelled, which here means the back key because touch-outside
        // cancelling is off. It restores the editing view so that a cancel during submitting does
        // not leave the preview showing.
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
               blend_dialog_eidtText.setVisibility(View.VISIBLE);
                blend_dialog_preview.setVisibility(View.GONE);
                EditTextDialog.this.dismiss();
              }
        });

        cancleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel button reports through onRightBtnClick, then closes the dialog
                // whether or not a listener is set.
                if (editTextDialogListener != null) {
                    editTextDialogListener.onRightBtnClick();
                  }
                EditTextDialog.this.dismiss();
            }
        });

        // The dialog stays open after confirm. The listener gets the EditText itself and calls
        // submittingState while it sends, then successState to finish or editingState to edit again.
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editTextDialogListener != null) {
                    editTextDialogListener.onLeftBtnClick(blend_dialog_eidtText);
                 }
            }
        });
        setContentView(layout);
    }

    public void setOnEditTextDialogListener(OnEditTextDialogListener editTextDialogListener){
         this.editTextDialogListener = editTextDialogListener;
    }

    /**
     * Resets to the editing view before dismissing, so showing the same dialog again starts with
     * the EditText visible.
     */
    public void successState(){
        editingState();
        EditTextDialog.this.dismiss();
    }

    public void submittingState(){
        blend_dialog_eidtText.setVisibility(View.GONE);
        blend_dialog_preview.setVisibility(View.VISIBLE);
    }

    public void editingState(){
        blend_dialog_eidtText.setVisibility(View.VISIBLE);
        blend_dialog_preview.setVisibility(View.GONE);
    }



  }
