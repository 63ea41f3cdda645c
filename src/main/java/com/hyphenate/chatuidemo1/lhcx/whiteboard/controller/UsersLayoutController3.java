package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.chatuidemo1.lhcx.media.ws.media.MediaMessageReceiverManager;

/**
 * The users panel of a conference room: the members' list, their cameras and small videos. The
 * local board shows no panel; the room's panel belongs to the conference screens.
 */
public class UsersLayoutController3 {
    private Activity activity;
    private MediaMessageReceiverManager mediaMessageReceiverManager;

    public UsersLayoutController3(Activity activity, MediaMessageReceiverManager mediaMessageReceiverManager) {
        this.activity = activity;
        this.mediaMessageReceiverManager = mediaMessageReceiverManager;
    }

    /** Hides the panel and the members' videos. */
    public void hideAll() {
    }

    /** Opens the local camera once the camera permission (request 1) is granted. */
    public void requestOpenCamera() {
    }

    /** The rows of the members' list. */
    public class ListViewUsersAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return convertView;
        }
    }
}
