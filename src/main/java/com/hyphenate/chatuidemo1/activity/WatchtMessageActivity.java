/*
 * Product description screen that supplies its title and layout to BaseActiviity and does no view
 * setup or data loading.
 */
package com.hyphenate.chatuidemo1.activity;

import com.hyphenate.chatuidemo1.R;

/**
 * 产品说明
 */

public class WatchtMessageActivity extends BaseActiviity {
    @Override
    String setActivityName() {
        return "产品说明";
    }

    @Override
    int setBaseContentView() {
        return R.layout.activity_watcht_message;
    }

    @Override
    void initView() {

    }

    @Override
    void initData() {

    }
}
