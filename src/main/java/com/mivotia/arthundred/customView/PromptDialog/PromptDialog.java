/*
 * A prompt dialog that shows a message, an optional title and one or two buttons. Each constructor
 * fixes the texts, whether the title shows, whether the right button exists and whether touching
 * outside cancels. onCreate then applies these settings to the inflated layout and wires up the
 * buttons. Either button first calls the PromptDialogListener, if one is set, with the clicked
 * TextView, and then closes the dialog. The back key also closes the dialog and notifies the
 * optional DialogKeyBackClickLinster.
 */
package com.mivotia.arthundred.customView.PromptDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivotia.arthundred.R;

/**
 * Dialog这里消息提示类型
 * 注意这里没进行参数的检测，左边的按钮一直可以点击
 */

public class PromptDialog extends Dialog {
      private Context context;

    private String title;
    private String promptMessage;
    private String leftBtnName;
    private String rightBtnName;
    private PromptDialog.PromptDialogListener promptDialogListener;//左右按钮点击监听事件
    private DialogKeyBackClickLinster dialogKeyBackClickLinster;//Dialog中点击返回事件

    /**
     * True only from the two constructors that take a single button name. The right button is then
     * GONE and its label stays null.
     */
    private boolean isOnlyBtn;
    private boolean ifShowTitle;
    private boolean isTouchOutside;//设置能不能触摸Dialog之外的地方取消这个Dialog

    public void setOnPromptDialogListener(PromptDialogListener promptDialogListener){
        this.promptDialogListener = promptDialogListener;
    }

    public void setOnKeyBackClickListner(DialogKeyBackClickLinster dialogKeyBackClickLinster){
        this.dialogKeyBackClickLinster = dialogKeyBackClickLinster;
    }

    /**
     * 使用默认的"确定"和"取消"两个按钮
     * @param promptMessage
     * @param context
     * @param ifTo 设置能不能触摸Dialog之外的地方取消这个Dialog
     * @param ifShowTitle 设置是否显示标题
     */
    public PromptDialog(String promptMessage, Context context, boolean ifTo, boolean ifShowTitle) {
        super(context, R.style.blend_theme_dialog);
        this.context = context;
        this.leftBtnName = "确定";
        this.rightBtnName = "取消";
        this.isTouchOutside = ifTo;
        this.ifShowTitle = ifShowTitle;
        this.isOnlyBtn = false;
        this.promptMessage = promptMessage;

    }

    /**
     * 设置标题和左右按钮字
     * @param promptMessage
     * @param context
     * @param leftBtnName
     * @param rightBtName
     * @param ifTo 设置能不能触摸Dialog之外的地方取消这个Dialog
     */
    public PromptDialog(String promptMessage, Context context, String title, String leftBtnName, String rightBtName, boolean ifTo) {
        super(context, R.style.blend_theme_dialog);
        this.context = context;
        this.title = title;
        this.leftBtnName = leftBtnName;
        this.rightBtnName = rightBtName;
        this.isTouchOutside = ifTo;
        this.ifShowTitle = true;
        this.isOnlyBtn = false;
        this.promptMessage = promptMessage;
    }

    /**
     * 设置没有标题,有两个按钮
     * @param leftBtnName 左边按钮
     * @param rightBtName 右边按钮
     * @param context
     * @param ifTo 设置能不能触摸Dialog之外的地方取消这个Dialog
     */
    public PromptDialog(String promptMessage, String leftBtnName, String rightBtName, Context context, boolean ifTo) {
        super(context, R.style.blend_theme_dialog);
        this.context = context;
        this.leftBtnName = leftBtnName;
        this.rightBtnName = rightBtName;
        this.isTouchOutside = ifTo;
        this.ifShowTitle = false;
        this.isOnlyBtn = false;
        this.promptMessage = promptMessage;
    }

    /**
     * 设置按钮有标题,有一个按钮
     * 我们隐藏右边按钮
     * @param leftBtnName
     * @param context
     * @param ifTo 设置能不能触摸Dialog之外的地方取消这个Dialog
     */
    public PromptDialog(String promptMessage, Context context, String title, String leftBtnName, boolean ifTo) {
        super(context, R.style.blend_theme_dialog);
        this.context = context;
        this.title = title;
        this.leftBtnName = leftBtnName;
        this.isTouchOutside = ifTo;
        this.isOnlyBtn = true;
        this.ifShowTitle = true;
        this.promptMessage = promptMessage;
    }


    /**
     * No title and a single left button; this is the same as the previous constructor but without
     * a title.
     */
    public PromptDialog(String promptMessage, String leftBtnName, Context context, boolean ifTo) {
        super(context, R.style.blend_theme_dialog);
        this.context = context;
        this.leftBtnName = leftBtnName;
        this.isTouchOutside = ifTo;
        this.ifShowTitle = false;
        this.isOnlyBtn = true;
        this.promptMessage = promptMessage;
    }

    @Override
      protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.prompt_dialog_preview_layout, null);
        TextView titleTextview = (TextView) layout.findViewById(R.id.promptDialog_title);
          // The title text is set even when the title will be hidden; a null title shows as empty.
          titleTextview.setText(this.title);
        TextView cancleTextView = (TextView) layout.findViewById(R.id.promptDialog_cancle_btn);
        cancleTextView.setText(this.rightBtnName);
        TextView confirmTextView = (TextView) layout.findViewById(R.id.promptDialog_confirm_btn);
        confirmTextView.setText(this.leftBtnName);
        TextView contextText = (TextView) layout.findViewById(R.id.promptDialog_promptText);
        contextText.setText(this.promptMessage);

        // Both branches set visibility explicitly, so the result does not depend on the layout's
        // defaults.
        if(this.isOnlyBtn){
            cancleTextView.setVisibility(View.GONE);
        }else{
            cancleTextView.setVisibility(View.VISIBLE);
        }
        if(this.ifShowTitle){
            titleTextview.setVisibility(View.VISIBLE);
        }else{
            titleTextview.setVisibility(View.GONE);
        }

        // Touch-outside cancelling follows the constructor flag. The back key is handled by the
        // overrides below and does not depend on this flag.
        this.setCanceledOnTouchOutside(this.isTouchOutside);
        cancleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (promptDialogListener != null) {
                    promptDialogListener.onRightBtnClick(view);
                }
                // Dismissing after the callback lets the listener read the clicked view while the
                // dialog is still showing. The dialog closes even when no listener is set.
                PromptDialog.this.dismiss();
              }
        });

        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (promptDialogListener != null) {
                    promptDialogListener.onLeftBtnClick(view);

                }
                PromptDialog.this.dismiss();
            }
        });
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        this.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEYCODE_BACK is the static KeyEvent constant, reached here through the instance. On
        // back, the dialog is dismissed first and the back listener runs afterwards. The event is
        // then still passed on to the default handling.
        if (keyCode == event.KEYCODE_BACK){
            this.dismiss();
            //添加自定义返回键事件
            if (dialogKeyBackClickLinster != null && event.KEYCODE_BACK == keyCode){
                dialogKeyBackClickLinster.keyBackEventListener();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * onRightBtnClick comes from the right (cancel) button and onLeftBtnClick from the left
     * (confirm) button. The view is the clicked TextView, so its label can be read.
     */
    public interface PromptDialogListener {
        void onRightBtnClick(View view);

        void onLeftBtnClick(View view);
    }

    /**
     * Dialog中点击返回事件监听
     */
    public interface DialogKeyBackClickLinster{
        /**
         * Called from onKeyDown on the back key, after the dialog has already been dismissed.
         */
        void keyBackEventListener();
    }

}
