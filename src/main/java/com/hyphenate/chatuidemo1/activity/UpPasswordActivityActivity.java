/*
 * A password-change screen. The user enters a phone number and asks the server for a verification
 * code, which is stored in SMSCode. The user then enters the code and the new password twice. On
 * submit, confirm() checks the fields locally and the typed code must equal SMSCode; only then
 * does redoCode post the phone number and password and close the screen on success. The class also
 * holds a doctor-registration flow: a sex toggle, an avatar from the camera or album kept in
 * bitmap1, hospital and department pickers fed by network lists, and buildProfile. buildProfile
 * posts the profile and then creates a chat account on a background thread. These pieces share
 * state through fields that the network callbacks set and that the click handlers later read.
 */
package com.hyphenate.chatuidemo1.activity;

import com.hyphenate.chatuidemo1.util.ServerHosts;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo1.DemoApplication;
import com.hyphenate.chatuidemo1.DemoHelper;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.SelectHosAdapter;
import com.hyphenate.chatuidemo1.adapter.SelectSeckAdapter;
import com.hyphenate.chatuidemo1.bean.DoctorPhoneHosListBean;
import com.hyphenate.chatuidemo1.bean.DoctorPhoneSeckBean;
import com.hyphenate.chatuidemo1.entitymanager.UserManager;
import com.hyphenate.chatuidemo1.util.ImageThumbnail;
import com.hyphenate.chatuidemo1.util.T;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.chatuidemo1.util.UserUtil;
import com.hyphenate.exceptions.HyphenateException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own click listener, so every view registered in initView goes through the single
 * onClick switch, which branches on the view id.
 */
public class UpPasswordActivityActivity extends BaseActivity implements View.OnClickListener{
    
    /**
     * Raw, untrimmed text of the code field, captured on submit and compared exactly with SMSCode.
     */
    private String authCode;
    private TextView btnSendCode;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private EditText confirmPWInput;
    private Button btnRegister;
    /**
     * Launching intent, read once in initView for the boolean "flag" extra.
     */
    private Intent intent;
    // 是否为忘记密码
    private boolean isReset = false;

    /**
     * Trimmed copy of the code field, set on submit. The SMSCode comparison reads authCode
     * instead.
     */
    String code;
    private String password;
    private String password_ensure;
    private String phone;
    DemoApplication app;
    private static final int CHANGE_NAME = 1;

    private static final int CHANGE_SIGNATURE = 2;
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult. They must
     * stay distinct from each other.
     */
    private static final int USING_CAMERA = 3;
    private static final int USING_ALBUM = 4;
    private RelativeLayout mRl_nv;
    private RelativeLayout mRl_nan;
    private ImageView mIv_nv;
    private ImageView mIv_nan;
    private ImageView mSelectImage;
    private LinearLayout mSelect_hos;
    private LinearLayout mSelect_seck;
    /**
     * Last hospital list parsed from the server. It stays null until getHosData succeeds, and
     * showPopSelectHos checks for that before building its popup.
     */
    DoctorPhoneHosListBean mDoctorPhoneHosListBean;
    /**
     * Last department list parsed for the current hospital. It is replaced on every initSeckData
     * success, even when the new list is empty.
     */
    DoctorPhoneSeckBean mDoctorPhoneSeckBean;
    private TextView mHosName;
    /**
     * Ids of the chosen hospital and department. Both stay 0 until a list loads or the user picks
     * a row, and buildProfile sends them as hosId and sectId.
     */
    int mHosId;
    int mSeckId;
    private TextView mSeckName;
    String mSeckname;
    /**
     * Shared by both pickers. Each show replaces this reference, and each row click dismisses
     * whichever popup was created last.
     */
    PopupWindow mPopupWindow;
    String imageUrl; // 图片地址
    /**
     * Scaled avatar set by handleCamera or handleAlbum, null until a photo is picked. getFile and
     * bitmapToBase64 both read it.
     */
    Bitmap bitmap1; // 获得头像
    Intent data; // 上传图片的data
    /**
     * True after rl_nan is tapped and false after rl_nv. buildProfile sends it as the boolean
     * "male" property.
     */
    boolean selectSex = true;
    private static final int EVENT_ERROR = 1; // 错误事件
    /**
     * Starts empty and is filled only by a parsed send-code response. While it is empty, the
     * submit branch rejects every code, so a code must be requested in this activity instance
     * first.
     */
    private String SMSCode="";
    private TextView mCreate_hos;
    private EditText mEt_position;
    private EditText mEt_good;
    private EditText mEt_message;
    String hosAdmin;
    private String mPosition;
    private String doctorName;

    /**
     * One Gson instance, reused to parse both the hospital and the department list responses.
     */
    Gson mGson = new Gson();
    @Override
    void initView() {
        app = (DemoApplication) getApplication();
        btnSendCode = (TextView) findViewById(R.id.button_sendCode);
        btnRegister = (Button) findViewById(R.id.button_register);
        phoneInput = (EditText) findViewById(R.id.input_phone);
        codeInput = (EditText) findViewById(R.id.input_authcode);
        passwordInput = (EditText) findViewById(R.id.input_password);
        confirmPWInput = (EditText) findViewById(R.id.input_confirmPW);
        mRl_nv = (RelativeLayout) findViewById(R.id.rl_nv);
        mRl_nan = (RelativeLayout) findViewById(R.id.rl_nan);
        mIv_nv = (ImageView) findViewById(R.id.iv_nv);
        mIv_nan = (ImageView) findViewById(R.id.iv_nan);
        mSelectImage = (ImageView) findViewById(R.id.selectImage);
        mSelect_hos = (LinearLayout) findViewById(R.id.select_hos);
        mSelect_seck = (LinearLayout) findViewById(R.id.select_seck);
        mCreate_hos = (TextView) findViewById(R.id.create_hos);
        mEt_position = (EditText) findViewById(R.id.et_position);
        mEt_good = (EditText) findViewById(R.id.et_good);
        mEt_message = (EditText) findViewById(R.id.et_message);
        mHosName = (TextView) findViewById(R.id.hosName);
        mSeckName = (TextView) findViewById(R.id.seckName);

        btnSendCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        mRl_nv.setOnClickListener(this);
        mRl_nan.setOnClickListener(this);
        mSelectImage.setOnClickListener(this);
        mSelect_hos.setOnClickListener(this);
        mSelect_seck.setOnClickListener(this);
        mCreate_hos.setOnClickListener(this);



        intent = getIntent();
        // getBooleanExtra returns false when the extra is absent, so a plain launch leaves the
        // default background.
        isReset = intent.getBooleanExtra("flag", false);
        if (isReset) {
            forgetPassword();
        }
        btnRegister.setClickable(true);
        app.addActivity(UpPasswordActivityActivity.this);
    }

    @Override
    int getContentView() {
        return R.layout.activity_up_password;
    }

    @Override
    void initData() {

        // 动态申请权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED ||ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.
                    permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }else{
            UserUtil.cameraAndAudio=true;
        }

    }

    @Override
    protected String setActivityName() {
        return "修改密码";
    }

    private void forgetPassword() {
        btnRegister.setBackgroundResource(R.drawable.fg_ps);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

             case R.id.btn_back:
                finish();
                break;

            // Submit path. It reads all four fields, stops at the first failure reported by
            // confirm(), and then requires an exact match with SMSCode. For example, a server code
            // of 1234 with a typed "1234" passes, but a typed "1234 " fails because authCode is
            // not trimmed.
            case R.id.button_register:
                phone = phoneInput.getText().toString();
                authCode = codeInput.getText().toString();
                password = passwordInput.getText().toString();
                password_ensure = confirmPWInput.getText().toString();

                code=this.codeInput.getText().toString().trim();
                if (!confirm()) {
                    return;
                }

                // 未获取验证码时不能通过校验
                if (TextUtils.isEmpty(SMSCode) || !authCode.equals(SMSCode)) {
                    ToastUtil.ShowShortToast(this,"验证码错误！");
                    return;
                }
                // Runs only after both the local checks and the code match succeed. It reads the
                // phone and password fields set just above.
                redoCode();

                break;
            case R.id.button_sendCode:
                // Validates the phone number before any network call. On failure, no request is
                // sent and the button countdown in sendVerificationCode never starts.
                phone = phoneInput.getText().toString();
                if (phone == null || phone.equals("")) {
                    T.showShort(this, "请输入手机号");
                    return;
                }
                if (!UserManager.isValidPhone(phone)) {
                    T.showShort(this, "请输入有效的手机号");
                    phoneInput.requestFocus();
                    return;
                }
                // 将手机号发送到服务器上去领取验证码
                sendVerificationCode();
                break;
            // Opens CreateHosActivity without waiting for a result, so nothing here refreshes the
            // hospital list on return.
            case R.id.create_hos:
                startActivity(new Intent(this, CreateHosActivity.class));
                break;
            // Swaps the two round drawables so exactly one option looks selected, matching
            // selectSex.
            case R.id.rl_nan:
                selectSex = true;
                //nan
                mIv_nv.setBackgroundResource(R.drawable.r_round1);
                mIv_nan.setBackgroundResource(R.drawable.r_round2);
                break;
            case R.id.rl_nv:
                selectSex = false;
                //nv
                mIv_nv.setBackgroundResource(R.drawable.r_round2);
                mIv_nan.setBackgroundResource(R.drawable.r_round1);

                break;
            case R.id.selectImage:
                // 修改头像
                changePhoto();
                break;
            case R.id.select_hos:
                showPopSelectHos();
                break;
            case R.id.select_seck:
                showPopSelectSeck();
                break;

            default:
                break;
        }
    }

    /**
     * Builds a JSON object with usermobile and userpassword and posts it as the form field "data".
     * Success means the response text contains "success" anywhere. On success the screen closes;
     * otherwise it stays open and shows a toast, which includes the raw response when the request
     * itself completed.
     */
    private void redoCode() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("usermobile", this.phone);
            jsonObject.put("userpassword", this.password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url="https://www.doctor-service.example/QQLYDoctor/updateDoctorPassword.action?";
        RequestParams params=new RequestParams(url);
        params.addBodyParameter("data", jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A plain substring test, so any response that contains "success", whatever its
                // structure, counts as a successful change.
                if(result.contains("success")){
                    ToastUtil.ShowShortToast(UpPasswordActivityActivity.this,"修改成功");
                    finish();
                }else {
                    ToastUtil.ShowShortToast(UpPasswordActivityActivity.this,"修改失败"+result);

                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ShowShortToast(UpPasswordActivityActivity.this,"修改失败");

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取医院信息
     */
    private void getHosData() {
        String url="https://www.doctor-service.example/QQLYDoctor/findhospitalList.action?";
        RequestParams params=new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDoctorPhoneHosListBean = mGson.fromJson(result, DoctorPhoneHosListBean.class);
                if(mDoctorPhoneHosListBean!=null&&mDoctorPhoneHosListBean.getList()!=null&&mDoctorPhoneHosListBean.getList().size()>0){
                    mHosName.setText(mDoctorPhoneHosListBean.getList().get(0).getHosname());
                    hosAdmin = mDoctorPhoneHosListBean.getList().get(0).getHosadmin();
                    mHosId = mDoctorPhoneHosListBean.getList().get(0).getId();
                    mHosName.setTextColor(0xff333333);
                    // 根据医院id，来搜索科室
                    initSeckData(mHosId);
                }else{

                    T.showShort(UpPasswordActivityActivity.this,"暂无数据");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                T.showShort(UpPasswordActivityActivity.this,"服务器繁忙");


            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 根据医院信息搜索科
     */
    private void initSeckData(int mHosId) {
        // The hospital id goes in as a query parameter. Both getHosData and a row click in the
        // hospital popup call this.
        String url="https://www.doctor-service.example/QQLYDoctor/hospitalsectList.action?hospital_id="+mHosId;
        RequestParams params=new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDoctorPhoneSeckBean = mGson.fromJson(result, DoctorPhoneSeckBean.class);
                // Preselects the first department on a non-empty list. On an empty list the bean
                // is still replaced, so the department popup then reports none, while mSeckId
                // keeps its earlier value.
                if(mDoctorPhoneSeckBean!=null&&mDoctorPhoneSeckBean.getList()!=null&&mDoctorPhoneSeckBean.getList().size()>0){
                    mSeckId = mDoctorPhoneSeckBean.getList().get(0).getId();
                    mSeckname = mDoctorPhoneSeckBean.getList().get(0).getSectname();
                    mSeckName.setText(mSeckname);
                    mSeckName.setTextColor(0xff333333);
                }else{

                    T.showShort(UpPasswordActivityActivity.this,"暂无数据");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                T.showShort(UpPasswordActivityActivity.this,"服务器繁忙");

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 展示医院
     */

    private void showPopSelectHos() {
        // The popup is built only when the list holds at least one hospital. Otherwise a toast is
        // shown and nothing opens.
        if(mDoctorPhoneHosListBean==null||mDoctorPhoneHosListBean.getList()==null||mDoctorPhoneHosListBean.getList().size()<=0){

            ToastUtil.ShowLongToast(this,"暂无医院");

        }else {
            // 一个自定义的布局，作为显示的内容
            View contentView = LayoutInflater.from(this).inflate(
                    R.layout.result_page_popup_window, null);
            final ListView selectHosLv = (ListView) contentView.findViewById(R.id.list_project);
            // The adapter and the click handler read the same list, so position maps directly to
            // the hospital that was tapped.
            selectHosLv.setAdapter(new SelectHosAdapter(this, mDoctorPhoneHosListBean.getList()));
            selectHosLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Updates the id, name and hosadmin together, then reloads departments for the
                    // new hospital. Any department chosen earlier is replaced once the new list
                    // arrives.
                    mHosId = mDoctorPhoneHosListBean.getList().get(position).getId();
                    mHosName.setText(mDoctorPhoneHosListBean.getList().get(position).getHosname());
                    mHosName.setTextColor(0xff333333);
                    hosAdmin = mDoctorPhoneHosListBean.getList().get(position).getHosadmin();

                    initSeckData(mHosId);
                    mPopupWindow.dismiss();

                }
            });
            // The third argument makes the popup focusable. Together with outside-touchable, this
            // lets taps outside it dismiss it.
            mPopupWindow = new PopupWindow(contentView,
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

            mPopupWindow.setTouchable(true);

            mPopupWindow.setOutsideTouchable(true);

            // 设置点击窗口外边窗口消失
            mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                    return false;
                }
            });


            // 设置好参数之后再show
            int width = mPopupWindow.getWidth();


            int[] location = new int[2];

            mHosName.getLocationInWindow(location);

            // Anchored below the hospital name label and shifted 50 pixels to the right.
            mPopupWindow.showAsDropDown(mHosName, 50, 0);
        }

    }

    /**
     * 展示科室
     */

    private void showPopSelectSeck() {
        // Same construction as the hospital picker, driven by the department list for the current
        // hospital.
        if(mDoctorPhoneSeckBean==null||mDoctorPhoneSeckBean.getList()==null||mDoctorPhoneSeckBean.getList().size()<=0){

            ToastUtil.ShowLongToast(this,"暂无科室");

        }else {
            // 一个自定义的布局，作为显示的内容
            View contentView = LayoutInflater.from(this).inflate(
                    R.layout.result_page_popup_window, null);
            final ListView selectSeckLv = (ListView) contentView.findViewById(R.id.list_project);
            selectSeckLv.setAdapter(new SelectSeckAdapter(this, mDoctorPhoneSeckBean.getList()));
            selectSeckLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A department row click sets only the department fields and starts no network
                    // request.
                    mSeckId = mDoctorPhoneSeckBean.getList().get(position).getId();
                    mSeckname = mDoctorPhoneSeckBean.getList().get(position).getSectname();
                    mSeckName.setText(mSeckname);
                    mPopupWindow.dismiss();
                    mSeckName.setTextColor(0xff333333);

                }
            });
            mPopupWindow = new PopupWindow(contentView,
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

            mPopupWindow.setTouchable(true);

            mPopupWindow.setOutsideTouchable(true);

            // 设置点击窗口外边窗口消失
            mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                    return false;
                }
            });


            // 设置好参数之后再show
            int width = mPopupWindow.getWidth();


            int[] location = new int[2];

            mSeckName.getLocationInWindow(location);

            mPopupWindow.showAsDropDown(mSeckName, 50, 0);
        }

    }

    /**
     * Encodes bitmap1 as Base64 into imageUrl, overwriting any value stored there earlier. It then
     * builds the profile JSON and posts it. With no photo picked, bitmapToBase64 returns null, and
     * Gson stores a JSON null for "image".
     */
    private void buildProfile() {
        // 将头像转成Base64

        imageUrl = bitmapToBase64(bitmap1);


        // 创建json对象

        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("usermobile", phone);// 电话号码
        jsonObject.addProperty("userpassword", password);
        jsonObject. addProperty("name", doctorName);
        jsonObject. addProperty("position", mPosition);
        // The description and tag fields are trimmed here, while the phone and password are sent
        // as typed.
        jsonObject. addProperty("specialtyDese", mEt_message.getText().toString().trim());
        jsonObject. addProperty("tag", mEt_good.getText().toString().trim());
        jsonObject. addProperty("type", "1");
        jsonObject. addProperty("hosId", mHosId);
        jsonObject. addProperty("sectId", mSeckId);
        jsonObject. addProperty("male", selectSex);
        jsonObject. addProperty("image", imageUrl);
        String url = "https://www.doctor-service.example/QQLYDoctor/doctorRegister.action?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("data", jsonObject.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // "success" is tested before "exist", so a response containing both words takes
                // the account-creation path.
                if (result.contains("success")) {



                    // createAccount is synchronous, so it runs on a new thread. Every UI change is
                    // posted back through runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // 调用sdk注册方法
                                EMClient.getInstance().createAccount(phone, "CHAT_ACCOUNT_PASSWORD");//同步方法
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The user name is saved only if the activity is not
                                        // already finishing. The toasts and finish() run either
                                        // way.
                                        if (!UpPasswordActivityActivity.this.isFinishing()) {
                                            // 保存用户名
                                            DemoHelper.getInstance().setCurrentUserName(phone);
                                        }
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registered_successfully), Toast.LENGTH_SHORT).show();
                                        ToastUtil.ShowLongToast(UpPasswordActivityActivity.this,"注册成功");
                                        finish();
                                    }
                                });
                            } catch (final HyphenateException e) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Error code 203 follows the same path as success: it
                                        // shows the success toast and closes the screen. Every
                                        // other code shows a message and leaves the screen open so
                                        // the user can retry.
                                        int errorCode=e.getErrorCode();
                                        if(errorCode==2){
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
                                        }else if(errorCode ==203){
                                            ToastUtil.ShowLongToast(UpPasswordActivityActivity.this,"注册成功");
                                            finish();
                                        }else if(errorCode == 202){
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.registration_failed_without_permission), Toast.LENGTH_SHORT).show();
                                        }else if(errorCode == 205){
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.illegal_user_name),Toast.LENGTH_SHORT).show();
                                        }else if(errorCode == 4){
                                            Toast.makeText(UpPasswordActivityActivity.this, getResources().getString(R.string.register_exceed_service_limit), Toast.LENGTH_SHORT).show();
                                        }else{
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registration_failed), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }
                    }).start();

                } else if(result.contains("exist")){
                    ToastUtil.ShowLongToast(UpPasswordActivityActivity.this,"此账号已被注册");

                } else {
                    ToastUtil.ShowLongToast(UpPasswordActivityActivity.this,"注册失败");

                }
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                Log.e("onError: ",ex.toString() );
                ToastUtil.ShowLongToast(UpPasswordActivityActivity.this,"服务器连接失败" + ex.toString());

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }


        });
    }

    /**
     * 上传图片
     *
     */

    private void getDoctorPhotoUrl() {
        // Writes bitmap1 to a JPEG file through getFile and uploads it as the multipart field
        // "list". bitmap1 must be non-null first, because getFile calls compress on it directly.
        String url = "http://" + ServerHosts.DOCTOR_PHOTO + ":8080/getDoctorPhotoUrl.action?";
        RequestParams params = new RequestParams(url);

        File file = getFile(bitmap1, "photo");// 获取文件
        params.addBodyParameter("list", file);
        Log.e("onClick11: ", file.length() + "");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // 获得网址
                if (result.contains("success")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        imageUrl = jsonObject.getString("image");// 获得网址
                        buildProfile();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (result.contains("exist")) {
                    ToastUtil.ShowLongToast(UpPasswordActivityActivity.this,"图片上传失败");

                } else {
                    ToastUtil.ShowLongToast(UpPasswordActivityActivity.this,"图片上传失败");

                }

            }

            @Override

            public void onError(Throwable ex, boolean b) {

                Log.e("onError: ", ex.toString());

                ToastUtil.ShowLongToast(UpPasswordActivityActivity.this,"服务器连接失败" + ex.toString());

            }

            @Override

            public void onCancelled(CancelledException cex) {

            }

            @Override

            public void onFinished() {

            }

        });

    }

    /**
     * 将Bitmap保存为外部存储中的jpg文件
     * */
    public File getFile(Bitmap bm, String name) {
        File file1 = null;
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // 将Bitmap压缩成JPEG编码，质量为50%
        bm.compress(Bitmap.CompressFormat.JPEG, 50, bao);
        file1 = new File(Environment.getExternalStorageDirectory() + "/"
                + name + ".jpg");
        try {
            file1.createNewFile();
            FileOutputStream fos = new FileOutputStream(file1);
            InputStream is = new ByteArrayInputStream(bao.toByteArray());
            // A 102400-byte buffer, so a 250 KB JPEG is copied in three reads of 100 KB, 100 KB
            // and 50 KB.
            byte[] buffer = new byte[1024 * 100];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            return file1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file1;
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case USING_CAMERA:// 拍照获得图片

                handleCamera(resultCode, data);

                break;

            case USING_ALBUM:// 从相册中获得的图片

                handleAlbum(resultCode, data);

                break;

            default:

                break;

        }

    }

    /**
     * Acts only on RESULT_OK. It looks up the file path of the picked image through the DATA
     * column, decodes it, and divides both sides by the scale that ImageThumbnail returns. With a
     * scale of 3, a 1200x900 photo becomes 400x300. The scale must be nonzero, because the
     * division is integer division.
     */
    private void handleAlbum(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Uri selectImage = data.getData();
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectImage, filePathColumns, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
            String imagePath = cursor.getString(columnIndex);
            cursor.close();
            Bitmap photo = BitmapFactory.decodeFile(imagePath);
            // 判断头像是否为空
            if (photo != null) {

                // 按比例缩放
                int scale = ImageThumbnail.reckonThumbnail(photo.getWidth(), photo.getHeight(), 400, 400);
                Bitmap bz = ImageThumbnail.PicZoom(photo, photo.getWidth() / scale, photo.getHeight() / scale);// 压缩图片

                mSelectImage.setImageBitmap(bz);
                // 压缩后的data

                this.data = data;
                this.bitmap1 = bz;


            }

        }
    }

    /**
     * An ACTION_IMAGE_CAPTURE request with no output URI returns only a small bitmap under the
     * "data" extra. That bitmap goes through the same scaling as album images.
     */
    private void handleCamera(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            Bundle extras = data.getExtras();

            Bitmap photo = (Bitmap) extras.get("data");

            // 判断头像是否为空

            if (photo != null) {

                // 按比例缩放

                int scale = ImageThumbnail.reckonThumbnail(photo.getWidth(), photo.getHeight(), 400, 400);

                Bitmap bz = ImageThumbnail.PicZoom(photo, photo.getWidth() / scale, photo.getHeight() / scale);// 压缩图片

                mSelectImage.setImageBitmap(bz);

                // 压缩后的data

                this.data = data;
                this.bitmap1 = bz;


            }

        }
    }

    /**
     * 将Bitmap图片转成Base64
     */
    private static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Shows an action sheet in which position 0 opens the camera and position 1 opens the album.
     * Any other position falls to the default case and does nothing.
     */
    private void changePhoto() {

        new AlertView("头像", null, "取消", null, new String[]{"拍照", "从相册中选择"}, this, AlertView.Style.ActionSheet, new OnItemClickListener() {

            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:// 拍照

                        usingCamera();
                        break;
                    case 1:// 从相册中选取

                        usingAlbum();
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    private void usingAlbum() {

        // Picks from the external image store. The result comes back through onActivityResult with
        // USING_ALBUM.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, USING_ALBUM);

    }

    private void usingCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 激活相机
        startActivityForResult(intent, USING_CAMERA);// 表示拍照

    }

    /**
     * 获取验证码
     */
    private void sendVerificationCode() {


        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("usermobile", phone);

        String url="https://www.doctor-service.example/QQLYDoctor/send.action?";
        RequestParams params=new RequestParams(url);
        params.addBodyParameter("data", jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    SMSCode = jsonObject.getString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.ShowLongToast(UpPasswordActivityActivity.this,"获取失败");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ShowLongToast(UpPasswordActivityActivity.this,"获取失败");

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

        // The countdown is started on the send button itself through UserManager.countDown.
        UserManager.countDown(btnSendCode);
        codeInput.requestFocus();

    }

    /**
     * Checks the fields in a fixed order: phone present and valid, code present, password present
     * and accepted by UserManager.verifyPassword, confirmation present and equal. The first
     * failure shows a toast, focuses the offending field and returns false. An invalid phone
     * number clears the phone field, and a mismatch clears only the confirmation field.
     */
    private boolean confirm() {
        if (phone == null || phone.equals("")) {
            T.showShort(this, "手机号格式错误");
            phoneInput.setText("");
            phoneInput.requestFocus();
            return false;
        }
        if (!UserManager.isValidPhone(phone)) {
            T.showShort(this, "手机号格式错误");
            phoneInput.setText("");
            phoneInput.requestFocus();
            return false;
        }

        if (authCode == null || authCode.equals("")) {
            T.showShort(this, "请输入验证码");
            codeInput.requestFocus();
            return false;
        }

        if (password == null || password.equals("")) {
            T.showShort(this, "请输入密码");
            passwordInput.requestFocus();
            return false;
        } else {
            if (!UserManager.verifyPassword(password)) {
                T.showShort(this, "密码只能为6到18位的数字或字母");
                passwordInput.requestFocus();
                return false;
            }
            if (password_ensure == null || password_ensure.equals("")) {
                T.showShort(this, "请再次输入密码");
                confirmPWInput.requestFocus();
                return false;
            } else {
                if (!password.equals(password_ensure)) {
                    T.showShort(this, "两次输入的密码不一致");
                    confirmPWInput.requestFocus();
                    confirmPWInput.setText("");
                    return false;
                } else {
                    if (authCode == null || authCode.equals("")) {
                        T.showShort(this, "请输入验证码");
                        return false;
                    }
                }
            }
        }



        return true;
    }
}
