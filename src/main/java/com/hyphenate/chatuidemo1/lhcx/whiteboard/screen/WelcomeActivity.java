/*
 * Splash and device-authentication screen. It sets the platform code, requests runtime
 * permissions, then authenticates the device along a pad path or a TV path. Both paths end either
 * in startEnterContent, which keeps the splash visible for at least two seconds before opening
 * Main2Activity, or in an error dialog that finishes the activity. WiFi and network receivers
 * re-run requestUT when connectivity arrives. onDestroy saves API.UT and the user info when the
 * app was entered or setup ended early; otherwise it releases shared state and ends the process.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.screen;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.activity.Main2Activity;
import com.hyphenate.chatuidemo1.lhcx.common.utils.NetworkUtils;
import com.hyphenate.chatuidemo1.lhcx.common.utils.PlatformUtils;
import com.hyphenate.chatuidemo1.lhcx.common.utils.SystemUtils;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.DeviceAuthStaticCallback;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.MyApp;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.Resources;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.MessageDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.RequestCallback;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.DeviceAuthRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.RefreshTokenRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.LicenseUtils;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity {
    private static String TAG = WelcomeActivity.class.getSimpleName();

    /**
     * Posted with an 8-second delay on the TV path and shown as a no-WiFi error if WiFi never
     * comes up. Message 1 instead means the splash delay has elapsed.
     */
    private static final int HANDLERMSG_WIFIDISABLE = 2;
    /**
     * Set just before Main2Activity is started. onDestroy uses it to choose between saving
     * credentials and exiting the process.
     */
    private boolean isEnteredActivity = false;
    /**
     * Becomes true only when onCreate reaches the authentication branch. It stays false on an
     * early finish and on a portrait pad pass.
     */
    private boolean isCreateOK = false;
    private MessageDialog messageDialog;
    /**
     * Time at which authentication began, measured from by startEnterContent.
     */
    private long requestWastTime = 0;
    private DeviceAuthRequest deviceAuthRequest;

    /**
     * Built during construction on the main thread, so its messages run on the UI thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                enterViewEnterContent();
            }else if(msg.what == HANDLERMSG_WIFIDISABLE){
                showAuthErrorDialog("设备没有wifi模块无法认证该设备");
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);

        PlatformUtils.initDeviceInfo(this);
        Resources.load(getApplicationContext());

        // Pads get "p" and every other device gets "v". This runs before the early-finish check,
        // so it happens on every launch.
        if(PlatformUtils.isPadDevice()){
            API.PLATFORM="p";
        }else{
            API.PLATFORM="v";
        }


        // When an existing task is only brought to the front, this new splash instance finishes at
        // once. isCreateOK is still false, so onDestroy saves instead of exiting.
        if ((getIntent().getFlags()
                & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // A pad still in portrait only requests landscape here, and nothing is authenticated on
        // this pass. The flow starts only if onCreate runs again in another orientation.
        if (PlatformUtils.isPadDevice() && getResources().getConfiguration(
        ).orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            requestWastTime = System.currentTimeMillis();
            isCreateOK = true;
            messageDialog = new MessageDialog(this);

            // Only missing permissions are collected: storage and the two WiFi permissions from
            // Android 6.0 (M), and INSTALL_PACKAGES from 7.0 (N).
            List<String> listPermissions = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission
                        .READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    listPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE)
                        != PackageManager.PERMISSION_GRANTED
                        ) {
                    listPermissions.add(Manifest.permission.ACCESS_WIFI_STATE);
                }

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE)
                        != PackageManager.PERMISSION_GRANTED
                        ) {
                    listPermissions.add(Manifest.permission.CHANGE_WIFI_STATE);
                }
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission
                        .INSTALL_PACKAGES) != PackageManager.PERMISSION_GRANTED) {
                    listPermissions.add(Manifest.permission.INSTALL_PACKAGES);
                }
            }

            // Request code 1 must match the check in onRequestPermissionsResult, which continues
            // to startAuthor. With nothing missing, or below 6.0, authentication starts right
            // away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(listPermissions.size() > 0){ //有权限没有通过，需要申请
                    requestPermissions(listPermissions.toArray(new String[listPermissions.size()]), 1);
                }else{  //说明权限都已经通过，可以做你想做的事情去
                    startAuthor();
                }
            } else {//低于6.0的手机
                startAuthor();
            }
        }
    }

    /**
     * 开始认证流程
     */
    private void startAuthor() {
        requestUT();
    }

    /**
     * Pad端请求UT
     */
    private void requestUTByPad() {
        //获取设备信息
        API.DEVICEINFO = SystemUtils.getSystemInfo(getApplicationContext());
        API.HDID = SystemUtils.getMac(getApplicationContext());
        //从本地加载设备端保存的UT
        API.UT = LicenseUtils.loadUT(this);
        GlobalDatas.getInstance().userInfo = LicenseUtils.loadUserInfo(this);
        if (API.UT != null && !API.UT.equals("")) {  //说明当前设备已经被注册

            // With WiFi off, WiFi is switched on but not waited for: API.UT is cleared and the app
            // is entered unregistered. With WiFi on, the stored value goes through
            // requestRefreshToken.
            if (!SystemUtils.isWiFiActive(this)) {
                SystemUtils.setWifiEnable(this, true);
                API.UT = "";
                startEnterContent();
            } else {
                //根据UT刷新新的Token进行认证
                requestRefreshToken();
            }
        } else {    //说明当前设备未被注册，需要切换模式设置阶段
            startEnterContent();
        }
    }

    /**
     * TV端请求UT
     */
    private void requestUTByTV() {
        //从本地加载设备端保存的UT
        API.UT = LicenseUtils.loadUT(this);
        GlobalDatas.getInstance().userInfo = LicenseUtils.loadUserInfo(this);
        // API.UUID is only updated when stored user info exists; otherwise it keeps its previous
        // value.
        if(GlobalDatas.getInstance().userInfo != null){
            API.UUID = GlobalDatas.getInstance().userInfo.uuId;
        }

        // With WiFi off, the receiver is registered only once and WiFi is switched on, with the
        // 8000 ms timeout armed. When the receiver sees WiFi enabled, it cancels the timeout and
        // calls requestUT, which comes back here with WiFi active.
        if (!SystemUtils.isWiFiActive(this)) {
            if(wifiStateReceiver == null){
                wifiStateReceiver = new WifiStateReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                registerReceiver(wifiStateReceiver, filter);
                SystemUtils.setWifiEnable(this, true);
                handler.sendEmptyMessageDelayed(HANDLERMSG_WIFIDISABLE, 8000);
            }
        } else {
            //获取设备信息
            API.DEVICEINFO = SystemUtils.getSystemInfo(getApplicationContext());
            // API.HDID must be set before requestLogin, which passes it to DeviceAuthRequest and
            // puts it at the start of each error message.
            API.HDID = SystemUtils.getMac(getApplicationContext());
            if (API.UT != null && !API.UT.equals("")) {  //说明当前设备已经被注册
                startEnterContent();
            } else {
                // The connectivity receiver is registered at most once. If a network appears
                // later, it calls requestUT again and the login proceeds.
                if(!NetworkUtils.isNetworkAvalible(this)){  //依附于界面销毁
                    if(networkReceiver == null){
                        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                        networkReceiver = new NetworkReceiver();
                        registerReceiver(networkReceiver,filter);
                    }
                    showAuthErrorDialog("当前无网络连接，无法认证设备，请连接网络后重新进入");
                }else{  //说明当前设备未被注册，需要切换模式设置阶段
                    //服务器认证
                    requestLogin();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes the splash whenever MyApp's isAuthorError or isNeed2FinishAll returns true.
        if(getApplication() != null){
            MyApp app = (MyApp) getApplication();
            if(app.isAuthorError() || app.isNeed2FinishAll()){
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Receivers were registered against this activity, so they are removed here. The null
        // checks cover paths that never registered them.
        if(wifiStateReceiver != null){
            unregisterReceiver(wifiStateReceiver);
            wifiStateReceiver = null;
        }

        if(networkReceiver != null){
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }

        // Credentials are saved when Main2Activity was entered or onCreate never started
        // authentication. Otherwise authentication began but never led into the app, so static
        // state is released and System.exit(0) ends the whole process.
        if(isEnteredActivity || !isCreateOK){
            LicenseUtils.saveUT(this, API.UT);
            LicenseUtils.saveUserInfo(this, GlobalDatas.getInstance().userInfo);
        }else{
            DeviceAuthStaticCallback.get(null);
            DeviceAuthStaticCallback.release();
            GlobalDatas.getInstance().release();

            MyApp app = (MyApp) getApplication();
            System.exit(0);
        }
    }

    /**
     * 请求权限
     */
    private void requestPermission() {
        // Unlike the check in onCreate, this asks for all four permissions, including ones already
        // granted, and does nothing below Android 6.0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest
                    .permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest
                    .permission.INSTALL_PACKAGES}, 1);
        }

    }

    /**
     * 获取UT
     */
    private void requestUT(){
        // Uses the same pad check as onCreate. Both broadcast receivers also re-enter here.
        if(PlatformUtils.isPadDevice()){
            requestUTByPad();
        }else{
            requestUTByTV();

        }

    }

    /**
     * 请求登录
     */
    private void requestLogin() {
        // Reuses a request object that has not yet answered. The callback clears the field, so a
        // later attempt builds a new request with the current API.HDID.
        if(deviceAuthRequest == null){
            deviceAuthRequest = new DeviceAuthRequest(API.HDID);
        }
        deviceAuthRequest.request(new RequestCallback() {
            @Override
            public void onResponse(ResponseData responseData) {
                deviceAuthRequest = null;
                // Code 0 is success. Code 300004 gets a fixed not-authorised message, and any
                // other code shows the server's errorMessage.
                if (responseData.code != 0) {
                    if(responseData.code == 300004){
                        showAuthErrorDialog(API.HDID + " 当前设备未认证，请联系认证厂家授权后使用该应用");
                    }else{
                        showAuthErrorDialog(API.HDID + " 当前设备未认证，" + responseData.errorMessage);
                    }
                } else {
                    startEnterContent();
                }
            }
        });
    }

    /**
     * 刷新token进行鉴权
     */
    private void requestRefreshToken() {
        RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest();
        refreshTokenRequest.request(new RequestCallback() {
            @Override
            public void onResponse(ResponseData responseData) {
                // Both outcomes reach startEnterContent: success saves responseData.data as the
                // new API.UT right away, and failure clears API.UT. The data is cast to String, so
                // it must hold one.
                if (responseData.code == 0) {
                    API.UT = (String) responseData.data;
                    LicenseUtils.saveUT(WelcomeActivity.this, API.UT);
                    //认证通过，直接进行全流程
                    startEnterContent();
                } else {
                    API.UT = "";
                    //认证不通过，进入模式设置部分
                    startEnterContent();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied permission other than INSTALL_PACKAGES stops here with a retry dialog whose
        // confirm requests everything again. A denied INSTALL_PACKAGES is ignored. An empty
        // grantResults array, as on a cancelled request, goes straight to startAuthor.
        if (requestCode == 1) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !permissions[i].equals
                        (Manifest.permission.INSTALL_PACKAGES)) { //权限没有通过
                    messageDialog.setMessage("权限请求不通过将导致您某些功能不可用，是否重新申请权限？");
                    messageDialog.setOnSureExitClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPermission();
                        }
                    });
                    messageDialog.show();
                    return;
                }
            }

            //获取权限之后进行设备认证
            startAuthor();
        }
    }


    /**
     * 开始进入应用或者进入应用模式的调研页面
     */
    private void startEnterContent(){
        // Example: if authentication answers 700 ms after it started, message 1 is posted with a
        // 1300 ms delay. At 2500 ms the app is entered immediately.
        long nowTime = System.currentTimeMillis();
        long usedTime = nowTime - requestWastTime;
        if(usedTime >= 2000){
            enterViewEnterContent();
        }else{
            handler.sendEmptyMessageDelayed(1, 2000 - usedTime);
        }
    }


    /**
     * 进入应用的具体页面
     */
    private void enterViewEnterContent(){
        // Posts itself to the UI thread when called from a request callback. isEnteredActivity is
        // set first, so when this splash is later destroyed, onDestroy saves instead of exiting.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            isEnteredActivity = true;
            Intent intent = new Intent(WelcomeActivity.this, Main2Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isEnteredActivity = true;
                    Intent intent = new Intent(WelcomeActivity.this, Main2Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Dialog work is moved to the UI thread when needed. Either button finishes the activity, and
     * with isCreateOK true and isEnteredActivity false, onDestroy then ends the process.
     */
    private void showAuthErrorDialog(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            messageDialog.setMessage(message);
            messageDialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            messageDialog.setOnSureExitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            messageDialog.show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messageDialog.setMessage(message);
                    messageDialog.setOnCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    messageDialog.setOnSureExitClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    messageDialog.show();
                }
            });
        }
    }

    /**
     * Same main-thread dispatch as showAuthErrorDialog, but shows the message through ErrorToast.
     */
    private void showErrorToast(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ErrorToast.showError(message, this);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ErrorToast.showError(message, WelcomeActivity.this);
                }
            });
        }
    }

    private WifiStateReceiver wifiStateReceiver;
    private NetworkReceiver networkReceiver;
    private class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing EXTRA_WIFI_STATE counts as disabled. Only WIFI_STATE_ENABLED acts, so
            // intermediate states leave the 8-second timeout pending.
            if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                int wifiState = intent.getIntExtra(WifiManager
                                .EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_DISABLED);

                switch (wifiState) {
                    case WifiManager.WIFI_STATE_ENABLED:
                        handler.removeMessages(HANDLERMSG_WIFIDISABLE);
                        requestUT();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private class NetworkReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // Any non-null active network, connected or not, re-runs requestUT. The receiver stays
            // registered, so later changes can trigger it again.
            if(activeNetInfo != null){
                requestUT();
            }
        }
    }
}
