/*
 * Asks for the name of a new blackboard. Confirm rejects an empty name with an error toast;
 * otherwise it dismisses the dialog and calls the registered listener, which reads the name
 * through getEditTextString. Cancel only dismisses.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;

public class NewBlackboardDialog extends Dialog{
    public NewBlackboardDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
    }

    private EditText editTextName;
    private View.OnClickListener onSureClickListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_newblackboard);
        editTextName = (EditText)findViewById(R.id.edittext_blackboardname);
        findViewById(R.id.button_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected, so a name made only of spaces passes.
                if (editTextName.getText().toString().equals("")){
                    ErrorToast.showError("请输入新建黑板名称", getContext());
                    return ;
                }
                // Dismissing leaves the typed text in place, so the listener can still read it
                // afterwards.
                dismiss();
                if (onSureClickListener != null)
                    onSureClickListener.onClick(v);
            }
        });
        findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Clears the previous name on every show. This runs after super.show because the first
        // show is what calls onCreate and creates the field.
        editTextName.setText("");
    }

    public String getEditTextString(){
        return editTextName.getText().toString();
    }

    public void setOnSureClick(View.OnClickListener listener){
        onSureClickListener = listener;
    }

}
