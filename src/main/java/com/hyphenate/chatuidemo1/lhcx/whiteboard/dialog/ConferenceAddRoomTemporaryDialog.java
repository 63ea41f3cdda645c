/*
 * Collects a room number, nickname and password and joins a temporary conference through two
 * chained requests. A click validates the first two fields. The flow continues only on a pad
 * device whose API.HDID is non-empty. GetUTByPadTemporaryRequest runs first, and its UserInfo is
 * stored in GlobalDatas. JoinRoomTemporaryUTRequest then sends that token with the entered values.
 * On success the OpenRoomData goes to the registered OnRequestEnterRoomCallback and the global
 * conference data is updated. A failure at either step closes the progress dialog and shows the
 * server's error message. All UI work from the response callbacks is posted with the owner
 * activity's runOnUiThread, so an owner activity must be set before onCreate.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.common.utils.PlatformUtils;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.OnRequestEnterRoomCallback;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.data.OpenRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.RequestCallback;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.UserInfo;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.GetUTByPadTemporaryRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.JoinRoomTemporaryUTRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;

/**
 * 临时会议对话框
 */
public class ConferenceAddRoomTemporaryDialog extends Dialog {
    private EditText editTextRoomNumber;
    private EditText editTextRoomNickName;
    private EditText editTextRoomPassword;
    private OnRequestEnterRoomCallback onRequestEnterRoomCallback;
    /**
     * These three values are captured on each click and read later by the response callbacks.
     */
    private String roomCode;
    private String nickName;
    private String password;
    private ProgressDialog progressdialog;

    public ConferenceAddRoomTemporaryDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
    }

    /**
     * One listener and two callbacks are created per dialog and reused for every join attempt.
     */
    private OnJoinRoomClickListener onJoinRoomClickListener = new OnJoinRoomClickListener();
    private GetUTCallBack getUTCallBack = new GetUTCallBack();
    private JoinRoomTemporaryUT joinRoomTemporaryUT = new JoinRoomTemporaryUT();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_conferenceaddroomtemporary);
        // getOwnerActivity returns null unless setOwnerActivity was called, and this dialog needs
        // it here and for every thread hop.
        progressdialog = new ProgressDialog(getOwnerActivity());
        editTextRoomNumber = (EditText) findViewById(R.id.edittext_number);
        editTextRoomNickName = (EditText) findViewById(R.id.edittext_usernick);
        editTextRoomPassword = (EditText) findViewById(R.id.edittext_password);
        findViewById(R.id.button_joinvoiproom).setOnClickListener(onJoinRoomClickListener);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * An optional receiver for the opened room; when it is null, the join still completes but
     * nobody is notified.
     */
    public void SetOnRequestEnterRoomCallback(OnRequestEnterRoomCallback onRequestEnterRoomCallback) {
        this.onRequestEnterRoomCallback = onRequestEnterRoomCallback;
    }

    public OnRequestEnterRoomCallback GetOnRequestEnterRoomCallback() {
        return onRequestEnterRoomCallback;
    }


    /**
     * This is the first link of the chain; the progress dialog opened here is closed by whichever
     * callback ends the chain. When the device check fails, no request is sent and the message
     * shows the current HDID value.
     */
    private void requestUTAndJoinRoom() {
        if (PlatformUtils.isPadDevice()
                && API.HDID != null
                && !API.HDID.equals("")) {
            progressdialog.show();
            new GetUTByPadTemporaryRequest(API.HDID).request(getUTCallBack);
        } else {
            getOwnerActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ErrorToast.showError("MAC: " + API.HDID + " PAD RequestUT Error!", getOwnerActivity());
                }
            });
        }
    }

    private class OnJoinRoomClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The room number is checked before the nickname, so when both are empty only the
            // room-number message appears.
            nickName = editTextRoomNickName.getText().toString();
            roomCode = editTextRoomNumber.getText().toString();
            if ((roomCode == null || roomCode.equals(""))) {
                ErrorToast.showError("请输入会议号", getOwnerActivity());
                return;
            }
            if ((nickName == null || nickName.equals(""))) {
                ErrorToast.showError("请输入昵称", getOwnerActivity());
                return ;
            }

            // The password is not validated and may be empty when passed to the join request.
            password = editTextRoomPassword.getText().toString();
            requestUTAndJoinRoom();
        }
    }

    public class JoinRoomTemporaryUT implements RequestCallback {
        @Override
        public void onResponse(final ResponseData responseData) {
            // A response code of 0 means success; any other code is shown to the user through
            // errorMessage.
            if (responseData.code == 0) {
                OpenRoomData openRoomData = (OpenRoomData) responseData.data;
                // The entered room code is stamped onto the returned room data before anyone
                // receives it.
                openRoomData.roomCode = roomCode;

                // The callback runs on the thread that delivered the response, before the dialog
                // is dismissed; the second argument is passed as true.
                if (GetOnRequestEnterRoomCallback() != null) {
                    (ConferenceAddRoomTemporaryDialog.this).GetOnRequestEnterRoomCallback().onRoomOpend(openRoomData, true);
                }
                // cid comes from the UserInfo stored by GetUTCallBack, so this relies on that
                // first step having succeeded.
                GlobalDatas.getInstance().conference.openRoomData.cid = GlobalDatas.getInstance().userInfo.uuId;
                GlobalDatas.getInstance().conference.openRoomData.roomCode = roomCode;
                // Both the progress dialog and this dialog are closed on the UI thread only after
                // the global data is written.
                getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressdialog.dismiss();
                        dismiss();
                    }
                });
            } else {
                getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressdialog.dismiss();
                        ErrorToast.showError(responseData.errorMessage, getOwnerActivity());
                    }
                });
            }
        }
    }

    public class GetUTCallBack implements RequestCallback {
        @Override
        public void onResponse(final ResponseData responseData) {
            if (responseData.code == 0) {
                UserInfo userInfo = (UserInfo) responseData.data;
                // The UserInfo is stored globally first because the join request below reads its
                // token from GlobalDatas.
                GlobalDatas.getInstance().userInfo = userInfo;
                (new JoinRoomTemporaryUTRequest(GlobalDatas.getInstance().userInfo.token, roomCode, nickName, password)).request(joinRoomTemporaryUT);
            } else {
                getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressdialog.dismiss();
                        ErrorToast.showError(responseData.errorMessage, getOwnerActivity());
                    }
                });
            }
        }
    }
}
