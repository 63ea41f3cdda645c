package com.hyphenate.chatuidemo1.activity;

import android.widget.ListView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.VideoShowAdapter;

import java.util.List;

public class VideoShowActivity extends BaseActivity{
    private ListView mList_image;

    @Override
    void initView() {
        mList_image = findViewById(R.id.list_image);
        // The "data" extra must be the serializable list of videos that FamilyApplyMessage2Activity
        // passes. If it is absent, null reaches the adapter.
        List imageshow = (List) getIntent().getSerializableExtra("data");
        mList_image.setAdapter(new VideoShowAdapter(this,imageshow));
    }

    @Override
    int getContentView() {
        return R.layout.activity_image_show;
    }

    @Override
    void initData() {
    }

    @Override
    protected String setActivityName() {
        return "患者信息";
    }
}
