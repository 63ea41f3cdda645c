/*
 * Keeps the hosting activity passed to the constructor and a ScreenChangeListener set through
 * setScreenChangeListener. The nested interface defines the two callbacks for entering and leaving
 * full screen, and clicks arrive through onClick as a View.OnClickListener.
 */
package com.hyphenate.chatuidemo1.lhcx.demo.activitys;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

/**
 * 大视频页面的视图控制器
 */
public class BigVideoController implements View.OnClickListener{

    private Activity activity;

    private Button buttonExitFullScreen;

    private Button buttonFullScreen;

    private ScreenChangeListener screenChangeListener;

    private View rootView;

    public BigVideoController(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }

    public void setScreenChangeListener(ScreenChangeListener screenChangeListener) {
        this.screenChangeListener = screenChangeListener;
    }

    public interface ScreenChangeListener{

        void onFullScreen();

        void onExitFullScreen();

    }
}
