/*
 * Base for AppCompat screens with a shared title bar. onCreate inflates the subclass layout, sets
 * the title from setActivityName, and wires the back button to finish. It then pads the title bar
 * below the status bar and calls initView and then initData. Every subclass layout needs ll_title,
 * title_name and title_back, because they are looked up and used without null checks.
 */
package com.hyphenate.chatuidemo1.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.util.StatusBar;
import com.hyphenate.chatuidemo1.util.StatusBarUtil;

public abstract class BaseActiviity extends AppCompatActivity {
    RelativeLayout ll_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setBaseContentView());
        ll_title = (RelativeLayout) findViewById(R.id.ll_title);
        ((TextView) findViewById(R.id.title_name)).setText(setActivityName());
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        floatStatusBar();
        initView();
        initData();
    }

    private void floatStatusBar() {
        StatusBar.transportStatus(this);
        // On KitKat and later, the title bar's top padding equals the status bar height, so its
        // contents start below that bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ll_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
    }

    //只调XML
    abstract int setBaseContentView();
    //只告诉activity名字。初始化不用管
    abstract String setActivityName();
    abstract void initView();
    abstract void initData();
}
