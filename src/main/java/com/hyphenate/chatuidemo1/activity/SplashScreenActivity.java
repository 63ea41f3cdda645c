/*
 * Launch screen that decides where the app goes after start. If it was opened from a tapped push
 * notification and is the root of its task, it shows the splash and tries auto-login after 1.5
 * seconds. If it was opened from a notification but is not the task root, it finishes at once. On
 * a normal start it shows the splash and posts auto-login with no delay. autoLogin goes to
 * Main2Activity on success and LoginActivity on failure, finishing the splash in both cases so
 * Back cannot return to it.
 */
package com.hyphenate.chatuidemo1.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.hyphenate.chatuidemo1.DemoApplication;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.entitymanager.UserManager;
import com.hyphenate.chatuidemo1.event.OnLoginEvent;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

/**
 * 闪屏页
 */
public class SplashScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1.获取推送点击的结果
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {
            //2.判断当前Activity是否为task的根
            if (isTaskRoot()) {
                setContentView(R.layout.activity_splash_screen);

                findViewById(R.id.iv_splash);
                // Uses the application's shared handler to delay auto-login by 1500 ms.
                DemoApplication.getHanlder().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        autoLogin();
                    }
                }, 1500L);
                return;
            } else {
                // Another activity already sits below this one in the task, so the splash closes.
                finish();
                return;
            }

        }


        setContentView(R.layout.activity_splash_screen);
        // A delay of 0 still queues the runnable, so onCreate returns before autoLogin runs.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                autoLogin();
            }
        }, 0);
    }

    /**
     * 自动登录
     */
    public void autoLogin() {
        UserManager.autoLogin(new OnLoginEvent() {
            @Override
            public void onSuccess() {
                // 跳转到 首页
                Intent intent = new Intent(SplashScreenActivity.this, Main2Activity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure() {
// 登录失败
                gotoLogin();
            }
        });
    }

    /**
     * 没有登录则跳转登录页面
     */
    private void gotoLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
