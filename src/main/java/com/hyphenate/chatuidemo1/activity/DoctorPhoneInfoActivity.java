/*
 * Shows a doctor's profile from the intent and lets a user who logged in with a password open a
 * centered popup to pick a patient before calling. initView reads the extras and requests the
 * doctor's hospital list; initData binds the profile views from mListBean, so it needs initView to
 * have run first. The popup starts PatientSelectManageActivity for a result, and onActivityResult
 * writes the chosen patient's name into the popup's name view, which both popup buttons check. The
 * department spinner is filled from the shared seck list.
 */
package com.hyphenate.chatuidemo1.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.CreateCodeBean;
import com.hyphenate.chatuidemo1.bean.DoctorPhoneBean;
import com.hyphenate.chatuidemo1.bean.GetMySubscribeHosListBean;
import com.hyphenate.chatuidemo1.bean.PatientManageSerachBean;
import com.hyphenate.chatuidemo1.util.DensityUtil;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.chatuidemo1.util.UserUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DoctorPhoneInfoActivity extends BaseActivity {
    /**
     * Doctor record from the "data" extra; initView, initData and initHosList dereference it, so a
     * missing extra ends in a NullPointerException.
     */
    DoctorPhoneBean.ListBean mListBean;
    String hosName, hosAdmin, seckName;
    /**
     * Set only in createCode, as the call timestamp sent in its request.
     */
    String mCallTime;
    /**
     * Patient returned by PatientSelectManageActivity; createCode reads its id and name.
     */
    PatientManageSerachBean.ListBean mPatientBean;
    ProgressDialog progressDialog;
    /**
     * Filled asynchronously when initHosList's response arrives, so it stays null until then or on
     * error.
     */
    GetMySubscribeHosListBean mGetMySubscribeHosListBean;
    private LinearLayout mLl_state;
    /**
     * Rebuilt on every showPopupWindow call; the key listener and close button dismiss whichever
     * window is current.
     */
    PopupWindow mPopWindow;
    @Override
    void initView() {
        mLl_state= (LinearLayout) findViewById(R.id.ll_state);
        mListBean = (DoctorPhoneBean.ListBean) getIntent().getSerializableExtra("data");
        hosName = getIntent().getStringExtra("hosName");
        seckName = getIntent().getStringExtra("seckName");
        hosAdmin = getIntent().getStringExtra("hosAdmin");
        // Runs after mListBean is read because the request body needs its hospital id.
        initHosList();
    }

    @Override
    void initData() {
        ImageView icon = (ImageView) findViewById(R.id.icon);
        TextView name = (TextView) findViewById(R.id.name);
        TextView position = (TextView) findViewById(R.id.position);
        TextView hosName = (TextView) findViewById(R.id.hosName);
        TextView seck = (TextView) findViewById(R.id.seck);
        final TextView message = (TextView) findViewById(R.id.message);
        bindImage(icon, mListBean.getImage());
        name.setText(mListBean.getName());//姓名
        position.setText(mListBean.getPosition());//职位
        // The field is qualified with this because the local TextView above shadows it.
        hosName.setText(this.hosName);//医院
        seck.setText(seckName);//科室
        message.setText(mListBean.getTag());//擅长
        View off_play = findViewById(R.id.off_play);
        View play = findViewById(R.id.play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty UserUtil.password blocks the popup and shows a toast asking for an
                // account-and-password login.
                if(TextUtils.isEmpty(UserUtil.password)){
                    ToastUtil.ShowLongToast(DoctorPhoneInfoActivity.this,"请用账号密码登录");
                    return;
                }
                showPopupWindow();
            }
        });
    }

    private void showPopupWindow() {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_select_peopre, null);
        // 286 x 173 dp converted to pixels; the last argument makes the window focusable so it
        // receives input.
        mPopWindow = new PopupWindow(
                contentView,
                DensityUtil.dip2px(this, 286),
                DensityUtil.dip2px(this, 173), true);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_main_interface, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // Any key event on the content dismisses the open popup; returning false leaves the event
        // unconsumed, so it still reaches other handlers.
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                return false;
            }
        });
        contentView.findViewById(R.id.iv_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.select_peopre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DoctorPhoneInfoActivity.this, PatientSelectManageActivity.class);
                // Request code 1; onActivityResult does not check it, so any returned extras are
                // treated as a patient pick.
                startActivityForResult(intent, 1);
            }
        });
        // Stored in fields so that onActivityResult writes into the name view of the popup
        // currently shown.
        mSp_sect = (Spinner) contentView.findViewById(R.id.sp_sect);
        name = (TextView) contentView.findViewById(R.id.name);
        bindingDataSect();
        contentView.findViewById(R.id.bt_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name view means no patient has been picked yet, so the call is refused.
                if(TextUtils.isEmpty(name.getText().toString().trim())){
                    ToastUtil.ShowLongToast(DoctorPhoneInfoActivity.this,"请选择患者");
                    return;
                }
                playVideo();
            }
        });
        contentView.findViewById(R.id.bt_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(name.getText().toString().trim())){
                    ToastUtil.ShowLongToast(DoctorPhoneInfoActivity.this,"请选择患者");
                    return;
                }
            }
        });
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Greys the background layout while the popup is up; the dismiss listener below restores
        // white.
        mLl_state.setBackgroundColor(0xfff0f2f5);
        // Anchored on the decor view and centered on screen with no offset.
        mPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mLl_state.setBackgroundColor(0xffffffff);
            }
        });
    }

    private void playVideo() {
        ToastUtil.ShowShortToast(this,"该功能暂未开通");
    }

    private void bindingDataSect() {
        // Only adds seckName while the list is empty, so reopening the popup does not duplicate
        // the department; the spinner therefore shows one entry.
        if (seck.isEmpty()) {
            seck.add(seckName);
        }
        seckAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, seck);
        mSp_sect.setAdapter(seckAdapter);
    }

    private void createCode() {
        // Colon-separated date, three spaces, then the 24-hour time to the second.
        mCallTime = new SimpleDateFormat("yyyy:MM:dd   HH:mm:ss").format(new Date(System.currentTimeMillis()));
        JSONObject object = new JSONObject();
        // mPatientBean must be set by a prior patient pick, or getId throws before the request is
        // built.
        try {
            object.put("callingid", UserUtil.hosId);
            object.put("callingname", UserUtil.hosname);
            object.put("wasid", mListBean.getHosId());
            object.put("wasname", hosName);
            object.put("patientid", mPatientBean.getId());
            object.put("patientname", mPatientBean.getName());
            object.put("doctorid", mListBean.getId());
            object.put("doctorname", mListBean.getName());
            object.put("launchdoctorid", UserUtil.id);
            object.put("launchdoctorname", UserUtil.name);
            object.put("calltime", mCallTime);
            object.put("initiate", "暂无");
            object.put("check", "暂无");
            object.put("type", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://www.doc-service.example/ultrasonic/addUltrasonicRecord.action?");
        // The whole JSON object travels as a single form field named "data".
        params.addBodyParameter("data", object.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CreateCodeBean mCreateCodeBean = new Gson().fromJson(result, CreateCodeBean.class);
                // The response counts as a failure only when it parses to null or carries no id; a
                // success produces no feedback.
                if (mCreateCodeBean == null || mCreateCodeBean.getId() == null) {
                    ToastUtil.ShowLongToast(DoctorPhoneInfoActivity.this, "创建问诊失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void bindImage(ImageView icon, String path) {
        // 120 dp square with a 60 dp corner radius, half the side, so the avatar is drawn as a
        // circle; ic_person shows while loading and on failure.
        ImageOptions options = new ImageOptions.Builder()
                .setSize(org.xutils.common.util.DensityUtil.dip2px(120), org.xutils.common.util.DensityUtil.dip2px(120))
                .setRadius(org.xutils.common.util.DensityUtil.dip2px(60))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.ic_person)
                .setUseMemCache(true)
                .setFailureDrawableId(R.drawable.ic_person)
                .build();
        x.image().bind(icon, path, options);
    }

    private void initHosList() {
        JSONObject object = new JSONObject();
        try {
            object.put("hospitalid", mListBean.getHosId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://www.doc-service.example/ultrasonic/findhospitallist.action?");
        params.addBodyParameter("data", object.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Only stored; nothing in this class updates the UI from it.
                mGetMySubscribeHosListBean = new Gson().fromJson(result, GetMySubscribeHosListBean.class);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ShowLongToast(DoctorPhoneInfoActivity.this, "网络连接错误");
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
    protected String setActivityName() {
        // Title this activity reports to its base class.
        return "医生主页";
    }

    @Override
    int getContentView() {
        return R.layout.activity_doctor_phone_info;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择患者后回传
        if (data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            // Expects the patient under the "result" key; if it is absent, the getName call on the
            // next line throws.
            mPatientBean = (PatientManageSerachBean.ListBean) bundle.getSerializable("result");
            name.setText(mPatientBean.getName());
        }
    }
    private void sendMessage(String doctorName, String content, String type, String patientPhone) {
    }
    private ArrayAdapter<String> seckAdapter;
    /**
     * Department names backing the spinner adapter, filled by bindingDataSect.
     */
    List<String> seck = new ArrayList<>();
    private Spinner mSp_sect;
    /**
     * Name view inside the popup; null until showPopupWindow has run.
     */
    TextView name;
}
