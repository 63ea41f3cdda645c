/*
 * Lists the images passed to it in a ListView, under the title "患者信息"; it loads nothing itself and
 * initData is empty.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Intent;
import android.widget.ListView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.ImageShowAdapter;

import java.util.List;

public class ImageShowActivity extends BaseActivity {
    private ListView mList_image;
    @Override
    void initView() {
        mList_image = (ListView) findViewById(R.id.list_image);
        Intent intent = getIntent();
        // The "data" extra must hold a serializable List; it is handed to the adapter as a raw
        // List with no element check.
        List data = (List) intent.getSerializableExtra("data");
        mList_image.setAdapter(new ImageShowAdapter(this,data));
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
