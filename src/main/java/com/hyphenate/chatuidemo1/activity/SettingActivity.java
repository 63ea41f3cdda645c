/*
 * Builds the settings screen, where initUI wires five rows to the single onClick dispatcher.
 * Agreement, change-password and contact rows open other activities. The feedback and clear-cache
 * rows each show a dialog that is built on first click, kept in a field and shown again on later
 * clicks. onCreate also gives the title bar a back button that finishes the activity, and on
 * KitKat and later it pads the bar down below the transparent status bar. A logout dialog starts
 * the SDK logout, then logout() jumps to a fresh LoginActivity task and posts a request to
 * "/accounts/logout".
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.hyphenate.EMCallBack;
import com.hyphenate.chatuidemo1.DemoApplication;
import com.hyphenate.chatuidemo1.DemoHelper;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.entitymanager.FeedbackManager;
import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.http.HttpHelper;
import com.hyphenate.chatuidemo1.util.StatusBar;
import com.hyphenate.chatuidemo1.util.StatusBarUtil;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener, Serializable {

    private LinearLayout layout_feedback;
    private LinearLayout layout_contact;
    private LinearLayout layout_agreement;
    private LinearLayout layout_cleanning;
    private LinearLayout layout_changecode;

    private DemoApplication app;

    private View cleanningview = null;
    private TextView cleaninformation = null;
    private AlertView cleanalertView = null;

    private View changecodeview = null;
    private Button getcode = null;
    private EditText telphone = null;
    private EditText telcode = null;
    private EditText newcode = null;
    private EditText comfirmcode = null;

    private AlertView changecodealertView = null;

    private View feedbackview = null;
    private TextView information;
    private EditText tv_feedback = null;

    private AlertView alertView = null;

    private View contactview = null;
    private TextView formaltel = null;
    private TextView QQ = null;
    private TextView weixin = null;
    private TextView formaltel_num = null;
    private TextView QQ_num = null;
    private TextView weixin_num = null;

    private AlertView contactalertView = null;


    private AlertView deletealertView = null;
    RelativeLayout ll_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting);
        // The cast assumes the manifest declares DemoApplication as the application class; the
        // clear-cache dialog calls clearCache on this reference.
        app = (DemoApplication) getApplication();
        initUI();
        ll_title = findViewById(R.id.ll_title);
        TextView title_tv = findViewById(R.id.title_name);
        title_tv.setText("设置");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        floatStatusBar();
    }

    /**
     * 透明化状态栏，并给标题栏顶部设置与状态栏等高的padding
     */
    private void floatStatusBar() {
        StatusBar.transportStatus(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4及以后
            //设置一个padding上去，让标题栏内容下移到状态栏下方
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);//获取状态栏高度
            // The call replaces all four paddings, so any left, right or bottom padding from the
            // layout becomes 0. With a 24px status bar, the title content starts 24px below the
            // top of the screen.
            ll_title.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    private void initUI() {

        layout_feedback = (LinearLayout) findViewById(R.id.feedback);
        layout_feedback.setOnClickListener(this);

        layout_agreement = (LinearLayout) findViewById(R.id.agreement);
        layout_agreement.setOnClickListener(this);

        layout_changecode = (LinearLayout) findViewById(R.id.changecode);
        layout_changecode.setOnClickListener(this);

        layout_cleanning = (LinearLayout) findViewById(R.id.cleanning);
        layout_cleanning.setOnClickListener(this);

        layout_contact = (LinearLayout) findViewById(R.id.contacts);
        layout_contact.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Clicks whose view id is not one of the five rows registered in initUI reach the default
        // case and do nothing.
        switch (v.getId()) {
            case R.id.feedback:
                feedbackClick();

                break;
            case R.id.agreement:
                //跳转到协议界面
                startActivity(new Intent(SettingActivity.this, AgreementActivity.class));
                break;
            case R.id.cleanning:
                cleanClick();

                break;
            case R.id.changecode:
                //跳转到修改密码界面
                startActivity(new Intent(SettingActivity.this, ChangecodeActivity.class));
                break;
            case R.id.contacts:
                //跳转到联系我们获取联系方式的界面。
                startActivity(new Intent(SettingActivity.this, ContactActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * the logout operation
     * 点击注销操作
     */
    private void clickDelete() {


        // The dialog and its listener are created once per activity instance and shown again on
        // each later call.
        if (deletealertView == null) {
            deletealertView = new AlertView("是否注销", null, "取消", new String[]{"确定"}, null, SettingActivity.this,
                    AlertView.Style.Alert,
                    new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {

                            // Position 0 is the first and only entry of the others array, the "确定"
                            // button. Any other position reaches the default case and does
                            // nothing.
                            switch (position) {
                                case 0:
                                    // The SDK logout runs asynchronously, and both of its
                                    // callbacks only write a log line.
                                    DemoHelper.getInstance().logout(true, new EMCallBack() {

                                        @Override
                                        public void onSuccess() {

                                            Log.e("onSuccess: ", "");
                                        }

                                        @Override
                                        public void onProgress(int progress, String status) {

                                        }

                                        @Override
                                        public void onError(int code, String message) {

                                            Log.e("onSuccess: ", "");

                                        }

                                    });
                                    // Runs right after the SDK logout is started, without waiting
                                    // for its callbacks. Navigation and the server request
                                    // therefore happen whether the SDK logout succeeds or fails.
                                    logout();
                                    break;

                                default:
                                    break;
                            }
                        }
                    });
        }
        deletealertView.show();


    }

    private void logout() {
        // The login screen is started before the server request is sent, and neither request
        // callback does anything. The user leaves this screen however the request ends.
        killAllActivity();


        //注销当前的用户
        JSONObject json = new JSONObject();
        String data = json.toString();
        HttpHelper.getInstance().getMessage("/accounts/logout", data, new OnMessageEvent() {
            @Override
            public void onSuccess(Object body) {

            }

            @Override
            public void onFailed(Error error) {

            }
        });
    }

    private void killAllActivity() {

        //此处是退出的操作
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the existing task.
        // LoginActivity becomes the only screen, so Back cannot return to settings.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    private void cleanClick() {

        cleanningview = getLayoutInflater().inflate(R.layout.layout_cleanning, null);


        // Built only on the first call; later calls reuse the same dialog and listener.
        if (cleanalertView == null) {
            cleanalertView = new AlertView("清除缓存", null, "否", new String[]{"是"}, null, SettingActivity.this,
                    AlertView.Style.Alert,
                    new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            switch (position) {
                                case 0:
                                    // Position 0 is the "是" button, the only entry in the others
                                    // array.
                                    app.clearCache();
                                    break;

                                default:
                                    break;
                            }
                        }
                    });
        }
        cleanalertView.show();
    }


    private void feedbackClick() {
        if (alertView == null) {
            // 反馈视图只随对话框创建一次，保证读取的输入框就是对话框中显示的那个
            feedbackview = getLayoutInflater().inflate(R.layout.layout_feedback, null);
            information = (TextView) feedbackview.findViewById(R.id.feedbackinformation);
            tv_feedback = (EditText) feedbackview.findViewById(R.id.feedbackcontent);

            alertView = new AlertView("用户反馈", null, "关闭", new String[]{"确定"}, null, SettingActivity.this,
                    AlertView.Style.Alert,
                    new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            switch (position) {
                                case 0:
                                    // Only an exactly empty string is rejected; the text is not
                                    // trimmed, so input made only of spaces goes on to
                                    // FeedbackManager.
                                    if (tv_feedback == null || tv_feedback.getText().toString().equals("")) {
                                        ToastUtil.ShowShortToast(getApplicationContext(), "您未填写反馈信息");
                                    } else {

                                        // The text is read when the button is pressed and the
                                        // field is never cleared. When the dialog is opened again,
                                        // it still shows the previous text.
                                        FeedbackManager.GetFeedback(tv_feedback.getText().toString());
                                        ToastUtil.ShowShortToast(getApplicationContext(), "感谢您的意见与建议");
                                    }

                                    break;

                                default:
                                    break;
                            }
                        }
                    });
            // The view is attached only inside the first-time branch, so it is added to the dialog
            // just once.
            alertView.addExtView(feedbackview);
        }
        alertView.show();

    }


    private void upDating() {

    }


}
