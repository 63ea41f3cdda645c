/*
 * Changes the signed-in user's password in two server steps that share the SMSCode field. Tapping
 * the get-code view posts the mobile number from UserUtil to the send endpoint and stores the code
 * field of the JSON reply in SMSCode. Tapping confirm checks the typed code against SMSCode and
 * the new password against its confirmation. It then posts the mobile number and the new password
 * to the update endpoint and finishes the activity when the reply contains "success".
 */
package com.hyphenate.chatuidemo1.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.entitymanager.UserManager;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.chatuidemo1.util.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChangecodeActivity extends BaseActiviity implements View.OnClickListener {
    private ImageView imageView;
    private TextView textViewtel;
    private TextView bt_code;
    private Button button_comfirm;
    private EditText et_codetext;

    private EditText et_newcodetext;
    private EditText et_comfirmtext;

    @Override
    String setActivityName() {
        return "修改密码";
    }

    private boolean sms = true;
    /**
     * Null until a send request's reply is parsed; while it is null the confirm check rejects
     * every code, so confirm only works after a reply has arrived.
     */
    String SMSCode;

    @Override
    void initView() {
        bt_code = (TextView) findViewById(R.id.bt_getcode);
        bt_code.setOnClickListener(this);
        button_comfirm = (Button) findViewById(R.id.bt_comfirm);
        button_comfirm.setOnClickListener(this);
        textViewtel = (TextView) findViewById(R.id.tv_tel);
        textViewtel.setText(UserUtil.userMobile);// 手机号
        et_codetext = (EditText) findViewById(R.id.et_telcode);
        et_newcodetext = (EditText) findViewById(R.id.et_newcode);
        et_comfirmtext = (EditText) findViewById(R.id.et_comfirmcode);

    }

    @Override
    void initData() {

    }

    @Override
    int setBaseContentView() {
        return R.layout.layout_changingcode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_comfirm:

                String etCodetext=et_codetext.getText().toString();
                // Checks run in order: an empty code, a code that doesn't match SMSCode, an empty
                // new password and a mismatched confirmation each stop with a toast. Only when all
                // of them pass is redoCode called.
                if(TextUtils.isEmpty(etCodetext)){
                    ToastUtil.ShowShortToast(this,"请输入验证码");
                }else if(!TextUtils.isEmpty(SMSCode) && SMSCode.equals(etCodetext)){
                    // Both password fields are trimmed before comparing, so "abc " and "abc" count
                    // as equal and "abc" is what is sent.
                    String pwd = et_newcodetext.getText().toString().trim();
                    if(TextUtils.isEmpty(pwd)){
                        ToastUtil.ShowShortToast(this,"请输入新密码");
                    }else if(pwd.equals(et_comfirmtext.getText().toString().trim())){
                        redoCode(pwd);
                    }else {
                        ToastUtil.ShowShortToast(this,"两次密码不一致");
                    }

                }else {
                    ToastUtil.ShowShortToast(this,"请输入正确验证码");
                }

                break;
            case R.id.bt_getcode:
                sendVerificationCode();
                break;
        }
    }

    //发送验证码
    private void sendVerificationCode() {
        JsonObject dataObj = new JsonObject();
        // The JSON object goes into a form body field named data rather than into the URL query.
        dataObj.addProperty("usermobile", UserUtil.userMobile);

        RequestParams params = new RequestParams("https://www.clinic-portal.example/QQLYDoctor/send.action?");
        params.addBodyParameter("data", dataObj.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result.toString());
                    // getString throws JSONException if the reply has no code key, which ends in
                    // the failure toast and leaves SMSCode unchanged.
                    SMSCode = object.getString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.ShowLongToast(ChangecodeActivity.this, "获取失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ShowLongToast(ChangecodeActivity.this, "获取失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
        // Runs right after the request is queued, not when it completes, so the countdown on
        // bt_code starts and focus moves to the code field even if the request later fails.
        UserManager.countDown(bt_code);
        et_codetext.requestFocus();
    }

    private void redoCode(String code){

        JSONObject object = new JSONObject();
        try {
            object.put("usermobile", UserUtil.userMobile);
            object.put("userpassword", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams("https://www.clinic-portal.example/QQLYDoctor/updateDoctorPassword.action?");
        params.addBodyParameter("data", object.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Success is judged by a substring match on the raw reply; any other reply is
                // shown after the failure text and the screen stays open.
                if (result.contains("success")) {
                    ToastUtil.ShowShortToast(ChangecodeActivity.this, "修改成功");
                    finish();
                } else {
                    ToastUtil.ShowShortToast(ChangecodeActivity.this, "修改失败" + result);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ShowShortToast(ChangecodeActivity.this, "修改失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
