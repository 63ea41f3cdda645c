/*
 * Shows one registration entry taken from the launching intent and exchanges JSON with a remote
 * service through xUtils HTTP posts, using the same layout as the consultation detail screen.
 * setActivityName stores the entry and a boolean state, and initView fills the text views from
 * that entry. initData starts an asynchronous patient lookup whose parsed reply is kept in
 * mPatientManageSerachBean. initPatientMessage forwards that reply's first patient only once a
 * non-empty list has arrived. The other request builders post update or record payloads from the
 * same entry, with mState choosing which side is the caller.
 */
package com.hyphenate.chatuidemo1.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.PatientManageSerachBean;
import com.hyphenate.chatuidemo1.bean.RegistrationBean;
import com.hyphenate.chatuidemo1.util.T;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ForConsultationInfoRegistrationMessageActivity extends BaseActivity {
    /**
     * Picks the hospital name shown in initView and whether createCode swaps the caller and callee
     * fields; false when the extra is absent.
     */
    private boolean mState;
    private RegistrationBean.CallmapBean.TypeaBean mTypeaBean;
    /**
     * Null until the lookup post succeeds; initPatientMessage guards every use.
     */
    private PatientManageSerachBean mPatientManageSerachBean;
    ProgressDialog progressDialog;
    /**
     * Holds the formatted send time written by createCode.
     */
    private String mCallTime;

    @Override
    protected String setActivityName() {
        // mTypeaBean is set only here and is read by initView and by every request. A missing
        // "data" extra leaves it null, and initView then fails.
        Intent intent = getIntent();
        mTypeaBean = (RegistrationBean.CallmapBean.TypeaBean) intent.getSerializableExtra("data");
        // Although the title ignores it, mState still drives the hospital name in initView and the
        // field order in createCode.
        mState = intent.getBooleanExtra("state",false);
        // The title is the same fixed string whatever the state extra holds.
        return "我收到的挂号";
    }

    @Override
    int getContentView() {
        return R.layout.activity_for_consultation_info_message;
    }

    @Override
    void initView() {
        ((TextView)findViewById(R.id.f_name)).setText(mTypeaBean.getPatientname());
        ((TextView)findViewById(R.id.f_time)).setText(mTypeaBean.getCalltime());
        ((TextView)findViewById(R.id.f_type)).setText(mTypeaBean.getCheck());
        ((TextView)findViewById(R.id.f_hosName)).setText(mState?mTypeaBean.getCallingname():mTypeaBean.getWasname());
        ((TextView)findViewById(R.id.f_other)).setText(mTypeaBean.getNote());

    }

    @Override
    void initData() {
        initHosRoleData();
    }

    private void initHosRoleData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The lookup pairs the patient id with the calling hospital id, and callingid is never
            // swapped here, unlike in createCode.
            jsonObject.put("id", mTypeaBean.getPatientid());

            jsonObject.put("hospitalid", mTypeaBean.getCallingid());
            jsonObject.put("type","0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://www.clinic-service.example/ultrasonic/findPatient.action?");
        params.addBodyParameter("data", jsonObject.toString());
        // Runs asynchronously; until onSuccess assigns the result, the patient button does
        // nothing.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // A substring test on the raw body decides success, so any reply mentioning that
                // word anywhere is parsed with Gson.
                if (result.contains("success")) {
                    mPatientManageSerachBean = gson.fromJson(result, PatientManageSerachBean.class);
                } else {
                    ToastUtil.ShowLongToast(ForConsultationInfoRegistrationMessageActivity.this, "暂无数据");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ShowLongToast(ForConsultationInfoRegistrationMessageActivity.this, "网络连接错误");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void initPatientMessage(View view) {
        // No reply yet, a reply with no list, or an empty list all make the tap a silent no-op.
        if (mPatientManageSerachBean!=null&&mPatientManageSerachBean.getList()!=null&&
                mPatientManageSerachBean.getList().size()>0){
            Intent intent = new Intent(this, FamilyApplyMessage2Activity.class);
            // Only the first list entry is passed on.
            intent.putExtra("data",mPatientManageSerachBean.getList().get(0));
            intent.putExtra("state",1);
            startActivity(intent);
        }
    }

    public void playCallVideo(View view) {
        // The button only shows a short toast and starts no call.
        ToastUtil.ShowShortToast(ForConsultationInfoRegistrationMessageActivity.this, "暂未开通");
    }

    private void upDataMessage() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends the entry id and callee id with type "3" and an empty note; feedback appears
            // only when the reply contains "success", and errors are just logged.
            jsonObject.put("id", mTypeaBean.getId());
            jsonObject.put("wasid", mTypeaBean.getWasid());//会被呼对象ID
            jsonObject.put("type", "3");
            jsonObject.put("note", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://www.clinic-service.example/ultrasonic/updatereservation.action?");
        params.addBodyParameter("data", jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result.contains("success")){
                    T.showShort(ForConsultationInfoRegistrationMessageActivity.this,"更改成功");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    private void createCode() {
        long time = System.currentTimeMillis();
        // Fields are colon-separated with three spaces between the date and the time, formatted in
        // the device's default time zone and locale.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd   HH:mm:ss");
        // Kept in mCallTime and sent as calltime.
        mCallTime = formatter.format(new Date(time));



        JSONObject jsonObject = new JSONObject();
        try {


            // With mState true the caller/callee and doctor/launch-doctor pairs go out as stored;
            // otherwise each pair is swapped, e.g. callingid A and wasid B become callingid B and
            // wasid A, so the record is written from the opposite side. Patient, initiate, check
            // and type are identical in both branches.
            if (mState){
                jsonObject.put("callingid", mTypeaBean.getCallingid());
                jsonObject.put("callingname", mTypeaBean.getCallingname());
                jsonObject.put("wasid", mTypeaBean.getWasid());
                jsonObject.put("wasname", mTypeaBean.getWasname());
                jsonObject.put("patientid", mTypeaBean.getPatientid());
                jsonObject.put("patientname", mTypeaBean.getPatientname());
                jsonObject.put("doctorid", mTypeaBean.getDoctorid());
                jsonObject.put("doctorname", mTypeaBean.getDoctorname());
                jsonObject.put("launchdoctorid", mTypeaBean.getLaunchdoctorid());
                jsonObject.put("launchdoctorname", mTypeaBean.getLaunchdoctorname());
                jsonObject.put("calltime", mCallTime);
                jsonObject.put("initiate", mTypeaBean.getInitiate());
                jsonObject.put("check", mTypeaBean.getCheck());
                jsonObject.put("type","0");
            }else {
                jsonObject.put("callingid", mTypeaBean.getWasid());
                jsonObject.put("callingname", mTypeaBean.getWasname());
                jsonObject.put("wasid", mTypeaBean.getCallingid());
                jsonObject.put("wasname", mTypeaBean.getCallingname());
                jsonObject.put("patientid", mTypeaBean.getPatientid());
                jsonObject.put("patientname", mTypeaBean.getPatientname());
                jsonObject.put("doctorid", mTypeaBean.getLaunchdoctorid());
                jsonObject.put("doctorname", mTypeaBean.getLaunchdoctorname());
                jsonObject.put("launchdoctorid", mTypeaBean.getDoctorid());
                jsonObject.put("launchdoctorname", mTypeaBean.getDoctorname());
                jsonObject.put("calltime", mCallTime);
                jsonObject.put("initiate", mTypeaBean.getInitiate());
                jsonObject.put("check", mTypeaBean.getCheck());
                jsonObject.put("type","0");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://www.clinic-service.example/ultrasonic/addUltrasonicRecord.action?");
        params.addBodyParameter("data", jsonObject.toString());
        // The server reply is not examined; success and failure both pass silently.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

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

    private void sendMessage(String str, final String tel, final String userTel, final String id) {
    }
}
