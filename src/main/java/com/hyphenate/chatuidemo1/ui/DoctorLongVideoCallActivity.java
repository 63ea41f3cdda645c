package com.hyphenate.chatuidemo1.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;

/**
 * The video call to the doctor of a remote consultation (its caller passes the doctor's account as
 * "username", "name", the consultation "id" and "isComingCall"). It shows whom it calls and hangs
 * up.
 */
public class DoctorLongVideoCallActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_info);
        String name = getIntent().getStringExtra("name");
        String username = getIntent().getStringExtra("username");
        boolean incoming = getIntent().getBooleanExtra("isComingCall", false);
        ((TextView) findViewById(R.id.title_name)).setText(name);
        ((TextView) findViewById(R.id.tv_info)).setText((incoming ? "来电：" : "正在呼叫：") + name + " (" + username + ")");
        View.OnClickListener hangUp = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.title_back).setOnClickListener(hangUp);
        Button button = (Button) findViewById(R.id.bt_action);
        button.setVisibility(View.VISIBLE);
        button.setText("挂断");
        button.setOnClickListener(hangUp);
    }
}
