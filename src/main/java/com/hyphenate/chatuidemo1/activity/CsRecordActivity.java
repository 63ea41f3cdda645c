/*
 * Remote ultrasound consultation record screen that only supplies its layout and title, with no
 * view or data setup.
 */
package com.hyphenate.chatuidemo1.activity;

import com.hyphenate.chatuidemo1.R;

public class CsRecordActivity extends BaseActiviity {
    @Override
    void initView() {

    }

    @Override
    void initData() {

    }

    @Override
    String setActivityName() {
        return "远程超声会诊记录";
    }

    @Override
    int setBaseContentView() {
        return R.layout.activity_cs_record;
    }


}
