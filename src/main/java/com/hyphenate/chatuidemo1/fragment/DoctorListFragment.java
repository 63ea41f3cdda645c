/*
 * Lists the doctors of one hospital section, named by the hosId and sectId arguments, and loads
 * more when the user scrolls to the last row. refreshData posts both ids with the current page to
 * /doctor/list through LoadListHelper. handleObject parses the reply into Doctor objects, merges
 * them into the list the adapter reads and advances the page after a full page of 15. The loading
 * view shown at start gives way to the list, the empty view or the error view, depending on how
 * the first load ends. Pull-to-refresh loads nothing here.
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
import com.hyphenate.chatuidemo1.adapter.DoctorAdapter;
import com.hyphenate.chatuidemo1.entity.Doctor;
import com.hyphenate.chatuidemo1.entity.json.DoctorJSON;
import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.util.ListHelper;
import com.hyphenate.chatuidemo1.util.LoadListHelper;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.jensdriller.libs.multistatelistview.MultiStateListView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private String hosId;
    private String sectId;
    private View mainView;

    private MultiStateListView listView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private List<Doctor> data = new LinkedList<Doctor>();

    private DoctorAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with an arguments bundle. Both ids are read once here and
        // reused by every request.
        Bundle params = getArguments();
        hosId = params.getString("hosId");
        sectId = params.getString("sectId");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_recommend, container, false);
        listView = (MultiStateListView)mainView.findViewById(R.id.lv_doctor);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.doctor_refresh);
        adapter = new DoctorAdapter(getActivity(), R.layout.item_binding, data);
        listView.setAdapter(adapter);
        listView.showLoadingView();
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.darker_gray, android.R.color.holo_blue_bright, android.R.color.white);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Paging is driven from here. onScroll records the last visible position, and
        // onScrollStateChanged loads more when scrolling stops at the end.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A visible spinner marks a load in progress, so further scroll-end events are
                // ignored meanwhile.
                if (mSwipeRefreshLayout.isRefreshing())
                    return;
                // Example: with 15 rows the last position is 14, and 14 + 1 equals the count of
                // 15, so stopping at the bottom starts a load.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getCount()){
                    mSwipeRefreshLayout.setRefreshing(true);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            DoctorListFragment.this.refreshData();
                            // Cleared right after refreshData returns, not from its callback.
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }, 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItem = listView.getLastVisiblePosition();
            }
        });

        refreshData();
        return mainView;
    }

    /**
     * Page index passed to LoadListHelper; only handleObject raises it, after a full page.
     */
    private int page = 0;
    /**
     * Last visible row position. It is refreshed on every onScroll call and read when scrolling
     * stops.
     */
    private int lastVisibleItem = 0;

    private void refreshData() {
        JSONObject params = new JSONObject();
        try {
            params.put("hosId", hosId);
            params.put("sectId", sectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The page travels as its own argument instead of inside params, which holds only the two
        // ids.
        LoadListHelper.getRemoteData("/doctor/list", params, page, new OnMessageEvent() {
            @Override
            public void onSuccess(Object o) {
                handleObject(o);
            }

            @Override
            public void onFailed(Error error) {
                // The error view replaces only an empty list; rows already shown stay after a
                // failed load.
                if(data.isEmpty())
                    listView.showErrorView();
            }
        });
    }

    private void handleObject(Object o){
        boolean parseFailed = false;
        try {
            //处理数据
            List<Doctor> doctorList = DoctorJSON.getInstance().JSON2Beans(o.toString());
            // A reply with no doctors shows a toast and then returns below. The finally block then
            // shows the empty view if the list is still empty.
            if(doctorList.size() == 0){
                ToastUtil.ShowShortToast(getContext(),"暂无医生");
            }
            if(doctorList == null || doctorList.size() <= 0)
                return;
            // When Doctor's equals finds every received doctor already present, the page is not
            // advanced. The next scroll-end load then asks for the same page.
            if(data.containsAll(doctorList)){
                ToastUtil.ShowShortToast(getContext(),"已是最新数据");
                return;
            }
            // a full page means there may be more to load
            if(doctorList.size() == 15)
                this.page ++;
            // Example: page 0 returning 15 doctors moves page to 1 before this merge, while a
            // reply of 9 leaves it at 0.
            ListHelper.addAll(this.data, doctorList, false);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            parseFailed = true;
        } finally {
            // Runs after the early returns too, so an empty first result shows the empty view,
            // and one that could not be read the error view.
            if(data.isEmpty()) {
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
        // Pull-to-refresh only stops its spinner; new data arrives only through the scroll
        // listener.
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
