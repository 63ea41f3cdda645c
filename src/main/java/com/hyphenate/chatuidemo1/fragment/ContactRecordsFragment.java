/*
 * Shows the user's chat sessions in a list that starts in its loading state and is filled from a
 * /chatlist/list request made when the view is created. refreshData sends the current page number.
 * handleObject parses the reply into ChatSession objects, merges them into the list the adapter
 * reads, saves them through EntityDao and moves the page forward after a full page. A
 * pull-to-refresh gesture runs refreshData again. The empty view appears when a load ends with no
 * sessions held.
 */
package com.hyphenate.chatuidemo1.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.ContactRecordAdapter;
import com.hyphenate.chatuidemo1.db.EntityDao;
import com.hyphenate.chatuidemo1.entity.ChatSession;
import com.hyphenate.chatuidemo1.entity.json.ChatSessionJSON;
import com.hyphenate.chatuidemo1.entitymanager.FriendManager;
import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.util.ListHelper;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.jensdriller.libs.multistatelistview.MultiStateListView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class ContactRecordsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View mainView;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Shared with the adapter built in onCreateView, so handleObject changes it in place and then
     * calls notifyDataSetChanged instead of replacing it.
     */
    private LinkedList<ChatSession> data = new LinkedList<>();
    private ContactRecordAdapter adapter;
    private MultiStateListView listView;
    /**
     * Sent as "num" with each request; it only grows, by one for each full page of 15 received.
     */
    private int pageCount = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_contact_records, container, false);

        listView = (MultiStateListView) mainView.findViewById(R.id.contact_records_list);
        adapter = new ContactRecordAdapter(getContext(), R.layout.layout_item_record, data);
        listView.setAdapter(adapter);
        // The loading view stays until handleObject or onFailed switches to the list or the empty
        // view.
        listView.showLoadingView();
        mSwipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.contact_swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.darker_gray, android.R.color.holo_blue_bright, android.R.color.white);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        refreshData();
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void refreshData() {
        final JSONObject params = new JSONObject();
        try {
            // For a non-null key and an int value put does not throw, so this catch does not fire
            // here.
            params.put("num", this.pageCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FriendManager.getInstance().getList("/chatlist/list", params.toString(), new OnMessageEvent() {
            @Override
            public void onSuccess(Object o) {
                ContactRecordsFragment.this.handleObject(o);
            }

            @Override
            public void onFailed(Error error) {
                ToastUtil.ShowShortToast(getContext(), "加载失败");
                // Only an empty list switches to the empty view, so rows loaded earlier stay on
                // screen after a failed reload.
                if (data.isEmpty()) {
                    listView.showEmptyView();
                }
            }
        });
    }

    private void handleObject(Object o) {
        try {
            //处理数据
            List<ChatSession> remoteData = ChatSessionJSON.getInstance().JSON2Beans(o.toString());
            // An empty or missing reply returns here, but the finally block still runs and shows
            // the empty view if no sessions are held.
            if (remoteData == null || remoteData.size() <= 0)
                return;
            // When ChatSession's equals finds every received session already present, nothing is
            // merged, saved or paged forward.
            if (data.containsAll(remoteData)) {
                ToastUtil.ShowShortToast(getContext(), "已是最新数据");
                return;
            }
            // a full page means there may be more to load
            if (remoteData.size() == 15)
                this.pageCount++;
            // Example: 15 sessions at pageCount 0 move it to 1, so the next request sends num 1. A
            // reply of 14 leaves it at 0, and the same page is asked for again.
            ListHelper.addAll(data, remoteData, true);
            // The database save comes after the screen update, so a DbException leaves the new
            // rows shown but unsaved.
            adapter.notifyDataSetChanged();
            //更新数据库
            EntityDao.getInstance().addOrUpdate(remoteData);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            // 显示空视图
            if (data.isEmpty()) {
                listView.showEmptyView();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The Handler binds to the calling thread's looper. The zero delay runs the reload on a
        // later pass of that looper instead of inside this callback.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                ContactRecordsFragment.this.refreshData();
                // The spinner is cleared as soon as refreshData returns, not when its callback
                // reports back.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 0);
    }
}
