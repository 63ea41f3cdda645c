package com.hyphenate.chatuidemo1.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chat.EMClient;

/**
 * The chat groups of the signed-in user: the main screen reloads it through instance.onResume()
 * when the groups change.
 */
public class GroupsActivity extends AppCompatActivity {
    public static GroupsActivity instance;
    private TextView info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_info);
        instance = this;
        ((TextView) findViewById(R.id.title_name)).setText("群组");
        info = (TextView) findViewById(R.id.tv_info);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Reloads the groups (public: the main screen calls it when they change). */
    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().groupManager().loadAllGroups();
        info.setText("暂无群组");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
