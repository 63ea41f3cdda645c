package com.hyphenate.chatuidemo1.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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

/**
 * Doctor list. The next page loads when the user scrolls to the bottom and stops. Pull-to-refresh
 * only hides the spinner.
 */
public class MeetFamousFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{


    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MultiStateListView listView;
    private List<Doctor> data = new LinkedList<>();
    private DoctorAdapter adapter;
    /**
     * Page index sent with each request. It moves forward only after a full page of 15 arrives.
     */
    private int page = 0;
    private int lastVisibleItem = 0;
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_famous,null);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.famous_swipe_refresh);
        listView = (MultiStateListView) view.findViewById(R.id.famous_list);
        listView.showLoadingView();

        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_green_light,
                android.R.color.darker_gray,
                android.R.color.holo_blue_bright,
                android.R.color.white);

        // Set a listener to be notified when a refresh is triggered via the swipe
        // gesture.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter = new DoctorAdapter(getActivity(), R.layout.item_doctor, data);
        listView.setAdapter(adapter);

        // Set the listview on scroll listener.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // If we're currently refreshing then we should ignore any scroll events.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    return;
                }

                // If we have scrolled to the bottom and released, display the
                // swipe to refresh loading indicator.
                if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getCount()) {
                    // Display the 'swipe to refresh' animator.
                    mSwipeRefreshLayout.setRefreshing(true);

                    // A zero delay runs the reload on a later turn of the message loop, after the
                    // spinner is shown. The spinner is then hidden as soon as the request is
                    // issued, not when the response comes back.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Reload the data

                            refreshData();
                            // Hide the loading spinner
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }, 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Store the last visible item so we can calculate when we have scrolled to the bottom
                // of the listview (which is where we want to load the next 'set' of items).
                lastVisibleItem = listView.getLastVisiblePosition();
            }
        });
        refreshData();
        return view;
    }

    private void refreshData(){
        // The request always carries an empty filter plus the current page.
        LoadListHelper.getRemoteData("/doctor/listdoctor", new JSONObject(), page, new OnMessageEvent() {
            @Override
            public void onSuccess(Object result) {
                handleObject(result);
            }

            @Override
            public void onFailed(Error error) {
                // The error view appears only while nothing is loaded, so a failed next-page load
                // keeps the list already shown.
                if(data == null || data.isEmpty()) {
                    listView.showErrorView();
                }
            }
        });
    }

    private void handleObject(Object result){
        boolean parseFailed = false;
        try {
            List<Doctor> temp;

            temp = DoctorJSON.getInstance().JSON2Beans(result.toString());

            // An empty reply returns early, but the finally block still runs and can show the
            // empty view.
            if(temp == null || temp.size() <= 0){
                return;
            }

            // If every item is already in the list, the page does not advance.
            if(data.containsAll(temp)){
                ToastUtil.ShowShortToast(getContext(),"已是最新数据");
                return;
            }

            // A full page means there may be more to load.
            if(temp.size() == 15){
                page ++;
            }
            ListHelper.addAll(data,temp,false);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            parseFailed = true;
        }finally {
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
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
