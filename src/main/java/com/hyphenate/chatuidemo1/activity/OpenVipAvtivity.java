package com.hyphenate.chatuidemo1.activity;

import com.hyphenate.chatuidemo1.R;

/**
 * Placeholder opened by the home tab's banner: a titled screen.
 */
public class OpenVipAvtivity extends BaseActiviity {

    @Override
    int setBaseContentView() {
        return R.layout.activity_titled_info;
    }

    @Override
    String setActivityName() {
        return "开通会员";
    }

    @Override
    void initView() {
    }

    @Override
    void initData() {
    }
}
