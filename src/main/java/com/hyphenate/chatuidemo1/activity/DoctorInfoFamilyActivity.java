/*
 * Shows the users bound to the current doctor. On each resume it posts the doctor id as JSON,
 * checks the raw reply for a failure marker, and parses the rest with Gson into ApplyDoctorBean.
 * It keeps only entries whose type is "0" and binds them to list_item through a new
 * ApplyDoctorAdapter. list_item is looked up in initView and used later inside the response
 * callback.
 */
package com.hyphenate.chatuidemo1.activity;

import android.widget.ListView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.ApplyDoctorAdapter;
import com.hyphenate.chatuidemo1.bean.ApplyDoctorBean;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.chatuidemo1.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DoctorInfoFamilyActivity extends BaseActivity {
    ListView list_item;

    @Override
    void initData() {

    }

    @Override
    void initView() {
        list_item = findViewById(R.id.list_item);
    }

    @Override
    int getContentView() {
        return R.layout.activity_doctor_info_family;
    }

    @Override
    protected String setActivityName() {
        return "家庭医生";
    }

    @Override
    protected void onResume() {
        // The fetch sits in onResume rather than initData, so the list is requested again and its
        // adapter replaced each time the screen comes back to the front.
        super.onResume();
        JSONObject jso = new JSONObject();
        try {
            jso.put("docterid", UserUtils.Doctoruserid);
        } catch (JSONException e) {
            // A JSONException is only logged, and the request below is still sent with whatever
            // jso holds.
            e.printStackTrace();
        }
        //人员列表
        RequestParams params = new RequestParams("https://api.clinic.example/QQLYDoctor/findUserBangdocter.action");
        params.addBodyParameter("data", jso.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply is treated as failed if it contains the substring "failure" anywhere,
                // checked before any parsing.
                if (!result.contains("failure")) {
                    ApplyDoctorBean beans = new Gson().fromJson(result, ApplyDoctorBean.class);

                    List<ApplyDoctorBean.ListBean> items = new ArrayList<ApplyDoctorBean.ListBean>();

                    if (beans != null && beans.getList() != null && beans.getList().size() > 0) {
                        for (ApplyDoctorBean.ListBean item : beans.getList()) {
                            // The no-data toast fires only when the list is null or empty; if
                            // entries exist but none has type "0", an empty adapter is set
                            // silently. Example: types "0","1","0" give two rows.
                            if (item.getType().equals("0")) {
                                items.add(item);
                            }
                        }
                        list_item.setAdapter(new ApplyDoctorAdapter(DoctorInfoFamilyActivity.this, items));

                    } else {
                        ToastUtil.ShowLongToast(DoctorInfoFamilyActivity.this, "暂无数据");
                    }
                } else {
                    ToastUtil.ShowLongToast(DoctorInfoFamilyActivity.this, "请求失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ShowLongToast(DoctorInfoFamilyActivity.this, "请求失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
