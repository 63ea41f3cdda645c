/*
 * Shows the settings screen for the watch whose imei arrives in the launching intent: four slide
 * switches (locus, step, heart rate, blood pressure) and a list of up to three emergency numbers.
 * onCreate calls initView, which wires the listeners and fetches the switch states, and then
 * initQqlySercive, which fetches the watch's configuration text and fills the emergency list.
 * Toggling a switch records its new value in one of four flags, and changeState sends all four
 * flags in one request, so each flag must match its switch. Adding a number resends the whole
 * sos1..sos3 set from mList plus the new entry, so mList must mirror the numbers the watch holds.
 */
package com.hyphenate.chatuidemo1.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.SosQqlyNumberAdapter;
import com.hyphenate.chatuidemo1.bean.WatchQqlySettingBean;
import com.hyphenate.chatuidemo1.bean.WatchUserPhoneNumberBean;
import com.hyphenate.chatuidemo1.util.MD5Util;
import com.hyphenate.chatuidemo1.util.StatusBar;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.chatuidemo1.view.SlideButton;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 手表设置
 */

public class WatchQqlySettingActivity extends AppCompatActivity implements SlideButton.OnSlideButtonChangeListener, View.OnClickListener {

    /**
     * Last known on/off of the heart-rate switch; it and the blood pressure, step and locus flags
     * are sent together by changeState, so each change also resends the other three.
     */
    private boolean heartRateOn;
    private boolean bloodPressureOn;
    private boolean stepOn;
    private boolean locusOn;
    private String imei;
    private LinearLayout ll;
    RelativeLayout ll_title;
    Handler mHandler;
    private ListView mList_sos;
    private SlideButton sv_watchLocus;
    private SlideButton sv_watchStep;
    private SlideButton sv_watchHeartRate;
    private SlideButton sv_watchBloodPressure;
    private RelativeLayout show_sosNum;
    /**
     * Raw comma-split sos field from the configuration reply, "0" entries included; it stays empty
     * until that reply arrives, so the show_sosNum toggle does nothing before then.
     */
    private String[] mSosArr = new String[]{};
    private RequestParams mRequestParams;
    private SosQqlyNumberAdapter mSosNumberAdapter;
    /**
     * Emergency numbers shown in the list, with "0" entries dropped; its size picks which sos slot
     * a new number fills in bindingServiceFamilyNumber.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Number typed in the add dialog; it is read again when the bind request succeeds.
     */
    String mPhoneNumber = "";
    private WatchUserPhoneNumberBean mWatchUserPhoneNumberBean;
    List<WatchUserPhoneNumberBean.ObjBean.SosNumbersBean> sos_numbers = new ArrayList<>();
    /**
     * Gate flags checked by onButtonChange, which only acts on a switch while its flag is true;
     * all of these except watchState are set false when the state query fails.
     */
    private boolean watchState = true;
    private boolean watchLocus = true;
    private boolean watchStep = true;
    private boolean watchHeartRate = true;
    private boolean watchBloodPressure = true;
    /**
     * Codes passed to changeState so its callback knows which gate flag to set back to true.
     */
    private final int WATCHSTATE = 1;
    private final int WATCHLOCUS = 2;
    private final int WATCHSTEP = 3;
    private final int WATCHHEARTRATE = 4;
    private final int WATCHBLOODPRESSURE = 5;
    private boolean showSosNumState = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_qqly_setting);
        // Device id used in every request on this screen; null if the intent has no "imei" extra.
        imei = getIntent().getStringExtra("imei");
        findViewById(R.id.iv_msg).setVisibility(View.GONE);
        initView();
        // Must run after initView, because its callback uses mList_sos and ll, which initView
        // looks up.
        initQqlySercive(imei);

    }

    private void initQqlySercive(final String imei) {
        // Stays disabled until the configuration reply arrives, so a number cannot be added before
        // mList holds the existing ones and the slot choice is based on them.
        findViewById(R.id.sos_add).setEnabled(false);

        RequestParams requestParams = new RequestParams("http://www.watchvendor.example/watchclient/synconf.htm?deviceid=" + imei);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                findViewById(R.id.sos_add).setEnabled(true);

                // The reply is split into CRLF-separated lines, and only a line starting with "2:"
                // is used. For example, "2:111,0,0" gives a three-entry mSosArr and an mList
                // holding "111".
                String[] split = result.split("\\r\\n");
                if (split.length > 0) {
                    for (int i = 0; i < split.length; i++) {

                        if (split[i].startsWith("2:")) {
                            String[] split1 = split[i].split(":");
                            if (split1.length > 1) {
                                // This is the text between the first and second colons, so any
                                // further colon-separated part of the line is ignored.
                                String number = split1[1];

                                mSosArr = number.split(",");
                                for (int j = 0; j < mSosArr.length; j++) {
                                    // A "0" entry marks an empty slot on the watch and is not
                                    // shown.
                                    if (!mSosArr[j].equals("0")) {
                                        mList.add(mSosArr[j]);
                                    }
                                }
                                // The adapter receives mList, and bindingServiceFamilyNumber later
                                // adds to mList and calls notifyDataSetChanged on this adapter.
                                mSosNumberAdapter = new SosQqlyNumberAdapter(WatchQqlySettingActivity.this, mList, ll, imei);
                                mList_sos.setAdapter(mSosNumberAdapter);

                                mList_sos.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure sos_add stays disabled, so no number can be added on this visit to
                // the screen.
                ToastUtil.ShowShortToast(WatchQqlySettingActivity.this, "获取紧急号码失败");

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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.sos_add:
                showEditPhoneNumber();
                break;
            case R.id.show_sosNum:

                // The list is only toggled once the configuration reply has filled mSosArr;
                // showSosNumState flips on every toggle.
                if (mSosArr.length > 0) {
                    if (mList_sos.getVisibility() != View.VISIBLE) {
                        mList_sos.setVisibility(View.VISIBLE);
                        showSosNumState ^= true;
                    } else {
                        mList_sos.setVisibility(View.GONE);
                        showSosNumState ^= true;
                    }
                }
                break;


        }


    }

    /**
     * Asks for a number in a dialog that accepts digits only, at most 11 of them. The number is
     * bound only if it is non-empty and passes MD5Util.isChinaPhoneLegal; otherwise a toast
     * explains why and no request is sent.
     */
    private void showEditPhoneNumber() {
        final EditText et = new EditText(this);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        new AlertDialog.Builder(this).setTitle("请输入需绑定的电话号码:")
                .setIcon(R.drawable.logo_a)
                .setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //按下确定键后的事件
                        mPhoneNumber = et.getText().toString().trim();


                        if (TextUtils.isEmpty(mPhoneNumber)) {
                            ToastUtil.ShowShortToast(WatchQqlySettingActivity.this, "请输入需绑定的电话号码");
                        } else {
                            if (!MD5Util.isChinaPhoneLegal(mPhoneNumber)) {
                                ToastUtil.ShowShortToast(WatchQqlySettingActivity.this, "请输入正确电话号码");
                            } else {
                                bindingServiceFamilyNumber();
                            }
                        }

                    }
                }).setNegativeButton("取消", null).show();


    }


    /**
     * Builds a request that resends the existing numbers in order and puts the new number in the
     * next free slot. For example, with mList holding "111" and the new number "222", it sends
     * sos1=111&sos2=222. With three numbers already set, it shows a toast and sends nothing.
     */
    private void bindingServiceFamilyNumber() {

        switch (mList.size()) {

            case 0:

                mRequestParams = new RequestParams("http://www.watchvendor.example/watchclient/setWatch.htm?deviceid=" + imei + "&sos1=" + mPhoneNumber);

                break;
            case 1:
                mRequestParams = new RequestParams("http://www.watchvendor.example/watchclient/setWatch.htm?deviceid=" + imei + "&sos1=" + mList.get(0) + "&sos2=" + mPhoneNumber);

                break;
            case 2:

                mRequestParams = new RequestParams("http://www.watchvendor.example/watchclient/setWatch.htm?deviceid=" + imei + "&sos1=" + mList.get(0) + "&sos2=" + mList.get(1) + "&sos3=" + mPhoneNumber);

                break;

            case 3:

                ToastUtil.ShowShortToast(WatchQqlySettingActivity.this, "您已设置三个紧急联系人!");

                return;

        }


        // mRequestParams is a field, so it holds the request last built by the switch above.
        x.http().get(mRequestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {

                Log.e("onSuccess: ", s);
                // Success is judged by whether the reply contains the character "0" anywhere.
                if (s.contains("0")) {

                    // The adapter is null when the configuration reply had no "2:" line or the
                    // request failed. In that case a new list and adapter are created for the new
                    // number.
                    if (mSosNumberAdapter != null) {
                        mList.add(mPhoneNumber);
                        mSosNumberAdapter.notifyDataSetChanged();

                    } else {

                        mList = new ArrayList<>();
                        mList.add(mPhoneNumber);
                        mSosNumberAdapter = new SosQqlyNumberAdapter(WatchQqlySettingActivity.this, mList, ll, imei);
                        mList_sos.setAdapter(mSosNumberAdapter);
                    }
                    mList_sos.setVisibility(View.VISIBLE);
                    ToastUtil.ShowShortToast(WatchQqlySettingActivity.this, "设置成功!");

                } else {

                    ToastUtil.ShowShortToast(WatchQqlySettingActivity.this, "设置失败!");

                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On error, mList is left unchanged.
                ToastUtil.ShowShortToast(WatchQqlySettingActivity.this, "设置失败!");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**
     * Looks up the four switches, the list and the click targets, registers this activity as their
     * listener, and ends by starting the switch-state query.
     */
    private void initView() {

        sv_watchLocus = (SlideButton) findViewById(R.id.sv_watchLocus);
        sv_watchStep = (SlideButton) findViewById(R.id.sv_watchStep);
        sv_watchHeartRate = (SlideButton) findViewById(R.id.sv_watchHeartRate);
        sv_watchBloodPressure = (SlideButton) findViewById(R.id.sv_watchBloodPressure);
        mList_sos = (ListView) findViewById(R.id.list_sos);

        ll = (LinearLayout) findViewById(R.id.ll);

        findViewById(R.id.show_sosNum).setOnClickListener(this);

        sv_watchLocus.setOnSlideButtonChangeListener(this);
        sv_watchStep.setOnSlideButtonChangeListener(this);
        sv_watchHeartRate.setOnSlideButtonChangeListener(this);
        sv_watchBloodPressure.setOnSlideButtonChangeListener(this);

        ((TextView) findViewById(R.id.title_name)).setText("手表设置");

        ll_title = (RelativeLayout) findViewById(R.id.ll_title);
        findViewById(R.id.iv_msg).setVisibility(View.GONE);


        // Needs ll_title, which is looked up just above.
        floatStatusBar();

        findViewById(R.id.sos_add).setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);


        // Uses imei, which onCreate sets before calling initView.
        queryStateData();

    }

    /**
     * Fetches the switch settings as JSON and parses them with Gson into WatchQqlySettingBean. A
     * field value of 1 means on and any other value means off, and each switch and its flag are
     * set together.
     */
    private void queryStateData() {

        RequestParams requestParams = new RequestParams("http://www.healthapp.example:8080/affection/getUp.action?deviceid=" + imei);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                WatchQqlySettingBean bean = new Gson().fromJson(result, WatchQqlySettingBean.class);

                if (bean.getHeart() == 1) {
                    heartRateOn = true;
                    sv_watchHeartRate.setOpen(true);
                } else {
                    heartRateOn = false;
                    sv_watchHeartRate.setOpen(false);
                }


                if (bean.getSubmitbloodpressure() == 1) {
                    sv_watchBloodPressure.setOpen(true);
                    bloodPressureOn = true;

                } else {
                    sv_watchBloodPressure.setOpen(false);
                    bloodPressureOn = false;
                }


                if (bean.getSubmitsport() == 1) {
                    sv_watchStep.setOpen(true);
                    stepOn = true;

                } else {

                    sv_watchStep.setOpen(false);
                    stepOn = false;

                }

                if (bean.getTrajectory() == 1) {
                    sv_watchLocus.setOpen(true);
                    locusOn = true;

                } else {

                    sv_watchLocus.setOpen(false);
                    locusOn = false;

                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // With these flags false, onButtonChange shows only a "processing" toast for any
                // switch change and sends no request.
                watchLocus = false;
                watchStep = false;
                watchHeartRate = false;
                watchBloodPressure = false;
                ToastUtil.ShowShortToast(WatchQqlySettingActivity.this, "获取设置失败");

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
     * 自动调整头部命令栏高度
     */
    private void floatStatusBar() {
        // Makes the status bar transparent; from KitKat on, the title bar gets 34 px of top
        // padding so its content sits below the status bar.
        StatusBar.transportStatus(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ll_title.setPadding(0, 34, 0, 0);
        }
    }

    @Override
    public void onButtonChange(SlideButton ib, boolean on) {
        // Each case records the new value and sends it only while its gate flag allows; otherwise
        // it shows a "processing" toast and leaves the flag unchanged.
        switch (ib.getId()) {

            case R.id.sv_watchBloodPressure:
                if (watchBloodPressure) {
                    bloodPressureOn = on;
                    changeState(WATCHBLOODPRESSURE, on);

                } else {
                    ToastUtil.ShowShortToast(this, "正在处理");
                }
                break;

            case R.id.sv_watchHeartRate:
                if (watchHeartRate) {
                    heartRateOn = on;
                    changeState(WATCHHEARTRATE, on);

                } else {
                    ToastUtil.ShowShortToast(this, "正在处理");
                }
                break;

            case R.id.sv_watchLocus:

                if (watchLocus) {
                    locusOn = on;
                    changeState(WATCHLOCUS, on);

                } else {
                    ToastUtil.ShowShortToast(this, "正在处理");
                }
                break;

            case R.id.sv_watchStep:

                if (watchStep) {
                    stepOn = on;
                    changeState(WATCHSTEP, on);
                } else {
                    ToastUtil.ShowShortToast(this, "正在处理");
                }
                break;
        }
    }

    /**
     * Sends all four flags as 1 or 0 query values, not just the one that changed. On success, the
     * callback sets a gate flag chosen by state back to true; on error it only shows a toast.
     */
    private void changeState(final int state, boolean open) {

        RequestParams requestParams = new RequestParams("http://www.healthapp.example:8080/affection/setUp.action?deviceid=" + imei + "&trajectory=" + (locusOn ? 1 : 0) +
                "&submitsport=" + (stepOn ? 1 : 0) + "&heart=" + (heartRateOn ? 1 : 0) + "&submitbloodpressure=" + (bloodPressureOn ? 1 : 0));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {

                switch (state) {

                    case WATCHSTATE:
                        watchState = true;
                        break;
                    case WATCHLOCUS:
                        watchLocus = true;
                        break;
                    case WATCHSTEP:
                        watchState = true;

                        break;
                    case WATCHHEARTRATE:
                        watchHeartRate = true;

                        break;
                    case WATCHBLOODPRESSURE:

                        watchBloodPressure = true;

                        break;

                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtil.ShowShortToast(WatchQqlySettingActivity.this, "修改失败");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

}
