/*
 * Shows a list of hospitals loaded from /hospital/list. It loads when the view is created, again
 * when the user scrolls to the last row, and again on pull-to-refresh. Each request gives
 * LoadListHelper empty params and Hospital.class, so no page number is tracked. handleObject
 * parses the reply into Hospital objects and merges them into the list the adapter reads. The
 * swipe spinner doubles as a busy flag for the scroll listener and is cleared by the request
 * callbacks.
 */
package com.hyphenate.chatuidemo1.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.HospitalAdapter;
import com.hyphenate.chatuidemo1.entity.Hospital;
import com.hyphenate.chatuidemo1.entity.json.HospitalJSON;
import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.util.ListHelper;
import com.hyphenate.chatuidemo1.util.LoadListHelper;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.jensdriller.libs.multistatelistview.MultiStateListView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HospitalFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    private View mainView;

    private MultiStateListView listView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private HospitalAdapter adapter;

    /**
     * Shared with the adapter created in onCreateView. handleObject changes it in place and then
     * notifies the adapter.
     */
    private List<Hospital> data = new LinkedList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_hospital, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.hospital_refresh);
        listView = (MultiStateListView) mainView.findViewById(R.id.lv_hospital_list);
        // Shown before the adapter is set. It stays until handleObject or onFailed picks another
        // view.
        listView.showLoadingView();
        adapter = new HospitalAdapter(getActivity(), R.layout.item_hospital, data);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mSwipeRefreshLayout.isRefreshing())
                    return ;
                // Reaching the last row reloads the list. The spinner set here is cleared in
                // onSuccess or onFailed, and while it shows further scroll-end events are ignored.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getCount()) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    refreshData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Records the last visible row on every scroll so onScrollStateChanged can test
                // for the end of the list.
                lastVisibleItem = listView.getLastVisiblePosition();
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.darker_gray, android.R.color.holo_blue_bright, android.R.color.white);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        refreshData();
        return mainView;
    }

    /**
     * Starts at 0, so with a single row the first idle scroll already matches the count (0 + 1 ==
     * 1) and starts a load.
     */
    private int lastVisibleItem = 0;

    private void refreshData() {
        // With no page value the same request goes out each time. handleObject relies on its
        // containsAll check to spot a reply with nothing new.
        LoadListHelper.getRemoteData("/hospital/list", new JSONObject(), Hospital.class, new OnMessageEvent() {
            @Override
            public void onSuccess(Object o) {
                // Cleared on success and on failure.
                mSwipeRefreshLayout.setRefreshing(false);
                handleObject(o);
            }

            @Override
            public void onFailed(Error error) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Rows already shown stay after a failed reload; only an empty list switches to
                // the error view.
                if(data == null || data.isEmpty())
                    listView.showErrorView();
            }
        });
    }

    private void handleObject(Object o){
        // A null reply returns before the try, so the finally block does not run. The current
        // view, even the loading view, stays as it is.
        if(o == null)
            return;
        // 处理数据
        boolean parseFailed = false;
        try {
            //处理数据
            List<Hospital> hospitalList = HospitalJSON.getInstance().JSON2Beans(o.toString());
            if(hospitalList == null || hospitalList.size() <= 0)
                return;
            // When Hospital's equals finds every received hospital already present, nothing is
            // merged and a toast is shown instead.
            if(data.containsAll(hospitalList)){
                ToastUtil.ShowShortToast(getContext(),"已是最新数据");
                return;
            }
            // The merge goes through ListHelper, and the adapter is then notified so the new rows
            // are drawn.
            ListHelper.addAll(data, hospitalList, false);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            parseFailed = true;
        } finally {
            // Also runs after the early returns inside the try, so an empty first result shows the
            // empty view, and one that could not be read the error view.
            if(data == null || data.isEmpty()) {
                if(parseFailed) {
                    listView.showErrorView();
                } else {
                    listView.showEmptyView();
                }
            }
        }

    }

    @Override
    public void onRefresh() {
        // The spinner is set at once. The posted task then calls refreshData and clears it right
        // away, and the request callbacks clear it as well.
        mSwipeRefreshLayout.setRefreshing(true);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                HospitalFragment.this.refreshData();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 0);
    }

}
