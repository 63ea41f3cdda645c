/*
 * Shows the details of one ward-round record received as the serializable "data" extra, filling
 * each text view from the record in initView; initData does no work.
 */
package com.hyphenate.chatuidemo1.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.RemoteClinicsCodeBean;

public class RemoteClinicsCodeMessageActivity extends BaseActiviity {


    private RemoteClinicsCodeBean.ListBean mData;

    @Override
    void initView() {
        // Every view below is filled from this one record.
        mData = (RemoteClinicsCodeBean.ListBean) getIntent().getSerializableExtra("data");
        TextView id = (TextView) findViewById(R.id.id);
        TextView name = (TextView) findViewById(R.id.name);
        TextView sex = (TextView) findViewById(R.id.sex);
        TextView address = (TextView) findViewById(R.id.address);
        TextView phone = (TextView) findViewById(R.id.phone);
        TextView bedCode = (TextView) findViewById(R.id.bedCode);
        TextView time = (TextView) findViewById(R.id.time);
        TextView hosAndSect = (TextView) findViewById(R.id.hosAndSect); // 医院 - / - 科室
        TextView doctorName = (TextView) findViewById(R.id.doctorName);
        TextView message = (TextView) findViewById(R.id.message);


        // Each text field is set only when its value is non-empty, so blank values keep the text
        // the layout defines.
        if (!TextUtils.isEmpty(mData.getInpatientno())) {
            id.setText(mData.getInpatientno());
        }

        if (!TextUtils.isEmpty(mData.getPatientname())) {
            name.setText(mData.getPatientname());
        }
        if (!TextUtils.isEmpty(mData.getHomeaddress())) {
            address.setText(mData.getHomeaddress());
        }
        if (!TextUtils.isEmpty(mData.getPhone())) {
            phone.setText(mData.getPhone());
        }
        if (!TextUtils.isEmpty(mData.getBedno())) {
            bedCode.setText(mData.getBedno());
        }
        if (!TextUtils.isEmpty(mData.getAdmissiontime())) {
            time.setText(mData.getAdmissiontime());
        }

        // Joins hospital and department as "hospital/department". Both give "H/D", department
        // alone gives "/D", hospital alone gives "H", and neither gives an empty string, which is
        // set regardless.
        String temp = "";
        if (!TextUtils.isEmpty(mData.getHospitalname())) {
            temp = mData.getHospitalname();
        }

        if (!TextUtils.isEmpty(mData.getDepartmentname())) {
            temp = temp + "/" + mData.getDepartmentname();
        }

        hosAndSect.setText(temp);
        if (!TextUtils.isEmpty(mData.getDoctorname())) {
            doctorName.setText(mData.getDoctorname());
        }
        if (!TextUtils.isEmpty(mData.getConditiondescription())) {
            message.setText(mData.getConditiondescription());
        }

        // Sex code 0 shows 女 (female); every other value shows 男 (male).
        sex.setText(mData.getSex() == 0 ? "女" : "男");

    }

    @Override
    void initData() {

    }

    @Override
    int setBaseContentView() {
        return R.layout.activity_remote_clinics_code_message;
    }

    @Override
    String setActivityName() {
        return "患者信息";
    }
}
