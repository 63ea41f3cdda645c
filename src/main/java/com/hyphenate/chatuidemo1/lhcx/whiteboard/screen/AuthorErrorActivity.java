/*
 * Shows a blocking notice, in the shared upgrade layout, that the device has been registered
 * elsewhere. Both buttons only close the screen. The first back press is consumed in onKeyDown and
 * in onKeyUp, so the buttons are the way out.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.screen;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;

public class AuthorErrorActivity extends Activity {

    private Button buttonSure;
    private Button buttonCancel;
    private TextView textViewMessage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        textViewMessage = (TextView) findViewById(R.id.textview_message);
        textViewMessage.setText("当前设备在异地被注册，请联系厂家或者重新启动后使用！");

        buttonSure = (Button) findViewById(R.id.button_sure);
        buttonCancel = (Button) findViewById(R.id.button_cancel);

        buttonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for a first, non-repeated back event keeps it from the default Activity
        // handling. Key repeats and all other keys fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //屏蔽系统返回键
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The matching up event is consumed as well, so neither half of a single back press
        // reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
