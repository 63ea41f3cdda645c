package com.hyphenate.chatuidemo1.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;

/**
 * The chat with one contact, opened from the contact list with the contact as "userId". The main
 * screen closes it through activityInstance when that contact is removed. No chat service delivers
 * messages here, so the conversation stays empty.
 */
public class ChatActivity extends AppCompatActivity {
    public static ChatActivity activityInstance;
    public String toChatUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_info);
        activityInstance = this;
        toChatUsername = getIntent().getStringExtra("userId");
        ((TextView) findViewById(R.id.title_name)).setText(toChatUsername);
        ((TextView) findViewById(R.id.tv_info)).setText("暂无聊天记录");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public String getToChatUsername() {
        return toChatUsername;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }
}
