/*
 * Registers a doctor account from a form that collects phone, SMS code, password, name, title,
 * gender, hospital, department and a photo. initData starts by loading the hospital list, then the
 * first hospital's departments, and pre-selects the first entry of each; picking another hospital
 * from its popup reloads the departments. The send-code button posts the phone number and keeps
 * the code from the response in SMSCode. The register button copies the inputs into fields,
 * confirm() checks them against SMSCode and bitmap1, and buildProfile posts everything as JSON
 * with the photo in Base64. If the server accepts it, a chat account named after the phone is
 * created on a background thread, and the activity finishes on the UI thread.
 */
package com.hyphenate.chatuidemo1.activity;

import com.hyphenate.chatuidemo1.util.ServerHosts;
import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.view.ViewGroup;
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
 * Acts as the single click listener for every clickable view registered in initView, and
 * dispatches on the view id in onClick.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mSelectImage;
    private static final int CHANGE_NAME = 1;
    private static final int CHANGE_SIGNATURE = 2;
    /**
     * Camera and album request codes are passed to startActivityForResult and matched again in
     * onActivityResult to route the returned image.
     */
    private static final int USING_CAMERA = 3;
    private static final int USING_ALBUM = 4;
    private EditText mName;
    private TextView btnSendCode;
    private Button btnRegister;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private EditText confirmPWInput;
    private Intent intent;
    /**
     * Set from the boolean "flag" extra. Its only effect here is the register button's background.
     */
    private boolean isReset = false;


    /**
     * Snapshots of the input fields taken when register or send-code is clicked. confirm and
     * buildProfile read these copies, not the views.
     */
    private String phone;
    private String authCode;
    private String password;
    private String password_ensure;
    DemoApplication app;
    private static final int EVENT_ERROR = 1;
    private TextView mHosName;
    private TextView mSeckName;

    @Override
    void initView() {
        app = (DemoApplication) getApplication();
        btnSendCode = (TextView) findViewById(R.id.button_sendCode);
        btnRegister = (Button) findViewById(R.id.button_register);
        phoneInput = (EditText) findViewById(R.id.input_phone);
        codeInput = (EditText) findViewById(R.id.input_authcode);
        passwordInput = (EditText) findViewById(R.id.input_password);
        confirmPWInput = (EditText) findViewById(R.id.input_confirmPW);
        mName = (EditText) findViewById(R.id.name);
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
        // A missing extra defaults to false, so a plain launch keeps the normal register look.
        isReset = intent.getBooleanExtra("flag", false);
        if (isReset) {
            forgetPassword();
        }
        btnRegister.setClickable(true);
        app.addActivity(this);
    }

    @Override
    void initData() {
        // If either camera or audio permission is missing, all five permissions are requested
        // together with CHANGE_NAME as the request code. UserUtil.cameraAndAudio is set only when
        // both are already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED ||
               ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, CHANGE_NAME);
        } else {
            UserUtil.cameraAndAudio = true;
        }

        // Starts the hospital-then-department load chain that fills mHosId, hosAdmin, mSeckId and
        // the two labels.
        getHosData();

    }


    /**
     * Changes only the register button's background drawable. The registration flow itself is the
     * same for a reset.
     */
    private void forgetPassword() {
        btnRegister.setBackgroundResource(R.drawable.fg_ps);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.button_register:
                // All inputs are read at click time, so confirm() checks exactly what was on
                // screen when register was pressed. Name and title are trimmed, so whitespace-only
                // entries count as empty.
                phone = phoneInput.getText().toString();
                authCode = codeInput.getText().toString();
                password = passwordInput.getText().toString();
                password_ensure = confirmPWInput.getText().toString();
                doctorName = mName.getText().toString().trim();
                mPosition = mEt_position.getText().toString().trim();
                // buildProfile runs only after every check in confirm() passes. A failed check
                // leaves the form as it is, apart from any field confirm clears.
                if (confirm()) {
                    buildProfile();
                }
                break;
            case R.id.button_sendCode:
                phone = phoneInput.getText().toString();
                // An empty phone number shows a toast and returns before the format check. A
                // non-empty but invalid number shows a different toast and moves focus back to the
                // phone field.
                if (phone == null || phone.equals("")) {
                    T.showShort(this, "请输入手机号");
                    return;
                } else {
                    if (UserManager.isValidPhone(phone)) {
                        sendVerificationCode();
                    } else {
                        T.showShort(this, "请输入有效的手机号");
                        phoneInput.requestFocus();
                    }
                }
                break;
            case R.id.rl_nan:
                // selectSex is sent as the "male" property, so this row sends true and rl_nv sends
                // false. The r_round2 drawable marks the chosen row's icon and r_round1 marks the
                // other one.
                selectSex = true;
                mIv_nv.setBackgroundResource(R.drawable.r_round1);
                mIv_nan.setBackgroundResource(R.drawable.r_round2);
                break;
            case R.id.rl_nv:
                selectSex = false;
                mIv_nv.setBackgroundResource(R.drawable.r_round2);
                mIv_nan.setBackgroundResource(R.drawable.r_round1);
                break;
            case R.id.selectImage:
                changePhoto();
                break;
            case R.id.create_hos:
                startActivity(new Intent(RegisterActivity.this, CreateHosActivity.class));
                break;
            case R.id.select_hos:
                showPopSelectHos();
                break;
            case R.id.select_seck:
                showPopSelectSeck();
                break;
        }
    }

    /**
     * 获取医院数据
     */
    private void getHosData() {
        // Fetches the hospital list with no parameters. The response is parsed on the callback,
        // which is where the labels are updated.
        String url = "https://www.doctor-platform.example/QQLYDoctor/findhospitalList.action?";
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // When the list is non-empty, the first hospital becomes the default selection, so
                // registering without opening the picker still sends a valid hosId.
                mDoctorPhoneHosListBean = mGson.fromJson(result, DoctorPhoneHosListBean.class);
                if (mDoctorPhoneHosListBean != null && mDoctorPhoneHosListBean.getList() != null && mDoctorPhoneHosListBean.getList().size() > 0) {
                    mHosName.setText(mDoctorPhoneHosListBean.getList().get(0).getHosname());
                    hosAdmin = mDoctorPhoneHosListBean.getList().get(0).getHosadmin();
                    mHosId = mDoctorPhoneHosListBean.getList().get(0).getId();
                    mHosName.setTextColor(Color.parseColor("#333333"));
                    //根据医院获取到科室数据
                    initSeckData(mHosId);
                } else {
                    T.showShort(RegisterActivity.this, "暂无数据");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network or server error, the labels and ids keep whatever values they had
                // before.
                T.showShort(RegisterActivity.this, "服务器繁忙");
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
     * 根据医院获取到科室数据
     *
     * @param id 医院id
     */
    private void initSeckData(int id) {
        // The hospital id is appended to a URL that already ends in "?". For example, id 7
        // produces "...hospitalsectList.action?hospital_id=7".
        String url = "https://www.doctor-platform.example/QQLYDoctor/hospitalsectList.action?";
        RequestParams params = new RequestParams(url + "hospital_id=" + id);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The first department becomes the default. If the new list is empty, mSeckId,
                // mSeckname and the label keep the previous hospital's values, while
                // mDoctorPhoneSeckBean holds the empty result.
                mDoctorPhoneSeckBean = mGson.fromJson(result, DoctorPhoneSeckBean.class);
                if (mDoctorPhoneSeckBean != null && mDoctorPhoneSeckBean.getList() != null && mDoctorPhoneSeckBean.getList().size() > 0) {
                    mSeckId = mDoctorPhoneSeckBean.getList().get(0).getId();
                    mSeckname = mDoctorPhoneSeckBean.getList().get(0).getSectname();
                    mSeckName.setText(mSeckname);
                    mSeckName.setTextColor(Color.parseColor("#333333"));
                } else {
                    T.showShort(RegisterActivity.this, "暂无数据");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                T.showShort(RegisterActivity.this, "服务器繁忙");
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
     * Shared by both pickers. Each item-click handler dismisses whatever popup is in this field at
     * click time, which is the one created most recently.
     */
    PopupWindow mPopupWindow;

    /**
     * 选择医院
     */
    private void showPopSelectHos() {
        // Refuses to open when the hospital list hasn't loaded or is empty, so the item handler's
        // get(position) always works on a list that has entries.
        if (mDoctorPhoneHosListBean == null || mDoctorPhoneHosListBean.getList() == null || mDoctorPhoneHosListBean.getList().size() <= 0) {
            ToastUtil.ShowLongToast(RegisterActivity.this, "暂无医院");
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = inflater.inflate(R.layout.result_page_popup_window, null);
        ListView listView = (ListView) popupView.findViewById(R.id.list_project);
        listView.setAdapter(new SelectHosAdapter(this, mDoctorPhoneHosListBean.getList()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Updates the id, the label and hosAdmin together, then reloads the departments
                // for the new hospital. The department default therefore follows the hospital
                // choice.
                mHosId = mDoctorPhoneHosListBean.getList().get(position).getId();
                mHosName.setText(mDoctorPhoneHosListBean.getList().get(position).getHosname());
                mHosName.setTextColor(Color.parseColor("#333333"));
                hosAdmin = mDoctorPhoneHosListBean.getList().get(position).getHosadmin();
                //根据医院获取到科室数据
                initSeckData(mHosId);
                mPopupWindow.dismiss();
            }

        });

        // 创建PopupWindow对象
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true); // 设置PopupWindow可触摸
        mPopupWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸

        // Returning false lets every touch fall through to the popup's normal handling, including
        // the outside-touch dismiss.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        int popupWidth = mPopupWindow.getWidth();
        int[] location = new int[2];
        mHosName.getLocationInWindow(location);
        // Anchored under the hospital label, shifted 50 pixels to the right.
        mPopupWindow.showAsDropDown(mHosName, 50, 0);
    }

    /**
     * 选择科室
     */
    private void showPopSelectSeck() {
        // Same guard as the hospital picker. Until the department request succeeds with entries,
        // the picker shows a toast instead.
        if (mDoctorPhoneSeckBean == null || mDoctorPhoneSeckBean.getList() == null || mDoctorPhoneSeckBean.getList().size() <= 0) {
            ToastUtil.ShowLongToast(RegisterActivity.this, "暂无科室");
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = inflater.inflate(R.layout.result_page_popup_window, null);
        ListView listView = (ListView) popupView.findViewById(R.id.list_project);
        listView.setAdapter(new SelectSeckAdapter(this, mDoctorPhoneSeckBean.getList()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Changes only the department id and label. Picking a department never changes the
                // hospital selection.
                mSeckId = mDoctorPhoneSeckBean.getList().get(position).getId();
                mSeckname = mDoctorPhoneSeckBean.getList().get(position).getSectname();
                mSeckName.setText(mSeckname);
                mPopupWindow.dismiss();
                mSeckName.setTextColor(Color.parseColor("#333333"));
            }
        });
        // 创建PopupWindow对象
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true); // 设置PopupWindow可触摸
        mPopupWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸

        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        int popupWidth = mPopupWindow.getWidth();
        int[] location = new int[2];
        mSeckName.getLocationInWindow(location);
        // Anchored under the department label with the same 50-pixel horizontal offset.
        mPopupWindow.showAsDropDown(mSeckName, 50, 0);
    }


    private String doctorName;
    private TextView mCreate_hos;
    private LinearLayout mSelect_hos;
    private LinearLayout mSelect_seck;
    /**
     * Defaults to true, matching the rl_nan row as the initial choice.
     */
    boolean selectSex = true;
    private ImageView mIv_nan;
    private ImageView mIv_nv;
    private RelativeLayout mRl_nan;
    private RelativeLayout mRl_nv;
    /**
     * The last parsed hospital and department responses. The pickers read their lists, so a reload
     * replaces what the next popup shows.
     */
    DoctorPhoneHosListBean mDoctorPhoneHosListBean;
    Gson mGson = new Gson();
    DoctorPhoneSeckBean mDoctorPhoneSeckBean;
    /**
     * Taken from the chosen hospital alongside mHosId. It is stored but not sent in the
     * registration body.
     */
    String hosAdmin;
    int mHosId;
    int mSeckId;
    String mSeckname;
    private EditText mEt_position;
    private EditText mEt_good;
    private EditText mEt_message;
    /**
     * Holds the value sent as "image". buildProfile sets it each time from bitmap1.
     */
    String imageUrl;
    private String mPosition;

    /**
     * 上传个人信息
     */
    private void buildProfile() {
        // Encodes the chosen photo at full JPEG quality. confirm() has already rejected a null
        // bitmap1, so this yields a string rather than null.
        imageUrl = bitmapToBase64(bitmap1);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("usermobile", phone);
        jsonObject.addProperty("userpassword", password);
        jsonObject.addProperty("name", doctorName);
        jsonObject.addProperty("position", mPosition);
        jsonObject.addProperty("specialtyDese", mEt_message.getText().toString().trim());
        jsonObject.addProperty("tag", mEt_good.getText().toString().trim());
        // The constant "1" is sent as the type with every registration from this screen.
        jsonObject.addProperty("type", "1");
        // Sends whatever ids the defaults or the pickers last stored. If the lists never loaded,
        // they are still the int default 0.
        jsonObject.addProperty("hosId", mHosId);
        jsonObject.addProperty("sectId", mSeckId);
        jsonObject.addProperty("male", selectSex);
        jsonObject.addProperty("image", imageUrl);
        String url = "https://www.doctor-platform.example/QQLYDoctor/doctorRegister.action?";
        RequestParams params = new RequestParams(url);
        // The whole profile travels as one form field named "data" that holds the JSON text.
        params.addBodyParameter("data", jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                // Matches by substring and checks "success" first. A reply such as
                // {"msg":"success","note":"exist"} is therefore treated as a success, not as a
                // duplicate.
                if (result.contains("success")) {
                    //调用sdk创建账户
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // call method in SDK
                                EMClient.getInstance().createAccount(phone, "CHAT_ACCOUNT_PASSWORD");
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The if has no braces, so only setCurrentUserName depends
                                        // on isFinishing. Both toasts and finish() still run when
                                        // the activity is already finishing.
                                        if (!RegisterActivity.this.isFinishing())
                                            DemoHelper.getInstance().setCurrentUserName(phone);
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registered_successfully), Toast.LENGTH_SHORT).show();
                                        ToastUtil.ShowLongToast(RegisterActivity.this, "注册成功");
                                        finish();
                                    }
                                });
                            } catch (final HyphenateException e) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Each SDK error code picks a string resource for the
                                        // toast. Only code 203 also finishes the activity. Every
                                        // other code leaves the form open so the user can retry.
                                        int errorCode = e.getErrorCode();
                                        if (errorCode == 2) {
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
                                        } else if (errorCode == 203) {
                                            // 账户已存在时同样视为注册成功
                                            ToastUtil.ShowLongToast(RegisterActivity.this, "注册成功");
                                            finish();
                                        } else if (errorCode == 202) {
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.registration_failed_without_permission), Toast.LENGTH_SHORT).show();
                                        } else if (errorCode == 205) {
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.illegal_user_name), Toast.LENGTH_SHORT).show();
                                        } else if (errorCode == 4) {
                                            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.register_exceed_service_limit), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registration_failed), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }
                    }).start();
                } else if (result.contains("exist")) {
                    // Reached only when the reply lacks "success" but contains "exist". No chat
                    // account is created in this case.
                    ToastUtil.ShowLongToast(RegisterActivity.this, "此账号已被注册");
                } else {
                    ToastUtil.ShowLongToast(RegisterActivity.this, "注册失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures are logged and shown to the user with the exception text
                // appended to the toast.
                Log.e("onError: ", ex.toString());
                ToastUtil.ShowLongToast(RegisterActivity.this, "服务器连接失败" + ex.toString());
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
     */
    private void getDoctorPhotoUrl() {
        // Builds the photo upload URL from the ServerHosts.DOCTOR_PHOTO host on port 8080 over
        // plain http.
        String url = "http://" + ServerHosts.DOCTOR_PHOTO + ":8080/getDoctorPhotoUrl.action?";
        RequestParams params = new RequestParams(url);
        // Writes bitmap1 to a JPEG file with getFile, then attaches it as the multipart field
        // "list".
        File file = getFile(bitmap1, "photo");
        params.addBodyParameter("list", file);
        Log.e("onClick11: ", file.length() + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result.contains("success")) {
                    try {
                        // Parses the reply as JSON and reads its "image" string into imageUrl
                        // before calling buildProfile. A reply without that key ends in the
                        // JSONException branch, and only a stack trace is printed.
                        JSONObject jsonObject = new JSONObject(result.toString());
                        imageUrl = jsonObject.getString("image");
                        buildProfile();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (result.contains("exist")) {
                    // The "exist" reply and any other non-success reply show the same
                    // upload-failed toast.
                    ToastUtil.ShowLongToast(RegisterActivity.this, "图片上传失败");
                } else {
                    ToastUtil.ShowLongToast(RegisterActivity.this, "图片上传失败");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("onError: ", ex.toString());
                ToastUtil.ShowLongToast(RegisterActivity.this, "服务器连接失败" + ex.toString());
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
     * 把图片压缩后保存为文件
     *
     * @param bm          图片
     * @param imgFileName 文件名(不含扩展名)
     * @return 保存的文件
     */
    public File getFile(Bitmap bm, String imgFileName) {
        // 0-100 100为不压缩
        int options = 50;
        // Compresses at quality 50 into memory, then copies the bytes into "<external
        // storage>/<imgFileName>.jpg". For example, "photo" gives photo.jpg.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 把压缩后的数据存放到baos中
        bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
        File file = new File(Environment.getExternalStorageDirectory() + "/" + imgFileName + ".jpg");
        try {
            // createNewFile returns false if the file already exists. FileOutputStream then
            // truncates it, so an earlier photo of the same name is overwritten.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            // Copies through a 102400-byte buffer (1024 × 100). A 250000-byte JPEG therefore takes
            // three writes: 102400, 102400 and 45200 bytes.
            byte[] buffer = new byte[1024 * 100];
            int count = 0;
            while ((count = isBm.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera and album request codes are handled. Any other result is ignored.
        switch (requestCode) {
            case USING_CAMERA:
                handleCamera(resultCode, data);
                break;
            case USING_ALBUM:
                handleAlbum(resultCode, data);
        }
    }

    /**
     * 显示本地照片
     *
     * @param resultCode 返回码
     * @param data       相册返回的数据
     */
    private void handleAlbum(int resultCode, Intent data) {
        // A cancelled picker leaves bitmap1 and the preview unchanged.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            ContentResolver cr = getContentResolver();
            // Resolves the picked content URI to a file path through the MediaStore DATA column,
            // then decodes that path. The code assumes the query returns a row.
            String[] projection = {MediaStore.Images.Media.DATA};
            @SuppressWarnings("deprecation")
            Cursor cursor = cr.query(uri, projection, null, null, null);
            cursor.moveToFirst();
            String filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
            cursor.close();
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                // Scales the image down using the divisor from ImageThumbnail.reckonThumbnail
                // against a 400×400 target. With a divisor of 3, a 1200×900 image becomes 400×300,
                // and the integer division drops any remainder.
                int size = ImageThumbnail.reckonThumbnail(bitmap.getWidth(), bitmap.getHeight(), 400, 400);
                bitmap = ImageThumbnail.PicZoom(bitmap, bitmap.getWidth() / size, bitmap.getHeight() / size);
                //把得到的图片绑定在控件上显示
                mSelectImage.setImageBitmap(bitmap);
                // bitmap1 is the photo that confirm() requires and buildProfile encodes. A later
                // pick from the camera or album replaces it.
                this.data = data;
                this.bitmap1 = bitmap;
            }
        }
    }

    /**
     * The last image result, written by both handlers. bitmap1 is the only one read by the
     * validation and upload paths.
     */
    Intent data;
    Bitmap bitmap1;

    /**
     * 拍照
     *
     * @param resultCode 返回码
     * @param data       相机返回的数据
     */
    private void handleCamera(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns a small preview bitmap in the
            // "data" extra. That bitmap is what gets scaled and stored.
            Bundle extras = data.getExtras();
            Bitmap bitmap = (Bitmap) extras.get("data");
            if (bitmap != null) {
                // Uses the same 400×400 reduction as the album path, so both sources end up at a
                // similar size before Base64 encoding.
                int size = ImageThumbnail.reckonThumbnail(bitmap.getWidth(), bitmap.getHeight(), 400, 400);
                bitmap = ImageThumbnail.PicZoom(bitmap, bitmap.getWidth() / size, bitmap.getHeight() / size);
                mSelectImage.setImageBitmap(bitmap);
                this.data = data;
                this.bitmap1 = bitmap;
            }
        }
    }

    /**
     * 图片转换为Base64字符串
     *
     * @param bitmap 图片
     * @return Base64字符串, 图片为空或出错时返回null
     */
    private static String bitmapToBase64(Bitmap bitmap) {
        // Returns null for a null bitmap or on an IOException. Otherwise it returns a quality-100
        // JPEG in Base64.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns all
                // the bytes after close, and the second close in finally is harmless.
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // NO_WRAP leaves out line breaks, so the string can sit in the JSON "image"
                // property as a single value.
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
     * 头像选择
     */
    private void changePhoto() {
        //选择头像
        new AlertView("头像", null, "取消", null, new String[]{"拍照", "从相册中选择"}, RegisterActivity.this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 is the first button ("拍照", take photo) and opens the camera. Position
                // 1 ("从相册中选择", choose from album) opens the album. Any other position, such as
                // cancel, does nothing.
                switch (position) {
                    case 0:
                        usingCamera();
                        break;
                    case 1:
                        usingAlbum();
                        break;
                }
            }
        }).show();

    }

    /**
     * 调用相册
     */
    private void usingAlbum() {
        // Asks a gallery app to pick one image from external storage. The result arrives in
        // onActivityResult under USING_ALBUM.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);//MediaStore.Images.Media.EXTERNAL_CONTENT_URI就是uri的Android定义常量
        startActivityForResult(intent, USING_ALBUM);
    }

    /**
     * 调用相机拍照
     */
    private void usingCamera() {
        // The photo comes back as the preview bitmap that handleCamera reads from the "data"
        // extra.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  //“android.media.action.IMAGE_CAPTURE”是打开相机的意图
        startActivityForResult(intent, USING_CAMERA);
    }

    /**
     * 获取验证码
     */
    private void sendVerificationCode() {
        // Posts the phone number as {"usermobile": phone} in the "data" field, the same wrapping
        // the registration request uses.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("usermobile", phone);
        String url = "https://www.doctor-platform.example/QQLYDoctor/send.action?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("data", jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // The "code" value in the reply becomes the expected code for confirm(). A
                    // reply without it leaves SMSCode as it was and shows the failure toast.
                    SMSCode = jsonObject.getString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.ShowLongToast(RegisterActivity.this, "获取失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ShowLongToast(RegisterActivity.this, "获取失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
        // The countdown and the focus move run right after the request is queued, not after the
        // reply. They happen even if sending the code later fails.
        UserManager.countDown(btnSendCode);
        codeInput.requestFocus();
    }

    /**
     * Written only by the send-code reply. Sending a code again replaces it, so only the most
     * recent code is accepted.
     */
    private String SMSCode = "";

    /**
     * 验证注册信息是否填写正确
     *
     * @return 全部填写正确时返回true
     */
    private boolean confirm() {

        // Checks run in a fixed order, and the first failure shows a toast, usually focuses the
        // field, and returns false. An invalid phone number also clears the phone field.
        if (phone == null || phone.equals("") || !UserManager.isValidPhone(phone)) {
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
        // Exact, case-sensitive comparison with no trimming, so a typed code with a trailing space
        // is rejected.
        if (!authCode.equals(SMSCode)) {
            T.showShort(this, "验证码错误");
            codeInput.requestFocus();
            return false;
        }
        if (password == null || password.equals("")) {
            T.showShort(this, "请输入密码");
            passwordInput.requestFocus();
            return false;
        }
        // The allowed password pattern is decided by UserManager.verifyPassword. The toast only
        // describes it to the user.
        if (!UserManager.verifyPassword(password)) {
            T.showShort(this, "密码只能为6到18位的数字或字母");
            passwordInput.requestFocus();
            return false;
        }
        if (password_ensure == null || password_ensure.equals("")) {
            T.showShort(this, "请再次输入密码");
            confirmPWInput.requestFocus();
            return false;
        }
        // A mismatch clears only the confirmation field, so the first password stays typed in.
        if (!password.equals(password_ensure)) {
            T.showShort(this, "两次输入的密码不一致");
            confirmPWInput.requestFocus();
            confirmPWInput.setText("");
            return false;
        }
        if (authCode == null || authCode.equals("")) {
            T.showShort(this, "请输入验证码");
            return false;
        }


        // Name and title were trimmed when read, so whitespace-only input fails here.
        if (TextUtils.isEmpty(doctorName)) {
            T.showShort(this, "请输入姓名");
            return false;
        }
        if (TextUtils.isEmpty(mPosition)) {
            T.showShort(this, "请输入职称");
            return false;
        }
        // A photo from the camera or album is required before buildProfile can encode it.
        if (bitmap1 == null) {
            T.showShort(this, "请上传照片");
            return false;
        }


        return true;
    }

    @Override
    int getContentView() {
        // Supplies the layout that holds every view id looked up in initView.
        return R.layout.activity_my__register;
    }


    @Override
    protected String setActivityName() {
        // Returns "注册" ("register") as this activity's name string.
        return "注册";
    }

}
