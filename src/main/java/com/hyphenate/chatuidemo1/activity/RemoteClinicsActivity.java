/*
 * Shows a searchable list of hospitals fetched by an HTTP GET, listing only entries whose hosadmin
 * is non-null. The parsed response is cached in mMainInterfaceBean, while mDataBeen holds the rows
 * on screen. Each change to mDataBeen is followed by notifyDataSetChanged on the adapter built
 * over it. Typing in the name field or pressing the search icon runs changeShow, which filters the
 * cached list by hospital name and falls back to every eligible hospital when nothing matches.
 * Tapping a row opens SelectSectActivity with that hospital's id and name.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.RemoteClinicsAdapter;
import com.hyphenate.chatuidemo1.bean.MainInterfaceBean;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RemoteClinicsActivity extends BaseActiviity implements AdapterView.OnItemClickListener,View.OnClickListener {

    ListView listView;

    /**
     * Stays null until the first successful response. changeShow returns early while it is null,
     * so searching before the load finishes changes nothing.
     */
    private MainInterfaceBean mMainInterfaceBean;

    /**
     * Handed to the adapter once; afterwards it is only cleared and refilled, never reassigned.
     */
    private List<MainInterfaceBean.ListBean> mDataBeen = new ArrayList<>();
    private RemoteClinicsAdapter mAdapter;
    private EditText mName;

    @Override
    void initView() {
        listView = (ListView) findViewById(R.id.hosList);
        mName = (EditText) findViewById(R.id.name);

        mAdapter = new RemoteClinicsAdapter(this, mDataBeen);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);


        // Filters on every keystroke with the raw, untrimmed text. Clearing the field passes an
        // empty string, which every name contains, so all eligible hospitals come back.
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
            object.put("num", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://www.doctor-service.example/QQLYDoctor/findhospitalList.action?");

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mMainInterfaceBean = new Gson().fromJson(result, MainInterfaceBean.class);
                // Cleared first so a repeated load does not append duplicate rows.
                if (mDataBeen.size() > 0) {
                    mDataBeen.clear();
                }
                // Uses the same hosadmin rule as changeShow, so a search never shows a hospital
                // the initial list left out.
                for (int i = 0; i < mMainInterfaceBean.getList().size(); i++) {
                    if (mMainInterfaceBean.getList().get(i).getHosadmin() != null) {
                        mDataBeen.add(mMainInterfaceBean.getList().get(i));
                    }

                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the list keeps whatever rows it already had.
                Log.e("onError: ", ex.toString());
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
        return R.layout.activity_remote_clinics;
    }

    @Override
    String setActivityName() {
        return "选择医院";
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Index i refers to mDataBeen, the filtered list, so after a search the tapped row's own
        // hospital is sent. Appending an empty string turns the id into text and a null name into
        // "null".
        Intent intent = new Intent(RemoteClinicsActivity.this, SelectSectActivity.class);
        intent.putExtra("id", mDataBeen.get(i).getId() + "");
        intent.putExtra("hosName", mDataBeen.get(i).getHosname() + "");
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                // The button path trims the query and refuses an empty one, unlike the text
                // watcher, which passes the text unchanged.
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
     * Rebuilds mDataBeen from the cached response as the hospitals with a non-null hosadmin whose
     * name contains the query, matched case-sensitively. For names "North Hospital" and "South
     * Clinic", the query "Clinic" leaves only the second; the query "East" matches neither, so the
     * fallback below lists both.
     */
    void changeShow(String name) {
        // the hospital list may not have been loaded yet
        if (mMainInterfaceBean == null || mMainInterfaceBean.getList() == null) {
            return;
        }
        mDataBeen.clear();
        for (int i = 0; i < mMainInterfaceBean.getList().size(); i++) {
            if (mMainInterfaceBean.getList().get(i).getHosadmin() != null) {
                String hosname = mMainInterfaceBean.getList().get(i).getHosname();
                // A missing name counts as empty, so it only matches an empty query.
                if ((hosname == null ? "" : hosname).contains(name)) {
                    mDataBeen.add(mMainInterfaceBean.getList().get(i));
                }
            }
        }

        if (mDataBeen.size() == 0) {
            for (int i = 0; i < mMainInterfaceBean.getList().size(); i++) {
                if (mMainInterfaceBean.getList().get(i).getHosadmin() != null) {
                    mDataBeen.add(mMainInterfaceBean.getList().get(i));
                }

            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
