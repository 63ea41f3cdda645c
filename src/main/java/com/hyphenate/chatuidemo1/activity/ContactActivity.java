/*
 * Provides a customer-contact screen through the BaseActiviity hooks: a layout, a title, and the
 * setup of three tappable text views. Tapping the phone view dials the number shown in its text,
 * and the call is placed only once CALL_PHONE is granted.
 */
package com.hyphenate.chatuidemo1.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;

public class ContactActivity extends BaseActiviity implements View.OnClickListener {

    private TextView tv_tel;
    private ImageView imageView;
    private TextView tv_qq;
    private TextView tv_wx;

    @Override
    void initData() {

    }

    @Override
    int setBaseContentView() {
        return R.layout.layout_contacting;
    }

    @Override
    String setActivityName() {
        return "联系客服";
    }

    @Override
    void initView() {
        // The three views share this activity as their listener, so onClick tells them apart by
        // view ID.
        tv_tel = findViewById(R.id.tv_tel);
        tv_tel.setOnClickListener(this);
        tv_qq = findViewById(R.id.tv_qq);
        tv_qq.setOnClickListener(this);
        tv_wx = findViewById(R.id.tv_wx);
        tv_wx.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the phone view has a branch. Taps on the QQ and WeChat views reach onClick and do
        // nothing.
        if (view.getId() == R.id.tv_tel) {//打电话
            Intent intent;
            // The number dialled is the view's displayed text, so whatever the layout shows is
            // what gets called.
            String telStr = tv_tel.getText().toString();
            // ACTION_CALL places the call directly, with no dialer confirmation step.
            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telStr));
            int checkCallPhonePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            // ACTION_CALL needs CALL_PHONE. Without it the permission is requested and the
            // click returns; the user taps again once it is granted.
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
                return;
            }
            startActivity(intent);
        }

    }

}
