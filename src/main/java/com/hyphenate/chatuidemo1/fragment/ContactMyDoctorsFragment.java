/*
 * Lists the doctors bound to the user in a pull-to-refresh list, fetched from the clinic server's
 * checkbandDoctor path once per view creation and again on each swipe. A success reply is parsed
 * with Gson and replaces the whole data list the adapter shows. Failures keep the old rows and
 * show a toast. The page count is derived from the size of the loaded list.
 */
package com.hyphenate.chatuidemo1.fragment;

import com.hyphenate.chatuidemo1.util.ServerHosts;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.ContactMyDoctorAdapter;
import com.hyphenate.chatuidemo1.bean.BinDingDoctorListBean;
import com.hyphenate.chatuidemo1.db.EntityDao;
import com.hyphenate.chatuidemo1.entity.json.FriendJSON;
import com.hyphenate.chatuidemo1.util.ListHelper;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.jensdriller.libs.multistatelistview.MultiStateListView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ContactMyDoctorsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View mainView;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MultiStateListView listView;

    private ContactMyDoctorAdapter adapter;

    /**
     * The adapter is built on this list, so clear or addAll followed by notifyDataSetChanged is
     * the update path.
     */
    private LinkedList<BinDingDoctorListBean.ListBean> data = new LinkedList<>();

    /**
     * Number of full 15-item pages; recomputed from the list size after each load that returns
     * rows.
     */
    private int page = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_contact_my_doctors, container, false);

        listView = (MultiStateListView) mainView.findViewById(R.id.contact_myDoctors_list);
        adapter = new ContactMyDoctorAdapter(getContext(), R.layout.item_binding, data);
        listView.setAdapter(adapter);
        // The loading view stays until a reply comes; only an empty result switches it to the
        // empty view.
        listView.showLoadingView();

        mSwipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.contact_myDoctors_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.darker_gray,
                android.R.color.holo_blue_bright,
                android.R.color.white);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Loads once per view creation, while the appointment fragment loads on every resume.
        initData();

        return mainView;
    }

    private void initData(){
        // The spinner is turned on for the first load too; onSuccess and onError turn it off.
        mSwipeRefreshLayout.setRefreshing(true);
        // The data parameter is an empty JSON object, so the request body carries no fields.
        JSONObject object = new JSONObject();
        RequestParams params = new RequestParams("http://" + ServerHosts.CLINIC_API + ":3000/user/checkbandDoctor");
        params.addBodyParameter("data", object.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Success is a substring match; any other body leaves the old rows in place and
                // shows a no-data toast.
                if (result.contains("success")) {
                    // Cleared before parsing, so a success reply with a missing or empty list
                    // empties the screen.
                    data.clear();
                    Gson gson = new Gson();
                    BinDingDoctorListBean binDingDoctorListBean = gson.fromJson(result, BinDingDoctorListBean.class);
                    if (binDingDoctorListBean != null && binDingDoctorListBean.getList() != null && binDingDoctorListBean.getList().size() > 0) {
                        data.addAll(binDingDoctorListBean.getList());
                        // Integer division: 31 rows give page 2, and 14 rows give page 0.
                        page = data.size() / 15;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.ShowShortToast(getContext(), "暂无数据");
                }
                // Checked on both branches, so a first load that yields no rows ends on the empty
                // view.
                if (data.isEmpty()) {
                    listView.showEmptyView();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtil.ShowShortToast(getContext(), "连接失败");
                if (data.isEmpty()) {
                    listView.showEmptyView();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void refreshData() {
        initData();
    }

    private void handleObject(Object object) {
        try {
            List temp = FriendJSON.getInstance().JSON2Beans(object.toString());
            if (temp != null && temp.size() > 0) {
                // If every parsed item is already in data, it returns early without counting a
                // page; the finally block still runs.
                if (data.containsAll(temp)) {
                    ToastUtil.ShowShortToast(getContext(), "已是最新数据");
                    return;
                }
                // Only a full 15-item batch advances page by one.
                if (temp.size() == 15) {
                    page++;
                }
                ListHelper.addAll(data, temp, true);
                adapter.notifyDataSetChanged();
                EntityDao.getInstance().addOrUpdate(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            if (data.isEmpty()) {
                listView.showEmptyView();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The posted runnable calls initData, which sets refreshing to true, then immediately sets
        // it to false. The spinner therefore hides before the reply, and the reply's callbacks set
        // it false again.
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
