/*
 * Loads the list of hospitals for remote ultrasound consultation and shows it in a ListView.
 * `initData` starts a GET request; the callback parses the body with Gson. If there is at least
 * one hospital, it fills the list and adds a click handler that opens
 * `RegisterationMessageActivity` with the chosen hospital. An empty or failed response shows a
 * toast instead.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.RegistertionAdapter;
import com.hyphenate.chatuidemo1.bean.DoctorPhoneHosListBean;
import com.hyphenate.chatuidemo1.util.T;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegisterationActivity extends BaseActiviity {
    private ListView mLv_hosList;
    /**
     * Kept as a field so the click handler can read the same list that was given to the adapter,
     * at the tapped position.
     */
    DoctorPhoneHosListBean mDoctorPhoneHosListBean;
    @Override
    void initView() {
        mLv_hosList = (ListView) findViewById(R.id.lv_hosList);
    }

    @Override
    void initData() {
        getHosData();
    }

    private void getHosData() {
        RequestParams params = new RequestParams("https://www.medportal.example/QQLYDoctor/findhospitalList.action?");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                mDoctorPhoneHosListBean = gson.fromJson(result, DoctorPhoneHosListBean.class);
                // Null bean, null list or empty list all end up in the "暂无数据" toast branch.
                if (mDoctorPhoneHosListBean!=null&&mDoctorPhoneHosListBean.getList()!=null&&mDoctorPhoneHosListBean.getList().size()>0) {
                    // Adapter and click handler are set only after data arrives, so the list stays
                    // empty until then.
                    RegistertionAdapter adapter = new RegistertionAdapter(RegisterationActivity.this, mDoctorPhoneHosListBean.getList());
                    mLv_hosList.setAdapter(adapter);
                    mLv_hosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(RegisterationActivity.this,RegisterationMessageActivity.class);
                            // The hospital item goes across as the "data" extra; `putExtra` takes
                            // it only as Serializable or Parcelable.
                            intent.putExtra("data",mDoctorPhoneHosListBean.getList().get(position));
                            // If a `RegisterationMessageActivity` already exists in the task, it
                            // is brought forward instead of a new one being made; that instance
                            // gets the new intent through `onNewIntent`.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                        }
                    });
                } else {
                    T.showShort(RegisterationActivity.this, "暂无数据");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every transport or server error shows the same toast, and the list stays empty.
                T.showShort(RegisterationActivity.this, "服务器繁忙");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    String setActivityName() {
        return "远程超声会诊";
    }

    @Override
    int setBaseContentView() {
        return R.layout.activity_registeration;
    }
}
