/*
 * Drives a password-reset dialog. It finds the dialog's inputs, checks them on click, and sends
 * either a check-code request or a reset request. The callbacks for both requests dismiss the
 * progress dialog and report errors on the UI thread. A successful check-code request starts a
 * one-second countdown, run through the handler, that hides the send button until the count ends.
 * The countdown state (checkCodeTime and is2StopCheckCode) is shared by the request callback, the
 * handler and updateViews, which resets it by posting a clear message.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.common.utils.StringCheckUtils;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.RequestCallback;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.GetResetPwdCheckCodeRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.ResetPasswordRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

public class ResetPwdController {
    private EditText editTextPhone;
    private EditText editTextVerifyCode;
    private EditText editTextNewPwd;
    private Button buttonSendCheckCode;
    private TextView textViewCheckCodeTime;

    private Dialog dialog;
    private ProgressDialog progressDialog;

    /**
     * Countdown length in seconds; each tick is scheduled 1000 ms after the previous one.
     */
    private static final int CHECKCODE_START_TIME = 60;
    private int checkCodeTime = CHECKCODE_START_TIME;
    /**
     * While true, a tick that runs does not schedule the next one. The check-code callback sets it
     * to false to start ticking, and the clear message sets it back to true.
     */
    private boolean is2StopCheckCode = true;

    private static final int HANDLERMSG_UPDATECHECKCOUDE = 0x10;
    private static final int HANDLERMSG_CLEARMSG = 0x02;

    /**
     * The progress dialog is built from the dialog's context. initViews relies on the dialog's
     * content view already being set, or findViewById finds none of the inputs.
     */
    public ResetPwdController(Dialog dialog) {
        this.dialog = dialog;
        progressDialog = new ProgressDialog(dialog.getContext());
        initViews();
    }

    private void initViews() {
        editTextPhone = (EditText) dialog.findViewById(R.id.edittext_registername);
        editTextVerifyCode = (EditText) dialog.findViewById(R.id.edittext_checkcode);
        editTextNewPwd = (EditText) dialog.findViewById(R.id.edittext_newpwd);
        buttonSendCheckCode = (Button) dialog.findViewById(R.id.button_sendcheckcode);
        textViewCheckCodeTime = (TextView) dialog.findViewById(R.id.textview_checkcodetime);

        dialog.findViewById(R.id.button_reset).setOnClickListener(new OnResetButtonClick());
        buttonSendCheckCode.setOnClickListener(new OnVerifyCodeButtonClick());
    }

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds this
     * controller, and countdown ticks and the clear step run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLERMSG_UPDATECHECKCOUDE) {
                updateCheckCode();
            } else if (msg.what == HANDLERMSG_CLEARMSG) {
                // Queued ticks are removed first, so a tick scheduled before the reset cannot hide
                // the send button again afterwards.
                handler.removeMessages(HANDLERMSG_UPDATECHECKCOUDE);
                checkCodeTime = CHECKCODE_START_TIME;
                buttonSendCheckCode.setVisibility(View.VISIBLE);
                textViewCheckCodeTime.setVisibility(View.GONE);
                is2StopCheckCode = true;
            }
            super.handleMessage(msg);
        }
    };

    private void updateCheckCode() {
        // Starting from 60, each tick shows the decremented value, so the labels run from 59s down
        // to 1s. When checkCodeTime is 1 the test is 0 <= 0, the send button comes back and no
        // further tick is scheduled.
        if ((checkCodeTime - 1) <= 0) {
            buttonSendCheckCode.setVisibility(View.VISIBLE);
            textViewCheckCodeTime.setVisibility(View.GONE);
        } else {
            buttonSendCheckCode.setVisibility(View.GONE);
            textViewCheckCodeTime.setVisibility(View.VISIBLE);
            checkCodeTime--;
            textViewCheckCodeTime.setText(checkCodeTime + "s后重新发送");
            if (!is2StopCheckCode) {
                handler.sendEmptyMessageDelayed(HANDLERMSG_UPDATECHECKCOUDE, 1000);
            }
        }
    }

    /**
     * Clears all three inputs, then posts the clear message instead of resetting inline, so queued
     * countdown ticks are removed on the handler's thread.
     */
    public void updateViews() {
        editTextPhone.setText("");
        editTextVerifyCode.setText("");
        editTextNewPwd.setText("");
        buttonSendCheckCode.setVisibility(View.VISIBLE);
        textViewCheckCodeTime.setVisibility(View.GONE);
        handler.sendEmptyMessage(HANDLERMSG_CLEARMSG);
    }

    private void requestResetCheckCode() {
        // The progress dialog stays up until OnResetCheckCodeRequestCallback dismisses it,
        // whatever the outcome.
        progressDialog.show();
        new GetResetPwdCheckCodeRequest(editTextPhone.getText().toString()).request(new OnResetCheckCodeRequestCallback());
    }

    private class OnResetCheckCodeRequestCallback implements RequestCallback {
        @Override
        public void onResponse(final ResponseData data) {
            // A code of 0 means success. The countdown restarts from 60 through the handler, while
            // the dismiss goes through runOnUiThread on the dialog's owner activity.
            if (data.code == 0) {
                is2StopCheckCode = false;
                checkCodeTime = CHECKCODE_START_TIME;
                handler.sendEmptyMessage(HANDLERMSG_UPDATECHECKCOUDE);
                dialog.getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            } else {
                // On any other code the server's errorMessage is shown, and the send button stays
                // visible so the user can retry.
                dialog.getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ErrorToast.showError(data.errorMessage, dialog.getContext());
                    }
                });
            }
        }
    }

    private class OnVerifyCodeButtonClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The phone number must pass StringCheckUtils before any request is made; otherwise a
            // toast is shown and nothing is sent.
            if (!StringCheckUtils.isRightPhoneNumber(editTextPhone.getText().toString())) {
                ErrorToast.showError("请输入正确的手机号", dialog.getContext());
                return;
            }

            buttonSendCheckCode.setVisibility(View.VISIBLE);
            requestResetCheckCode();
        }
    }

    private class OnResetButtonClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!StringCheckUtils.isRightPhoneNumber(editTextPhone.getText().toString())) {
                ErrorToast.showError("请输入正确的手机号", dialog.getContext());
                return;
            }

            // Checks run in the order phone, check code, new password. The first failure shows its
            // toast and returns, so at most one error appears per click.
            String verifyCode = editTextVerifyCode.getText().toString();
            if (verifyCode == null || verifyCode.equals("")) {
                ErrorToast.showError("请输入验证码", dialog.getContext());
                return;
            }

            String newPwd = editTextNewPwd.getText().toString();
            if (newPwd == null || newPwd.equals("")) {
                ErrorToast.showError("请输入新密码", dialog.getContext());
                return;
            }

            // The progress dialog is shown here because requestResetPwd only builds and sends the
            // request.
            progressDialog.show();
            requestResetPwd();
        }
    }

    private void requestResetPwd() {
        // Arguments are passed in the order phone, new password, check code, each read from its
        // field at send time.
        new ResetPasswordRequest(editTextPhone.getText().toString(),
                                 editTextNewPwd.getText().toString(),
                                 editTextVerifyCode.getText().toString())
                .request(new OnResetPwdRequestCallback());
    }

    private class OnResetPwdRequestCallback implements RequestCallback {
        @Override
        public void onResponse(final ResponseData data) {
            // On success both the progress dialog and the reset dialog close, then a success toast
            // uses the dialog's context. On failure only the progress dialog closes, leaving the
            // inputs in place to correct.
            if (data.code == 0) {
                dialog.getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        dialog.dismiss();
                        ErrorToast.showError("重置密码成功！", dialog.getContext());
                    }
                });
            } else {
                dialog.getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ErrorToast.showError("重置密码失败," + data.errorMessage, dialog.getContext());
                    }
                });
            }
        }
    }


}
