/*
 * Shows a text-entry dialog with an optional title, one edit field and cancel and confirm buttons.
 * Text passed to setContent is stored and written into the field at creation and again on every
 * show. Each button dismisses the dialog first and then runs its optional listener, which can read
 * the field through getContent().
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

public class EditTextDialog extends Dialog {
    private EditText editText;
    private TextView textViewTitle;

    private Button buttonCancel;
    private Button buttonSure;

    private String content;

    private View.OnClickListener onSureListener;
    private View.OnClickListener onCancelListener;

    public EditTextDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edittext);

        editText = findViewById(R.id.edittext_info);
        textViewTitle = findViewById(R.id.textview_title);
        // Applies any content stored by setContent() before the views existed.
        editText.setText(content);

        buttonCancel = findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No setter for onCancelListener appears here, so this listener stays null unless
                // assigned inside the class.
                dismiss();
                if(onCancelListener != null) {
                    onCancelListener.onClick(view);
                }
            }
        });

        buttonSure = findViewById(R.id.button_sure);
        buttonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs; the views still exist, so
                // getContent() still works inside the listener.
                dismiss();
                if(onSureListener != null) {
                    onSureListener.onClick(view);
                }
            }
        });

    }

    /**
     * Before onCreate the text is only stored; once the field exists it is also written at once.
     */
    public void setContent(String content) {
        this.content = content;
        if(editText != null) {
            editText.setText(this.content);
        }
    }

    /**
     * setTitle, setEditTextHint and both button-text setters use views from onCreate, so they need
     * the dialog to have been shown at least once. The title view is switched to VISIBLE here.
     */
    public void setTitle(String title) {
        textViewTitle.setText(title);
        textViewTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        super.show();
        // Each show rewrites the field with the stored content, which replaces whatever the user
        // typed last time. If content is null, the field is left unchanged.
        if(editText != null && content != null) {
            editText.setText(content);
        }
    }

    public void setEditTextHint(String hint) {
        editText.setHint(hint);
    }

    /**
     * Returns the live field text, not the value stored by setContent().
     */
    public String getContent() {
        return editText.getText().toString();
    }

    public void setOnSureListener(View.OnClickListener onSureListener) {
        this.onSureListener = onSureListener;
    }

    public void setButtonCancelText(String text) {
        buttonCancel.setText(text);
    }

    public void setButtonSureText(String text) {
        buttonSure.setText(text);
    }

}
