/*
 * Runs a dialog that holds a phone-number login form and a registration form, and sends the login,
 * check-code and registration requests. Click listeners check the input first. The request methods
 * then show a progress dialog and send the request, and each callback uses the owner activity's
 * runOnUiThread to dismiss the progress dialog and show the result. A Handler runs the resend
 * countdown for the check code: it posts itself delayed messages, and a stop flag plus a clear
 * message end it. The reset-password dialog takes the main dialog's place while shown and brings
 * it back when dismissed.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.common.utils.StringCheckUtils;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.ResetPwdDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.RequestCallback;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.UserInfo;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.GetRegisterCheckCodeRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.LoginRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.RegisterUserRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.LicenseUtils;

public class LoginAndRegisterController {

    private Dialog dialog;

    private View layoutLogin;
    private EditText editTextLoginName;
    private EditText editTextLoginPassword;

    private View layoutReigster;
    private EditText editTextRegisterName;
    private EditText editTextRegisterPassword;
    private EditText editTextRegisterCheckCode;
    private EditText editTextNickName;

    private ProgressDialog progressDialog;

    private Button buttonSendCheckCode;
    private TextView textViewCheckCodeTime;

    /**
     * Length of the resend countdown, in one-second ticks.
     */
    private static final int CHECKCODE_START_TIME = 60;
    /**
     * Seconds left in the countdown. Only the Handler path and a successful check-code response
     * change it.
     */
    private int checkCodeTime = CHECKCODE_START_TIME;

    private ResetPwdDialog resetPwdDialog;

    /**
     * Message that runs one countdown tick.
     */
    private static final int HANDLERMSG_UPDATECHECKCOUDE = 16;
    /**
     * Message that stops the countdown and puts the send button back.
     */
    private static final int HANDLERMSG_CLEARMSG = 2;

    /**
     * The dialog must already hold layout_login and layout_register, because initViews looks up
     * views there. It must also have an owner activity, which every request callback needs to
     * reach the UI thread. onResetPwdButtonClick is assigned before initViews so that the reset
     * button gets a real listener. The other listeners and the handler are field initializers, so
     * Java sets them up before this body runs.
     */
    public LoginAndRegisterController(Dialog dialog){
        this.dialog = dialog;
        progressDialog = new ProgressDialog(this.dialog.getContext());
        resetPwdDialog = new ResetPwdDialog(this.dialog.getContext());
        resetPwdDialog.setOwnerActivity(dialog.getOwnerActivity());
        resetPwdDialog.setOnDismissListener(new OnResetDialogDissmiss());
        onResetPwdButtonClick = new OnResetPwdButtonClick();
        initViews();
    }

    /**
     * Wires both forms inside the one dialog. The two switch buttons share a single listener.
     */
    private void initViews(){
        layoutLogin = dialog.findViewById(R.id.layout_login);
        layoutReigster = dialog.findViewById(R.id.layout_register);

        layoutLogin.findViewById(R.id.button_2register).setOnClickListener(onLoginAndRegisterSwitchClick);
        layoutLogin.findViewById(R.id.button_login).setOnClickListener(new OnLoginButtonClick());
        layoutLogin.findViewById(R.id.button_resetpwd).setOnClickListener(onResetPwdButtonClick);
        editTextLoginName = (EditText) layoutLogin.findViewById(R.id.edittext_loginname);
        editTextLoginPassword = (EditText) layoutLogin.findViewById(R.id.edittext_loginpassword);

        layoutReigster.findViewById(R.id.button_2login).setOnClickListener(onLoginAndRegisterSwitchClick);
        layoutReigster.findViewById(R.id.button_register).setOnClickListener(new OnRegisterButtonClick());
        editTextRegisterName = (EditText) layoutReigster.findViewById(R.id.edittext_registername);
        editTextRegisterPassword = (EditText) layoutReigster.findViewById(R.id.edittext_registerpwd);
        editTextRegisterCheckCode = (EditText) layoutReigster.findViewById(R.id.edittext_checkcode);
        editTextNickName = (EditText) layoutReigster.findViewById(R.id.edittext_registernickname);

        buttonSendCheckCode = (Button) layoutReigster.findViewById(R.id.button_sendcheckcode);
        textViewCheckCodeTime = (TextView) layoutReigster.findViewById(R.id.textview_checkcodetime);
        buttonSendCheckCode.setOnClickListener(new OnSendCheckCodeClick());
    }

    /**
     * Uses the no-argument Handler, so messages run on the looper of the thread that constructs
     * this controller.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == HANDLERMSG_UPDATECHECKCOUDE){
                updateCheckCode();
            }else if(msg.what == HANDLERMSG_CLEARMSG){
                // Removes pending ticks so the countdown cannot go on after a reset. Setting the
                // stop flag covers a tick that is already running, which would otherwise schedule
                // another.
                handler.removeMessages(HANDLERMSG_UPDATECHECKCOUDE);
                checkCodeTime = CHECKCODE_START_TIME;
                buttonSendCheckCode.setVisibility(View.VISIBLE);
                textViewCheckCodeTime.setVisibility(View.GONE);
                is2StopCheckCode = true;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Each tick lowers the counter and schedules the next tick one second later. Starting from 60,
     * the label shows 59s down to 1s. On the next tick 1-1 is 0, so the button comes back and
     * nothing more is scheduled. The counter then stays at 1 until a new check-code success resets
     * it.
     */
    private void updateCheckCode(){
        if(checkCodeTime - 1 <= 0){
            buttonSendCheckCode.setVisibility(View.VISIBLE);
            textViewCheckCodeTime.setVisibility(View.GONE);
        }else{
            buttonSendCheckCode.setVisibility(View.GONE);
            textViewCheckCodeTime.setVisibility(View.VISIBLE);
            checkCodeTime--;
            textViewCheckCodeTime.setText(checkCodeTime + "s后重新发送");
            // When the stop flag is set, the label is updated but the chain of ticks ends.
            if(!is2StopCheckCode){
                handler.sendEmptyMessageDelayed(HANDLERMSG_UPDATECHECKCOUDE, 1000);
            }
        }
    }

    /**
     * Resets the dialog to the login form. The login name is kept, the login password is cleared,
     * and the register name, password and check code are cleared, but the nickname is not. The
     * countdown stop is sent as a message, so it takes effect after this method returns, on the
     * handler's looper.
     */
    public void updateViews(){
        layoutLogin.setVisibility(View.VISIBLE);
        editTextLoginPassword.setText("");

        layoutReigster.setVisibility(View.GONE);
        editTextRegisterName.setText("");
        editTextRegisterPassword.setText("");
        editTextRegisterCheckCode.setText("");

        buttonSendCheckCode.setVisibility(View.VISIBLE);
        textViewCheckCodeTime.setVisibility(View.GONE);

        handler.sendEmptyMessage(HANDLERMSG_CLEARMSG);
    }

    /**
     * Optional listener. It is called only after a login succeeds.
     */
    private OnLoginSuccessCallback onLoingSuccessCallback;
    public void setLoginCallback(OnLoginSuccessCallback onLoginSuccessCallback){
        this.onLoingSuccessCallback = onLoginSuccessCallback;
    }

    /**
     * Starts true. Only a successful check-code response sets it false, and the clear message sets
     * it true again.
     */
    private boolean is2StopCheckCode = true;

    private OnLoginAndRegisterSwitchClick onLoginAndRegisterSwitchClick = new OnLoginAndRegisterSwitchClick();
    /**
     * Any click whose view id is not button_2register shows the login form.
     */
    private class OnLoginAndRegisterSwitchClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.button_2register){
                layoutLogin.setVisibility(View.GONE);
                layoutReigster.setVisibility(View.VISIBLE);
            }else{
                layoutLogin.setVisibility(View.VISIBLE);
                layoutReigster.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks the phone number first, then that the password is not empty. Only when both pass does
     * it send the request.
     */
    private class OnLoginButtonClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            String phoneNum = editTextLoginName.getText().toString();
            if(!StringCheckUtils.isRightPhoneNumber(phoneNum)){
                ErrorToast.showError("请输入正确的手机号", dialog.getContext());
                return;
            }
            String password = editTextLoginPassword.getText().toString();
            if(password == null || password.equals("")){
                ErrorToast.showError("请输入登录密码", dialog.getContext());
                return;
            }
            requestLogin();
        }
    }

    /**
     * Only the phone number is checked here. The countdown starts later, in the request callback,
     * and only if the server reports success.
     */
    private class OnSendCheckCodeClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            String phoneNum = editTextRegisterName.getText().toString();
            if(!StringCheckUtils.isRightPhoneNumber(phoneNum)){
                ErrorToast.showError("请输入正确的手机号", dialog.getContext());
                return;
            }
            buttonSendCheckCode.setVisibility(View.VISIBLE);
            requestCheckCode();
        }
    }
    /**
     * Checks in the order phone, check code, nickname, password. The first failure shows its toast
     * and stops.
     */
    private class OnRegisterButtonClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {

            String phoneNum = editTextRegisterName.getText().toString();
            if(!StringCheckUtils.isRightPhoneNumber(phoneNum)){
                ErrorToast.showError("请输入正确的手机号", dialog.getContext());
                return;
            }

            String checkCode = editTextRegisterCheckCode.getText().toString();
            if(checkCode == null || checkCode.equals("")){
                ErrorToast.showError("请输入验证码", dialog.getContext());
                return;
            }

            String nickName = editTextNickName.getText().toString();
            if(nickName == null || nickName.equals("")){
                ErrorToast.showError("请输入昵称", dialog.getContext());
                return;
            }

            String password = editTextRegisterPassword.getText().toString();
            if(password == null || password.equals("")){
                ErrorToast.showError("请输入注册账号密码", dialog.getContext());
                return;
            }

            requestRegister();
        }
    }

    /**
     * Reads the phone number again from the register field, which the click handler has just
     * checked.
     */
    private void requestCheckCode(){
        progressDialog.show();

        String phoneNumber = editTextRegisterName.getText().toString();

        new GetRegisterCheckCodeRequest(phoneNumber).request(
                new RequestCallback() {
                    @Override
                    public void onResponse(final ResponseData responseData) {
                        // A response code of 0 means success. Any other code shows the server's
                        // errorMessage.
                        if(responseData.code != 0){
                            dialog.getOwnerActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    ErrorToast.showError(responseData.errorMessage, dialog.getContext());
                                }
                            });
                        }else{
                            // These lines run on the callback's thread rather than inside
                            // runOnUiThread. The UI updates for the countdown happen when the
                            // handler processes the first tick, which is sent at once.
                            is2StopCheckCode = false;
                            checkCodeTime = CHECKCODE_START_TIME;
                            handler.sendEmptyMessage(HANDLERMSG_UPDATECHECKCOUDE);
                            dialog.getOwnerActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    }
                }
        );
    }

    /**
     * Reads all four fields when the request is sent, so edits made while the request is in flight
     * are not used.
     */
    private void requestRegister(){
        progressDialog.show();

        String phoneNumber = editTextRegisterName.getText().toString();
        String checkCode = editTextRegisterCheckCode.getText().toString();
        String nickName = editTextNickName.getText().toString();
        String password = editTextRegisterPassword.getText().toString();

        new RegisterUserRequest(phoneNumber, checkCode, nickName, password).request(
                new RequestCallback() {
                    @Override
                    public void onResponse(final ResponseData responseData) {
                        if(responseData.code != 0){
                            dialog.getOwnerActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    ErrorToast.showError(responseData.errorMessage, dialog.getContext());
                                }
                            });
                        }else{
                            dialog.getOwnerActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    // updateViews() clears the register fields, so keep the name first
                                    String registeredName = editTextRegisterName.getText().toString();
                                    updateViews();
                                    // Fills in the login phone with the number just registered, so
                                    // the user only has to type the password.
                                    editTextLoginName.setText(registeredName);
                                    ErrorToast.showError("用户注册成功，请登录", dialog.getContext());
                                }
                            });
                        }
                    }
                }
        );
    }

    /**
     * Sends the login field values as they stand. OnLoginButtonClick has already checked them.
     */
    private void requestLogin(){
        progressDialog.show();

        String username = editTextLoginName.getText().toString();
        String password = editTextLoginPassword.getText().toString();

        new LoginRequest(username, password).request(
                new RequestCallback() {
                    @Override
                    public void onResponse(final ResponseData responseData) {
                        if(responseData.code != 0){
                            dialog.getOwnerActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    // The error toast here uses the owner activity as its context,
                                    // where the other requests use the dialog's context.
                                    ErrorToast.showError(responseData.errorMessage, dialog.getOwnerActivity());
                                }
                            });
                        }else{
                            dialog.getOwnerActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    // The login dialog is dismissed before the session is set up.
                                    dialog.dismiss();

                                    // The response data is cast to UserInfo. Its token goes into
                                    // API.UT before the business WebSocket connects and before the
                                    // user info and token are saved through LicenseUtils.
                                    GlobalDatas.getInstance().userInfo = (UserInfo) responseData.data;
                                    API.UT = GlobalDatas.getInstance().userInfo.token;

                                    GlobalDatas.getInstance().businessWSProxy.connect(API.getBusinessWSUrl());
                                    LicenseUtils.saveUserInfo(dialog.getOwnerActivity(), GlobalDatas.getInstance().userInfo);
                                    LicenseUtils.saveUT(dialog.getOwnerActivity(), API.UT);
                                    ErrorToast.showError("登录成功", dialog.getOwnerActivity());
                                    // The success callback runs last, on the UI thread, after the
                                    // session state is stored.
                                    if(onLoingSuccessCallback != null){
                                        onLoingSuccessCallback.onLoginSuccess();
                                    }
                                }
                            });
                        }
                    }
                }
        );
    }

    /**
     * Lets the owner react to a successful login. It is called on the UI thread.
     */
    public interface OnLoginSuccessCallback{
        void onLoginSuccess();
    }


    private OnResetPwdButtonClick onResetPwdButtonClick;
    /**
     * Hides the main dialog and shows the reset dialog in its place.
     */
    private class OnResetPwdButtonClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            resetPwdDialog.show();
        }
    }

    /**
     * Any dismissal of the reset dialog, whether or not a password was reset, shows the login
     * dialog again.
     */
    private class OnResetDialogDissmiss implements DialogInterface.OnDismissListener{
        @Override
        public void onDismiss(DialogInterface dialog) {
            // The qualified this is needed because the parameter named dialog hides the field.
            LoginAndRegisterController.this.dialog.show();
        }
    }
}
