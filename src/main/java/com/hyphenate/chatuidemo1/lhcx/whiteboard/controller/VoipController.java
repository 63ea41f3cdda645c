/*
 * Opens the two conference-room dialogs for an activity and handles their request to enter a room
 * through one shared callback. When either dialog asks to enter a room, the callback ends any
 * websocket session that is live or still connecting, and records in the GlobalDatas singleton
 * whether the local whiteboard should later be synced. It then stores the room data with the
 * current user's id and nickname written into it, and connects to that room's websocket URL. The
 * flags it sets are read by other controllers once the new session is up.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Activity;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.data.OpenRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.ConferenceAddRoomTemporaryDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.ConferenceRoomListDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;

public class VoipController {
    private final static String TAG = VoipController.class.getSimpleName();

    private ConferenceRoomListDialog conferenceRoomListDialog;
    private ConferenceAddRoomTemporaryDialog conferenceAddRoomTemporaryDialog;
    /**
     * One instance is handed to both dialogs, so entering from the room list or from the
     * temporary-room dialog follows the same path.
     */
    private OnEnterRoomCallback onEnterRoomCallback = new OnEnterRoomCallback();

    public VoipController(Activity activity) {
        conferenceRoomListDialog = new ConferenceRoomListDialog(activity);
        conferenceRoomListDialog.setOwnerActivity(activity);
        conferenceRoomListDialog.setOnRequestEnterRoomCallback(onEnterRoomCallback);

        conferenceAddRoomTemporaryDialog = new ConferenceAddRoomTemporaryDialog(activity);
        conferenceAddRoomTemporaryDialog.setOwnerActivity(activity);
        conferenceAddRoomTemporaryDialog.SetOnRequestEnterRoomCallback(onEnterRoomCallback);
    }

    public void showMyConferenceDialog() {
        conferenceRoomListDialog.show();
    }

    public void clear() {
        conferenceRoomListDialog.clear();
    }

    public void showConferenceAddRoomTemporaryDialog() {
        conferenceAddRoomTemporaryDialog.show();
    }


    public class OnEnterRoomCallback implements OnRequestEnterRoomCallback {
        @Override
        public void onRoomOpend(OpenRoomData openRoomData, boolean reopen) {
            // A live or pending session is treated as a room switch: local whiteboard sync is
            // turned off and the old conference is dismissed and disconnected before the new
            // connect below. With no session, this is a first join, so local sync is requested.
            if (GlobalDatas.getInstance().conference.wsProxy.isConnect() || GlobalDatas.getInstance().conference.wsProxy.isConnecting()) {
                GlobalDatas.getInstance().is2ConnectConference = true;
                GlobalDatas.getInstance().isNeed2SyncLocalWB = false;
                GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager().conferenceDissmiss();
                GlobalDatas.getInstance().conference.wsProxy.disconnect();
            } else {
                GlobalDatas.getInstance().isNeed2SyncLocalWB = true;
            }
            // The passed object is stored by reference and then changed, so the caller's
            // openRoomData also receives cid and nickName.
            GlobalDatas.getInstance().conference.openRoomData = openRoomData;
            GlobalDatas.getInstance().conference.openRoomData.cid = GlobalDatas.getInstance().userInfo.uuId;
            GlobalDatas.getInstance().conference.openRoomData.nickName = GlobalDatas.getInstance().userInfo.nickName;
            GlobalDatas.getInstance().conference.wsProxy.connect(openRoomData.get2ConnectWsUrl());
        }
    }

}
