/*
 * Shows a patient's name, age and sex, read from a PatientManageSerachBean.ListBean passed as the
 * "data" extra, and lets the user open that patient's images or videos. initView fills the text
 * fields from the bean. initData installs the click handlers and then calls initServet. initServet
 * posts the patient id to the findpatientfile endpoint and stores the Gson-parsed reply in
 * mFamilyApplyMessage2Bean. The image and video handlers read that field, so until a reply has
 * arrived they only show a wait toast.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.FamilyApplyMessage2Bean;
import com.hyphenate.chatuidemo1.bean.PatientManageSerachBean;
import com.hyphenate.chatuidemo1.util.T;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FamilyApplyMessage2Activity extends BaseActivity {

    private PopupWindow mPopupWindow;
    private PatientManageSerachBean.ListBean mListBean;
    private FamilyApplyMessage2Bean mFamilyApplyMessage2Bean;

    @Override
    int getContentView() {
        return R.layout.activity_family_apply_message;
    }

    @Override
    void initView() {
        LinearLayout state = (LinearLayout) findViewById(R.id.ll_state);
        // Both initView and initServet read fields from this bean.
        mListBean = (PatientManageSerachBean.ListBean) getIntent().getSerializableExtra("data");
        // A "state" of 1 hides the ll_state row; a missing extra defaults to 0 and keeps it shown.
        if (getIntent().getIntExtra("state", 0) == 1) {
            state.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.name)).setText(mListBean.getName());
        ((TextView) findViewById(R.id.age)).setText("" + mListBean.getAge());
        ((TextView) findViewById(R.id.sex)).setText(mListBean.getSex().equals("0") ? "女" : "男");
    }

    @Override
    protected String setActivityName() {
        return "患者信息";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request code 1 that carries data closes this screen; resultCode is not
        // checked.
        if (requestCode == 1 && data!=null) {
            finish();
        }
    }

    @Override
    void initData() {
        findViewById(R.id.ll_iamge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two conditions must hold before ImageShowActivity opens: the reply has arrived,
                // and its file list is non-null and non-empty; otherwise the same wait toast is
                // shown.
                if (mFamilyApplyMessage2Bean!=null) {
                    if (mFamilyApplyMessage2Bean.getFiles()!=null && mFamilyApplyMessage2Bean.getFiles().size()>0) {
                        Intent intent = new Intent(FamilyApplyMessage2Activity.this, ImageShowActivity.class);
                        // The file list is handed over under the same "data" key this screen
                        // itself reads its bean from.
                        intent.putExtra("data", (Serializable) mFamilyApplyMessage2Bean.getFiles());
                        startActivity(intent);
                    } else {
                        T.showShort(FamilyApplyMessage2Activity.this, "暂无数据,请稍等");
                    }
                } else {
                    T.showShort(FamilyApplyMessage2Activity.this, "暂无数据,请稍等");
                }
            }
        });
        findViewById(R.id.ll_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFamilyApplyMessage2Bean!=null) {
                    // The video check mirrors the image one, with the video list sent to
                    // VideoShowActivity instead.
                    if (mFamilyApplyMessage2Bean.getVideos()!=null && mFamilyApplyMessage2Bean.getVideos().size()>0) {
                        Intent intent = new Intent(FamilyApplyMessage2Activity.this, VideoShowActivity.class);
                        intent.putExtra("data", (Serializable) mFamilyApplyMessage2Bean.getVideos());
                        startActivity(intent);
                    } else {
                        T.showShort(FamilyApplyMessage2Activity.this, "暂无数据,请稍等");
                    }
                } else {
                    T.showShort(FamilyApplyMessage2Activity.this, "暂无数据,请稍等");
                }
            }
        });
        findViewById(R.id.ll_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListBean==null) {
                    T.showShort(FamilyApplyMessage2Activity.this, "暂无数据,请稍等");
                    return;
                }
            }
        });
        initServet();

    }

    private void initServet() {
        JSONObject jo = new JSONObject();
        try {
            // Only the patient id is sent; the JSON text becomes the form field "data" below.
            jo.put("id", mListBean.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams r = new RequestParams("https://www.clinic-service.example/ultrasonic/findpatientfile.action?");
        r.addBodyParameter("data", jo.toString());
        x.http().post(r, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The parsed reply replaces the field on each success, so later clicks on the
                // image and video rows see the server's lists.
                mFamilyApplyMessage2Bean = new Gson().fromJson(result, FamilyApplyMessage2Bean.class);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure is logged and shown, mFamilyApplyMessage2Bean stays null and both media
                // buttons keep showing the wait toast.
                Log.e("onSuccess: ", ex.toString());
                T.showShort(FamilyApplyMessage2Activity.this, "加载失败,请检查网络后重试");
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
