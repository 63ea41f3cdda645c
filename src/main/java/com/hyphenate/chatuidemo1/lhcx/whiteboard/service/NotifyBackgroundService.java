/*
 * Shows a full-screen overlay window as soon as the service is created, built from an inflated
 * layout and added through the WindowManager. The cancel button removes the overlay and stops the
 * service. The confirm button removes the overlay and opens Main2Activity in a new task. onDestroy
 * removes the overlay if it is still attached. The three removal paths share notifyWindowView and
 * reset it to null after removing it, so the view is removed at most once.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.activity.Main2Activity;

public class NotifyBackgroundService extends Service {

    private static final String TAG = "NotifyBackgroundService";
    private WindowManager windowManager;
    private View notifyWindowView;
    @Override
    public void onCreate() {
        super.onCreate();
        // Building the overlay in onCreate means it appears once per service instance, before any
        // start request is delivered.
        createNotifyWindow();
    }
    private void createNotifyWindow(){
        Log.d(TAG, "create notify window:::::::::::::::::::::::");
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        // Kept in a field because both click handlers and onDestroy need it to remove the view
        // later.
        windowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
        /**
         * 设置参数
         */
        wlp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wlp.format = PixelFormat.RGBA_8888;
        wlp.gravity = Gravity.CENTER;
        wlp.x = 0;
        wlp.y =  0;
        getApplication().getResources().getDimensionPixelOffset(R.dimen.notifywindow_width);
        // Both dimensions are MATCH_PARENT, so the overlay covers the whole screen regardless of
        // the gravity and offsets above.
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;


        // Inflated with a null parent because the view is attached directly to the window manager,
        // so the window params in wlp set its size and position.
        notifyWindowView = LayoutInflater.from(getApplication()).inflate(R.layout.activity_notifybackground,null);
        final TextView messageview = (TextView)notifyWindowView.findViewById(R.id.textview_message);
        messageview.setText("");

        notifyWindowView.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a view that is no longer attached makes the window manager throw
                // IllegalArgumentException, so each removal checks the field and then clears it.
                if(notifyWindowView != null){
                    windowManager.removeViewImmediate(notifyWindowView);
                    notifyWindowView = null;
                }
                // stopSelf leads to onDestroy, which finds the field already null and skips a
                // second removal.
                stopSelf();
            }
        });
        notifyWindowView.findViewById(R.id.button_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(notifyWindowView != null){
                    windowManager.removeViewImmediate(notifyWindowView);
                    notifyWindowView = null;

                }
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
                // context such as a service or application.
                Intent intent = new Intent(getBaseContext(), Main2Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(intent);
            }
        });


        /**
         *添加View到窗口
         */
        windowManager.addView(notifyWindowView , wlp);

    }
    public NotifyBackgroundService() {
    }

    @Override
    public void onDestroy() {
        Log.e("BService", "NotifyBackgroundService onDestroy::::::::::::::::::::::::");
        // This covers the case where the service is destroyed while the overlay is still showing.
        if(notifyWindowView != null){
            windowManager.removeViewImmediate(notifyWindowView);
            notifyWindowView = null;
        }
        super.onDestroy();

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start this service, not bind to it.
        return null;
    }
}
