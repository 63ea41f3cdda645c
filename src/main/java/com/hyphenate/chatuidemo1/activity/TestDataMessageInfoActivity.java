/*
 * Shows a device wearer's latest health readings and a list of recorded sound entries. initView
 * reads the imei and userId extras and binds the views, then posts userId to load the sound list.
 * initData is scheduled one second after a tap on the message icon. It fires two independent
 * requests keyed by imei: one for the ECG report, one for blood pressure and heart rate. Each
 * reply is parsed with Gson, cached in a field and written to text views, with a placeholder where
 * a value is missing. The cached beans then gate the row clicks, and a detail screen receiving the
 * imei opens only when its reading exists.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.BabySoundbAdapter;
import com.hyphenate.chatuidemo1.bean.BabySoundbBean;
import com.hyphenate.chatuidemo1.bean.HeartRateBean;
import com.hyphenate.chatuidemo1.bean.TestDataMessageInfoBean;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TestDataMessageInfoActivity extends BaseActiviity implements View.OnClickListener {
    private TextView mSp_value;
    private TextView mDbp_value;
    private TextView mHr_value;
    private TextView mBp_time;
    private TextView mHr_time;
    private TextView mEcg_time;
    ImageView iv_state;
    Intent mIntent;
    private TextView mEcg_value;
    /**
     * Last parsed sensor and blood-pressure reply; null until the first successful response, and
     * onClick treats null as no data for the heart-rate and blood-pressure rows.
     */
    private TestDataMessageInfoBean mTestDataMessageInfoBean;
    /**
     * Last parsed ECG reply; the ECG row opens its screen only when this and its report are
     * non-null.
     */
    private HeartRateBean mHeartRateBean;
    private ProgressBar mShowRefresh;
    /**
     * Starts true so the first tap on the refresh icon can schedule initData.
     */
    boolean refreshState = true;
    private String imei;
    private String userId;
    private ListView mLv_data;

    @Override
    void initView() {
        // imei keys both device requests and is forwarded to every detail screen, while userId is
        // used only as the familyid of the sound-list request.
        imei = getIntent().getStringExtra("imei");
        userId = getIntent().getStringExtra("userId");
        mBp_time = findViewById(R.id.bp_time);
        mSp_value = findViewById(R.id.sp_value);
        mDbp_value = findViewById(R.id.dbp_value);
        mHr_time = findViewById(R.id.hr_time);
        mHr_value = findViewById(R.id.hr_value);
        mEcg_time = findViewById(R.id.ecg_time);
        mEcg_value = findViewById(R.id.ecg_value);
        mShowRefresh = findViewById(R.id.showRefresh);
        iv_state = findViewById(R.id.iv_state);
        // The spinner is visible from the start and is hidden only inside initData's request
        // callbacks, so it stays up until a refresh gets a reply.
        mShowRefresh.setVisibility(View.VISIBLE);
        findViewById(R.id.rl_hr).setOnClickListener(this);
        findViewById(R.id.rl_bg).setOnClickListener(this);
        findViewById(R.id.iv_msg).setOnClickListener(this);
        findViewById(R.id.rl_edc).setOnClickListener(this);
        mLv_data = findViewById(R.id.lv_data);
        // The sound list loads once here; the refresh icon runs initData only and does not reload
        // it.
        getTxData();
    }

    private void getTxData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("familyid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://www.app-backend.example/affection/findbabysoundb.action?");
        // The server takes the parameters as one form field named data holding a JSON string, for
        // example data={"familyid":"42"}.
        params.addBodyParameter("data", jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Success is detected by a substring match on the raw body rather than a parsed
                // status field; any other reply leaves the list and iv_state as they are.
                if (result.contains("success")) {
                    final BabySoundbBean babySoundbBean = new Gson().fromJson(result, BabySoundbBean.class);
                    // iv_state is hidden and the adapter set only when at least one entry arrives,
                    // so a null or empty list changes nothing on screen.
                    if (babySoundbBean.getList() != null && babySoundbBean.getList().size() > 0) {
                        iv_state.setVisibility(View.GONE);
                        mLv_data.setAdapter(new BabySoundbAdapter(TestDataMessageInfoActivity.this, babySoundbBean.getList()));
                        mLv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                Intent intent = new Intent(TestDataMessageInfoActivity.this, BabySounDbActivity.class);
                                // The clicked entry's measurementdata travels under the key
                                // spelled iamgeUrl, so any reader of this extra has to use that
                                // same spelling.
                                intent.putExtra("iamgeUrl", babySoundbBean.getList().get(position).getMeasurementdata());
                                startActivity(intent);
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the list and iv_state stay unchanged.
                Log.e("onError: ", ex.toString());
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_hr://心率
                // Gates on getHeart() of the cached reply itself, not on the sensor heart value
                // that initData writes into mHr_value.
                if (mTestDataMessageInfoBean == null || TextUtils.isEmpty(mTestDataMessageInfoBean.getHeart())) {
                    ToastUtil.ShowShortToast(this, "暂无数据");
                    return;
                }
                mIntent = new Intent(this, HeartDataActiity.class);
                mIntent.putExtra("imei", imei);
                startActivity(mIntent);
                break;
            case R.id.rl_bg://血压
                // The null checks run left to right, so getSystolic() is reached only when both
                // the reply and its blood-pressure part exist; systolic alone decides whether data
                // exists.
                if (mTestDataMessageInfoBean == null || mTestDataMessageInfoBean.getSubmitbloodpressure() == null || TextUtils.isEmpty(mTestDataMessageInfoBean.getSubmitbloodpressure().getSystolic())) {
                    ToastUtil.ShowShortToast(this, "暂无数据");
                    return;
                }
                mIntent = new Intent(this, BloodPressureActivity.class);
                mIntent.putExtra("imei", imei);
                startActivity(mIntent);
                break;
            case R.id.rl_edc://心电
                if (mHeartRateBean == null || mHeartRateBean.getReport() == null) {
                    ToastUtil.ShowShortToast(this, "暂无数据");
                    return;
                }
                mIntent = new Intent(this, ECGActivity.class);
                mIntent.putExtra("imei", imei);
                startActivity(mIntent);
                break;
            case R.id.iv_msg:
                // While a refresh is pending the tap does nothing; otherwise the spinner shows at
                // once and initData runs after 1000 ms through a Handler on the main thread.
                if (refreshState) {
                    mShowRefresh.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                        }
                    }, 1000);
                }
                break;
        }
    }

    @Override
    String setActivityName() {
        return "检测详情";
    }

    @Override
    void initData() {
        // This flag blocks new refreshes while a request is in flight. It is set back to true only
        // in an onSuccess callback or when the sensor request fails.
        refreshState = false;
        // Both requests are asynchronous and run in parallel, so their replies can arrive in
        // either order.
        initSubmitecgData();
        x.http().get(new RequestParams("https://www.app-backend.example/affection/getSensorAndBloodpressure.action?deviceid=" + imei), new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                refreshState = true;
                mShowRefresh.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String result) {
                refreshState = true;
                mShowRefresh.setVisibility(View.GONE);
                // Gson returns null for an empty body, which lands in the branch that fills all
                // five fields with the placeholder.
                mTestDataMessageInfoBean = new Gson().fromJson(result, TestDataMessageInfoBean.class);
                if (mTestDataMessageInfoBean != null) {
                    // Each field falls back to the 一一 placeholder on its own, so a reply with a
                    // time but no diastolic shows the time beside a placeholder value.
                    if (mTestDataMessageInfoBean.getSubmitbloodpressure() != null) {
                        if (!TextUtils.isEmpty(mTestDataMessageInfoBean.getSubmitbloodpressure().getTime())) {
                            mBp_time.setText(mTestDataMessageInfoBean.getSubmitbloodpressure().getTime());
                        } else {
                            mBp_time.setText("一一");
                        }
                        if (!TextUtils.isEmpty(mTestDataMessageInfoBean.getSubmitbloodpressure().getDiastolic())) {
                            mDbp_value.setText(mTestDataMessageInfoBean.getSubmitbloodpressure().getDiastolic());
                        } else {
                            mDbp_value.setText("一一");
                        }
                        if (!TextUtils.isEmpty(mTestDataMessageInfoBean.getSubmitbloodpressure().getSystolic())) {
                            mSp_value.setText(mTestDataMessageInfoBean.getSubmitbloodpressure().getSystolic());
                        } else {
                            mSp_value.setText("一一");
                        }
                    } else {
                        mBp_time.setText("一一");
                        mDbp_value.setText("一一");
                        mSp_value.setText("一一");
                    }
                    // The heart-rate row reads from the sensor part; a missing sensor puts the
                    // placeholder in both its time and value.
                    if (mTestDataMessageInfoBean.getSensor() != null) {
                        if (!TextUtils.isEmpty(mTestDataMessageInfoBean.getSensor().getTime())) {
                            mHr_time.setText(mTestDataMessageInfoBean.getSensor().getTime());
                        } else {
                            mHr_time.setText("一一");
                        }
                        if (!TextUtils.isEmpty(mTestDataMessageInfoBean.getSensor().getHeart())) {
                            mHr_value.setText(mTestDataMessageInfoBean.getSensor().getHeart());
                        } else {
                            mHr_value.setText("一一");
                        }
                    } else {
                        mHr_time.setText("一一");
                        mHr_value.setText("一一");
                    }
                } else {
                    mBp_time.setText("一一");
                    mDbp_value.setText("一一");
                    mSp_value.setText("一一");
                    mHr_time.setText("一一");
                    mHr_value.setText("一一");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    private void initSubmitecgData() {
        x.http().get(new RequestParams("https://www.watch-report.example/hiwatchclient/getreport.htm?deviceid=" + imei), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // This callback also clears the flag and hides the spinner, so an ECG reply alone
                // ends the refresh even while the sensor request is still running.
                refreshState = true;
                mShowRefresh.setVisibility(View.GONE);
                // The report comes wrapped in a JSON array; strip the brackets to parse it as a single object
                String s = result.replaceAll("\\[", "").replaceAll("]", "");
                // replaceAll removes every bracket in the text, not only the outer pair; for
                // example [{"report":{}}] becomes {"report":{}} before Gson reads it.
                mHeartRateBean = new Gson().fromJson(s, HeartRateBean.class);
                if (mHeartRateBean != null && mHeartRateBean.getReport() != null) {
                    // The time is written only when a report exists; otherwise only mEcg_value
                    // gets the placeholder and mEcg_time keeps its previous text.
                    mEcg_time.setText(mHeartRateBean.getTime());
                    // A rhythm of exactly "0001" shows 齐 and every other value shows 不齐.
                    if (mHeartRateBean.getReport().getRhythm().equals("0001")) {
                        mEcg_value.setText("齐");
                    } else {
                        mEcg_value.setText("不齐");
                    }
                } else {
                    mEcg_value.setText("一一");
                }
            }

            // An ECG failure changes nothing, leaving the flag and spinner to the sensor request's
            // callbacks.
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

    @Override
    int setBaseContentView() {
        return R.layout.activity_test_data_message_info;
    }
}
