/*
 * Wraps a login and register layout in a dialog with no title bar and hands all view logic to
 * LoginAndRegisterController, which is built in onCreate and refreshed on each show.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.LoginAndRegisterController;

public class LoginAndRegisterDialog extends Dialog{
    public LoginAndRegisterDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
    }

    private LoginAndRegisterController loginAndRegisterController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, because the window rejects
        // feature requests once content has been set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loginandregister);
        loginAndRegisterController = new LoginAndRegisterController(this);
    }

    @Override
    public void show() {
        super.show();
        loginAndRegisterController.updateViews();
    }

    /**
     * The controller exists only after onCreate, which the first show triggers, so this must be
     * called after the dialog has been shown.
     */
    public void setLoginCallback(LoginAndRegisterController.OnLoginSuccessCallback loginCallback){
        loginAndRegisterController.setLoginCallback(loginCallback);
    }
}
