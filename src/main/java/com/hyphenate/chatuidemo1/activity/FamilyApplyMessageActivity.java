/*
 * Shows a binding applicant, read from an ApplyDoctorBean.ListBean passed as the "data" extra, and
 * lets the doctor accept or refuse the request. The accept and refuse buttons both call
 * applyDoctor with a flag. applyDoctor posts the doctor id, the applicant's ids, a type and the
 * request id to the docterConfirm endpoint. A reply containing "success" shows a toast and closes
 * the screen. A third button opens TestDataMessageInfoActivity with the applicant's device id and
 * qq id.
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

public class FamilyApplyMessageActivity extends BaseActivity {

    private PopupWindow mPopupWindow;
    private ApplyDoctorBean.ListBean mListBean;

    @Override
    int getContentView() {
        return R.layout.activity_family_apply_message;
    }

    @Override
    void initView() {
        LinearLayout state = (LinearLayout) findViewById(R.id.ll_state);
        // The click handlers and applyDoctor all read fields from this bean.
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
                Intent intent = new Intent(FamilyApplyMessageActivity.this, TestDataMessageInfoActivity.class);
                // Both ids are sent as strings by concatenating them with "".
                intent.putExtra("imei", "" + mListBean.getDeviceid());
                intent.putExtra("userId", "" + mListBean.getQqid());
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
     * isCould true accepts and false refuses; it picks both the type sent to the server and the
     * success toast text.
     */
    private void applyDoctor(final boolean isCould) {
        JSONObject jo = new JSONObject();
        try {
            // The doctor id is read from the static UserUtils field at the time of the click.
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
                // The reply is not parsed; it counts as a success if the text "success" appears
                // anywhere in it.
                if (result.contains("success")) {
                    ToastUtil.ShowLongToast(FamilyApplyMessageActivity.this, isCould ? "绑定成功" : "拒绝成功");
                    finish();
                } else {
                    ToastUtil.ShowLongToast(FamilyApplyMessageActivity.this, "请求失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a connection error the screen stays open, so the doctor can press either
                // button again.
                ToastUtil.ShowLongToast(FamilyApplyMessageActivity.this, "服务器连接失败");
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
        // Any result for request code 1 that carries data closes this screen.
        if (requestCode == 1 && data != null) {
            finish();
        }
    }
}
