/*
 * Lists the ward-round records for the logged-in specialist. They are fetched by a POST whose
 * "data" body parameter is a JSON object holding UserUtil.id as roundsspecialistid. The parsed
 * response is cached in mRemoteClinicsCodeBean, and mData holds the rows on screen. changeShow
 * narrows mData to records whose patient name contains the typed text and restores the full list
 * when none match. Tapping a row passes that record to RemoteClinicsCodeMessageActivity as an
 * intent extra.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.RemoteClinicsCodeAdapter;
import com.hyphenate.chatuidemo1.bean.RemoteClinicsCodeBean;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.chatuidemo1.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RemoteClinicsCodeActivity extends BaseActiviity implements View.OnClickListener,AdapterView.OnItemClickListener {

    ListView listView;
    private RemoteClinicsCodeAdapter mAdapter;
    private List<RemoteClinicsCodeBean.ListBean> mData;
    private RemoteClinicsCodeBean mRemoteClinicsCodeBean;
    private EditText mName;

    @Override
    void initView() {
        // Created before the adapter that receives it; afterwards it is only cleared and refilled.
        mData = new ArrayList<>();
        listView = (ListView) findViewById(R.id.hosList);
        mAdapter = new RemoteClinicsCodeAdapter(this, mData);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        mName = (EditText) findViewById(R.id.name);
        // Runs changeShow on each keystroke with the raw text. An empty field hits the toast in
        // changeShow and leaves the rows as they were.
        mName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                changeShow(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    void initData() {
        JSONObject object = new JSONObject();
        try {
            object.put("roundsspecialistid", UserUtil.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://www.doctor-service.example/ultrasonic/findwardroundrecord.action?");

        params.addBodyParameter("data", object.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                mRemoteClinicsCodeBean = new Gson().fromJson(result, RemoteClinicsCodeBean.class);
                // mData is replaced only when the response has a non-empty list; otherwise the
                // earlier rows stay on screen.
                if (mRemoteClinicsCodeBean != null && mRemoteClinicsCodeBean.getList() != null && mRemoteClinicsCodeBean.getList().size()>0){
                    mData.clear();
                    mData.addAll(mRemoteClinicsCodeBean.getList());
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
    int setBaseContentView() {
        return R.layout.activity_remote_clinics_code;
    }

    @Override
    String setActivityName() {
        return "查房记录";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                // Trims the query before the empty check. changeShow checks emptiness again for
                // the text watcher path, which does not trim.
                String name = mName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.ShowLongToast(this, "请输入医院名字");
                    return;
                }

                changeShow(name);
                break;
        }
    }

    /**
     * Uses a case-sensitive substring match on patientname, and records without a name never
     * match. With patients "Li Ming" and "Wang Fang", the query "Ming" shows one row; "Zhao"
     * matches none, so both return.
     */
    void changeShow(String name){
        if (TextUtils.isEmpty(name)){
            ToastUtil.ShowLongToast(this, "请输入患者名字");
            return;
        }
        // the records may not have been loaded yet
        if (mRemoteClinicsCodeBean == null || mRemoteClinicsCodeBean.getList() == null) {
            return;
        }
        mData.clear();
        for (int i = 0; i < mRemoteClinicsCodeBean.getList().size(); i++) {

            if (mRemoteClinicsCodeBean.getList().get(i).getPatientname() != null){
                if (mRemoteClinicsCodeBean.getList().get(i).getPatientname().contains(name)){
                    mData.add(mRemoteClinicsCodeBean.getList().get(i));
                }
            }
        }

        // When nothing matches, mData ends up holding the whole cached list again.
        if (mData.size() == 0) {
            for (int i = 0; i < mRemoteClinicsCodeBean.getList().size(); i++) {
                if (mRemoteClinicsCodeBean != null && mRemoteClinicsCodeBean.getList() != null && mRemoteClinicsCodeBean.getList().size()>0){
                    mData.clear();
                    mData.addAll(mRemoteClinicsCodeBean.getList());
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(RemoteClinicsCodeActivity.this, RemoteClinicsCodeMessageActivity.class);
        // The record goes in as the "data" extra, which the detail screen reads back with
        // getSerializableExtra.
        intent.putExtra("data",mData.get(i));
        // If a RemoteClinicsCodeMessageActivity is already in the task, it is moved to the front
        // instead of a new one being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }
}
