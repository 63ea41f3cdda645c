/*
 * Plain-Activity variant of the title-bar base. onCreate follows a fixed order: layout, locked
 * portrait orientation, title text, back button, status-bar padding, initView, then initData.
 * Subclass layouts must contain ll_title, title_name and title_back. Unlike the AppCompat base, a
 * null title leaves the layout's title text as it is.
 */
package com.hyphenate.chatuidemo1.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.util.StatusBar;
import com.hyphenate.chatuidemo1.util.StatusBarUtil;

public abstract class BaseActivity extends Activity {
    RelativeLayout ll_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ll_title = (RelativeLayout) findViewById(R.id.ll_title);
        // setActivityName is called twice, once for this check and once for the text, so a
        // subclass should return the same value both times.
        if (setActivityName() != null) {
            ((TextView) findViewById(R.id.title_name)).setText(setActivityName());
        }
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The padding is applied only on KitKat and later; on older versions the title bar
            // keeps its layout padding.
            ll_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
    }


    //只调XML
    abstract int getContentView();

    //只告诉activity名字。初始化不用管
    protected abstract String setActivityName();

    //初始化自己的view
    abstract void initView();

    //初始化自己的数据
    abstract void initData();
}
