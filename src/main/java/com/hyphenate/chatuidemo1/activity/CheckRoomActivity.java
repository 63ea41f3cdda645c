/*
 * Remote ward round menu: a tap on the checkCode view opens RemoteClinicsCodeActivity and a tap on
 * the checkRoom view opens RemoteClinicsActivity, while any other view id falls through the switch
 * and does nothing.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Intent;
import android.view.View;

import com.hyphenate.chatuidemo1.R;

public class CheckRoomActivity extends BaseActiviity implements View.OnClickListener {
    @Override
    String setActivityName() {
        return "远程查房";
    }

    @Override
    void initView() {

    }

    @Override
    void initData() {

    }

    @Override
    int setBaseContentView() {
        return R.layout.activity_check_room;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkCode:
                startActivity(new Intent(this, RemoteClinicsCodeActivity.class));
                break;
            case R.id.checkRoom:
                startActivity(new Intent(this, RemoteClinicsActivity.class));
                break;
        }
    }
}
