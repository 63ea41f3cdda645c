/*
 * Shows a private room's details and lets the user either confirm entry or buy access.
 * setPrivateRoomData fills the views through updateViewByData. There, isOutOfDate and isUsedByOnce
 * decide whether entry is enabled, whether the buy button and expiry row appear, and which state
 * label shows. The enter button validates the room name and nickname, sets isSureEnter, and
 * dismisses; the caller then reads that flag and the field getters. The buy button sends
 * BuyRoomRequest and shows the returned URL in a QRCodeDialog with an expiry notice. A websocket
 * receiver on the "/roomOrder" address then closes that QR dialog and re-renders the views.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessgeReceiver;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.RequestCallback;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.PrivateRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.BuyRoomRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;

import java.text.SimpleDateFormat;

/**
 * 会议详情-购买会议对话框
 */
public class ConferenceDetailDialog extends Dialog {

    private static final String TAG = "ConferenceDetailDialog";
    /**
     * Both the buy click and the websocket refresh dereference this, so it must be set before
     * either can happen.
     */
    private PrivateRoomData privateRoomData;

    private Button buttonEnterRoom;
    private Button buttonBuyRoom;
    private EditText editTextRoomName;

    private EditText editTextPassword;
    private EditText editTextNickName;
    private TextView textViewRoomCode;
    private TextView textViewModelName;
    private View viewExpireTime;
    private TextView textViewExpireTime;
    private TextView textViewState;
    private TextView textViewCreateTime;
    private TextView textViewRoomPoint;
    private TextView textViewMode;
    private ProgressDialog progressDialog;
    /**
     * The QR dialog is created on the first successful purchase response, and later responses only
     * swap its code.
     */
    private QRCodeDialog qrCodeDialog;

    /**
     * Expiry times are formatted to the minute, with Chinese unit characters after each field.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
    /**
     * This flag is true only after the enter button passes validation, and each show() resets it.
     */
    private boolean isSureEnter = false;


    public ConferenceDetailDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_conferencedetail);
        progressDialog = new ProgressDialog(getContext());
        initViews();

        if (GlobalDatas.getInstance().userInfo != null) {
            editTextNickName.setText(GlobalDatas.getInstance().userInfo.nickName);
        }

        // Registering on the shared business websocket lets a completed purchase be noticed while
        // the QR dialog is still open.
        GlobalDatas.getInstance().businessWSProxy.addMessageReceiver(new BuySuccessMessageReceiver());
    }

    @Override
    public void show() {
        super.show();
        // The flag is reset on every show, so a prior confirmation does not carry over. The
        // nickname is refilled because the global user info may have changed between shows.
        isSureEnter = false;
        if (editTextNickName != null && GlobalDatas.getInstance().userInfo != null) {
            editTextNickName.setText(GlobalDatas.getInstance().userInfo.nickName);
        }
    }

    /**
     * updateViewByData writes to views found in onCreate, so this must be called after the dialog
     * has been created.
     */
    public void setPrivateRoomData(PrivateRoomData privateRoomData) {
        this.privateRoomData = privateRoomData;
        updateViewByData();
    }
    private OnBuyRoomCallback onBuyRoomCallback = new OnBuyRoomCallback();

    private void updateViewByData() {
        textViewModelName.setText(privateRoomData.modelName);
        textViewRoomCode.setText(privateRoomData.roomCode);

        // Only the out-of-date and not-used-by-once case disables entry and shows the buy button.
        // For example, a room that is out of date but used by once can still be entered.
        if (!privateRoomData.isOutOfDate() || privateRoomData.isUsedByOnce()) {
            buttonEnterRoom.setEnabled(true);
            buttonBuyRoom.setVisibility(View.GONE);
        } else {
            buttonEnterRoom.setEnabled(false);
            buttonBuyRoom.setVisibility(View.VISIBLE);
        }

        editTextRoomName.setText(privateRoomData.roomName);
        textViewRoomPoint.setText("" + privateRoomData.points);

        Log.d(TAG, "isOut ofDate::::::::"+ privateRoomData.isOutOfDate() + ":" + privateRoomData.isUsedByOnce());

        // The expiry row is hidden only for an out-of-date room that is used by once; otherwise it
        // shows the machine expiry time.
        if (privateRoomData.isOutOfDate()) {
            if (privateRoomData.isUsedByOnce()) {
                viewExpireTime.setVisibility(View.GONE);
            } else {
                viewExpireTime.setVisibility(View.VISIBLE);
                textViewExpireTime.setText(simpleDateFormat.format(privateRoomData.getMachineExpireTime()));
            }
        } else {
            viewExpireTime.setVisibility(View.VISIBLE);
            textViewExpireTime.setText(simpleDateFormat.format(privateRoomData.getMachineExpireTime()));
        }

        // An out-of-date room reads idle in black if used by once, else expired in red. A room
        // within its date reads in progress or idle by isRoomOpen, in black.
        if (privateRoomData.isOutOfDate()) {
            if (privateRoomData.isUsedByOnce()) {
                textViewState.setText("空闲");
                textViewState.setTextColor(Color.parseColor("#000000"));
            } else {
                textViewState.setText("已到期");
                textViewState.setTextColor(Color.parseColor("#FF0000"));
            }
        } else {
            textViewState.setText(privateRoomData.isRoomOpen() ? "进行中" : "空闲");
            textViewState.setTextColor(Color.parseColor("#000000"));
        }

        textViewMode.setText(privateRoomData.isSupportVideo ? "视频通话" : "音频通话");

    }

    private void initViews() {
        textViewModelName = (TextView) findViewById(R.id.textview_roommodelname);
        viewExpireTime = findViewById(R.id.layout_expiretime);
        textViewRoomCode = (TextView) findViewById(R.id.textview_roomcode);
        editTextRoomName = (EditText) findViewById(R.id.edittext_roomname);
        editTextPassword = (EditText) findViewById(R.id.edittext_password);
        editTextNickName = (EditText) findViewById(R.id.edittext_nickname);
        buttonEnterRoom = (Button) findViewById(R.id.button_enterroom);
        buttonEnterRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String roomName = editTextRoomName.getText().toString();
                String nickName = editTextNickName.getText().toString();
                if (roomName == null || roomName.equals("")) {
                    ErrorToast.showError("请输入会议主题", getContext());
                    return;
                }

                if (nickName == null || nickName.equals("")) {
                    ErrorToast.showError("请输入参会昵称", getContext());
                    return ;
                }

                // Dismissing with the flag set tells the caller, through its own dismiss handling,
                // to read the entered values and proceed.
                isSureEnter = true;
                dismiss();
            }
        });
        buttonBuyRoom = (Button) findViewById(R.id.button_buy);
        buttonBuyRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase is requested by model id, not by room code.
                requestBuyRoom(privateRoomData.modelId);
            }
        });
        textViewExpireTime = (TextView) findViewById(R.id.textview_expiretime);
        textViewState = (TextView) findViewById(R.id.textview_state);
        textViewRoomPoint = (TextView) findViewById(R.id.textview_point);
        textViewMode = (TextView) findViewById(R.id.textview_mode);
    }

    public String getPassword() {
        return editTextPassword.getText().toString();
    }

    public String getRoomName() {
        return editTextRoomName.getText().toString();
    }

    public String getNickName() {
        return editTextNickName.getText().toString();
    }

    public boolean isSureEnter() {
        return isSureEnter;
    }

    private void requestBuyRoom(String modelId) {
        // The progress dialog stays up until OnBuyRoomCallback closes it on either branch.
        progressDialog.show();
        new BuyRoomRequest(modelId).request(onBuyRoomCallback);
    }

    private class OnBuyRoomCallback implements RequestCallback {
        @Override
        public void onResponse(final ResponseData responseData) {
            if (responseData.code != 0) {
                getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ErrorToast.showError(responseData.errorMessage, getContext());
                    }
                });
            } else {
                // On success, data is read as a JSON object with a url and an expire value in
                // seconds. For example, expire 1800 yields a "30 minutes" notice.
                JSONObject data = (JSONObject) responseData.data;
                final String url = data.getString("url");
                final int expireTime = data.getInteger("expire");
                getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // The dialog is reused so repeated purchases replace the code instead of
                        // stacking dialogs.
                        if (qrCodeDialog == null) {
                            qrCodeDialog = new QRCodeDialog(getOwnerActivity(), url);
                        } else {
                            qrCodeDialog.setCode(url);
                        }
                        qrCodeDialog.show();
                        qrCodeDialog.setMessage("扫描上面二维码了解详情及购买");
                        qrCodeDialog.setMessage2("二维码" + (expireTime / 60) + "分钟后失效");
                    }
                });
            }
        }
    }

    private class BuySuccessMessageReceiver extends WSMessgeReceiver {
        public BuySuccessMessageReceiver() {
            // The receiver subscribes only to the "/roomOrder" address, which onMessage also
            // checks again.
            setRecieveAddresses(new String[]{"/roomOrder"});
        }

        @Override
        public boolean onMessage(WSMessage message) {
            if (message.address.equals("/roomOrder")) {
                getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The QR dialog closes only if it exists and is showing. The views are
                        // then re-rendered from the currently held privateRoomData, since this
                        // class fetches nothing new.
                        if (qrCodeDialog != null && qrCodeDialog.isShowing()) {
                            qrCodeDialog.dismiss();
                        }
                        updateViewByData();
                    }
                });
            }
            return false;
        }
    }
}
