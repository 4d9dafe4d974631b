/*
 * Shows a modal dialog inflated from a custom layout with a title, a message, and a left and right
 * button whose texts come from the fields filled by the setters. onCreateDialog reads those fields
 * when the dialog is built, so the setters must be called before the fragment is shown. Either
 * button first notifies the registered DialogBtnClickLinster and then dismisses. The back key
 * dismisses first and then notifies the DialogKeyBackClickLinster.
 */
package com.mivotia.arthundred.customView.CommonDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivotia.arthundred.R;

public class CommonDialog extends DialogFragment implements DialogInterface.OnKeyListener{

	private String titleName;
	private String message;
	private String leftBtnName;
	private String rightBtnName;
	
	/**
	 * By default the title and both buttons are shown; the left button and the message are shown
	 * in every case.
	 */
	private boolean isShowTitle = true;
	private boolean isOnlyBtn = false;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_dialog, null);
		builder.setView(view);
		
		Button leftBtn = (Button) view.findViewById(R.id.common_dialog_left_btn);
		Button rightBtn = (Button) view.findViewById(R.id.common_dialog_right_btn);
		TextView titleText = (TextView) view.findViewById(R.id.common_dialog_titleText);
		TextView messageText = (TextView) view.findViewById(R.id.common_dialog_messageText);
		
		leftBtn.setText(leftBtnName);
		messageText.setText(message);
		
		if(isShowTitle){
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(titleName);
		}else{
			titleText.setVisibility(View.GONE);
		}
		
		if(isOnlyBtn){
			// In single-button mode the right button is hidden and its text is left unset.
			rightBtn.setVisibility(View.GONE);
		}else{
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText(rightBtnName);
		}
		
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				if(dialogBtClickLinster != null){
					dialogBtClickLinster.leftBtnClickLinster(view);
				}
				
				// Dismissal comes after the callback, so the listener runs while the dialog is
				// still showing, and a dialog with no listener still closes.
				dismiss();
			}
		});
		
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				if(dialogBtClickLinster != null){
					dialogBtClickLinster.rightBtnClickLinster(view);
				}
				
				dismiss();
			}
		});
		
		AlertDialog alertDialog = builder.create();
		alertDialog.setOnKeyListener(this);
		
		return alertDialog;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		
		// Only the back key is acted on; every other key passes through untouched.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			dismiss();
			
			if(dialogKeyBackClickLinster != null){
				dialogKeyBackClickLinster.keyBackEventListener();
			}
		}
		
		
		// Returning false leaves the key event unconsumed, so the dialog's own back handling still
		// runs after this callback.
		return false;
	}
	
	public interface DialogBtnClickLinster{
		void leftBtnClickLinster(View view);
		void rightBtnClickLinster(View view);
	}
	
	private DialogBtnClickLinster dialogBtClickLinster;
	
	public void setDialogBtnClickLinster(DialogBtnClickLinster dialogBtClickLinster) {
		this.dialogBtClickLinster = dialogBtClickLinster;
	}
	
	public interface DialogKeyBackClickLinster{
		void keyBackEventListener();
	}
	
	private DialogKeyBackClickLinster dialogKeyBackClickLinster;
	
	public void setDialogKeyBackClickLinster(DialogKeyBackClickLinster dialogKeyBackClickLinster) {
		this.dialogKeyBackClickLinster = dialogKeyBackClickLinster;
	}
	
	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setLeftBtnName(String leftBtnName) {
		this.leftBtnName = leftBtnName;
	}
	
	public void setRightBtnName(String rightBtnName) {
		this.rightBtnName = rightBtnName;
	}
	
}
