package com.hyphenate.chatuidemo1.activity;

import com.hyphenate.chatuidemo1.R;

/**
 * Placeholder opened by the home tab's 专家号 (missing from the given tree): a titled
 * screen until the booking and membership issue writes it.
 */
public class RegisterationHosActivity extends BaseActiviity {

    @Override
    int setBaseContentView() {
        return R.layout.activity_titled_info;
    }

    @Override
    String setActivityName() {
        return "专家号";
    }

    @Override
    void initView() {
    }

    @Override
    void initData() {
    }
}
