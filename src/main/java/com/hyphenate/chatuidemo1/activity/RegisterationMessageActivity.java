package com.hyphenate.chatuidemo1.activity;

import com.hyphenate.chatuidemo1.R;

/**
 * Placeholder opened by RegisterationActivity (a hospital as "data") (missing from the given tree): a titled
 * screen until the booking and membership issue writes it.
 */
public class RegisterationMessageActivity extends BaseActiviity {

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
    }

    @Override
    void initData() {
    }
}
