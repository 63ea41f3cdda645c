/*
 * Shows one hospital picked earlier as a single row and offers a button that opens the
 * consultation form for that same hospital.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.RegistertionAdapter;
import com.hyphenate.chatuidemo1.bean.DoctorPhoneHosListBean;

import java.util.Collections;

/**
 * A hospital picked on RegisterationActivity ("data"), shown as its row there, and a button opening
 * RegisterationMessageSendActivity.
 */
public class RegisterationMessageActivity extends BaseActiviity {
    /**
     * Kept in a field so the button's listener can pass the same object on.
     */
    DoctorPhoneHosListBean.ListBean hosData;

    @Override
    int setBaseContentView() {
        return R.layout.activity_titled_info;
    }

    @Override
    String setActivityName() {
        return "远程超声会诊";
    }

    @Override
    void initView() {
        // The hospital arrives as the "data" extra. The next line wraps it in a one-item list, so
        // RegistertionAdapter draws it just as one row of its own list.
        hosData = (DoctorPhoneHosListBean.ListBean) getIntent().getSerializableExtra("data");
        ((ListView) findViewById(R.id.lv_items)).setAdapter(new RegistertionAdapter(this, Collections.singletonList(hosData)));
        Button button = (Button) findViewById(R.id.bt_action);
        // On this screen the layout's action button is given its label and made visible.
        button.setText("申请会诊");
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterationMessageActivity.this, RegisterationMessageSendActivity.class);
                // This uses the same "data" key that RegisterationMessageSendActivity's initView
                // reads back as a DoctorPhoneHosListBean.ListBean.
                intent.putExtra("data", hosData);
                startActivity(intent);
            }
        });
    }

    @Override
    void initData() {
    }
}
