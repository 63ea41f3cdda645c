package com.hyphenate.chatuidemo1.activity;

import android.content.Intent;

import com.hyphenate.chatuidemo1.adapter.RegisterationDocMessageSendRoleAdapter;
import com.hyphenate.chatuidemo1.bean.DoctorPhoneBean;

/**
 * The consultation form for a doctor (申请会诊 on RegisterationDoctorMessageActivity, which passes
 * "data", "hosName", "seckName"): the family members in RegisterationDocMessageSendRoleAdapter.
 * Nothing sends it.
 */
public class RegisterationDocMessageSendActivity extends RegisterationMessageSendActivity {

    @Override
    void initView() {
        Intent intent = getIntent();
        DoctorPhoneBean.ListBean doctorData = (DoctorPhoneBean.ListBean) intent.getSerializableExtra("data");
        showRoles(doctorData.getName() + "  " + intent.getStringExtra("hosName") + "  " + intent.getStringExtra("seckName"),
                new RegisterationDocMessageSendRoleAdapter(this, roles));
    }
}
