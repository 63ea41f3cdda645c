/*
 * Shows an upgrade prompt whose text, local APK path and force flag come from the intent extras
 * "message", "apkUrl" and "isForce". Confirming hands the file to the system installer through an
 * ACTION_VIEW intent, calls MyApp.enable2Finish and closes the screen. A forced upgrade hides
 * Cancel. The first back press is swallowed, so the buttons are the only exit.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.screen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.MyApp;

import java.io.File;

public class UpgradeActivity extends Activity {

    private String apkUrl = "";
    private Button buttonSure;
    private Button buttonCancel;
    private TextView textViewMessage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upgrade);

        String message = getIntent().getStringExtra("message");
        apkUrl = getIntent().getStringExtra("apkUrl");
        // isForce defaults to false when the extra is absent, which leaves Cancel visible.
        boolean isForce = getIntent().getBooleanExtra("isForce",false);

        textViewMessage = (TextView) findViewById(R.id.textview_message);
        buttonSure = (Button) findViewById(R.id.button_sure);
        buttonCancel = (Button) findViewById(R.id.button_cancel);

        buttonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //判读版本是否在7.0以上
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Uri uri = FileProvider.getUriForFile(UpgradeActivity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(apkUrl));
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    // Below N the installer accepts the raw file URI directly.
                    Uri uri = Uri.fromFile(new File(apkUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                }
                // REORDER_TO_FRONT is added after the branch, so it is set whichever path built
                // the URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                ((MyApp)getApplication()).enable2Finish();
                UpgradeActivity.this.finish();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpgradeActivity.this.finish();
            }
        });
        textViewMessage.setText(message);
        // Hiding Cancel leaves confirm as the only exit, because back is blocked as well.
        if(isForce){
            buttonCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the first, non-repeated back event; repeats and other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //屏蔽系统返回键
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
