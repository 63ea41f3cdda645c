/*
 * Offers to push the local whiteboard into the conference after joining, and uploads it once the
 * server accepts. An onJoinIWB event opens a confirmation dialog, but only when the room is not
 * IWB-connected, this is the proxy's first entry, GlobalDatas asks for local sync (set by
 * VoipController on a fresh connect), and the device is not a pad. Confirming dispatches a local
 * onServerNotify lock message and asks the server for an upload. A successful rep_uploadwb reply
 * starts a background task that serializes the pages to JSON, sends them in chunks and then
 * signals the end. setLocalPageManager must be called before that task runs, and close and cancel
 * both stop it.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo1.lhcx.common.utils.PlatformUtils;
import com.hyphenate.chatuidemo1.lhcx.media.ws.HandlerMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.MessageHandler;
import com.hyphenate.chatuidemo1.lhcx.media.ws.conference.data.ConferenceData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.MediaMessageReceiverManager;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.WhiteboardMessageReceiver;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.PageData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.WhiteboardData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.PageParaser;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.MessageDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.ExcutorPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class WhiteboardUploadController {
    private final static String TAG = WhiteboardUploadController.class.getSimpleName();

    private Activity activity;
    private FPageManager localPageManager;

    private MediaMessageReceiverManager mediaMessageReceiverManager;
    private WhiteboardUploadHandler whiteboardUploadHandler;
    private WhiteboardMessageReceiver whiteboardMessageReceiver;
    private PageParaser pageParaser;

    /**
     * A single runnable is reused: each start submits it again and overwrites the stored future,
     * so stop cancels only the latest submission.
     */
    private WhiteboardUploadRunnable whiteboardUploadRunnable;

    public WhiteboardUploadController(Activity activity) {
        this.activity = activity;
        pageParaser = new PageParaser();
        whiteboardUploadHandler = new WhiteboardUploadHandler();
        whiteboardMessageReceiver = GlobalDatas.getInstance().conference.wsProxy.getWhiteboardMessageReceiver();
        mediaMessageReceiverManager = GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager();
        whiteboardUploadRunnable = new WhiteboardUploadRunnable();
        mediaMessageReceiverManager.addMessageHandler(whiteboardUploadHandler);
        whiteboardMessageReceiver.addMessageHandler(whiteboardUploadHandler);
    }

    public void setLocalPageManager(FPageManager localPageManager) {
        this.localPageManager = localPageManager;
    }

    public void close() {
        if (whiteboardUploadRunnable != null) {
            whiteboardUploadRunnable.stop();
        }
    }

    public void cancel() {
        if (whiteboardUploadRunnable != null) {
            whiteboardUploadRunnable.stop();
        }
    }

    private void showSyncDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.show();
                // The prompt text depends on whether the room is IWB-connected, though the
                // onJoinIWB path only reaches this dialog when it is not.
                if (GlobalDatas.getInstance().conference.openRoomData.isIwbConnect()) {
                    messageDialog.setMessage("同步本地黑板云黑板？");
                } else {
                    messageDialog.setMessage("同步本地黑板到会议室？");
                }
                messageDialog.setOnSureExitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The lock notice goes through the same dispatcher as server messages, so
                        // handlers registered for onServerNotify, such as the sync controller's
                        // lock dialog, react before the upload request is sent.
                        HandlerMessage handlerMessage = new HandlerMessage();
                        handlerMessage.action = "onServerNotify";
                        Map<String, Object> data = new HashMap<>();
                        data.put("isLock", true);
                        data.put("type", "iwbload");
                        handlerMessage.data = data;
                        mediaMessageReceiverManager.dispatchHandlerMsg2Handlers(handlerMessage);
                        mediaMessageReceiverManager.requestUploadWB();
                    }
                });
            }
        });

    }

    private class WhiteboardUploadHandler extends MessageHandler {
        public WhiteboardUploadHandler() {
            handleredAction.add("rep_uploadwb");
            handleredAction.add("onJoinIWB");
        }

        @Override
        public boolean handlerMessage(HandlerMessage message) {
            if (message.action.equals("onJoinIWB")) {
                // Rooms already connected to IWB are never offered a local upload.
                if (GlobalDatas.getInstance().conference.openRoomData.isIwbConnect()) {
                    return false;
                }
                if (GlobalDatas.getInstance().conference.wsProxy.isFirstEnter() && GlobalDatas.getInstance().isNeed2SyncLocalWB && !PlatformUtils.isPadDevice()) {
                    showSyncDialog();
                }
            } else if (message.action.equals("rep_uploadwb")) {
                Map<String, Object> data = (Map<String, Object>) message.data;
                // A missing or false result leaves the upload unstarted.
                if (data.containsKey("result") && (boolean) data.get("result")) {
                    whiteboardUploadRunnable.start();
                }
            }
            return false;
        }
    }

    private class WhiteboardUploadRunnable implements Runnable {

        private static final int MAX_SENDSTRING_LENGTH = 1000;
        /**
         * Holds the future from the last start; it stays null until the first upload begins.
         */
        private Future taskFutur;

        @Override
        public void run() {

            ConferenceData conferenceData = new ConferenceData();
            WhiteboardData whiteboardData = new WhiteboardData();
            whiteboardData.pages = new ArrayList<>();
            // Builds one PageData per local page in list order, and takes the selected page's
            // index, so getSelectedPage must not return null.
            List<FPage> pageList = localPageManager.getPageList();
            for (int i = 0; i < pageList.size(); i++) {
                FPage page = pageList.get(i);
                PageData pageData = pageParaser.paraseFPageObjcetWithoutActionAndGraphic(page);
                whiteboardData.pages.add(pageData);
            }
            whiteboardData.pageIndex = localPageManager.getSelectedPage().getIndex();
            conferenceData.whiteboard = whiteboardData;
            String content = JSON.toJSONString(conferenceData);
            // send the serialized whiteboard in chunks of at most MAX_SENDSTRING_LENGTH characters
            int splitLength = 0;
            int contentLength = content.length();
            while (contentLength > 0) {
                // stop calls cancel(true), which interrupts this thread; the check before each
                // chunk then exits and uploadWBFinish is not sent.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                // For example, 2500 characters are sent as 1000, 1000 and 500, and the loop ends
                // when contentLength reaches 0.
                if (contentLength > MAX_SENDSTRING_LENGTH) {
                    splitLength = MAX_SENDSTRING_LENGTH;
                } else {
                    splitLength = contentLength;
                }
                mediaMessageReceiverManager.uploadWb(content.substring(0, splitLength));
                content = content.substring(splitLength);
                contentLength -= splitLength;
            }
            // Sent once, after the last chunk, so the receiver can put the pieces together.
            mediaMessageReceiverManager.uploadWBFinish();
        }

        public void start() {
            taskFutur = ExcutorPool.submit(this);
        }

        public void stop() {
            if (taskFutur != null) {
                // cancel(true) prevents a task that is still queued from running and interrupts
                // one that is already running.
                taskFutur.cancel(true);
            }
        }
    }
}
