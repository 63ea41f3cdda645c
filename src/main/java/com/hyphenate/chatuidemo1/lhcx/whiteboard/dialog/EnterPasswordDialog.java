/*
 * Shows a password prompt. Confirm dismisses the dialog and then runs the optional listener, which
 * can read the typed text through getPassword(). Cancel empties the field and dismisses without
 * any callback. Each show also empties the field, so an earlier entry never stays in it.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;

public class EnterPasswordDialog extends Dialog {
    private EditText editTextPassword;
    private Button buttonSure;
    private Button buttonCancel;

    private View.OnClickListener onSureClickListener;

    public EnterPasswordDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterpassword_dialog);

        // The buttons' listeners refer to editTextPassword, which is looked up further down. It is
        // set before any click can happen.
        buttonSure = (Button)findViewById(R.id.button_sure);
        buttonCancel = (Button)findViewById(R.id.button_cancel);
        buttonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(onSureClickListener != null) {
                    onSureClickListener.onClick(view);
                }
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editTextPassword.setText("");
                dismiss();
            }
        });
        editTextPassword = (EditText)findViewById(R.id.edittext_password);
    }

    public void setOnSureClickListener(View.OnClickListener onClickListener) {
        this.onSureClickListener = onClickListener;
    }

    /**
     * Looks the title view up each time and makes it visible. Like setButtonCancelText, it needs
     * onCreate to have run, so the dialog must have been shown once.
     */
    public void setTitleText(String text) {
        TextView textView = findViewById(R.id.textview_title);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
    }

    public void setButtonCancelText(String text) {
        buttonCancel.setText(text);
    }

    @Override
    public void show() {
        // super.show() comes first, so on the first call onCreate has created the field before it
        // is emptied.
        super.show();
        editTextPassword.setText("");
    }

    public String getPassword() {
        return editTextPassword.getEditableText().toString();
    }

}
