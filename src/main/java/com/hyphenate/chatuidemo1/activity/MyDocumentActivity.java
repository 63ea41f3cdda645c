/*
 * Edits the user's profile name and saves it to a server. initView fills the name field from
 * UserUtil.name or shows a hint, and shows UserUtil.userMobile as the phone number. initData
 * attaches the save view to onClick. saveChange checks the name, posts it with the mobile number
 * as a JSON "data" body parameter through xUtils, and on a success reply returns the new name to
 * the caller with RESULT_OK and closes.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.chatuidemo1.util.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyDocumentActivity extends BaseActiviity implements View.OnClickListener {
    private EditText et_username;
    private EditText et_useremail;
    private TextView tv_save;
    private ImageView imageView;
    private AlertView alertView = null;
    private String mName;
    private RadioGroup rg_gender;
    private TextView tv_age, tv_tel;
    private RadioButton rb_male, rb_female;

    @Override
    void initView() {
        et_username = (EditText) findViewById(R.id.et_userName);
        if (!TextUtils.isEmpty(UserUtil.name)) {
            et_username.setText(UserUtil.name);
        } else {
            et_username.setHint("请编辑姓名");
        }
        rg_gender = (RadioGroup) findViewById(R.id.rg_gender);
        rb_female = (RadioButton) findViewById(R.id.rb_fmale);
        rb_male = (RadioButton) findViewById(R.id.rb_male);
        tv_age = (TextView) findViewById(R.id.et_userAge);
        tv_tel = (TextView) findViewById(R.id.et_userTel);
        String userMobile=UserUtil.userMobile;
        if (userMobile != null && !userMobile.equals("")) {
            tv_tel.setText(userMobile);
        }else{
            // Unlike the name field, a missing number puts the prompt in as the actual text rather
            // than as a hint.
            tv_tel.setText("请输入电话号");
        }
        et_useremail = (EditText) findViewById(R.id.et_userEmail);
    }

    @Override
    void initData() {
        findViewById(R.id.tv_savechange_mydocument).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_savechange_mydocument:
                saveChange();
                break;
        }
    }

    private void saveChange() {
        // Declared final so the network callback can put this same trimmed value into the result
        // intent.
        final String name = et_username.getText().toString().trim();
        // Empty or whitespace-only input stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.ShowShortToast(this, "请输入正确姓名");
            return;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("usermobile", UserUtil.userMobile);
            data.put("username", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://api.clinic.example/app/updateDoctorPassword.action?");
        // The server receives the whole JSON object, serialised as one form field named "data".
        params.addBodyParameter("data", data.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Success is judged by a substring check on the raw response text, not by parsing
                // it. Any other reply leaves the screen open with a failure toast.
                if (result.contains("success")) {
                    ToastUtil.ShowShortToast(MyDocumentActivity.this, "修改成功");
                    Intent intent = new Intent();
                    intent.putExtra("changedname", name);
                    // A caller that started this screen for a result can read the new name from
                    // the "changedname" extra.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.ShowShortToast(MyDocumentActivity.this, "修改失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport or callback error only shows a toast and leaves the activity open,
                // so the user can save again.
                ToastUtil.ShowShortToast(MyDocumentActivity.this, "网络错误");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    String setActivityName() {
        return "个人资料";
    }

    @Override
    int setBaseContentView() {
        return R.layout.activity_document;
    }
}
