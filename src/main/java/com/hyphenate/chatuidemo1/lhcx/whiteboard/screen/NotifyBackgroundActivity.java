/*
 * Asks, in the shared upgrade layout, whether to stop the app, which is still running in the
 * background and may keep charging for collaboration. Cancel just closes this screen. Confirm
 * closes it and launches Main2Activity in a new task.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.activity.Main2Activity;

public class NotifyBackgroundActivity extends Activity {
    private Button buttonSure;
    private Button buttonCancel;
    private TextView textViewMessage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        textViewMessage = (TextView) findViewById(R.id.textview_message);
        textViewMessage.setText("示例会议系统目前在后台运行，若您已经使用互动协作将持续扣费，是否需要停止应用?");

        buttonSure = (Button) findViewById(R.id.button_sure);
        buttonCancel = (Button) findViewById(R.id.button_cancel);

        buttonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() does not end this click handler. The intent below is still built and
                // started from this activity after it.
                finish();
                Intent intent = new Intent(NotifyBackgroundActivity.this,
                        Main2Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
