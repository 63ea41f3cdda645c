/*
 * Shows a text message with a confirm button and a cancel button. Each button first dismisses the
 * dialog and then calls the listener registered for it, if there is one. Text given to setMessage
 * before the views exist is kept in a field and applied in onCreate. Button visibility and button
 * labels change the views directly, so those setters need the dialog created first.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;

/**
 * 消息对话框
 */
public class MessageDialog extends Dialog{
    private TextView textViewMessage;
    private String message;
    private Button buttonSure;
    private Button buttonCancel;
    public MessageDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
    }

    /**
     * These callbacks are optional and run after the dialog has been dismissed; when one is null,
     * its button only closes the dialog.
     */
    private View.OnClickListener sureClickListener;
    private View.OnClickListener cancelClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_dialog);
        textViewMessage = (TextView)findViewById(R.id.textview_message);
        buttonSure = (Button)findViewById(R.id.button_sure);
        buttonCancel = (Button)findViewById(R.id.button_cancel);
        buttonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (sureClickListener != null){
                    sureClickListener.onClick(v);
                }
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelClickListener != null){
                    cancelClickListener.onClick(v);
                }
            }
        });
        // Applies any text that setMessage stored before this view existed.
        textViewMessage.setText(message);
    }

    public void setOnSureExitClickListener(View.OnClickListener listener){
        this.sureClickListener = listener;
    }

    public void setOnCancelClickListener(View.OnClickListener listener){
        this.cancelClickListener = listener;
    }

    public void setMessage(String message){
        // Before onCreate the TextView is still null, so the text is only stored here for onCreate
        // to show.
        if (textViewMessage == null){
            this.message = message;
            return ;
        }
        this.message = message;
        textViewMessage.setText(this.message);
    }

    /**
     * 设置按钮显示
     * @param buttonIndex 0 为取消按钮，其他为确定按钮
     * @param isVisible
     */
    public void setButtonVisible(int buttonIndex, boolean isVisible){
        // Index 0 targets the cancel button and every other value targets the confirm button, so 1
        // and -1 both affect confirm. The buttons are looked up in onCreate, so the dialog must
        // have been created before this is called.
        if (buttonIndex == 0){
            if (isVisible)
                buttonCancel.setVisibility(View.VISIBLE);
            else
                buttonCancel.setVisibility(View.GONE);
        }else {
            if (isVisible)
                buttonSure.setVisibility(View.VISIBLE);
            else
                buttonSure.setVisibility(View.GONE);
        }
    }

    /**
     * 设置取消按钮文字
     * @param text
     */
    public void setCancelText(String text){
        buttonCancel.setText(text);
    }

    public void setSureText(String text){
        buttonSure.setText(text);
    }

}
