/*
 * Fetches blood-pressure readings for the device named by the "imei" intent extra, parses them
 * with Gson into YuYueDataBean, and plots the systolic and diastolic values of the first five
 * readings on a line chart. The first reading fills the text views. The "time" button opens a
 * centred popup that lists every reading's measure time, and picking an entry shows that reading
 * and closes the popup. mYuYueDataBean is shared state: the network callback sets it, and the
 * click handlers and the x-axis formatter read it, so the popup stays closed until a response with
 * readings has arrived. mBackage is shown while the popup is open and hidden again on every
 * dismiss.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Context;
import android.content.res.Resources;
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
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.HeartDataAdapter;
import com.hyphenate.chatuidemo1.bean.YuYueDataBean;
import com.hyphenate.chatuidemo1.util.DensityUtil;
import com.hyphenate.chatuidemo1.util.LineChartManager;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 血压检测
 */
public class YuYueDataActivity extends BaseActiviity implements AdapterView.OnItemClickListener {

    /**
     * Configured in initView and filled with data by setHrLine.
     */
    private LineChart mLineChart;
    /**
     * Overlay that is made visible while the time popup is open.
     */
    private View mBackage;
    /**
     * The popup shown by the latest time-button click; onItemClick dismisses it, and that works
     * because the list that fires onItemClick lives inside this popup.
     */
    private PopupWindow mPopupWindow;
    private ListView mListView;
    /**
     * Null until the first successful response, and replaced on every later one; every index into
     * getList() in this class depends on it.
     */
    private YuYueDataBean mYuYueDataBean;
    private LineChartManager mLineChartManager;
    /**
     * Read in initView and appended to the request URL in initXyData, so it has to be set before
     * initXyData runs.
     */
    private String imei;
    private TextView mHeart_time;
    private TextView mSp_value;
    private TextView mDbp_value;
    /**
     * Shows the response's warnBloodPressure value and is not changed when another reading is
     * picked.
     */
    private TextView mError;

    @Override
    void initView() {
        imei = getIntent().getStringExtra("imei");
        mLineChart = findViewById(R.id.line_chart1);
        mBackage = findViewById(R.id.backage);

        // Only the right axis draws horizontal grid lines, with a light grey axis line; the left
        // axis and the x axis draw none.
        mLineChart.getAxisRight().setDrawGridLines(true);    //绘制y轴上面线

        mLineChart.getAxisRight().setAxisLineColor(0xffe2e2e2);
        mLineChart.getAxisLeft().setDrawGridLines(false);
        mLineChart.getXAxis().setDrawGridLines(false);         //不绘制x轴上面线
        mLineChartManager = new LineChartManager(mLineChart);
        // Stretches the chart horizontally by 1.2 through the touch matrix; because scaling,
        // double-tap zoom and dragging are turned off below, the user cannot undo it.
        mLineChart.getViewPortHandler().getMatrixTouch().postScale(1.2f, 1f);
        mLineChart.setScaleEnabled(false);
        mLineChart.setDoubleTapToZoomEnabled(false);
        mLineChart.setDragEnabled(false);
        mHeart_time = findViewById(R.id.heart_time);
        mSp_value = findViewById(R.id.sp_value);
        mDbp_value = findViewById(R.id.dbp_value);
        mError = findViewById(R.id.error);
        findViewById(R.id.time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without loaded readings there is nothing to list, so the click does nothing.
                if (mYuYueDataBean == null || mYuYueDataBean.getList() == null) {
                    return;
                }
                mBackage.setVisibility(View.VISIBLE);
                // A new popup layout is inflated on every click, so no list or listener is carried
                // over from an earlier popup.
                View view1 = View.inflate(YuYueDataActivity.this, R.layout.item_testdata_item, null);
                mPopupWindow = showPopwindowUtil(YuYueDataActivity.this, view1, false);
                mListView = view1.findViewById(R.id.list_time);
                view1.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPopupWindow.dismiss();
                    }
                });
                // Labels keep the order of getList(), so a list position is also an index into
                // getList(); string concatenation turns a null time into "null".
                List<String> data = new ArrayList<>();
                for (YuYueDataBean.ListBean listBean : mYuYueDataBean.getList()) {
                    data.add(listBean.getMeasure_time() + "");
                }
                mListView.setAdapter(new HeartDataAdapter(YuYueDataActivity.this, data));
                // Fires however the popup closes (close button, outside touch or item pick), so
                // the overlay is always hidden again.
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mBackage.setVisibility(View.GONE);
                    }
                });
                mListView.setOnItemClickListener(YuYueDataActivity.this);
            }
        });
    }

    @Override
    void initData() {
        initXyData();
    }

    private void initXyData() {
        // The device id is joined into the query string as-is.
        RequestParams params = new RequestParams("https://www.health-service.example/weChat/getBloodpressureyy.action?deviceid=" + imei);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Gson gives null for an empty body, and the else branch below handles that case.
                mYuYueDataBean = new Gson().fromJson(result, YuYueDataBean.class);
                // The chart and the text views are filled only when at least one reading exists,
                // and the text views show index 0.
                if (mYuYueDataBean != null && mYuYueDataBean.getList() != null && mYuYueDataBean.getList().size() > 0) {
                    setHrLine();
                    mHeart_time.setText(mYuYueDataBean.getList().get(0).getMeasure_time());
                    mSp_value.setText(mYuYueDataBean.getList().get(0).getSbp() + "");
                    mDbp_value.setText(mYuYueDataBean.getList().get(0).getDbp() + "");
                    mError.setText(mYuYueDataBean.getWarnBloodPressure() + "");
                } else {
                    // Tells the user to measure blood pressure first when the response holds no
                    // readings.
                    ToastUtil.ShowShortToast(YuYueDataActivity.this, "请先测量血压");
                }
            }

            // Failures and cancellation leave the screen and mYuYueDataBean unchanged.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
     * Each loop stops adding after index 4, so at most five points are plotted. For example, 8
     * readings give xValues [1,2,3,4,5] and the sbp and dbp values of readings 0 to 4. Point n
     * sits at x = n, and the formatter below maps that back to reading n-1.
     */
    private void setHrLine() {
        ArrayList<Float> xValues = new ArrayList<>();                                      //折线图x轴的标签集合
        int size = mYuYueDataBean.getList().size();
        for (int i = 0; i < size; i++) {
            if (i < 5) {
                xValues.add(new Float(i + 1));
            }
        }


        // The outer list order (systolic, then diastolic) must match the order of names and
        // colour, which pair with it by index.
        List<List<Float>> values = new ArrayList<>();

        List<Float> sbps = new ArrayList<>();                                            //折线图值集合
        for (int i = 0; i < size; i++) {
            if (i < 5) {
                sbps.add(new Float(mYuYueDataBean.getList().get(i).getSbp()));
            }
        }

        List<Float> dbps = new ArrayList<>();                                            //折线图值集合
        for (int i = 0; i < size; i++) {
            if (i < 5) {
                dbps.add(new Float(mYuYueDataBean.getList().get(i).getDbp()));
            }
        }

        values.add(sbps);
        values.add(dbps);

        List<String> names = new ArrayList<>();                                          //折线名字集合
        names.add("收缩压");
        names.add("舒张压");

        List<Integer> colour = new ArrayList<>();                  //折线颜色集合
        colour.add(0xffe65701);
        colour.add(0xff2dccc8);

        mLineChartManager.showLineChart(xValues, values, names, colour);
        mLineChartManager.setDescription("最近次数");
        mLineChartManager.setYAxis(200f, 0f, 10);                          //设置y轴的范围
        // The formatter below treats 0 and 6 as the ends of the axis, so it relies on the axis
        // running from 0 to 6.
        mLineChartManager.setXAxis(6f, 0, 6);

        // Value 6 gives an empty label and value 0 gives "0". A value from 1 up to the reading
        // count gives a "MM-dd HH:mm" label taken from reading value-1, and any larger value gives
        // an empty label.
        mLineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value == 6) {
                    return "";
                }
                if (value == 0) {
                    return 0 + "";
                }
                // Example: with 3 readings, value 4 fails this test and its label stays empty.
                if (mYuYueDataBean.getList().size() >= value) {
                    List<YuYueDataBean.ListBean> list = mYuYueDataBean.getList();
                    // Expects measure_time in the form "yyyy-MM-dd HH:mm..." with a date part, a
                    // space, and a time containing a colon.
                    String[] s = list.get((int) value - 1).getMeasure_time().split("-");
                    String month = s[1];
                    // The third "-" part still carries the time, so only its first two characters
                    // are kept as the day.
                    String day = s[2].substring(0, 2);
                    String time = mYuYueDataBean.getList().get((int) value - 1).getMeasure_time();
                    String[] s1 = time.split(" ");
                    String[] split = s1[1].split(":");
                    return month + "-" + day + " " + split[0] + ":" + split[1];
                } else {
                    return "";
                }

            }
        });
    }

    @Override
    String setActivityName() {
        return "血压检测";
    }

    @Override
    int setBaseContentView() {
        return R.layout.activity_blood_pressure_actiity;
    }


    /**
     * Builds a focusable popup of 299 x 335 dp, converted to pixels. The transparent background
     * together with outside touch lets a tap outside dismiss it. The popup is shown at once and
     * then returned.
     */
    public PopupWindow showPopwindowUtil(Context context, View view, boolean isAlhpa) {

        PopupWindow popwindow = new PopupWindow(view, DensityUtil.dip2px(context, 299f), DensityUtil.dip2px(context, 335f), true);
        popwindow.setOutsideTouchable(true);
        popwindow.setTouchable(true);
        popwindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        show(popwindow, view, context);
        return popwindow;
    }

    private void show(PopupWindow popwindow, View view, Context context) {
        // Below Android N the popup is centred with no offset; from N on, it is pushed down by the
        // view's height plus the status bar height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        } else {
            popwindow.showAtLocation(view, Gravity.CENTER, 0, view.getHeight() + getStatusBarHeight(context));
        }
    }

    /**
     * Reads the system "status_bar_height" dimension and returns 0 when it is not found or when
     * any exception occurs.
     */
    private int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId != 0) {
                statusBarHeight = res.getDimensionPixelSize(resourceId);
            }
        } catch (Exception ignored) {

        }
        return statusBarHeight;
    }

    /**
     * Position i indexes getList() directly, because the popup list was built in the same order.
     * mError is left as it is.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        mHeart_time.setText(mYuYueDataBean.getList().get(i).getMeasure_time());
        mSp_value.setText(mYuYueDataBean.getList().get(i).getSbp() + "");
        mDbp_value.setText(mYuYueDataBean.getList().get(i).getDbp() + "");
        // Dismissing runs the dismiss listener, which hides mBackage.
        mPopupWindow.dismiss();
    }
}
