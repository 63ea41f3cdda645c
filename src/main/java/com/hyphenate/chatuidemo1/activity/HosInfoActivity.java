/*
 * Shows a text passed in the "info" extra on a hospital-info screen, with a back image that
 * finishes the activity.
 */
package com.hyphenate.chatuidemo1.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;

public class HosInfoActivity extends Activity {
    ImageView ivBack;
    TextView tvInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_info);
        ivBack = (ImageView) findViewById(R.id.iv_hos_back);
        tvInfo = (TextView) findViewById(R.id.tv_hos_info);
        // The back image only finishes this activity and returns nothing to the caller.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //显示信息
        Intent intent = getIntent();
        String info = intent.getStringExtra("info");
        // Whatever string the caller put in "info" is shown unchanged.
        tvInfo.setText(info);
    }
}
