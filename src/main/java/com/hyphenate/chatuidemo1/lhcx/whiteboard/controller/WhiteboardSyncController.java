/*
 * Reacts to whiteboard-sync events from the global websocket proxy by registering one handler with
 * both its media and whiteboard message receivers. The handler shows a lock dialog while a sync
 * runs, and applies a received whiteboard snapshot to the current page manager and to the
 * whiteboard background. It stores the parsed data on the proxy and reports success or failure
 * with a toast. setCurrentPageManager and setWhiteboard should be called before an
 * onWBLoadedFinish event arrives, because syncWhiteboard reads both. Every dialog change is posted
 * through runOnUiThread, and the one lockScreenDialog field is created lazily and shared by all
 * the events.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Activity;
import android.graphics.Color;

import com.hyphenate.chatuidemo1.lhcx.media.ws.HandlerMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.MessageHandler;
import com.hyphenate.chatuidemo1.lhcx.media.ws.conference.data.ConferenceData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.conference.dataparasesr.ConferenceDataParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.MediaMessageReceiverManager;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.WhiteboardMessageReceiver;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.FWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.LockScreenDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.WhiteboardLoaderUtil;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.drawable.FBackgroundDrawable;

import java.util.Map;

public class WhiteboardSyncController {
    private final static String TAG = WhiteboardSyncController.class.getSimpleName();

    private MediaMessageReceiverManager mediaMessageReceiverManager;
    private WhiteboardSyncHandler whiteboardSyncHandler;
    private WhiteboardMessageReceiver whiteboardMessageReceiver;
    private LockScreenDialog lockScreenDialog;
    private Activity activity;

    private FPageManager currentPageManager;
    private FWhiteboard whiteboard;


    /**
     * The handler is registered during construction, so GlobalDatas must already hold the
     * conference proxy when this is called.
     */
    public WhiteboardSyncController(Activity activity) {
        this.activity = activity;
        whiteboardSyncHandler = new WhiteboardSyncHandler();
        mediaMessageReceiverManager = GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager();
        mediaMessageReceiverManager.addMessageHandler(whiteboardSyncHandler);
        whiteboardMessageReceiver = GlobalDatas.getInstance().conference.wsProxy.getWhiteboardMessageReceiver();
        whiteboardMessageReceiver.addMessageHandler(whiteboardSyncHandler);
    }

    /**
     * Only dismisses the dialog; the handler stays registered with both receivers.
     */
    public void close() {
        if (lockScreenDialog != null && lockScreenDialog.isShowing()) {
            lockScreenDialog.dismiss();
        }
    }

    public void setCurrentPageManager(FPageManager fPageManager) {
        this.currentPageManager = fPageManager;
    }

    public void setWhiteboard(FWhiteboard whiteboard) {
        this.whiteboard = whiteboard;
    }

    /**
     * Returns false and applies nothing when the map does not parse. Otherwise it loads the pages
     * into currentPageManager first, then applies the background colour, and only then stores the
     * parsed data on the proxy.
     */
    private boolean syncWhiteboard(Map<String, Object> data) {
        ConferenceData conferenceData = new ConferenceDataParaser().paraseMap(data);
        if (conferenceData == null) {
            return false;
        }
        WhiteboardLoaderUtil.doingWithEnterWhiteboard(currentPageManager, conferenceData.whiteboard, true);
        // Color.parseColor accepts forms such as "#RRGGBB" and throws on text it cannot read; the
        // cast expects the whiteboard's background drawable to be an FBackgroundDrawable.
        if (whiteboard != null && null != conferenceData.whiteboard && conferenceData.whiteboard.bgcolor != null && !conferenceData.whiteboard.bgcolor.equals("")) {
            ((FBackgroundDrawable) whiteboard.getBackgroundDrawable()).setGridBackgroundColor(Color.parseColor(conferenceData.whiteboard.bgcolor));
        }
        GlobalDatas.getInstance().conference.wsProxy.setConferenceData(conferenceData);
        return true;
    }

    /**
     * Declares four action names in its constructor and handles each in one branch of
     * handlerMessage.
     */
    private class WhiteboardSyncHandler extends MessageHandler {

        public WhiteboardSyncHandler() {
            handleredAction.add("onServerNotify");
            handleredAction.add("onWBLoadedFinish");
            handleredAction.add("onJoinIWBStart");
            handleredAction.add("onJoinIWBEnd");
        }

        @Override
        public boolean handlerMessage(HandlerMessage message) {
            // Reuses an existing dialog if there is one, shows it only if it is hidden, and sets
            // the syncing text after showing.
            if (message.action.equals("onJoinIWBStart")) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(lockScreenDialog ==null){
                            lockScreenDialog = new LockScreenDialog(activity);
                        }
                        if (!lockScreenDialog.isShowing()) {
                            lockScreenDialog.show();
                        }
                        lockScreenDialog.setContent("黑板同步中......");
                    }
                });
            } else if (message.action.equals("onJoinIWBEnd")) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismisses without clearing the field, so a later start event shows the
                        // same instance again.
                        if (lockScreenDialog != null && lockScreenDialog.isShowing()) {
                            lockScreenDialog.dismiss();
                        }
                    }
                });
            } else if (message.action.equals("onWBLoadedFinish")) {
                // When the "result" key is missing, nothing is done and any lock dialog stays up.
                Map<String, Object> data = (Map<String, Object>) message.data;
                if (data.containsKey("result")) {
                    if ((boolean) data.get("result")) {
                        // Both outcomes dismiss the dialog, but only the success path also clears
                        // the field, so the next lock builds a fresh dialog.
                        if (!syncWhiteboard(data)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (lockScreenDialog != null) {
                                        lockScreenDialog.dismiss();
                                    }
                                    ErrorToast.showError("黑板同步失败", activity);
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (lockScreenDialog != null) {
                                        lockScreenDialog.dismiss();
                                        lockScreenDialog = null;
                                    }
                                    ErrorToast.showError("黑板同步成功", activity);
                                }
                            });
                        }
                    } else {
                        // The "reason" value picks the toast: "content_error" and "user_left" each
                        // get their own message, and any other value gets the general failure
                        // text.
                        String failedReason = (String) data.get("reason");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (lockScreenDialog != null) {
                                    lockScreenDialog.dismiss();
                                }
                                if (failedReason.equals("content_error")) {
                                    ErrorToast.showError("黑板同步失败,内容错误", activity);
                                } else if (failedReason.equals("user_left")) {
                                    ErrorToast.showError("黑板同步失败,同步黑板用户离开", activity);
                                } else {
                                    ErrorToast.showError("黑板同步失败", activity);
                                }
                            }
                        });
                    }
                }
            } else if (message.action.equals("onServerNotify")) {
                Map<String, Object> data = (Map<String, Object>) message.data;
                if (data.containsKey("isLock")) {
                    // If a dialog exists it is dismissed and shown again; otherwise a new one is
                    // made that the user cannot cancel. Dialogs created by onJoinIWBStart do not
                    // get setCancelable(false).
                    if ((boolean) data.get("isLock")) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (lockScreenDialog != null) {
                                    lockScreenDialog.dismiss();
                                } else {
                                    lockScreenDialog = new LockScreenDialog(activity);
                                    lockScreenDialog.setCancelable(false);
                                }
                                lockScreenDialog.show();
                            }
                        });
                    }

                    // The null check here runs before any posted lock Runnable has executed, and
                    // the posted code checks again because the success path may have cleared the
                    // field by then.
                    if (data.containsKey("type") && ((String) data.get("type")).equals("iwbload") && lockScreenDialog != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (lockScreenDialog != null) {
                                    lockScreenDialog.setContent("黑板同步中......");
                                }
                            }
                        });
                    }
                }
            }
            // Returns false for every action.
            return false;
        }
    }
}
