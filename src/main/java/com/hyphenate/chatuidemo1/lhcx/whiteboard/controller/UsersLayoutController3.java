/*
 * Puts the members panel over the activity and keeps it in step with the media socket. The list
 * rows come from the media manager's users; a row's button opens a small video window for that
 * member, and the panel's camera button opens the local camera once permission is granted. Windows
 * and the signal id each one receives are kept by connection id, with "s" for oneself. Socket
 * events reach a handler that moves to the UI thread, shows the panel when a hub is joined,
 * removes a leaving member's window and refreshes the rows. hideAll forgets the windows, the
 * receptors and the camera signal.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.media.ws.HandlerMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.MessageHandler;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.MediaMessageReceiverManager;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.WebRTCSignal;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.data.MediaUser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.data.Signal;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The users panel of a conference room: the members' list, their cameras and small videos. The
 * local board and the cloud blackboard show no panel.
 */
public class UsersLayoutController3 {
    private Activity activity;
    private MediaMessageReceiverManager mediaMessageReceiverManager;
    private View contentView;
    private ListViewUsersAdapter listViewUsersAdapter = new ListViewUsersAdapter();
    /** One small video window per member, by connection id ("s" for oneself). */
    private Map<String, SmallVideoController> smallVideoControllers = new HashMap<>();
    /** The signal id each member's small video receives, by connection id. */
    private Map<String, String> receptorSignalIds = new HashMap<>();
    /**
     * Not null once the local camera was requested; hideAll clears it, so requestOpenCamera may
     * ask again.
     */
    private WebRTCSignal cameraSignal;

    public UsersLayoutController3(Activity activity, MediaMessageReceiverManager mediaMessageReceiverManager) {
        this.activity = activity;
        this.mediaMessageReceiverManager = mediaMessageReceiverManager;
        // Inflated with no parent and then added to the content frame, so the panel lies over the
        // activity's layout.
        contentView = activity.getLayoutInflater().inflate(R.layout.layout_users, null);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(contentView);
        ((ListView) contentView.findViewById(R.id.listview_users)).setAdapter(listViewUsersAdapter);
        contentView.findViewById(R.id.button_opencamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(UsersLayoutController3.this.activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    requestOpenCamera();
                } else {
                    // The camera is not opened here after the grant; requestOpenCamera checks the
                    // permission again when it is called later.
                    ActivityCompat.requestPermissions(UsersLayoutController3.this.activity,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1);
                }
            }
        });
        mediaMessageReceiverManager.addMessageHandler(new UsersMessageHandler());
    }

    /** Hides the panel and the members' videos. */
    public void hideAll() {
        contentView.setVisibility(View.GONE);
        // Each window is hidden before the map is cleared, since nothing refers to it afterwards.
        for (SmallVideoController controller : smallVideoControllers.values()) {
            controller.hide();
        }
        smallVideoControllers.clear();
        // Forgetting the signal ids makes the next showVideo request a new receptor.
        receptorSignalIds.clear();
        cameraSignal = null;
    }

    /** Opens the local camera once the camera permission (request 1) is granted. */
    public void requestOpenCamera() {
        // Keeps at most one camera signal and returns quietly while the permission is missing.
        if (cameraSignal != null || ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        cameraSignal = mediaMessageReceiverManager.requestWebRTCSignal("camera", true, true);
        // Refreshing the rows lets the own row show the video label.
        listViewUsersAdapter.notifyDataSetChanged();
    }

    /** Shows a member's small video, opening a receptor of the member's camera the first time. */
    private void showVideo(MediaUser user) {
        SmallVideoController controller = smallVideoControllers.get(user.connId);
        if (controller == null) {
            // The window's index is the number of windows already open, e.g. 2 for the third
            // member shown.
            controller = new SmallVideoController(activity, listViewUsersAdapter, smallVideoControllers.size(), (ViewGroup) contentView);
            controller.setIsP2p(false);
            smallVideoControllers.put(user.connId, controller);
        }
        // The own row gets no receptor; it shows the local camera through the self signal id.
        if (!user.connId.equals("s")) {
            Signal signal = mediaMessageReceiverManager.getSignalDataByConnId(user.connId);
            // With no known signal for the member, the id "camera" is used.
            String signalId = signal == null ? "camera" : signal.id;
            // A receptor is requested only when the id changes: a first click stores "camera", a
            // later click after the member's signal arrives requests again, and a repeat click
            // with the same id does nothing.
            if (!signalId.equals(receptorSignalIds.get(user.connId))) {
                controller.setCameraReceptor(mediaMessageReceiverManager.requestWebRTCReceptor(signalId, ""));
                receptorSignalIds.put(user.connId, signalId);
            }
        }
        if (cameraSignal != null) {
            controller.setSelfSignalId(cameraSignal.getMediaId());
        }
        controller.show(user.connId);
    }

    /** The rows of the members' list: a copy of the members taken on the UI thread at each refresh. */
    public class ListViewUsersAdapter extends BaseAdapter {
        private List<MediaUser> users = new ArrayList<>();

        @Override
        public void notifyDataSetChanged() {
            // A copy keeps the rows steady between refreshes.
            users = new ArrayList<>(mediaMessageReceiverManager.getMediaUsers()); // the socket thread changes the manager's list
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; every field is set again below.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_user, null);
            }
            final MediaUser user = (MediaUser) getItem(position);
            // The own row counts as having video by cameraSignal, other rows by whether the
            // manager has a signal for their connection id.
            boolean hasCamera = user.connId.equals("s") ? cameraSignal != null : mediaMessageReceiverManager.getSignalDataByConnId(user.connId) != null;
            ((TextView) convertView.findViewById(R.id.textview_username)).setText(hasCamera ? user.name + "(视频)" : user.name);
            // Set again on every bind, because a reused row must open the video of its current
            // user.
            convertView.findViewById(R.id.button_uservideo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showVideo(user);
                }
            });
            return convertView;
        }
    }

    /** Shows the panel in a conference room and follows the members and their cameras. */
    private class UsersMessageHandler extends MessageHandler {
        UsersMessageHandler() {
            handleredAction.add("onJoinHub");
            handleredAction.add("onNewConn");
            handleredAction.add("onConnLeft");
            handleredAction.add("onRemoteSignalStart");
            handleredAction.add("onRemoteSignalStop");
        }

        @Override
        public boolean handlerMessage(final HandlerMessage message) {
            // The handler runs off the UI thread, and it touches views and the maps.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // In a board with isIwbConnect true the panel stays hidden.
                    if (message.action.equals("onJoinHub") && !GlobalDatas.getInstance().conference.openRoomData.isIwbConnect()) {
                        contentView.setVisibility(View.VISIBLE);
                    } else if (message.action.equals("onConnLeft") && smallVideoControllers.containsKey(message.data)) {
                        smallVideoControllers.remove(message.data).hide();
                        receptorSignalIds.remove(message.data);
                    }
                    // Runs for every action handled here, so signal start and stop refresh the
                    // video labels.
                    listViewUsersAdapter.notifyDataSetChanged();
                }
            });
            return false;
        }
    }
}
