/*
 * Shows the watch settings layout for the device whose imei arrives in the launching intent, and
 * hides the message icon.
 */
package com.hyphenate.chatuidemo1.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.SosNumberAdapter;
import com.hyphenate.chatuidemo1.bean.WatchUserPhoneNumberBean;
import com.hyphenate.chatuidemo1.view.SlideButton;

/**
 * 手表设置
 */

public class WatchSettingActivity extends AppCompatActivity {

    private String imei;
    private LinearLayout ll;
    RelativeLayout ll_title;
    private ListView mList_sos;
    private SosNumberAdapter mSosNumberAdapter;
    private SlideButton sv_watchLocus;
    private SlideButton sv_watchStep;
    private SlideButton sv_watchHeartRate;
    private SlideButton sv_watchBloodPressure;
    private SlideButton mSv_watchState;
    private RelativeLayout show_sosNum;
    private WatchUserPhoneNumberBean mWatchUserPhoneNumberBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_setting);
        // Stored from the launching intent; null when the intent has no "imei" extra.
        imei = getIntent().getStringExtra("imei");

        // Hides the message icon, as the other watch screens in this package do.
        findViewById(R.id.iv_msg).setVisibility(View.GONE);
    }

}
