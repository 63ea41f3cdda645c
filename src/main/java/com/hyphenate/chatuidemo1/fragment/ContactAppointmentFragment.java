/*
 * Shows appointments in a pull-to-refresh list and requests a page from the appointment list path
 * each time the fragment resumes or the user swipes. Replies are parsed into Appointment objects,
 * merged into the data list the adapter displays, and cached through EntityDao. pageCount advances
 * only when a full page arrives. Whenever data is still empty after a load, the list moves from
 * its loading view to its empty view.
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
import com.hyphenate.chatuidemo1.adapter.ContactAppointmentAdapter;
import com.hyphenate.chatuidemo1.db.EntityDao;
import com.hyphenate.chatuidemo1.entity.Appointment;
import com.hyphenate.chatuidemo1.entity.json.AppointmentJSON;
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

public class ContactAppointmentFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View mainView;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MultiStateListView listView;

    private ContactAppointmentAdapter adapter;

    /**
     * The adapter is built on this same list, so changing it and calling notifyDataSetChanged is
     * how rows appear.
     */
    private LinkedList<Appointment> data = new LinkedList<>();

    /**
     * Sent as num; starts at 0 and grows by one for each full 15-item page received.
     */
    private int pageCount = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_contact_famous,container,false);

        mSwipeRefreshLayout = (SwipeRefreshLayout)mainView.findViewById(R.id.contact_famous_refresh);
        listView = (MultiStateListView) mainView.findViewById(R.id.contact_famous_list);
        listView.showLoadingView();

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.darker_gray,
                android.R.color.holo_blue_bright,
                android.R.color.white);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        adapter = new ContactAppointmentAdapter(getContext(),R.layout.layout_item_appointment,data);
        listView.setAdapter(adapter);

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just first creation, so returning to the screen fetches again
        // with the current pageCount.
        refreshData();
    }

    private void refreshData(){
        JSONObject object = new JSONObject();
        try {
            object.put("num",pageCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FriendManager.getInstance().getList("/appointment/list", object.toString(), new OnMessageEvent() {
            @Override
            public void onSuccess(Object object) {
                handleObject(object);
            }

            @Override
            public void onFailed(Error error) {
                // On failure the rows already shown stay; the empty view only replaces them if
                // nothing was ever loaded.
                ToastUtil.ShowShortToast(getContext(),"加载失败");
                if(data.isEmpty()){
                    listView.showEmptyView();
                }
            }
        });
    }

    private void handleObject(Object object){
        try {
            List<Appointment> temp = AppointmentJSON.getInstance().JSON2Beans(object.toString());
            if (temp != null && temp.size() > 0) {
                // containsAll relies on Appointment.equals. If every fetched item is already
                // present, nothing is added and pageCount stays put.
                if(data.containsAll(temp)){
                    ToastUtil.ShowShortToast(getContext(),"已是最新数据");
                    return;
                }
                // 满一页则下次请求下一页
                if(temp.size()==15){
                    // For example, a 15-item reply moves num from 0 to 1 for the next request,
                    // while a 7-item reply keeps num at 0, so that partial page is asked for
                    // again.
                    pageCount ++;
                }
                ListHelper.addAll(data, temp, true);
                adapter.notifyDataSetChanged();
                // Caching happens after the UI update, so a DbException here leaves the new rows
                // on screen.
                EntityDao.getInstance().addOrUpdate(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }
        finally {
            // This also runs after the early return and after any caught exception, so an empty
            // result always ends on the empty view.
            if(data.isEmpty()){
                listView.showEmptyView();
            }
        }
    }

    @Override
    public void onRefresh() {
        // A delay of 0 queues refreshData on this thread's looper. The spinner is cleared as soon
        // as the request is sent, not when its reply arrives.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshData();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 0);
    }
}
