package com.hyphenate.chatuidemo1.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;

/**
 * The chat conversations (its callers refresh it when messages arrive): it shows how many messages
 * are unread.
 */
public class ConversationListFragment extends Fragment {
    private TextView unread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        unread = new TextView(getContext());
        unread.setGravity(Gravity.CENTER);
        refresh();
        return unread;
    }

    public void refresh() {
        if (unread != null) {
            unread.setText("未读消息 " + EMClient.getInstance().chatManager().getUnreadMessageCount());
        }
    }
}
