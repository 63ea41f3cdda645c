/*
 * Loads heart-rate readings for the device whose id comes in the "imei" extra, draws the first
 * five on a line chart and shows one reading's value and time in two text views. initView binds
 * the views, wires the time picker and styles the chart, and initData starts an xUtils HTTP GET
 * whose response Gson parses into mSensorQqlyBean. That one field is shared by the chart setup,
 * the popup list, the list's click handler and the axis formatter, and it stays null until a
 * response parses. Tapping the time control opens a centred popup listing every reading's time,
 * and picking a row shows that reading.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.HeartDataAdapter;
import com.hyphenate.chatuidemo1.bean.SensorQqlyBean;
import com.hyphenate.chatuidemo1.util.DensityUtil;
import com.hyphenate.chatuidemo1.util.LineChartManager;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HeartDataActiity extends BaseActiviity {
    private LineChart mLineChart;
    private TextView mHeartValue;

    private String imei;
    /**
     * Null until a response parses; its list order is the index used by the chart, the popup rows
     * and the axis labels.
     */
    private SensorQqlyBean mSensorQqlyBean;
    private LineChartManager mLineChartManager;
    private PopupWindow mPopupWindow;
    private ListView mListView;
    private TextView mHeart_time;
    /**
     * Overlay shown while the time popup is open and hidden again by the popup's dismiss listener.
     */
    private View mBackage;

    @Override
    void initView() {
        // Used raw in the request URL; a missing extra makes this null, which string concatenation
        // turns into the text "null".
        imei = getIntent().getStringExtra("imei");
        mLineChart = (LineChart) findViewById(R.id.line_chart1);
        mHeartValue = (TextView) findViewById(R.id.heartValue);
        mHeart_time = (TextView) findViewById(R.id.heart_time);
        mBackage = findViewById(R.id.backage);
        findViewById(R.id.time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before the popup opens; the dismiss listener below is the only place that
                // hides it again.
                mBackage.setVisibility(View.VISIBLE);
                View inflate = View.inflate(HeartDataActiity.this, R.layout.item_testdata_item, null);
                // The popup is created and displayed at once, so its list is filled after it is
                // already on screen.
                mPopupWindow = showPopwindowUtil(HeartDataActiity.this, inflate, false);
                mListView = (ListView) inflate.findViewById(R.id.list_time);
                inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                    }
                });
                List<String> list = new ArrayList<>();
                // With no data yet, or an empty response, the popup opens with an empty list.
                if (mSensorQqlyBean != null && mSensorQqlyBean.getList() != null) {
                    for (SensorQqlyBean.ListBean listBean : mSensorQqlyBean.getList()) {
                        list.add(listBean.getTime() + "");
                    }
                }
                mListView.setAdapter(new HeartDataAdapter(HeartDataActiity.this, list));
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mBackage.setVisibility(View.GONE);
                    }
                });
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The row position indexes the bean's list directly, because the rows were
                        // built from that same list in the same order.
                        mHeartValue.setText(mSensorQqlyBean.getList().get(position).getHeart() + "");
                        mHeart_time.setText(mSensorQqlyBean.getList().get(position).getTime() + "");
                        mPopupWindow.dismiss();
                    }
                });
            }
        });

        // Only the right axis draws horizontal grid lines; the left axis and the X axis draw none.
        mLineChart.getAxisRight().setDrawGridLines(true);
        mLineChart.getAxisRight().setAxisLineColor(0xffE2E2E2);
        mLineChart.getAxisLeft().setDrawGridLines(false);
        mLineChart.getXAxis().setDrawGridLines(false);

        mLineChartManager = new LineChartManager(mLineChart);
// 设置缩放比例
        mLineChart.getViewPortHandler().getMatrixTouch().postScale(1.2f, 1f);
// 设置是否支持缩放
        mLineChart.setScaleEnabled(false);
// 禁止双击缩放
        mLineChart.setDoubleTapToZoomEnabled(false);
// 设置是否支持拖拽
        mLineChart.setDragEnabled(false);
    }

    @Override
    void initData() {
        initHeartData();
    }

    private void initHeartData() {
        // The device id is appended to the query string as is, with no encoding.
        RequestParams params = new RequestParams("http://sensor.example:8080/affection/getSensor.action?deviceid=" + imei);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Each response replaces the previous bean, so later popup clicks and axis labels
                // read the new data.
                mSensorQqlyBean = new Gson().fromJson(result, SensorQqlyBean.class);
                // The chart is built and the first entry shown only when the list has at least one
                // reading; otherwise a no-data toast appears.
                if (mSensorQqlyBean != null && mSensorQqlyBean.getList() != null && mSensorQqlyBean.getList().size() > 0) {
                    setSbLine();
                    mHeartValue.setText(mSensorQqlyBean.getList().get(0).getHeart() + "");
                    mHeart_time.setText(mSensorQqlyBean.getList().get(0).getTime() + "");
                } else {
                    ToastUtil.ShowLongToast(HeartDataActiity.this, "暂无数据");
                }
                // The warning heart rate is shown whenever the bean parsed, even if its reading
                // list is empty.
                if (mSensorQqlyBean != null) {
                    TextView viewById = (TextView) findViewById(R.id.error);
                    viewById.setText(mSensorQqlyBean.getWarnHeartRate() + "");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ShowLongToast(HeartDataActiity.this, "获取失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 设置图表数据
     */
    private void setSbLine() {
        ArrayList<Float> xValues = new ArrayList<>();
        if (mSensorQqlyBean == null || mSensorQqlyBean.getList() == null || mSensorQqlyBean.getList().size() <= 0) {
            ToastUtil.ShowLongToast(this, "暂无数据");
            return;
        }
        int size = mSensorQqlyBean.getList().size();
        // X positions run from 1 to min(size, 5): eight readings give 1 to 5, three readings give
        // 1 to 3.
        for (int i = 0; i < size; i++) {
            if (i < 5) {
                xValues.add(i + 1f);
            }
        }


        //set y
        List<List<Float>> yValues = new ArrayList<List<Float>>();
        List<Float> yValue1 = new ArrayList<Float>();
        // Y values are the heart values of the same first five readings, so each point lines up
        // with its X position.
        for (int i = 0; i < size; i++) {
            if (i < 5) {
                yValue1.add(Float.valueOf(mSensorQqlyBean.getList().get(i).getHeart()));
            }
        }
        yValues.add(yValue1);

        List<String> names = new ArrayList<String>();
        names.add("心率");

        List<Integer> colors = new ArrayList<Integer>();
        colors.add(0xffE65701);

        Legend legend = mLineChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        // text size of the legend
        legend.setTextSize(17f);

        mLineChartManager.showLineChart(xValues, yValues, names, colors);
        mLineChartManager.setDescription("最近次数");

        // The Y axis gets 200 and 0 with 10, and the X axis below gets 6 and 0 with 6, matching
        // the formatter's special cases at 0 and 6.
        mLineChartManager.setYAxis(200f, 0, 10);
        mLineChartManager.setXAxis(6f, 0f, 6);


        mLineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // X labels: 6 is blank, 0 is "0", and 1 to 5 are the time of reading value-1,
                // shortened to month, day, hour and minute.
                if (value == 6) {
                    return "";
                } else if (value == 0) {
                    return "0";
                } else {
                    // A position past the last reading gets a blank label; with three readings,
                    // position 4 shows "".
                    if (mSensorQqlyBean.getList().size() >= value) {
                        List<SensorQqlyBean.ListBean> list = mSensorQqlyBean.getList();
                        // The float position is cast to an int index, so 2.0 reads list entry 1.
                        String time = list.get((int) value - 1).getTime();
                        String[] timeS = time.split("-");
                        String month = timeS[1];
                        // The second dash-separated part is the month; the first two characters of
                        // the third part are the day, dropping the time after it. A time shaped
                        // like YYYY-MM-DD hh:mm:ss becomes "MM-DD hh:mm".
                        String day = timeS[2].substring(0, 2);
                        String[] split = mSensorQqlyBean.getList().get((int) value - 1).getTime().split(" ");
                        // Hour and minute come from the part after the first space, split on
                        // colons.
                        String[] clock = split[1].split(":");
                        return month + "-" + day + " " + clock[0] + ":" + clock[1];
                    }
                    return "";
                }
            }
        });

    }

    public PopupWindow showPopwindowUtil(Context context, View view, boolean isAlpha) {
        // A 299 by 335 dp popup created with focus enabled, so it takes input while open; outside
        // touches are enabled as well.
        PopupWindow mPopupWindow = new PopupWindow(view, DensityUtil.dip2px(context, 299), DensityUtil.dip2px(context, 335), true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        show(mPopupWindow, view, context);

        return mPopupWindow;
    }

    private void show(PopupWindow mPopupWindow, View view, Context context) {


        // 设置PopupWindow显示的位置
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        } else {
            // From Android N onward the popup is moved down by the view's height plus the status
            // bar height; earlier versions centre it with no offset.
            mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, view.getHeight() + getStatusBarHeight(context));
        }
    }

    private int getStatusBarHeight(Context context) {
        try {
            Resources resources = context.getResources();
            // An identifier of 0 means the platform has no such dimension.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId != 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
        }
        // Falls back to 0 when the dimension is missing or the lookup throws, leaving only the
        // view height as the offset.
        return 0;
    }

    @Override
    String setActivityName() {
        return "心率检测";
    }

    @Override
    int setBaseContentView() {
        return R.layout.activity_heart_data_actiity;
    }
}
