/*
 * Shows one device's measurements in three tabs: heart rate, blood pressure and an ECG report. The
 * device id comes from the intent extra "imei" and is appended to every request URL. The
 * heart-rate and blood-pressure fetches parse JSON with Gson into bean fields, then draw at most
 * five points per series on the one shared LineChart through LineChartManager and fill the shared
 * summary rows. onClick starts each tab's fetch, then swaps the indicator images and panels and
 * relabels the rows, so the fetches and the click handler write to the same views. The heart-rate
 * callback drops its response unless mI1, the heart-rate indicator, is visible.
 */
package com.hyphenate.chatuidemo1.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.HeartRateBean;
import com.hyphenate.chatuidemo1.bean.QqlyBloodPressureBean;
import com.hyphenate.chatuidemo1.bean.SensorQqlyBean;
import com.hyphenate.chatuidemo1.bean.WatchBloodPressureBean;
import com.hyphenate.chatuidemo1.util.DensityUtil;
import com.hyphenate.chatuidemo1.util.LineChartManager;
import com.hyphenate.chatuidemo1.util.StatusBar;
import com.hyphenate.chatuidemo1.util.StatusBarUtil;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import uk.co.senab.photoview.PhotoView;

//检测数据
public class TestDataQqlyActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "TestDataActivity_XY";
    /**
     * Device id read once in onCreate and concatenated unencoded into each query string; if the
     * extra is absent it is null and "null" is sent.
     */
    String imei;
    RelativeLayout ll_title;

    /**
     * Latest parsed heart-rate response. The x-axis formatter installed by setSbLine reads this
     * field each time labels are drawn, so replacing it changes the labels too.
     */
    SensorQqlyBean mSensorQqlyBean;
    private LineChartManager mLineChartManager;
    private LineChart mLineChart;
    private TextView tv_high1;
    private TextView tv_high1_unit1;
    private TextView tv_high1_china1;

    private TextView tv_mean1;
    private TextView tv_mean1_unit1;
    private TextView tv_mean1_china1;

    private TextView tv_low1;
    private TextView tv_low1_unit1;
    private TextView tv_low1_china1;

    private TextView tv_high2;
    private TextView tv_high2_unit2;
    private TextView tv_high2_china2;

    private TextView tv_mean2;
    private TextView tv_mean2_unit2;
    private TextView tv_mean2_china2;

    private TextView tv_low2;
    private TextView tv_low2_unit2;
    private TextView tv_low2_china2;

    private TextView tv_alerts;

    private ImageView mIv_bloodpressure;
    private LinearLayout ll_vessel;
    private LinearLayout ll_test2;
    private View view;

    private TextView mP_width, mP_zf, mP_xt, mP_fx, mPr, mQrs, mQb, mTb_t, mTb_r, mQ_t, mQ_qtc;
    private TextView error1, xv_state;
    private TextView tv_message;

    private PhotoView mIv_submitecg;
    private LinearLayout mLl_submitecg;

    /**
     * Created during field initialisation with the no-argument Handler constructor, so it is bound
     * to the looper of the thread constructing the activity, and handleMessage runs there.
     */
    private ImageHandler imgHandler = new ImageHandler();
    private Bitmap img;

    private ImageView mI1, mI2, mI3;
    private TextView mTv_heartRate, mTv_bloodPressure;

    /**
     * Latest blood-pressure response, read by setHrLine and by the x-axis formatter it installs.
     */
    private QqlyBloodPressureBean mQqlyBloodPressureBean;
    /**
     * Created lazily in the heart-rate callback and then reused; the other callbacks build their
     * own Gson instances.
     */
    private Gson mGson;
    private WatchBloodPressureBean mWatchBloodPressureBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_data_qqly);
        ll_title = (RelativeLayout) findViewById(R.id.ll_title);
        // Must run after ll_title is assigned, because on KitKat and later it pads that view by
        // the status bar height.
        floatStatusBar();
        TextView title = (TextView) findViewById(R.id.title_name);
        title.setText("检测数据");
        //给左上角图标的点击事件

        findViewById(R.id.title_back).setOnClickListener(this);
        imei = getIntent().getStringExtra("imei");

        // The request is asynchronous, so its success callback is expected to run after the view
        // lookups below have filled the fields it touches.
        initData();
        mLineChart = (LineChart) findViewById(R.id.line_chart1);
        view = findViewById(R.id.view);

        mLineChart.getAxisRight().setDrawGridLines(true);
        mLineChart.getAxisRight().setAxisLineColor(0xffe2e2e2);

        mLineChart.getAxisLeft().setDrawGridLines(false);

        mLineChart.getXAxis().setDrawGridLines(false);
        mLineChartManager = new LineChartManager(mLineChart);

        // Stretches the chart horizontally by 1.2 through the touch matrix. With scaling,
        // double-tap zoom and dragging all disabled below, the user cannot undo or pan this
        // stretch.
        mLineChart.getViewPortHandler().getMatrixTouch().postScale(1.2f, 1f);
        mLineChart.setScaleEnabled(false);//可以缩放的属性，默认为true，false设置为无法缩放
        mLineChart.setDoubleTapToZoomEnabled(false);//设置此属性为false时，禁止双击放大，默认为true
        mLineChart.setDragEnabled(false);//禁止拖动
        findViewById(R.id.tv_heartRate).setOnClickListener(this);
        findViewById(R.id.tv_bloodPressure).setOnClickListener(this);
        findViewById(R.id.tv_submitecg).setOnClickListener(this);

        tv_high1 = (TextView) findViewById(R.id.tv_high1);
        tv_high1_unit1 = (TextView) findViewById(R.id.tv_high1_unit1);
        tv_high1_china1 = (TextView) findViewById(R.id.tv_high1_china1);

        tv_mean1 = (TextView) findViewById(R.id.tv_mean1);
        tv_mean1_unit1 = (TextView) findViewById(R.id.tv_mean1_unit1);
        tv_mean1_china1 = (TextView) findViewById(R.id.tv_mean1_china1);

        tv_low1 = (TextView) findViewById(R.id.tv_low1);
        tv_low1_unit1 = (TextView) findViewById(R.id.tv_low1_unit1);
        tv_low1_china1 = (TextView) findViewById(R.id.tv_low1_china1);

        tv_high2 = (TextView) findViewById(R.id.tv_high2);
        tv_high2_unit2 = (TextView) findViewById(R.id.tv_high2_unit2);
        tv_high2_china2 = (TextView) findViewById(R.id.tv_high2_china2);

        tv_mean2 = (TextView) findViewById(R.id.tv_mean2);
        tv_mean2_unit2 = (TextView) findViewById(R.id.tv_mean2_unit2);
        tv_mean2_china2 = (TextView) findViewById(R.id.tv_mean2_china2);

        tv_low2 = (TextView) findViewById(R.id.tv_low2);
        tv_low2_unit2 = (TextView) findViewById(R.id.tv_low2_unit2);
        tv_low2_china2 = (TextView) findViewById(R.id.tv_low2_china2);

        tv_alerts = (TextView) findViewById(R.id.tv_alerts);

        tv_message = (TextView) findViewById(R.id.tv_message);
        mIv_bloodpressure = (ImageView) findViewById(R.id.iv_bloodpressure);
        ll_vessel = (LinearLayout) findViewById(R.id.vessel);
        ll_test2 = (LinearLayout) findViewById(R.id.ll_test2);
        mIv_bloodpressure.setVisibility(View.GONE);

        mLl_submitecg = (LinearLayout) findViewById(R.id.ll_submitecg);
        mIv_submitecg = (PhotoView) findViewById(R.id.iv_submitecg);

        mI1 = (ImageView) findViewById(R.id.i1);
        mI2 = (ImageView) findViewById(R.id.i2);
        mI3 = (ImageView) findViewById(R.id.i3);

        mP_width = (TextView) findViewById(R.id.p_width);
        mP_zf = (TextView) findViewById(R.id.p_zf);
        mP_xt = (TextView) findViewById(R.id.p_xt);
        mP_fx = (TextView) findViewById(R.id.p_fx);

        mPr = (TextView) findViewById(R.id.pr);
        mQrs = (TextView) findViewById(R.id.qrs);
        mQb = (TextView) findViewById(R.id.qb);
        mTb_t = (TextView) findViewById(R.id.tb_t);
        mTb_r = (TextView) findViewById(R.id.tb_r);
        mQ_t = (TextView) findViewById(R.id.q_t);
        mQ_qtc = (TextView) findViewById(R.id.q_qtc);
        xv_state = (TextView) findViewById(R.id.xv_state);
        error1 = (TextView) findViewById(R.id.error1);


        // Same start state as the heart-rate branch of onClick: heart-rate indicator shown, ECG
        // panel and second summary row hidden, first row labelled in BMP.
        mI1.setVisibility(View.VISIBLE);
        mI2.setVisibility(View.GONE);
        mI3.setVisibility(View.GONE);
        ll_vessel.setVisibility(View.VISIBLE);
        mLl_submitecg.setVisibility(View.GONE);
        ll_test2.setVisibility(View.GONE);
        tv_high1_unit1.setText("BMP");
        tv_high1_china1.setText("最高");
        tv_mean1_unit1.setText("BMP");
        tv_mean1_china1.setText("平均");
        tv_low1_unit1.setText("BMP");
        tv_low1_china1.setText("最低");

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_vessel.getLayoutParams();
        // 605 dp fits the single summary row; the blood-pressure tab raises this to 1000 dp to
        // make room for the second row.
        layoutParams.height = DensityUtil.dip2px(this, 605);
        ll_vessel.setLayoutParams(layoutParams);
        tv_message.setText(R.string.hearthrate_message);
        mIv_bloodpressure.setVisibility(View.GONE);
        view.setVisibility(View.GONE);

    }

    /**
     * Loads the ECG report fields for the device and fills the ECG panel's text views; it does not
     * touch the chart.
     */
    private void initSubmitecgData() {
        RequestParams params = new RequestParams("http://www.ecg-report.example/ecgclient/getreport.htm?" +
                "deviceid=" + imei);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {

                // Removes every square bracket, so a body such as [{"report":{...}}] becomes
                // {"report":{...}} and parses as one HeartRateBean. Brackets inside the object are
                // removed as well.
                String string = s.replaceAll("\\[", "");
                String string1 = string.replaceAll("]", "");
                Gson gson = new Gson();
                HeartRateBean mHeartRateBean = gson.fromJson(string1, HeartRateBean.class);
                // Only the bean is null-checked; each field is converted with + "" so numbers and
                // strings both become text, and a null object field shows as "null".
                if (mHeartRateBean != null) {
                    mP_width.setText(mHeartRateBean.getReport().getPwaveWidth() + "");
                    mP_zf.setText(mHeartRateBean.getReport().getPwaveAmplitude() + "");
                    mP_xt.setText(mHeartRateBean.getReport().getPwaveMorphology() + "");
                    mP_fx.setText(mHeartRateBean.getReport().getPwaveDirection() + "");
                    mQrs.setText(mHeartRateBean.getReport().getQrscomplexWidth() + "");
                    mQb.setText(mHeartRateBean.getReport().getQwaveWidth() + "");
                    mTb_t.setText(mHeartRateBean.getReport().getTwaveMorphology() + "");
                    mTb_r.setText(mHeartRateBean.getReport().getTorwaveHeight() + "");
                    mQ_t.setText(mHeartRateBean.getReport().getQtInterval() + "");
                    mQ_qtc.setText(mHeartRateBean.getReport().getQtc() + "");
                    mPr.setText(mHeartRateBean.getReport().getPrInterval() + "");
                    // Rhythm code "0001" shows the regular label in blue (0xff1dbfe0); any other
                    // code shows the irregular label in red (0xffd41a36).
                    if (mHeartRateBean.getReport().getRhythm().equals("0001")) {
                        xv_state.setText("齐");
                        xv_state.setTextColor(0xff1dbfe0);
                    } else {
                        xv_state.setText("不齐");
                        xv_state.setTextColor(0xffd41a36);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On failure only a toast is shown; the panel keeps whatever it showed before.
                ToastUtil.ShowLongToast(TestDataQqlyActivity.this, "获取失败");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    //手表测试的数据
    private void initData() {
        // Fetches heart-rate readings. On a non-empty list it draws the chart and fills the first
        // summary row; otherwise it blanks that row and shows the error view.
        RequestParams params = new RequestParams("http://www.health-service.example:8080/affection/getSensor.action?" +
                "deviceid=" + imei);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The fetch is asynchronous, so the user may have switched tabs by the time it
                // returns. If the heart-rate indicator is hidden, the response is discarded so it
                // cannot overwrite the blood-pressure or ECG panel.
                if (mI1.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (mGson == null) {
                    mGson = new Gson();
                }
                mSensorQqlyBean = mGson.fromJson(s, SensorQqlyBean.class);

                // Requires a parsed bean with a non-empty list. setSbLine also writes the four
                // value fields, so the assignments below repeat them together with the BMP labels.
                if (mSensorQqlyBean != null && mSensorQqlyBean.getList() != null && mSensorQqlyBean.getList().size() > 0) {
                    setSbLine();
                    error1.setVisibility(View.GONE);

                    ll_test2.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);

                    tv_high1.setText(mSensorQqlyBean.getMaxHeartRate() + "");
                    tv_high1_unit1.setText("BMP");
                    tv_high1_china1.setText("最高");

                    tv_mean1.setText(mSensorQqlyBean.getAvgHeartRate() + "");
                    tv_mean1_unit1.setText("BMP");
                    tv_mean1_china1.setText("平均");

                    tv_low1.setText(mSensorQqlyBean.getMinHeartRate() + "");
                    tv_low1_unit1.setText("BMP");
                    tv_low1_china1.setText("最低");

                    tv_alerts.setText(mSensorQqlyBean.getWarnHeartRate() + "");
                    // Restores the 605 dp height in case the blood-pressure tab set 1000 dp before
                    // this response arrived.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_vessel.getLayoutParams();
                    layoutParams.height = DensityUtil.dip2px(TestDataQqlyActivity.this, 605);
                    ll_vessel.setLayoutParams(layoutParams);
                } else {
                    // Empty or missing list: values are blanked and the error view shown, but the
                    // chart keeps whatever series it last drew.
                    error1.setVisibility(View.VISIBLE);
                    tv_high1.setText("");
                    tv_mean1.setText("");
                    tv_low1.setText("");
                    tv_alerts.setText("");
                    ToastUtil.ShowLongToast(TestDataQqlyActivity.this, "暂无数据");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network or parse failure only raises a toast; previous values and chart stay on
                // screen.
                ToastUtil.ShowLongToast(TestDataQqlyActivity.this, "获取失败");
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
     * Makes the status bar transparent on every API level. Only on KitKat and later is the title
     * bar pushed down by the status bar height, keeping its content out from under the bar.
     */
    private void floatStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            StatusBar.transportStatus(this);
            ll_title.setPadding(0, StatusBarUtil.getStatusBarHeight(TestDataQqlyActivity.this), 0, 0);
        } else {
            StatusBar.transportStatus(this);
        }

    }

    /**
     * Builds a single heart-rate series from the first five list entries, installs an x-axis label
     * formatter over the same list and fills the first summary row.
     */
    private void setSbLine() {
        ArrayList<Float> xValues = new ArrayList<Float>();
        // Repeats the caller's emptiness check, so calling this directly with no data only shows a
        // toast and draws nothing.
        if (mSensorQqlyBean == null || mSensorQqlyBean.getList() == null || mSensorQqlyBean.getList().size() <= 0) {
            ToastUtil.ShowLongToast(TestDataQqlyActivity.this, "暂无数据");
            return;

        }
        // x positions are 1 to min(count, 5): a list of 8 gives 1,2,3,4,5 and a list of 3 gives
        // 1,2,3. They line up index-for-index with the y values built below.
        int counts = mSensorQqlyBean.getList().size();
        for (int j = 0; j < counts; j++) {
            if (j < 5) {
                xValues.add((float) (j + 1));
            }

        }


        List<List<Float>> yValues = new ArrayList<>();
        List<Float> values = new ArrayList<>();
        // Takes the heart value of entries 0 to 4 in list order, so point n (x = n) plots entry
        // n-1.
        for (int j = 0; j < counts; j++) {
            if (j < 5) {
                float heart = mSensorQqlyBean.getList().get(j).getHeart();
                values.add(heart);
            }
        }
        yValues.add(values);//心率数据

        // 折线名字
        List<String> names = new ArrayList<String>();
        // names and colours are parallel to yValues: the series at index i gets name i and colour
        // i.
        names.add("心率");//血压只需要这里再加一个名字，以及对应的颜色即可
        // 折线颜色
        List<Integer> colours = new ArrayList<Integer>();
        colours.add(0xffe65701);
        Legend le = mLineChart.getLegend();
        le.setForm(Legend.LegendForm.LINE);
        le.setTextSize(17f);
        // 创建多条折线的图表
        mLineChartManager.showLineChart(xValues, yValues, names, colours);
        mLineChartManager.setDescription("最近次数");
        // The formatter below treats 0 and 6 as the x-axis ends, so the five plotted points sit at
        // positions 1 to 5 inside that range.
        mLineChartManager.setYAxis(200, 0, 10);
        mLineChartManager.setXAxis(6, 0, 6);
        // X轴显示测量时间（月-日 时:分）
        mLineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Position 6 is left blank and 0 shows "0". A position from 1 up to the list size
                // maps to entry (int) value - 1, so 2.5 labels entry 1. Any other position is
                // blank, e.g. 4 when only 3 entries exist.
                if (value == 6) {
                    return "";
                } else if (value == 0) {
                    return "0";
                } else if (mSensorQqlyBean.getList().size() >= value) {
                    List<SensorQqlyBean.ListBean> list = mSensorQqlyBean.getList();
                    String date = list.get((int) value - 1).getTime();
                    // Expects time as "YYYY-MM-DD hh:mm:ss": month is the second dash part, day is
                    // the first two characters of the third, and the clock is the text after the
                    // first space. The label is "MM-DD hh:mm" with seconds dropped.
                    String[] dateParts = date.split("-");
                    String month = dateParts[1];
                    String day = dateParts[2].substring(0, 2);
                    String clock = mSensorQqlyBean.getList().get((int) value - 1).getTime().split(" ")[1];
                    String[] split = clock.split(":");
                    return month + "-" + day + " " + split[0] + ":" + split[1];
                } else {
                    return "";
                }
            }
        });
        // Writes the same four values initData sets, so the row is filled even when this method is
        // reached another way.
        tv_low1.setText(mSensorQqlyBean.getMinHeartRate() + "");
        tv_alerts.setText(mSensorQqlyBean.getWarnHeartRate() + "");
        tv_mean1.setText(mSensorQqlyBean.getAvgHeartRate() + "");
        tv_high1.setText(mSensorQqlyBean.getMaxHeartRate() + "");

    }

    /**
     * Draws systolic and diastolic series from the first five blood-pressure entries and fills
     * both summary rows. It dereferences the bean and list without checks, relying on initXyData's
     * non-empty check.
     */
    private void setHrLine() {
        ArrayList<Float> xValues = new ArrayList<Float>();

        // As in setSbLine, x runs from 1 to min(count, 5), and each of the two series below takes
        // the same first five entries.
        int counts = mQqlyBloodPressureBean.getList().size();
        for (int j = 0; j < counts; j++) {
            if (j < 5) {
                xValues.add((float) (j + 1));
            }

        }


        List<List<Float>> yValues = new ArrayList<>();
        List<Float> valuesHigh = new ArrayList<>();

        for (int j = 0; j < counts; j++) {
            if (j < 5) {
                float systolic = mQqlyBloodPressureBean.getList().get(j).getSystolic();
                valuesHigh.add(systolic);//高压数据
            }
        }
        List<Float> valuesLow = new ArrayList<>();

        for (int j = 0; j < counts; j++) {
            if (j < 5) {
                float diastolic = mQqlyBloodPressureBean.getList().get(j).getDiastolic();
                valuesLow.add(diastolic);//低压数据
            }
        }
        // Order matters: index 0 is systolic and index 1 diastolic, matching the names and colours
        // lists below.
        yValues.add(valuesHigh);
        yValues.add(valuesLow);

        // 折线名字
        List<String> names = new ArrayList<String>();
        names.add("收缩压");
        names.add("舒张压");
        // 折线颜色
        List<Integer> colours = new ArrayList<Integer>();
        colours.add(0xffe65701);
        colours.add(0xff2dccc8);


        // 创建多条折线的图表
        mLineChartManager.showLineChart(xValues, yValues, names, colours);
        mLineChartManager.setDescription("最近次数");
        mLineChartManager.setYAxis(200, 0, 10);
        mLineChartManager.setXAxis(6, 0, 6);
        // X轴显示测量时间（月-日 时:分）
        mLineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value == 6) {
                    return "";
                } else if (value == 0) {
                    return "0";
                } else if (mQqlyBloodPressureBean.getList().size() >= value) {
                    List<QqlyBloodPressureBean.ListBean> list = mQqlyBloodPressureBean.getList();
                    String date = list.get((int) value - 1).getTime();
                    String[] dateParts = date.split("-");
                    String month = dateParts[1];
                    String day = dateParts[2].substring(0, 2);
                    String clock = mQqlyBloodPressureBean.getList().get((int) value - 1).getTime().split(" ")[1];
                    String[] split = clock.split(":");
                    return month + "-" + day + " " + split[0] + ":" + split[1];
                } else {
                    return "";
                }
            }
        });
        // Row 1 holds systolic max/avg/min and row 2 diastolic. Their MMHG labels are set by
        // onClick, not here.
        tv_high1.setText(mQqlyBloodPressureBean.getMaxsbp() + "");
        tv_mean1.setText(mQqlyBloodPressureBean.getAvgsbp() + "");
        tv_low1.setText(mQqlyBloodPressureBean.getMinsbp() + "");

        tv_high2.setText(mQqlyBloodPressureBean.getMaxdbp() + "");
        tv_mean2.setText(mQqlyBloodPressureBean.getAvgdbp() + "");
        tv_low2.setText(mQqlyBloodPressureBean.getMindbp() + "");
        tv_alerts.setText(mQqlyBloodPressureBean.getWarnBloodPressure() + "");
    }

    /**
     * Each tab branch starts its fetch first and then sets visibility. Because the fetch is
     * asynchronous, the visibility changes are in place before any response arrives.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tv_heartRate:
                // The heart-rate callback checks mI1, and mI1 is made visible right after this
                // call, before the response can be handled, so the result is shown.
                initData();
                mI1.setVisibility(View.VISIBLE);
                mI2.setVisibility(View.GONE);
                mI3.setVisibility(View.GONE);
                ll_vessel.setVisibility(View.VISIBLE);
                mLl_submitecg.setVisibility(View.GONE);
                ll_test2.setVisibility(View.GONE);
                tv_high1_unit1.setText("BMP");
                tv_high1_china1.setText("最高");
                tv_mean1_unit1.setText("BMP");
                tv_mean1_china1.setText("平均");
                tv_low1_unit1.setText("BMP");
                tv_low1_china1.setText("最低");
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_vessel.getLayoutParams();
                layoutParams.height = DensityUtil.dip2px(this, 605);
                ll_vessel.setLayoutParams(layoutParams);
                tv_message.setText(R.string.hearthrate_message);
                mIv_bloodpressure.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                break;
            case R.id.tv_bloodPressure:
                initXyData();
                mI1.setVisibility(View.GONE);
                mI2.setVisibility(View.VISIBLE);
                mI3.setVisibility(View.GONE);
                ll_vessel.setVisibility(View.VISIBLE);
                mLl_submitecg.setVisibility(View.GONE);
                // Relabels both rows for blood pressure. The value fields keep their old text
                // until the response arrives or showNoBloodPressure blanks them.
                tv_high2_unit2.setText("MMHG");
                tv_high2_china2.setText("舒张压最高");
                tv_mean2_unit2.setText("MMHG");
                tv_mean2_china2.setText("舒张压平均");
                tv_low2_unit2.setText("MMHG");
                tv_low2_china2.setText("舒张压最低");
                tv_message.setText(R.string.bloodPressure_message);
                ll_test2.setVisibility(View.VISIBLE);
                tv_high1_unit1.setText("MMHG");
                tv_high1_china1.setText("收缩压最高");
                tv_mean1_unit1.setText("MMHG");
                tv_mean1_china1.setText("收缩压平均");
                tv_low1_unit1.setText("MMHG");
                tv_low1_china1.setText("收缩压最低");

                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ll_vessel.getLayoutParams();
                // 1000 dp leaves room for the now-visible second summary row (ll_test2) and the
                // blood-pressure image.
                layoutParams1.height = DensityUtil.dip2px(this, 1000);
                ll_vessel.setLayoutParams(layoutParams1);
                mIv_bloodpressure.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_submitecg:
                mI1.setVisibility(View.GONE);
                mI2.setVisibility(View.GONE);
                mI3.setVisibility(View.VISIBLE);
                // Binds the ECG day image from its URL into the zoomable PhotoView through the
                // xUtils image loader, while initSubmitecgData fetches the report text.
                x.image().bind(mIv_submitecg, "http://ecg-report.example/ecgclient/seeEcgDay.htm?deviceid=" + imei);
                initSubmitecgData();
                // Only the chart panel is hidden; the chart's series stay in place and reappear
                // when another tab is opened.
                ll_vessel.setVisibility(View.GONE);
                mLl_submitecg.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * Downloads the ECG image on a new thread, because getImg blocks on the network, and hands the
     * Bitmap (possibly null) to imgHandler as message 0 for display.
     */
    private void downloadImg(String imei) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Bitmap bitmap = getImg(imei);
                Message msg = imgHandler.obtainMessage();
                msg.what = 0;
                msg.obj = bitmap;
                imgHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * POSTs to the image URL with the device id in the query string and writes no body. It decodes
     * the response into a Bitmap only on HTTP 200; any other code or an IOException returns null.
     */
    private Bitmap getImg(String imei) {
        Bitmap bitmap = null;
        InputStream is = null;

        try {
            URL url = new URL("http://ecg-report.example/ecgclient/getecgimage.htm?deviceid=" + imei);
            // 获得连接
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("POST");
            // Bounds only the connect phase at 6000 ms; no read timeout is set, so a stalled
            // response can block the calling thread.
            conn.setConnectTimeout(6000);//设置超时
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setUseCaches(false);//不缓存
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            conn.setRequestProperty("Charset", "UTF-8");
            conn.connect();//连接服务

            // getResponseCode blocks until the server replies, which is why this method runs on
            // downloadImg's worker thread.
            int code = conn.getResponseCode();//获取返回的响应码
            if (code == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Receives bitmaps from downloadImg's worker thread on the handler's looper, where the view
     * may be updated.
     */
    class ImageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Only message code 0 is handled. A null bitmap leaves the current image unchanged,
            // though img is still overwritten with null.
            if (msg.what == 0) {
                img = (Bitmap) msg.obj;
                if (img != null) mIv_submitecg.setImageBitmap(img);
            }
        }
    }


    /** The blood pressure tab with no reading: the error view and empty fields. */
    private void showNoBloodPressure() {
        // Only text is cleared; the chart is left untouched, so the error callback clears it
        // separately.
        error1.setVisibility(View.VISIBLE);
        tv_high1.setText("");
        tv_mean1.setText("");
        tv_low1.setText("");

        tv_high2.setText("");
        tv_mean2.setText("");
        tv_low2.setText("");

        tv_alerts.setText("");
    }

    //血压
    private void initXyData() {
        // Fetches blood-pressure readings for the device. On a non-empty list it draws both
        // series; otherwise it blanks every value field.
        RequestParams params = new RequestParams("http://www.health-service.example:8080/affection/getSubmitbloodpressure.action?" +
                "deviceid=" + imei);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                // Overwrites the field even when parsing yields an empty list, so the formatter
                // installed by an earlier setHrLine now reads the new list.
                mQqlyBloodPressureBean = gson.fromJson(s, QqlyBloodPressureBean.class);
                if (mQqlyBloodPressureBean != null && mQqlyBloodPressureBean.getList() != null && mQqlyBloodPressureBean.getList().size() > 0) {
                    setHrLine();
                    error1.setVisibility(View.GONE);
                } else {
                    showNoBloodPressure();
                    // Empty data only blanks the text and shows a short toast; the chart keeps its
                    // previous series.
                    ToastUtil.ShowShortToast(TestDataQqlyActivity.this, "请先测量血压");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showNoBloodPressure();
                // On failure the chart is cleared as well, unlike the empty-data path above.
                mLineChart.clear();
                ToastUtil.ShowLongToast(TestDataQqlyActivity.this, "获取失败");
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
