/*
 * Lists the contacts in a ListView whose adapter reads the contacts list directly. onCreateView
 * builds the screen and calls refresh. refresh fetches the contacts on a background thread and
 * hands the result to show on the UI thread. show either reports a failure and keeps the rows
 * already shown, or replaces the rows and updates the count text.
 */
package com.hyphenate.chatuidemo1.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/**
 * The "通讯录" tab: the signed-in doctor's chat contacts; a tap opens the chat with that contact (its
 * callers refresh it when contacts change).
 */
public class ContactListFragment extends Fragment {
    /**
     * The adapter holds this same list, so it is changed only in show, on the UI thread, and
     * always followed by notifyDataSetChanged.
     */
    private final List<String> contacts = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_titled_info, container, false);
        ((TextView) view.findViewById(R.id.title_name)).setText("通讯录");
        view.findViewById(R.id.title_back).setVisibility(View.GONE);
        empty = (TextView) view.findViewById(R.id.tv_info);
        ListView list = (ListView) view.findViewById(R.id.lv_items);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, contacts);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes contacts, which lines up with the adapter's rows because both
                // use the same list.
                startActivity(new Intent(getContext(), ChatActivity.class).putExtra("userId", contacts.get(position)));
            }
        });
        refresh();
        return view;
    }

    /** Reloads the contacts from the chat service in the background. */
    public void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> loaded;
                try {
                    loaded = EMClient.getInstance().contactManager().getAllContactsFromServer();
                } catch (HyphenateException e) {
                    // not signed in to the chat (a direct login): no contacts; else the fetch failed
                    loaded = EMClient.getInstance().isLoggedInBefore() ? null : new ArrayList<String>();
                }
                // A final copy is needed so the UI-thread Runnable can capture the result.
                final List<String> result = loaded;
                // If the fragment has been detached while the fetch ran, it has no activity, so
                // the result is dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show(result);
                        }
                    });
                }
            }
        }, "contact-list").start();
    }

    private void show(List<String> loaded) {
        // refresh can be called before onCreateView has built the adapter; there is nothing to
        // fill yet.
        if (adapter == null) {
            return;
        }
        // null means the fetch failed while signed in, so the rows already shown stay and only the
        // message changes.
        if (loaded == null) {
            empty.setText("联系人加载失败");
            return;
        }
        contacts.clear();
        contacts.addAll(loaded);
        adapter.notifyDataSetChanged();
        // For example, three contacts show "联系人 3".
        empty.setText(contacts.isEmpty() ? "暂无联系人" : "联系人 " + contacts.size());
    }
}
