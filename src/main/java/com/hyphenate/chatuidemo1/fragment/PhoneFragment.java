/*
 * Loads and shows people for two tabs that share one ListView. On view creation, and again
 * whenever the family tab is tapped, it posts the doctor id and lists only entries of type "1".
 * The hospital tab reveals a search bar. Each text change or search-button press posts the trimmed
 * name with the hospital id. A non-empty result replaces the list's adapter. Since both tabs set
 * the adapter on the same ListView, whichever response arrives last decides what is shown.
 * Pull-to-refresh only dismisses its spinner.
 */
package com.hyphenate.chatuidemo1.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.ApplyDoctorManagementAdapter;
import com.hyphenate.chatuidemo1.adapter.ApplyDoctorManagementAdapter2;
import com.hyphenate.chatuidemo1.adapter.HospitalAdapter;
import com.hyphenate.chatuidemo1.bean.ApplyDoctorBean;
import com.hyphenate.chatuidemo1.bean.PatientManageSerachBean;
import com.hyphenate.chatuidemo1.entity.Hospital;
import com.hyphenate.chatuidemo1.entity.json.HospitalJSON;
import com.hyphenate.chatuidemo1.util.ListHelper;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.chatuidemo1.util.UserUtil;
import com.hyphenate.chatuidemo1.util.UserUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * "通讯录" fragment页
 */
public class PhoneFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Root view inflated in onCreateView; every other view field is looked up from it.
     */
    private View mainView;
    private List<Hospital> data = new LinkedList<>();
    private HospitalAdapter adapter;

    private int lastVisibleItem = 0;
    /**
     * Shared by both tabs; each successful request installs a fresh adapter rather than updating
     * the old one.
     */
    ListView listView;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mFamily_role;
    /**
     * Search bar container, visible only while the hospital tab is selected.
     */
    private LinearLayout mHos_search;
    private TextView mHos_role;
    private View mFamily_role_v;
    private View mHos_role_v;
    /**
     * Empty-state panel: shown when a search fails, finds nothing or the hospital tab opens, and
     * hidden as soon as the search text changes.
     */
    private LinearLayout ll_notDataShow;
    private EditText mPatient_name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    /**
     * Reused buffer for the family tab, cleared and refilled by each non-empty refreshData
     * response before being handed to a new adapter.
     */
    List<ApplyDoctorBean.ListBean> mListBeans=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_hospital, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.hospital_refresh);
        listView = (ListView) mainView.findViewById(R.id.lv_hospital_list);
        mFamily_role = (TextView) mainView.findViewById(R.id.family_role);
        mHos_role = (TextView) mainView.findViewById(R.id.hos_role);
        mFamily_role.setOnClickListener(this);
        mHos_role.setOnClickListener(this);
        mainView.findViewById(R.id.patient_earch).setOnClickListener(this);
        mFamily_role_v = mainView.findViewById(R.id.family_role_v);
        mHos_role_v = mainView.findViewById(R.id.hos_role_v);
        mHos_search = (LinearLayout) mainView.findViewById(R.id.hos_search);
        ll_notDataShow = (LinearLayout) mainView.findViewById(R.id.ll_notDataShow);
        mPatient_name = (EditText) mainView.findViewById(R.id.patient_name);
        // Every keystroke starts a search request, so clearing the field produces the "enter a
        // name or card number" toast instead of a request.
        mPatient_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hidden before the request is sent so the panel does not linger while the
                // response is pending; the callback shows it again if needed.
                ll_notDataShow.setVisibility(View.GONE);
                initHosRoleData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mainView.findViewById(R.id.patient_earch).setOnClickListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.darker_gray, android.R.color.holo_blue_bright, android.R.color.white);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Records the position of the last visible row on every scroll callback.
                lastVisibleItem = listView.getLastVisiblePosition();
            }
        });

        // Loads the family tab's list right away, matching the family tab as the initial
        // selection.
        refreshData();
        return mainView;
    }

    //添加数据
    private void refreshData() {
        // Request body is the JSON {"docterid": UserUtils.Doctoruserid}, sent as the form field
        // "data".
        JSONObject obj = new JSONObject();
        try {
            obj.put("docterid", UserUtils.Doctoruserid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params1 = new RequestParams("https://www.medserver.example/QQLYDoctor/findUserBangdocter.action?");
        params1.addBodyParameter("data", obj.toString());
        x.http().post(params1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
//                复杂Json数据解析
                if (!response.contains("failure")) {
                    // Any response containing the text "failure" anywhere is treated as a failed
                    // request; everything else is parsed with Gson.
                    Gson gson = new Gson();
                    ApplyDoctorBean applyDoctorBean = gson.fromJson(response, ApplyDoctorBean.class);
                    // A null bean, null list or empty list only shows the "no data" toast and
                    // leaves the current adapter, so earlier rows stay visible.
                    if (applyDoctorBean != null && applyDoctorBean.getList() != null && applyDoctorBean.getList().size() > 0) {
                        mListBeans.clear();
                        for (ApplyDoctorBean.ListBean bean:applyDoctorBean.getList()){
                            // Only entries whose type equals "1" are kept; for example types "1",
                            // "0", "1" give two rows.
                            if (bean.getType().equals("1"))
                                mListBeans.add(bean);
                        }
                        // A new adapter replaces whatever is installed, including search results
                        // from the hospital tab.
                        ApplyDoctorManagementAdapter applyDoctorManagementAdapter = new ApplyDoctorManagementAdapter(getContext(), mListBeans);
                        listView.setAdapter(applyDoctorManagementAdapter);
                    } else {
                        ToastUtil.ShowLongToast(getContext(), "暂无数据");
                    }
                } else {
                    ToastUtil.ShowLongToast(getContext(), "请求失败");
                }
            }

            //所有的方法都在这,我们只实现onSuccess即可
            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            // Cancellation and errors report nothing here, so the list keeps its previous contents
            // with no message.
            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 处理数据
     * @param object
     */
    private void handleObject(Object object) {
        // Parses the object's string form through HospitalJSON; a null object or a null parse
        // result returns without touching data.
        if(object == null) {
            return;
        }
        try {
            //抽取json数据到bean中
            List<Hospital> hospitals = HospitalJSON.getInstance().JSON2Beans(object.toString());
            if(hospitals == null) {
                return;
            }
            //大于0才处理
            if(hospitals.size() > 0) {
                //已经含有了就返回
                if(data.containsAll(hospitals)) {
                    return;
                }

                // Otherwise the parsed hospitals are merged into data through ListHelper.addAll.
                ListHelper.addAll(data, hospitals, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Stops the refresh indicator immediately; no data is reloaded by the swipe.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        // Family tab: highlight it, hide the search bar, underline and empty panel of the hospital
        // tab, then reload the bound-user list.
        if(v.getId() == R.id.family_role) {
            mFamily_role.setTextColor(0xFF2DCCC8);
            mHos_role.setTextColor(0xFF666666);
            mFamily_role_v.setVisibility(View.VISIBLE);
            mHos_search.setVisibility(View.GONE);
            mHos_role_v.setVisibility(View.GONE);
            ll_notDataShow.setVisibility(View.GONE);
            refreshData();
        }else if(v.getId() == R.id.hos_role) {
            // Hospital tab: shows the search bar and empty panel but sends no request and keeps
            // the current adapter, so family rows stay underneath until a search returns results.
            mHos_role.setTextColor(0xFF2DCCC8);
            mFamily_role.setTextColor(0xFF666666);
            mHos_role_v.setVisibility(View.VISIBLE);
            mHos_search.setVisibility(View.VISIBLE);
            ll_notDataShow.setVisibility(View.VISIBLE);
            mFamily_role_v.setVisibility(View.GONE);
        }else if(v.getId() == R.id.patient_earch) {
            // The search button runs the same request as typing, using the current field text.
            initHosRoleData();
        }

    }

    private void initHosRoleData() {
        // The trimmed name is sent; whitespace-only input counts as empty and stops with a prompt
        // toast before any request.
        String name = mPatient_name.getText().toString().trim();
        if (TextUtils.isEmpty(mPatient_name.getText().toString().trim())){
            ToastUtil.ShowLongToast(getContext(),"请输入姓名或就诊卡号");
            return;
        }
        // Request body holds the name, the hospital id from UserUtil.hosId and a type of "0", sent
        // as the form field "data".
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", name);
            obj.put("hospitalid", UserUtil.hosId);
            obj.put("type", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //获取数据信息
        RequestParams params1 = new RequestParams("https://www.medserver.example/ultrasonic/findPatient.action?");
        params1.addBodyParameter("data", obj.toString());
        x.http().post(params1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                // Success is detected by the substring "success" in the raw response; any other
                // reply shows "no data" and the empty panel.
                if (response.contains("success")) {
                    PatientManageSerachBean bean = gson.fromJson(response, PatientManageSerachBean.class);
                    // A non-empty list hides the panel and installs a new adapter; an empty list
                    // shows the panel but leaves the previous adapter in place.
                    if (bean.getList()!=null&&bean.getList().size()>0){
                        ll_notDataShow.setVisibility(View.GONE);
                        ApplyDoctorManagementAdapter2 adapter2=new ApplyDoctorManagementAdapter2(getContext(),bean.getList());
                        listView.setAdapter(adapter2);
                    }else{
                        ll_notDataShow.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.ShowLongToast(getContext(), "暂无数据");
                    ll_notDataShow.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network or server errors show a connection-error toast and the empty panel.
                ToastUtil.ShowLongToast(getContext(), "网络连接错误");
                ll_notDataShow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
