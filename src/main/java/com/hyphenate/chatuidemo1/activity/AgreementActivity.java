/*
 * Shows the user agreement screen: the base class inflates the agreement layout and sets its
 * title, and both setup hooks do nothing.
 */
package com.hyphenate.chatuidemo1.activity;

import com.hyphenate.chatuidemo1.R;

/**
 * 用户协议
 */
public class AgreementActivity extends BaseActiviity  {


    @Override
    int setBaseContentView() {
        return R.layout.layout_agreement;
    }

    @Override
    String setActivityName() {
        return "用户协议";
    }

    @Override
    void initView() {

    }

    @Override
    void initData() {

    }
}
