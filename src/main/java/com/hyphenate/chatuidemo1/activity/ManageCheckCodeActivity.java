/*
 * Shows in a single ListView, through ManageChecjAdapter, the collection that LongCheckActivity
 * passes as "data", which is the reply bean's lists.
 */
package com.hyphenate.chatuidemo1.activity;

import android.widget.ListView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.ManageChecjAdapter;
import com.hyphenate.chatuidemo1.bean.LongCheckBean;

import java.util.List;

public class ManageCheckCodeActivity extends BaseActiviity {
    ListView listView;
    List<LongCheckBean.ListsBean> lists;

    @Override
    String setActivityName() {
        return "门诊信息";
    }

    @Override
    int setBaseContentView() {
        return R.layout.activity_manage_check_code;
    }

    @Override
    void initView() {
        // Unchecked cast of the serialized extra. initData builds the adapter from this field, so
        // it must be set first.
        lists = (List<LongCheckBean.ListsBean>) getIntent().getSerializableExtra("data");
        listView = (ListView) findViewById(R.id.hosList);
    }

    @Override
    void initData() {
        listView.setAdapter(new ManageChecjAdapter(this, lists));
    }
}
