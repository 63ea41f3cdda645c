/*
 * Shows one clinic record handed over in the intent. The "state" flag decides whether the "data"
 * extra is cast to the first-tab or the second-tab record type, and the record's fields are copied
 * into six text views. The call view is made visible only for first-tab records whose isWhether()
 * is false. Tapping it starts an outgoing video call to the record's doctor when the chat client
 * is connected.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.LongCheckBean;
import com.hyphenate.chatuidemo1.ui.DoctorLongVideoCallActivity;

public class LongCheckUserMessageActivity extends BaseActiviity implements View.OnClickListener {
    TextView userName;
    TextView time;
    TextView doctorName;
    TextView hosName;
    TextView sectName;
    TextView message;
    TextView tv_call;
    private boolean mState;
    /**
     * Set only when the state flag is true; onClick reads it, which works because the call view is
     * shown only in that branch.
     */
    private LongCheckBean.MapjBean.ListyesBean mListyesBean;
    private LongCheckBean.MapwBean.ListallBean mListallBean;

    @Override
    String setActivityName() {
        return "患者详情";
    }

    @Override
    int setBaseContentView() {
        return R.layout.activity_long_check_user_message;
    }

    @Override
    void initView() {
        userName = (TextView) findViewById(R.id.userName);
        time = (TextView) findViewById(R.id.time);
        doctorName = (TextView) findViewById(R.id.doctorName);
        hosName = (TextView) findViewById(R.id.hosName);
        sectName = (TextView) findViewById(R.id.sectName);
        message = (TextView) findViewById(R.id.message);
        tv_call = (TextView) findViewById(R.id.tv_call);
    }

    @Override
    void initData() {
        // When the flag is missing it defaults to true, so the extra is treated as a first-tab
        // record.
        mState = getIntent().getBooleanExtra("state", true);
        if (mState) {
            mListyesBean = (LongCheckBean.MapjBean.ListyesBean) getIntent().getSerializableExtra("data");
            if (!mListyesBean.isWhether()) {
                tv_call.setVisibility(View.VISIBLE);
            }
            setViewText(mListyesBean.getPatientname(), mListyesBean.getClinictime(), mListyesBean.getDoctorname(),
                    mListyesBean.getHospitalnamew(), mListyesBean.getDepartmentname(), mListyesBean.getPathogeny());

        } else {
            mListallBean = (LongCheckBean.MapwBean.ListallBean) getIntent().getSerializableExtra("data");
            // Second-tab records take doctor, hospital and department from their "j" getters.
            // First-tab records use the plain doctor name, the "w" hospital and the plain
            // department getters.
            setViewText(mListallBean.getPatientname(), mListallBean.getClinictime(), mListallBean.getDoctornamej(),
                    mListallBean.getHospitalnamej(), mListallBean.getDepartmentnamej(), mListallBean.getPathogeny());
            // Hidden so second-tab records never reach the call action, which needs mListyesBean.
            tv_call.setVisibility(View.GONE);
        }

    }

    void setViewText(String patientname, String clinictime, String doctorname, String hospitalnamej, String departmentnamej,
                     String pathogeny) {
        userName.setText(patientname);
        time.setText(clinictime);
        doctorName.setText(doctorname);
        hosName.setText(hospitalnamej);
        sectName.setText(departmentnamej);
        message.setText(pathogeny);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_call) {
            // Without a server connection only a toast is shown and no call screen opens.
            if (!EMClient.getInstance().isConnected())
                Toast.makeText(this, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
            else {//call
                // The doctor's mobile number is the call target username, and the record id is
                // sent as text by appending an empty string.
                startActivity(new Intent(this, DoctorLongVideoCallActivity.class)
                        .putExtra("username", mListyesBean.getDoctormobile()).putExtra("isComingCall", false)
                        .putExtra("name", mListyesBean.getDoctorname()).putExtra("state", true)
                        .putExtra("id", mListyesBean.getId() + ""));
            }
        }
    }
}
