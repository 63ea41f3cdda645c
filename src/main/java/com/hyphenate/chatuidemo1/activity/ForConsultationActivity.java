/*
 * Shows consultation reservations in a single ListView under three tabs. Two tabs post to the same
 * doctor endpoint, using either "doctorid" or "launchdoctorid" and a true or false adapter flag.
 * The third posts the hospital id to a separate endpoint and uses RegistrationAdapter. Each tab
 * click restyles the tabs and sends a POST whose "data" body field holds a one-key JSON object.
 * The reply is parsed with Gson and a new adapter is set on the list. Every request captures an
 * incremented mRequestSeq, and its callbacks act only while that number is still the latest, so a
 * slow reply from an earlier tab cannot overwrite the tab now shown.
 */
package com.hyphenate.chatuidemo1.activity;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.ForConsultationAdapter;
import com.hyphenate.chatuidemo1.adapter.RegistrationAdapter;
import com.hyphenate.chatuidemo1.bean.ForCOnsultationBean;
import com.hyphenate.chatuidemo1.bean.RegistrationBean;
import com.hyphenate.chatuidemo1.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ForConsultationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by both ForConsultationAdapter tabs; it is cleared and refilled on each accepted
     * reply, and the new adapter is given this same list.
     */
    List<ForCOnsultationBean.TypebBean> data = new ArrayList<>();

    private ListView mList_for;
    private ForConsultationAdapter mForConsultationAdapter;
    private TextView mFamily_role;
    private TextView mHos_role;
    private View mFamily_role_v;
    private View mHos_role_v;
    private TextView mHos_registering;
    private View mHos_registering_v;
    /**
     * Tracks the most recent request. For example, clicking tab A sends request 1 and then tab B
     * sends request 2. When A's reply arrives, 1 != 2, so it is dropped.
     */
    private int mRequestSeq;

    @Override
    int getContentView() {
        // Layout id that BaseActivity uses for this screen.
        return R.layout.activity_for_consultation;    }

    @Override
    protected String setActivityName() {
        return "待进行的会诊";
    }

    @Override
    void initView() {

        mList_for = (ListView) findViewById(R.id.list_for);
        mFamily_role = (TextView) findViewById(R.id.family_role);
        mHos_role = (TextView) findViewById(R.id.hos_role);
        mFamily_role.setOnClickListener(this);
        mHos_role.setOnClickListener(this);
        mFamily_role_v = findViewById(R.id.family_role_v);
        mHos_role_v = findViewById(R.id.hos_role_v);
        mHos_registering = (TextView) findViewById(R.id.hos_registering);
        mHos_registering_v = findViewById(R.id.hos_registering_v);
        mHos_registering.setOnClickListener(this);
    }

    @Override
    void initData() {
        // The pre-increment gives this request a number above every earlier one, so any reply that
        // arrives for an older request fails the seq check.
        final int seq = ++mRequestSeq;
        JSONObject object = new JSONObject();

        try {
            object.put("doctorid", UserUtil.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://api.example/ultrasonic/findreservationbyDoctor.action?");
        params.addBodyParameter("data", object.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A stale reply is discarded even if it succeeded.
                if (seq != mRequestSeq) {
                    return;
                }

                ForCOnsultationBean forCOnsultationBean = new Gson().fromJson(result, ForCOnsultationBean.class);
                if (forCOnsultationBean != null) {
                    // The old rows are removed only once a parsed reply has arrived, so the list
                    // keeps its previous contents while the request is in flight.
                    data.clear();
                    data.addAll(forCOnsultationBean.getTypeb());
                    // The adapter flag is true for this tab and false for the launchdoctorid tab;
                    // it is the only difference in how the two lists are displayed.
                    mForConsultationAdapter = new ForConsultationAdapter(ForConsultationActivity.this, data,true);
                    mList_for.setAdapter(mForConsultationAdapter);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only logs; unlike the other two tabs, this path keeps the list as it was.
                // String.valueOf turns a null message into the text "null".
                Log.e("onSuccess: ", String.valueOf(ex.getMessage()));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.family_role) {
            // The clicked tab gets the highlight color and its underline view, and the other two
            // tabs are reset, so exactly one tab looks selected after each click.
            mFamily_role.setTextColor(0xff2dccc8);
            mHos_role.setTextColor(0xff666666);
            mHos_registering.setTextColor(0xff666666);
            mFamily_role_v.setVisibility(View.VISIBLE);
            mHos_role_v.setVisibility(View.GONE);
            mHos_registering_v.setVisibility(View.GONE);
            initData();

        } else if (v.getId() == R.id.hos_role) {
            mHos_role.setTextColor(0xff2dccc8);
            mFamily_role.setTextColor(0xff666666);
            mHos_registering.setTextColor(0xff666666);
            mHos_role_v.setVisibility(View.VISIBLE);
            mFamily_role_v.setVisibility(View.GONE);
            mHos_registering_v.setVisibility(View.GONE);
            initWData();
        } else if (v.getId() == R.id.hos_registering) {
            mHos_role.setTextColor(0xff666666);
            mHos_registering.setTextColor(0xff2dccc8);
            mFamily_role.setTextColor(0xff666666);
            mHos_role_v.setVisibility(View.GONE);
            mHos_registering_v.setVisibility(View.VISIBLE);
            mFamily_role_v.setVisibility(View.GONE);
            initRData();
        }
    }

    /**
     * Loads the registration tab by posting the hospital id under "wasid". The rows come from
     * callmap.typea and are shown with RegistrationAdapter instead of the shared data list.
     */
    private void initRData() {
        final int seq = ++mRequestSeq;
        JSONObject object = new JSONObject();
        try {
            object.put("wasid", UserUtil.hosId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://api.example/ultrasonic/findreservationByWasid.action?");
        params.addBodyParameter("data", object.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (seq != mRequestSeq) {
                    return;
                }
                RegistrationBean registrationBean = new Gson().fromJson(result, RegistrationBean.class);
                // A reply without a callmap leaves whatever adapter is currently set.
                if (registrationBean != null && registrationBean.getCallmap() != null) {
                    mList_for.setAdapter(new RegistrationAdapter(ForConsultationActivity.this,registrationBean.getCallmap().getTypea()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("result", ex.toString());
                // The list is emptied only if this request is still the latest, so a late error
                // cannot blank a newer tab's results.
                if (seq == mRequestSeq) {
                    mList_for.setAdapter(null);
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
    /**
     * Same endpoint as initData, but it sends the id as "launchdoctorid" and builds the adapter
     * with false.
     */
    private void initWData() {
        final int seq = ++mRequestSeq;
        JSONObject object = new JSONObject();

        try {
            object.put("launchdoctorid",UserUtil.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://api.example/ultrasonic/findreservationbyDoctor.action?");
        params.addBodyParameter("data",object.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (seq != mRequestSeq) {
                    return;
                }

                ForCOnsultationBean forCOnsultationBean = new Gson().fromJson(result, ForCOnsultationBean.class);
                if (forCOnsultationBean != null) {
                    data.clear();
                    // The same shared list as initData, so switching between the two doctor tabs
                    // replaces its contents rather than keeping two copies.
                    data.addAll(forCOnsultationBean.getTypeb());
                    mForConsultationAdapter = new ForConsultationAdapter(ForConsultationActivity.this, data,false);
                    mList_for.setAdapter(mForConsultationAdapter);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("onSuccess: ", String.valueOf(ex.getMessage()));
                // Same stale check as the registration tab before clearing the list.
                if (seq == mRequestSeq) {
                    mList_for.setAdapter(null);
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
}
