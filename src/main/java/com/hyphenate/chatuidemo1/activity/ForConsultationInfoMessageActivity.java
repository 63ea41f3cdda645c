/*
 * Shows one consultation entry taken from the launching intent and exchanges JSON with a remote
 * service through xUtils HTTP posts. setActivityName reads the entry and a boolean state from the
 * intent, and initView copies the entry's fields into the layout's text views. initData starts an
 * asynchronous patient lookup and keeps the parsed reply in mPatientManageSerachBean.
 * initPatientMessage opens the patient detail screen only after that reply has arrived with a
 * non-empty list. The other request builders post update or record payloads built from the same
 * entry, and mState decides which side counts as the caller.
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
import com.hyphenate.chatuidemo1.bean.ForCOnsultationBean;
import com.hyphenate.chatuidemo1.bean.PatientManageSerachBean;
import com.hyphenate.chatuidemo1.util.T;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ForConsultationInfoMessageActivity extends BaseActivity {
    /**
     * When true, initView shows the calling side's name and createCode copies the caller and
     * callee fields without swapping them; it defaults to false when the extra is absent.
     */
    private boolean mState;
    /**
     * The entry on display; every view field and every request payload is read from it.
     */
    private ForCOnsultationBean.TypebBean mTypebBean;
    /**
     * Stays null until the lookup post succeeds, and initPatientMessage checks it before any use.
     */
    private PatientManageSerachBean mPatientManageSerachBean;
    ProgressDialog progressDialog;
    private String mCallTime;

    @Override
    protected String setActivityName() {
        // Besides choosing the title, this loads the intent extras; initView dereferences
        // mTypebBean, so this has to run before initView or the screen fails with a null entry.
        Intent intent = getIntent();
        mTypebBean = (ForCOnsultationBean.TypebBean) intent.getSerializableExtra("data");
        mState = intent.getBooleanExtra("state",false);
        return mState?"我收到的会诊":"我发起的会诊";
    }

    @Override
    int getContentView() {
        return R.layout.activity_for_consultation_info_message;
    }

    @Override
    void initView() {
        ((TextView)findViewById(R.id.f_name)).setText(mTypebBean.getPatientname());
        ((TextView)findViewById(R.id.f_time)).setText(mTypebBean.getCalltime());
        ((TextView)findViewById(R.id.f_type)).setText(mTypebBean.getCheck());
        ((TextView)findViewById(R.id.f_hosName)).setText(mState?mTypebBean.getCallingname():mTypebBean.getWasname());
        ((TextView)findViewById(R.id.f_other)).setText(mTypebBean.getNote());

    }

    @Override
    void initData() {
        initHosRoleData();
    }

    private void initHosRoleData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The lookup is keyed by the patient id and the calling hospital id; callingid is sent
            // as stored whatever mState is.
            jsonObject.put("id", mTypebBean.getPatientid());

            jsonObject.put("hospitalid", mTypebBean.getCallingid());
            jsonObject.put("type","0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://www.clinic-service.example/ultrasonic/findPatient.action?");
        params.addBodyParameter("data", jsonObject.toString());
        // The post runs asynchronously, so a tap on the patient button before onSuccess has run
        // finds a null result and does nothing.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // Success is a plain substring test on the raw body, so any reply containing that
                // word anywhere is handed to Gson.
                if (result.contains("success")) {
                    mPatientManageSerachBean = gson.fromJson(result, PatientManageSerachBean.class);
                } else {
                    ToastUtil.ShowLongToast(ForConsultationInfoMessageActivity.this, "暂无数据");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ShowLongToast(ForConsultationInfoMessageActivity.this, "网络连接错误");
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
        // All three checks matter: no reply yet, a reply without a list, or an empty list each
        // leave the screen unchanged and show no message.
        if (mPatientManageSerachBean!=null&&mPatientManageSerachBean.getList()!=null&&
                mPatientManageSerachBean.getList().size()>0){
            Intent intent = new Intent(this, FamilyApplyMessage2Activity.class);
            // Only the first match is forwarded.
            intent.putExtra("data",mPatientManageSerachBean.getList().get(0));
            intent.putExtra("state",1);
            startActivity(intent);
        }
    }

    public void playCallVideo(View view) {
    }

    private void upDataMessage() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends the entry id and callee id with type "3" and an empty note; only a reply
            // containing "success" produces a toast, and network errors are only logged.
            jsonObject.put("id", mTypebBean.getId());
            jsonObject.put("wasid", mTypebBean.getWasid());//会被呼对象ID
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
                    T.showShort(ForConsultationInfoMessageActivity.this,"更改成功");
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
        // The pattern separates every field with colons and puts three spaces between the date and
        // the time, and the formatter uses the device's default time zone and locale.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd   HH:mm:ss");
        // This value is stored in mCallTime and also sent as calltime.
        mCallTime = formatter.format(new Date(time));



        JSONObject jsonObject = new JSONObject();
        try {


            // With mState true the caller/callee and doctor/launch-doctor pairs are copied as
            // stored; otherwise each pair is swapped, e.g. callingid A with wasid B goes out as
            // callingid B with wasid A, so the new record starts from the other side. Patient,
            // initiate, check and type are the same in both branches.
            if (mState){
                jsonObject.put("callingid", mTypebBean.getCallingid());
                jsonObject.put("callingname", mTypebBean.getCallingname());
                jsonObject.put("wasid", mTypebBean.getWasid());
                jsonObject.put("wasname", mTypebBean.getWasname());
                jsonObject.put("patientid", mTypebBean.getPatientid());
                jsonObject.put("patientname", mTypebBean.getPatientname());
                jsonObject.put("doctorid", mTypebBean.getDoctorid());
                jsonObject.put("doctorname", mTypebBean.getDoctorname());
                jsonObject.put("launchdoctorid", mTypebBean.getLaunchdoctorid());
                jsonObject.put("launchdoctorname", mTypebBean.getLaunchdoctorname());
                jsonObject.put("calltime", mCallTime);
                jsonObject.put("initiate", mTypebBean.getInitiate());
                jsonObject.put("check", mTypebBean.getCheck());
                jsonObject.put("type","0");
            }else {
                jsonObject.put("callingid", mTypebBean.getWasid());
                jsonObject.put("callingname", mTypebBean.getWasname());
                jsonObject.put("wasid", mTypebBean.getCallingid());
                jsonObject.put("wasname", mTypebBean.getCallingname());
                jsonObject.put("patientid", mTypebBean.getPatientid());
                jsonObject.put("patientname", mTypebBean.getPatientname());
                jsonObject.put("doctorid", mTypebBean.getLaunchdoctorid());
                jsonObject.put("doctorname", mTypebBean.getLaunchdoctorname());
                jsonObject.put("launchdoctorid", mTypebBean.getDoctorid());
                jsonObject.put("launchdoctorname", mTypebBean.getDoctorname());
                jsonObject.put("calltime", mCallTime);
                jsonObject.put("initiate", mTypebBean.getInitiate());
                jsonObject.put("check", mTypebBean.getCheck());
                jsonObject.put("type","0");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://www.clinic-service.example/ultrasonic/addUltrasonicRecord.action?");
        params.addBodyParameter("data", jsonObject.toString());
        // The reply is ignored; neither success nor failure is reported to the user.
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
