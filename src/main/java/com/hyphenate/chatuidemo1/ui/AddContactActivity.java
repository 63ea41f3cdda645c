/*
 * Shows the scanned account on the titled info screen and, when the action button is tapped, asks
 * the chat SDK's contact manager to add it off the UI thread, then reports the outcome in a toast.
 */
package com.hyphenate.chatuidemo1.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.exceptions.HyphenateException;

/**
 * Adds the account read from a scanned QR code ("userAc") as a chat contact.
 */
public class AddContactActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_info);
        final String account = getIntent().getStringExtra("userAc");
        ((TextView) findViewById(R.id.title_name)).setText("添加好友");
        ((TextView) findViewById(R.id.tv_info)).setText("账号：" + account);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button add = (Button) findViewById(R.id.bt_action);
        add.setVisibility(View.VISIBLE);
        add.setText("添加到通讯录");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addContact(account);
            }
        });
    }

    private void addContact(final String account) {
        // Each tap starts a new thread; the SDK call reports failure by throwing
        // HyphenateException, whose description goes into the toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                boolean added = false;
                try {
                    EMClient.getInstance().contactManager().addContact(account, "");
                    message = "已添加";
                    added = true;
                } catch (HyphenateException e) {
                    message = "添加失败：" + e.getDescription();
                }
                // Copied to finals because message and added are each assigned in more than one
                // place, and the inner Runnable can only capture final or effectively final
                // locals.
                final String text = message;
                final boolean done = added;
                // The toast and finish run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.ShowShortToast(AddContactActivity.this, text);
                        // Only a success closes the screen; after a failure it stays open so the
                        // button can be tapped again.
                        if (done) {
                            finish();
                        }
                    }
                });
            }
        }).start();
    }
}
