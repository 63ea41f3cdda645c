/*
 * Login screen offering username and password login through UserManager, a one-tap login with the
 * phone's own number, and links to registration, password reset and password change. onCreate
 * binds the views, sends every click to one onClick switch, and then tries to read the line number
 * to fill the direct-login panel. A successful login of either kind opens Main2Activity and
 * finishes this activity. The password-reset and registration links open the same RegisterActivity
 * and differ only in the boolean "flag" extra.
 */
package com.hyphenate.chatuidemo1.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.DemoApplication;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.entitymanager.UserManager;
import com.hyphenate.chatuidemo1.event.OnLoginEvent;
import com.hyphenate.chatuidemo1.util.StatusBar;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.chatuidemo1.util.UserUtil;

public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText usernameBox;
    private EditText passwordBox;
    private Button btnLogin, loginQQ, loginWX;
    private TextView btnReg, forgetPassword;
    /**
     * Hold the last values typed into the two boxes, captured when the login button is pressed.
     */
    private String mobile;
    private String password;

    /**
     * 保存电话号码的
     */
    private String storagePhone = null;
    DemoApplication app;
    private TextView mDirectPhone;
    private LinearLayout mLl_direct;
    private Button mBtn_directlogin;
    private TextView mNodirectPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局
        setContentView(R.layout.layout_login);
        //透状栏
        StatusBar.transportStatus(this);
        app = (DemoApplication) getApplication();


        // The direct-login views must be bound before getMyPhoneNumber runs at the end of
        // onCreate, since it hides or fills them.
        mLl_direct = (LinearLayout) findViewById(R.id.ll_direct);
        mDirectPhone = (TextView) findViewById(R.id.directPhone);
        mBtn_directlogin = (Button) findViewById(R.id.btn_directlogin);
        mNodirectPhone = (TextView) findViewById(R.id.NodirectPhone);
        mBtn_directlogin.setOnClickListener(this);
        mNodirectPhone.setOnClickListener(this);

        //设置一些监听事件
        initListener();
        usernameBox = (EditText) findViewById(R.id.input_username);
        passwordBox = (EditText) findViewById(R.id.input_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnReg = (TextView) findViewById(R.id.btn_register);
        loginQQ = (Button) findViewById(R.id.login_qq);
        loginWX = (Button) findViewById(R.id.login_weixin);
        forgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        findViewById(R.id.upPw).setOnClickListener(this); //修改密码
        btnLogin.setOnClickListener(this);
        btnReg.setOnClickListener(this);
        loginQQ.setOnClickListener(this);
        loginWX.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        // Runs last, after every view it touches has been found.
        getMyPhoneNumber();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.upPw: //修改密码
                 intent = new Intent(this, UpPasswordActivityActivity.class);
                // The password-change screen is opened with flag false.
                intent.putExtra("flag", false);
                startActivity(intent);
                break;
            case R.id.NodirectPhone:
                // Lets the user hide the direct-login panel and use the username and password form
                // instead.
                mLl_direct.setVisibility(View.GONE);
                break;
            case R.id.btn_directlogin:
                // This is the number getMyPhoneNumber wrote into the panel; empty means none was
                // read.
                String s = mDirectPhone.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.ShowLongToast(this, "未获取到本机号码");
                } else {

                    // The number is stored in the static UserUtil.userMobile before the main
                    // screen opens, and this activity is finished so Back does not return to it.
                    UserUtil.userMobile = s;
                    intent = new Intent(this, Main2Activity.class);
                    startActivity(intent);
                    this.finish();

                }

                break;
            case R.id.btn_login:  //登录
                mobile = usernameBox.getText().toString();
                password = passwordBox.getText().toString();
                // Passes the raw text, untrimmed, so an entry of only spaces is not treated as
                // empty.
                login(mobile, password);
                break;
            case R.id.btn_register:
                intent = new Intent(this, RegisterActivity.class);
                //注册的flag 为false
                intent.putExtra("flag", false);
                startActivity(intent);
                break;
            case R.id.tv_forget_password:
                //忘记密码
               intent = new Intent(this, RegisterActivity.class);
                //忘记密码为flag 为 true
                intent.putExtra("flag", true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    private void login(String username, String pwd) {
        // Null or empty username or password shows a toast and refocuses the username box without
        // calling UserManager.
        if (username != null && pwd != null && !username.equals("") && !pwd.equals("")) {
            //登录操作

            UserManager.authenticateUser(username, pwd, new OnLoginEvent() {
                @Override
                public void onSuccess() {
                    // Only the success callback leaves this screen.
                    goToMain();
                }

                @Override
                public void onFailure() {
                    ToastUtil.ShowShortToast(LoginActivity.this, "用户名或密码错误");
                    // On failure the user stays here, with focus moved back to the username box.
                    usernameBox.requestFocus();
                }
            });

        } else {
            ToastUtil.ShowShortToast(this, "用户名和密码不能为空！");
            usernameBox.requestFocus();
        }
    }

    private void goToMain() {
        Intent mainIntent = new Intent(this, Main2Activity.class);
        startActivity(mainIntent);
        // Finishing keeps the login screen off the back stack after the main screen opens.
        this.finish();
    }


    /**
     * 获取本机号码
     */
    private void getMyPhoneNumber() {

        TelephonyManager phoneMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        //判断是否有该权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Without READ_PHONE_STATE the direct-login panel is hidden and no phone data is read.
            mLl_direct.setVisibility(View.GONE);
            return;
        }
        phoneMgr.getDeviceId();
        // This may return null or an empty string when the SIM does not expose its number.
        String line1Number = phoneMgr.getLine1Number();
        // A 14-character number keeps characters 3 to 13, dropping a 3-character prefix and
        // leaving 11 characters.
        if (line1Number != null && line1Number.length() == 14) {
            line1Number = line1Number.substring(3, 14);
        }
        // An empty or null result hides the panel; otherwise the number is shown for the
        // direct-login button.
        if (TextUtils.isEmpty(line1Number)) {
            mLl_direct.setVisibility(View.GONE);
        } else {
            mDirectPhone.setText(line1Number);
        }

    }

    private void onLoginByQQ() {
    }

    private void getQQInfo() {
    }

    private void onSuccess() {
    }

    private void onLoginByWX() {

    }

    private void initListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
