/*
 * Shows a binding applicant from an ApplyDoctorBean.ListBean in the "data" extra, using the
 * activity_family_my_apply_message layout, with accept and refuse buttons. Both buttons call
 * applyDoctor. It posts the doctor id, the applicant's ids, type "1" or "2" and the request id to
 * docterConfirm. A reply containing "success" closes the screen. The test data button passes only
 * the device id, as "imei", to TestDataMessageInfoActivity.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.ApplyDoctorBean;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.chatuidemo1.util.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FamilyMyApplyMessageActivity extends BaseActivity {

    private PopupWindow mPopupWindow;
    private ApplyDoctorBean.ListBean mListBean;

    @Override
    int getContentView() {
        return R.layout.activity_family_my_apply_message;
    }

    @Override
    void initView() {
        LinearLayout state = (LinearLayout) findViewById(R.id.ll_state);
        // The click handlers and applyDoctor read fields from this bean.
        mListBean = (ApplyDoctorBean.ListBean) getIntent().getSerializableExtra("data");
        // A "state" of 1 hides the ll_state row; a missing extra defaults to 0.
        if (getIntent().getIntExtra("state", 0) == 1) {
            state.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.name)).setText(mListBean.getQqname());
        ((TextView) findViewById(R.id.age)).setText("" + mListBean.getAge());
        ((TextView) findViewById(R.id.sex)).setText(mListBean.isMale() ? "男" : "女");
        findViewById(R.id.repulse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyDoctor(false);
            }
        });
        findViewById(R.id.initTestData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FamilyMyApplyMessageActivity.this, TestDataMessageInfoActivity.class);
                // Only "imei" is sent here, so the opened screen gets no "userId" extra from this
                // activity.
                intent.putExtra("imei", "" + mListBean.getDeviceid());
                startActivity(intent);
            }
        });
        findViewById(R.id.consent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyDoctor(true);
            }
        });
    }

    /**
     * isCould true accepts and false refuses; the flag sets both the server type and the toast
     * text.
     */
    private void applyDoctor(final boolean isCould) {
        JSONObject jo = new JSONObject();
        try {
            // The doctor id comes from the static UserUtils field as it stands when the button is
            // pressed.
            jo.put("docterid", UserUtils.Doctoruserid);
            jo.put("userid", mListBean.getUserid());
            jo.put("qqid", mListBean.getQqid());
            // The server is sent "1" for accept and "2" for refuse.
            jo.put("type", isCould ? "1" : "2");
            jo.put("id", mListBean.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams r = new RequestParams("https://www.clinic-service.example/QQLYDoctor/docterConfirm.action");
        r.addBodyParameter("data", jo.toString());
        x.http().post(r, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Any reply whose text contains "success" counts as accepted by the server; the
                // reply is not parsed further.
                if (result.contains("success")) {
                    ToastUtil.ShowLongToast(FamilyMyApplyMessageActivity.this, isCould ? "绑定成功" : "拒绝成功");
                    finish();
                } else {
                    ToastUtil.ShowLongToast(FamilyMyApplyMessageActivity.this, "请求失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A connection error leaves the screen open so either button can be pressed again.
                ToastUtil.ShowLongToast(FamilyMyApplyMessageActivity.this, "服务器连接失败");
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
    protected String setActivityName() {
        return "患者信息";
    }

    @Override
    void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 1 with non-null data finishes this screen without checking
        // resultCode.
        if (requestCode == 1 && data != null) {
            finish();
        }
    }
}
