/*
 * Fetches one device's recent heart-rate and blood-pressure readings from a health service, keyed
 * by the imei intent extra, and shows them as a line chart with maximum, average and minimum
 * figures. onCreate starts the HTTP request and then sets up the chart and views. The success
 * callback parses the JSON into mTestDataAltBean, which every later draw reads. Two tabs switch
 * the screen: the heart-rate tab calls setSbLine and shows one stats row, and the blood-pressure
 * tab calls setHrLine and reveals a second row for diastolic values. Both draw methods plot at
 * most the first five readings and label each x point with that reading's start time.
 */
package com.hyphenate.chatuidemo1.activity;

import android.os.Build;
import android.os.Bundle;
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
import com.hyphenate.chatuidemo1.bean.TestDataAltBean;
import com.hyphenate.chatuidemo1.bean.WatchBloodPressureBean;
import com.hyphenate.chatuidemo1.util.DensityUtil;
import com.hyphenate.chatuidemo1.util.LineChartManager;
import com.hyphenate.chatuidemo1.util.StatusBar;
import com.hyphenate.chatuidemo1.util.StatusBarUtil;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Also acts as the click listener for the back button and both tabs, so onClick dispatches on view
 * id.
 */
public class TestDataActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "TestDataActivity_XY";
    private TextView mTv_heartRate;
    private TextView mTv_bloodPressure;
    private LineChart mLineChart;
    private LineChartManager mLineChartManager;
    private TextView tv_high1;
    private TextView tv_high1_unit1;
    private TextView tv_high1_china1;
    private TextView tv_high2;
    private TextView tv_high2_unit2;
    private TextView tv_high2_china2;
    private TextView tv_mean1;
    private TextView tv_mean1_unit1;
    private TextView tv_mean1_china1;
    private TextView tv_mean2;
    private TextView tv_mean2_unit2;
    private TextView tv_mean2_china2;
    private TextView tv_low1;
    private TextView tv_low1_unit1;
    private TextView tv_low1_china1;
    private TextView tv_low2;
    private TextView tv_low2_unit2;
    private TextView tv_low2_china2;
    private TextView tv_alerts;
    private TextView tv_message;
    private ImageView mIv_bloodpressure;
    private LinearLayout ll_vessel;
    RelativeLayout ll_title;
    private Gson mGson;
    /**
     * Parsed response from onSuccess; it stays null until a request succeeds, and both draw
     * methods and their axis formatters read it.
     */
    TestDataAltBean mTestDataAltBean;
    private WatchBloodPressureBean mWatchBloodPressureBean;
    /**
     * Second stats row for diastolic values. Its visibility also serves as the mode flag: VISIBLE
     * only after the blood-pressure tab is chosen, and onSuccess checks it.
     */
    private LinearLayout ll_test2;
    String imei;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_data);
        // Must be looked up before floatStatusBar, which pads this title bar.
        ll_title = (RelativeLayout) findViewById(R.id.ll_title);
        floatStatusBar();
        TextView title_name = (TextView) findViewById(R.id.title_name);
        // Title text reads "test data".
        title_name.setText("检测数据");
        findViewById(R.id.title_back).setOnClickListener(this);
        // If the extra is absent this is null, and string concatenation in initData then appends
        // the literal text null to the query.
        imei = getIntent().getStringExtra("imei");
        // The request starts before the chart and stats views below are looked up, and its
        // callback uses them, so those fields must be assigned by the time the response is
        // handled.
        initData();
        mLineChart = (LineChart) findViewById(R.id.line_chart1);
        view = findViewById(R.id.view);
        // Grid lines come only from the right axis, drawn in a light grey; the left and x axes
        // draw none.
        mLineChart.getAxisRight().setDrawGridLines(true);
        mLineChart.getAxisRight().setAxisLineColor(0xffe2e2e2);
        mLineChart.getAxisLeft().setDrawGridLines(false);
        mLineChart.getXAxis().setDrawGridLines(false);
        mLineChartManager = new LineChartManager(mLineChart);
        // Pre-zooms the chart horizontally by 1.2 through the touch matrix, leaving the vertical
        // scale at 1. Scaling and double-tap zoom are then disabled, so the user cannot change
        // this zoom.
        mLineChart.getViewPortHandler().getMatrixTouch().postScale(1.2f, 1);
        mLineChart.setScaleEnabled(false);
        mLineChart.setDoubleTapToZoomEnabled(false);

        findViewById(R.id.tv_heartRate).setOnClickListener(this);
        findViewById(R.id.tv_bloodPressure).setOnClickListener(this);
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
       // The blood-pressure image starts hidden because the screen opens in heart-rate mode.
       mIv_bloodpressure.setVisibility(View.GONE);
    }

    private void initData() {
        // The query is built by plain concatenation, so imei is sent without URL encoding.
        String urlCheck = "http://www.health-service.example:8080/healthAQGBackstage/getBodyHealthInfo.action" +
                "?imei=" + imei;
        RequestParams paramCheck = new RequestParams(urlCheck);
        x.http().get(paramCheck, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Gson is created lazily on the first success and kept for reuse.
                if (mGson == null) {
                    mGson = new Gson();
                }
                mTestDataAltBean = mGson.fromJson(result,
                        TestDataAltBean.class);
                // If the user has already switched to blood pressure, the parsed bean is stored
                // but the heart-rate view is not drawn over the open blood-pressure view.
                if (ll_test2.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Heart-rate data counts as present only if the bean and its heart-rate list are
                // non-null and the list is non-empty. Otherwise a "no data yet" toast is shown.
                if (mTestDataAltBean != null && mTestDataAltBean.getListHeartRate() != null &&
                        mTestDataAltBean.getListHeartRate().size() > 0) {
                    setSbLine();
                    ll_test2.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                    // setSbLine has already set these four values; this block also fills in the
                    // units and captions, which read highest, average and lowest.
                    tv_high1.setText(mTestDataAltBean.getMaxHeartRate());
                    tv_high1_unit1.setText("BMP");
                    tv_high1_china1.setText("最高");
                    tv_mean1.setText(mTestDataAltBean.getAvgHeartRate());
                    tv_mean1_unit1.setText("BMP");
                    tv_mean1_china1.setText("平均");
                    tv_low1.setText(mTestDataAltBean.getMinHeartRate());
                    tv_low1_unit1.setText("BMP");
                    tv_low1_china1.setText("最低");
                    tv_alerts.setText(mTestDataAltBean.getWarnHeartRate());
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_vessel.getLayoutParams();
                    // Heart-rate mode uses a 605dp container, and the blood-pressure tab enlarges
                    // it to 1000dp for the second row. The value is converted from dp to pixels
                    // for the current screen.
                    layoutParams.height = DensityUtil.dip2px(TestDataActivity.this, 605);
                    ll_vessel.setLayoutParams(layoutParams);
                } else {
                    ToastUtil.ShowLongToast(TestDataActivity.this, "暂无数据");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any network or callback error just shows a "fetch failed" toast, and the bean
                // stays as it was.
                ToastUtil.ShowLongToast(TestDataActivity.this, "获取失败");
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
     * 状态栏的处理
     */
    private void floatStatusBar() {
        StatusBar.transportStatus(this);
        // On API 19 and later, the title bar is pushed down by the status bar height so it does
        // not sit under the status bar made transparent above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ll_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * Draws the heart-rate series from mTestDataAltBean and refreshes four of the first-row stats.
     * It is called from onSuccess and from the heart-rate tab. With no data it only shows a toast
     * and leaves the chart as it was.
     */
    private void setSbLine() {
        ArrayList<Float> xValues = new ArrayList<Float>();
        if (mTestDataAltBean != null && mTestDataAltBean.getListHeartRate() != null &&
                mTestDataAltBean.getListHeartRate().size() > 0) {
            int size = mTestDataAltBean.getListHeartRate().size();
            for (int i = 0; i < size; i++) {
                // Only the first five readings are plotted. For example, 8 readings give x values
                // 1,2,3,4,5, and 3 readings give 1,2,3.
                if (i < 5) {
                    xValues.add((float) i + 1);
                }
            }
            List<List<Float>> values = new ArrayList<List<Float>>();
            List<Float> list1 = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                if (i < 5) {
                    // Each y value is taken from the reading at the same index with the same cap,
                    // so list1 has as many points as xValues.
                    list1.add(Float.valueOf(mTestDataAltBean.getListHeartRate()
                            .get(i).getHeartrate()));
                }
            }
            values.add(list1);
            List<String> names = new ArrayList<>();
            names.add("心率");
            //图例颜色
            List<Integer> colour = new ArrayList<>();
            colour.add(0xffe65701);
            // Legend style is set on the chart's shared Legend object, so it also applies to later
            // blood-pressure drawings.
            Legend legend = mLineChart.getLegend();
            legend.setForm(Legend.LegendForm.LINE);
            legend.setTextSize(17f);
            mLineChartManager.showLineChart(xValues, values, names, colour);
            mLineChartManager.setDescription("最近次数");
            mLineChartManager.setYAxis(200f, 0, 10);
            // The formatter below turns x labels 1 to 5 into reading times, labels 0 as "0" and
            // leaves 6 blank.
            mLineChartManager.setXAxis(6f, 0, 6);
            //设置x轴显示数据格式
            mLineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Labels map to readings by one-based index. With 3 readings, value 2 reads
                    // entry 1, and value 4 fails the size check and shows "0".
                    if (value == 6) {
                        return "";
                    } else if (value == 0) {
                        return "0";
                    } else if (mTestDataAltBean.getListHeartRate().size() >= value) {
                        List<TestDataAltBean.ListHeartRateBean> heartRateList = mTestDataAltBean.getListHeartRate();
                        String timeBeginText = heartRateList.get((int) value - 1).getTimebegin();
                        // Expects timebegin in year-month-day form with a space before a
                        // colon-separated time. Splitting on "-" gives the month as the second
                        // part and the day as the first two characters of the third part, and
                        // splitting the part after the space on ":" gives hour and minute. The
                        // label comes out as month-day hour:minute.
                        String timeBegin[] = timeBeginText.split("-");
                        String month = timeBegin[1];
                        String day = timeBegin[2].substring(0, 2);
                        String timeBegin2[] = heartRateList.get((int) value - 1).
                                getTimebegin().split(" ")[1].split(":");
                        return month + "-" + day +" "+ timeBegin2[0] +":"+ timeBegin2[1];
                    } else {
                        return "0";
                    }
                }
            });
            // Refreshes the stats each time the heart-rate tab is chosen, because the
            // blood-pressure tab overwrites these same views with systolic values.
            tv_low1.setText(mTestDataAltBean.getMinHeartRate());
            tv_alerts.setText(mTestDataAltBean.getWarnHeartRate());
            tv_mean1.setText(mTestDataAltBean.getAvgHeartRate());
            tv_high1.setText(mTestDataAltBean.getMaxHeartRate());
        } else {
            ToastUtil.ShowLongToast(TestDataActivity.this, "暂无数据");
        }
    }

    /**
     * Draws two series, systolic then diastolic, from the blood-pressure list with the same
     * five-reading cap and one-based time labels as setSbLine, then fills both stats rows. With no
     * data it only toasts.
     */
    private void setHrLine() {
        ArrayList<Float> xValues = new ArrayList<Float>();
        if (mTestDataAltBean != null && mTestDataAltBean.getListBloodPressure() != null &&
                mTestDataAltBean.getListBloodPressure().size() > 0) {
            int size = mTestDataAltBean.getListBloodPressure().size();
            for (int i = 0; i < size; i++) {
                if (i < 5) {
                    xValues.add((float) i + 1);
                }
            }
            List<List<Float>> values = new ArrayList<List<Float>>();
            List<Float> list1 = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                if (i < 5) {
                    list1.add(Float.valueOf(mTestDataAltBean.getListBloodPressure().get(i).getSbp()));
                }
            }
            // Diastolic values use the same indices as list1, so both series line up on the x
            // values 1 to 5.
            List<Float> list2 = new ArrayList<Float>();
            for (int i = 0; i < size; i++) {
                if (i < 5) {
                    list2.add(Float.valueOf(mTestDataAltBean.getListBloodPressure().get(i).getDbp()));
                }
            }
            // Series order must match the order of names and colour: index 0 is systolic and index
            // 1 is diastolic.
            values.add(list1);
            values.add(list2);
            List<String> names = new ArrayList<>();
            names.add("收缩压");
            names.add("舒张压");
            //图例颜色
            List<Integer> colour = new ArrayList<>();
            colour.add(0xffe65701);
            colour.add(0xff2dccc8);
            mLineChartManager.showLineChart(xValues, values, names, colour);
            mLineChartManager.setDescription("最近次数");
            mLineChartManager.setYAxis(200f, 0, 10);
            mLineChartManager.setXAxis(6f, 0, 6);
            //设置x轴显示数据格式
            mLineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Same label mapping as the heart-rate formatter, but counted against the
                    // blood-pressure list, whose size can differ.
                    if (value == 6) {
                        return "";
                    } else if (value == 0) {
                        return "0";
                    } else if (mTestDataAltBean.getListBloodPressure().size() >= value) {
                        List<TestDataAltBean.ListBloodPressureBean> bloodPressureBeanList = mTestDataAltBean.getListBloodPressure();
                        String timeBeginText = bloodPressureBeanList.get((int) value - 1).getTimebegin();
                        String  timeBegin[] = timeBeginText.split("-");
                        String month =  timeBegin[1];
                        String day =  timeBegin[2].substring(0, 2);
                        String timeBegin2[] = mTestDataAltBean.getListBloodPressure().get((int) value - 1).
                                getTimebegin().split(" ")[1].split(":");
                        return month + "-" + day +" "+ timeBegin2[0] +":"+ timeBegin2[1];
                    } else {
                        return "0";
                    }
                }
            });

            // The first row shows systolic max, average and min, and the second row shows
            // diastolic. The alert text is replaced with the blood-pressure warning.
            tv_high1.setText(mTestDataAltBean.getMaxsbp());
            tv_mean1.setText(mTestDataAltBean.getAvgsbp());
            tv_low1.setText(mTestDataAltBean.getMinsbp());

            tv_high2.setText(mTestDataAltBean.getMaxdbp());
            tv_mean2.setText(mTestDataAltBean.getAvgdbp());
            tv_low2.setText(mTestDataAltBean.getMindbp());
            tv_alerts.setText(mTestDataAltBean.getWarnBloodPressure());
        } else {
            ToastUtil.ShowLongToast(TestDataActivity.this, "暂无数据");
        }
    }

    @Override
    public void onClick(View v) {
        // The label, layout and visibility changes in both tab branches run even when the draw
        // call found no data and only toasted.
        switch (v.getId()) {
            case R.id.tv_heartRate:
                // Restores heart-rate mode: hides the second row, resets first-row units and
                // captions, uses the left-tab background and the 605dp height, and hides the extra
                // image and divider view.
                setSbLine();
                ll_test2.setVisibility(View.GONE);
                tv_high1_unit1.setText("BMP");
                tv_high1_china1.setText("最高");
                tv_mean1_unit1.setText("BMP");
                tv_mean1_china1.setText("平均");
                tv_low1_unit1.setText("BMP");
                tv_low1_china1.setText("最低");
                ll_vessel.setBackgroundResource(R.drawable.testdata_left);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_vessel.getLayoutParams();
                layoutParams.height = DensityUtil.dip2px(TestDataActivity.this, 605);
                ll_vessel.setLayoutParams(layoutParams);
                tv_message.setText(R.string.hearthrate_message);
                mIv_bloodpressure.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                break;
            case R.id.tv_bloodPressure:
                // Blood-pressure mode: first-row captions become systolic highest, average and
                // lowest, second-row captions become diastolic, and the container grows to 1000dp.
                // Making ll_test2 visible here also tells any later onSuccess to skip its
                // heart-rate redraw.
                setHrLine();
                tv_high2_unit2.setText("MMHG");
                tv_high2_china2.setText("舒张压最高");
                tv_mean2_unit2.setText("MMHG");
                tv_mean2_china2.setText("舒张压平均");
                tv_low2_unit2.setText("MMHG");
                tv_low2_china2.setText("舒张压最低");
                ll_vessel.setBackgroundResource(R.drawable.testdata_right);
                tv_message.setText(R.string.bloodPressure_message);
                ll_test2.setVisibility(View.VISIBLE);
                tv_high1_unit1.setText("MMHG");
                tv_high1_china1.setText("收缩压最高");
                tv_mean1_unit1.setText("MMHG");
                tv_mean1_china1.setText("收缩压平均");
                tv_low1_unit1.setText("MMHG");
                tv_low1_china1.setText("收缩压最低");
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ll_vessel.getLayoutParams();
                layoutParams2.height = DensityUtil.dip2px(TestDataActivity.this, 1000);
                ll_vessel.setLayoutParams(layoutParams2);
                mIv_bloodpressure.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                break;
            case R.id.title_back:
                // The back arrow in the title bar closes this screen.
                finish();
                break;
        }
    }
}
