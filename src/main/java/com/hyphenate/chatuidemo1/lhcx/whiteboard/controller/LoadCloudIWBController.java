/*
 * Handles the two business-socket messages that lead to joining a cloud whiteboard room. A
 * "repIwb" message shows a QR-code dialog with a URL and expiry time and stamps requestTime. A
 * later "/asyncIwbRoom" message closes that dialog and builds an OpenRoomData from its body. It
 * then ignores the message, swaps the data into the live room, joins at once, or asks the user
 * first, and the 5-minute window since requestTime decides between joining at once and asking. The
 * receiver and the confirm listener share targetOpenRoomData and the conference state in
 * GlobalDatas, which must hold a business proxy and a conference before construction.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessgeReceiver;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.data.OpenRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.CloudWbQRCodeDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.MessageDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;

public class LoadCloudIWBController {

    private Activity activity;

    private CloudWbQRCodeDialog cloudWbQRCodeDialog;

    private MessageDialog messageDialog;

    private OnSureSyncCloudWBClick onSureSyncCloudWBClick;

    /**
     * Room data from the latest /asyncIwbRoom message; the confirm listener joins whatever this
     * holds when the button is pressed, so a newer message replaces an earlier pending one.
     */
    private OpenRoomData targetOpenRoomData;

    /**
     * Milliseconds of the last repIwb or joined room message; the start value 0 puts a first room
     * message with no earlier repIwb outside the 5-minute window.
     */
    private long requestTime = 0;

    public LoadCloudIWBController(Activity activity){
        this.activity = activity;

        onSureSyncCloudWBClick = new OnSureSyncCloudWBClick();

        cloudWbQRCodeDialog = new CloudWbQRCodeDialog(this.activity);

        messageDialog = new MessageDialog(this.activity);

        GlobalDatas.getInstance().businessWSProxy.addMessageReceiver(new LoadCloudIWBWSMessageReceiver());
    }

    private class LoadCloudIWBWSMessageReceiver extends WSMessgeReceiver {

        public LoadCloudIWBWSMessageReceiver(){
            // Only these two addresses reach onMessage, and each is matched again by exact string
            // below.
            setRecieveAddresses(new String[]{"repIwb","/asyncIwbRoom"});
        }

        @Override
        public boolean onMessage(WSMessage wsMessage) {

            if(wsMessage.address.equals("repIwb")){
                // The body value must unbox from an Integer for this cast to succeed.
                final int expireTime = (int)wsMessage.body.get("expireTime");
                final String url = (String) wsMessage.body.get("url");

                requestTime = System.currentTimeMillis();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Dismissing first lets a repeated repIwb reopen the dialog, and the new
                        // code and expiry are set after show.
                        if(cloudWbQRCodeDialog.isShowing()) cloudWbQRCodeDialog.dismiss();

                        cloudWbQRCodeDialog.show();
                        cloudWbQRCodeDialog.setCode(url);
                        cloudWbQRCodeDialog.setExpireTime(expireTime);
                    }
                });

            } else  if(wsMessage.address.equals("/asyncIwbRoom")){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       if(cloudWbQRCodeDialog.isShowing()) cloudWbQRCodeDialog.dismiss();
                    }
                });

                // contract must be a JSONObject; its server field becomes wsUrl and the other
                // fields map by the same name.
                JSONObject _contract = (JSONObject) wsMessage.body.get("contract");
                String nickName = (String) wsMessage.body.get("nickname");
                String boardName = (String) wsMessage.body.get("bbName");
                String roomCode = (String) wsMessage.body.get("roomCode");

                targetOpenRoomData = new OpenRoomData();
                targetOpenRoomData.accessToken = _contract.getString("accessToken");
                targetOpenRoomData.fileServer = _contract.getString("fileServer");
                targetOpenRoomData.role = _contract.getString("role");
                targetOpenRoomData.wsUrl = _contract.getString("server");
                targetOpenRoomData.id = _contract.getString("id");
                targetOpenRoomData.deviceType = _contract.getString("deviceType");
                targetOpenRoomData.nickName = nickName;
                targetOpenRoomData.wbName = boardName;
                targetOpenRoomData.roomCode = roomCode;

                if(wsMessage.body.containsKey("recordToken")){
                    targetOpenRoomData.recordToken = (String) wsMessage.body.get("recordToken");
                }
                // cid comes from the local user, not from the message.
                targetOpenRoomData.cid = GlobalDatas.getInstance().userInfo.uuId;

                /*
                * 1.如果处于IWB邀请状态，什么也不做
                * 2.如果处于IWB接收状态，则更新openRoomData数据
                * 3.弹出UI，提示同步本人电子板
                *
                * */
                if(GlobalDatas.getInstance().conference.openRoomData != null
                        && !GlobalDatas.getInstance().conference.openRoomData.isIwbConnect()
                        && (GlobalDatas.getInstance().conference.wsProxy.isConnect() || GlobalDatas.getInstance().conference.wsProxy.isConnecting())) {
                    // The new data is dropped here, and requestTime stays unchanged.
                    return false;
                }else if(GlobalDatas.getInstance().conference.openRoomData != null
                        && GlobalDatas.getInstance().conference.openRoomData.isIwbConnect()
                        && (GlobalDatas.getInstance().conference.wsProxy.isConnect() || GlobalDatas.getInstance().conference.wsProxy.isConnecting())) {

                    // A live IWB room only gets its data and file server replaced, with no reconnect.
                    API.REMOTE_FILESERVE = targetOpenRoomData.fileServer;
                    GlobalDatas.getInstance().conference.openRoomData = targetOpenRoomData;
                    return false;
                }

                // Past this point there is either no room data or a socket that is neither
                // connected nor connecting, so the file server is switched before any join.
                API.REMOTE_FILESERVE = targetOpenRoomData.fileServer;

                // Example: repIwb at time t and this message at t+2 min give 120000 ms, under
                // 300000, so the room is joined at once; at t+6 min the gap is 360000 ms and the
                // user is asked instead.
                if(System.currentTimeMillis() - requestTime > 5 * 60 * 1000){

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            messageDialog.show();
                            messageDialog.setMessage("同步" + targetOpenRoomData.nickName + "的" + targetOpenRoomData.wbName + "黑板?");
                            // The join happens only if the user presses the confirm button in this
                            // dialog.
                            messageDialog.setOnSureExitClickListener(onSureSyncCloudWBClick);
                        }
                    });

                }else{

                    // isNeed2SyncLocalWB becomes false when an existing connection is dropped and
                    // true when nothing was connected.
                    if(GlobalDatas.getInstance().conference.wsProxy.isConnect() || GlobalDatas.getInstance().conference.wsProxy.isConnecting()){
                        GlobalDatas.getInstance().conference.wsProxy.disconnect();
                        GlobalDatas.getInstance().isNeed2SyncLocalWB = false;
                    }else{
                        GlobalDatas.getInstance().isNeed2SyncLocalWB = true;
                    }

                    // openRoomData is replaced before connect, so the conference already holds the
                    // room being joined.
                    GlobalDatas.getInstance().conference.openRoomData = targetOpenRoomData;
                    GlobalDatas.getInstance().conference.wsProxy.connect(targetOpenRoomData.get2ConnectWsUrl());
                }

                // Restarts the window, so another room message within 5 minutes of this one joins
                // at once even without a new repIwb.
                requestTime = System.currentTimeMillis();
            }

            // Returns false on every path.
            return false;
        }
    }

    /**
     * Drops any live or pending connection before joining. It sets isNeed2SyncLocalWB as the direct join does.
     */
    private class OnSureSyncCloudWBClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {

            // The socket state is read when the button is pressed, not when the dialog was opened.
            if(GlobalDatas.getInstance().conference.wsProxy.isConnect() || GlobalDatas.getInstance().conference.wsProxy.isConnecting()){
                GlobalDatas.getInstance().conference.wsProxy.disconnect();
                GlobalDatas.getInstance().isNeed2SyncLocalWB = false;
            }else{
                GlobalDatas.getInstance().isNeed2SyncLocalWB = true;
            }

            GlobalDatas.getInstance().conference.openRoomData = targetOpenRoomData;
            // Joins the room held in targetOpenRoomData at the moment of the click.
            GlobalDatas.getInstance().conference.wsProxy.connect(targetOpenRoomData.get2ConnectWsUrl());
        }
    }
}
