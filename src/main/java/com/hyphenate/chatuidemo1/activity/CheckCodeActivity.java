/*
 * Report review screen with a fixed title and layout, whose initView and initData hooks do
 * nothing.
 */
package com.hyphenate.chatuidemo1.activity;

import com.hyphenate.chatuidemo1.R;

public class CheckCodeActivity extends BaseActivity {
    @Override
    int getContentView() {
        return R.layout.activity_check_code;
    }

    @Override
    void initView() {

    }

    @Override
    void initData() {

    }

    @Override
    protected String setActivityName() {
        return "审核报告";
    }
}
