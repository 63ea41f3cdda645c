/*
 * Shows a password reset layout in a dialog whose logic lives in ResetPwdController, which is
 * built in onCreate.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.ResetPwdController;

public class ResetPwdDialog extends Dialog{
    private ResetPwdController resetPwdController;
    public ResetPwdDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_resetpwd);
        resetPwdController = new ResetPwdController(this);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, which triggers onCreate on the first show, so the controller
        // exists here and its views are refreshed on every showing.
        resetPwdController.updateViews();
    }
}
