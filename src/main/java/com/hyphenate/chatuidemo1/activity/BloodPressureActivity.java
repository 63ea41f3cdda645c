/*
 * Loads one device's blood pressure readings over HTTP, using the "imei" intent extra as the
 * device id. It then shows the first reading's time, systolic and diastolic values and the
 * server's warning text, and draws up to five readings as a systolic line and a diastolic line.
 * The parsed response in mQqlyBloodPressureBean is the state everything shares: the request
 * callback writes it, and the chart's x-axis formatter, the time-list popup and onItemClick all
 * read it. Tapping the time view opens a centred popup listing every reading's time, and picking a
 * row swaps the displayed values to that reading and closes the popup.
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
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.HeartDataAdapter;
import com.hyphenate.chatuidemo1.bean.QqlyBloodPressureBean;
import com.hyphenate.chatuidemo1.util.DensityUtil;
import com.hyphenate.chatuidemo1.util.LineChartManager;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BloodPressureActivity extends BaseActiviity implements AdapterView.OnItemClickListener {
    private String imei;
    private LineChart mLineChart;
    private TextView mHeart_time;
    private TextView mSp_value;
    private TextView mDbp_value;
    private TextView mError;
    private View mBackage;
    private LineChartManager mLineChartManager;

    /**
     * Null until a request succeeds and replaced whole on each successful response; the chart
     * formatter, the time popup and onItemClick all read it by list index.
     */
    private QqlyBloodPressureBean mQqlyBloodPressureBean;

    @Override
    String setActivityName() {
        return "血压检测";
    }


    private PopupWindow mPopupWindow;
    private ListView mListView;

    @Override
    void initView() {
        // Used as the deviceid query value in initXyData; if the extra is absent, string
        // concatenation puts the text "null" into the URL.
        imei = getIntent().getStringExtra("imei");

        mLineChart = (LineChart) findViewById(R.id.line_chart1);
        mBackage = findViewById(R.id.backage);
        mLineChart.getAxisRight().setDrawGridLines(true);
        mLineChart.getAxisRight().setAxisLineColor(0xffe2e2e2);
        mLineChart.getAxisLeft().setDrawGridLines(false);
        mLineChart.getXAxis().setDrawGridLines(false);
        mLineChartManager = new LineChartManager(mLineChart);
        // Pre-scales the chart's touch matrix 1.2 times horizontally so it opens slightly zoomed
        // in on x; with scaling and dragging turned off below, the user can't change that view.
        mLineChart.getViewPortHandler().getMatrixTouch().postScale(1.2f, 1f);
        mLineChart.setScaleEnabled(false);//禁止缩放
        mLineChart.setDoubleTapToZoomEnabled(false);//关闭双击放大
        mLineChart.setDragEnabled(false);//关闭拖拽

        mHeart_time = (TextView) findViewById(R.id.heart_time);
        mSp_value = (TextView) findViewById(R.id.sp_value);
        mDbp_value = (TextView) findViewById(R.id.dbp_value);
        mError = (TextView) findViewById(R.id.error);

        findViewById(R.id.time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 数据尚未加载时不弹出时间列表
                if (mQqlyBloodPressureBean == null || mQqlyBloodPressureBean.getList() == null) {
                    return;
                }
                // Made visible while the popup is open; the dismiss listener set below hides it
                // again, whether the popup closes by the close button, an outside touch or a row
                // pick.
                mBackage.setVisibility(View.VISIBLE);
                View inflate = View.inflate(BloodPressureActivity.this, R.layout.item_testdata_item, null);
                // Creates and shows the popup at once; the returned window is kept in mPopupWindow
                // so the close button and onItemClick can dismiss it.
                mPopupWindow = showPopwindowUtil(BloodPressureActivity.this, inflate, false);
                mListView = (ListView) inflate.findViewById(R.id.list_time);
                inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                    }
                });
                // Built in the same order as getList(), so the adapter position passed to
                // onItemClick is the index of the matching reading.
                final List<String> listTime = new ArrayList<>();
                for (QqlyBloodPressureBean.ListBean qqly : mQqlyBloodPressureBean.getList()) {
                    listTime.add(qqly.getTime() + "");
                }
                mListView.setAdapter(new HeartDataAdapter(BloodPressureActivity.this, listTime));
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mBackage.setVisibility(View.GONE);
                    }
                });
                mListView.setOnItemClickListener(BloodPressureActivity.this);
            }
        });
    }

    @Override
    void initData() {
        initXyData();
    }

    private void initXyData() {
        // The device id is appended to the query string as it stands; the response body arrives as
        // a String and is parsed in onSuccess.
        RequestParams requestParams = new RequestParams("http://www.clinic-portal.example:8080/affection/getSubmitbloodpressure.action?deviceid=" + imei);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mQqlyBloodPressureBean = new Gson().fromJson(result, QqlyBloodPressureBean.class);
                // Covers a null parse result, a missing list and an empty list alike; in each of
                // those cases a toast asks the user to measure first and the chart and fields stay
                // as they were.
                if (mQqlyBloodPressureBean != null && mQqlyBloodPressureBean.getList() != null && mQqlyBloodPressureBean.getList().size() > 0) {
                    setHrLine();
                    // Entry 0 is what the screen shows on load; the chart is drawn first, from the
                    // same freshly parsed bean the formatter reads.
                    mHeart_time.setText(mQqlyBloodPressureBean.getList().get(0).getTime());
                    mSp_value.setText(mQqlyBloodPressureBean.getList().get(0).getSystolic() + "");
                    mDbp_value.setText(mQqlyBloodPressureBean.getList().get(0).getDiastolic() + "");
                    // The warning text is set only here, so choosing another reading from the
                    // popup leaves it unchanged.
                    mError.setText(mQqlyBloodPressureBean.getWarnBloodPressure() + "");
                } else {
                    ToastUtil.ShowShortToast(BloodPressureActivity.this, "请先测量血压");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ShowShortToast(BloodPressureActivity.this, "网络异常，请稍后重试");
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
        return R.layout.activity_blood_pressure_actiity;
    }

    private void setHrLine() {
        ArrayList<Float> xValues = new ArrayList<>();
        // Only the first five readings are plotted. With size 8 the x values are 1 to 5 and each y
        // list holds entries 0 to 4; with size 2 the x values are 1 and 2.
        int size = mQqlyBloodPressureBean.getList().size();
        for (int i = 0; i < size; i++) {
            if (i < 5) {
                xValues.add((float) i + 1);
            }
        }

        List<List<Float>> yValues = new ArrayList<>();  //Y轴数据
        List<Float> yValue1 = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (i < 5) {
                yValue1.add((float) mQqlyBloodPressureBean.getList().get(i).getSystolic());
            }
        }
        List<Float> yValue2 = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (i < 5) {
                yValue2.add((float) mQqlyBloodPressureBean.getList().get(i).getDiastolic());
            }
        }
        // Index 0 is the systolic series and index 1 the diastolic one, matching the order of
        // labels and colours below.
        yValues.add(yValue1);
        yValues.add(yValue2);

        //折线名字，颜色
        List<String> labels = new ArrayList<>();  //名字集合
        List<Integer> colours = new ArrayList<>();  //颜色集合
        //折线名字
        labels.add("收缩压");
        labels.add("舒张压");
        //折线颜色
        colours.add(0xffE65701);
        colours.add(0xff2DCCC8);

        //创建多条折线的图表
        mLineChartManager.showLineChart(xValues, yValues, labels, colours);
        mLineChartManager.setDescription("最近次数");
        //参数1：最大值
        //参数2：最小值
        //参数3：间隔总数
        mLineChartManager.setYAxis(200, 0, 10);
        //参数1：最大值
        //参数2：最小值
        //参数3：间隔总数
        mLineChartManager.setXAxis(6, 0, 6);
        mLineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Maps an axis position to a label: 6 gives an empty string, 0 gives "0", and a
                // position from 1 up to the list size gives that reading's time. With 3 readings,
                // position 2 labels entry index 1 and position 4 is blank.
                if (value == 6) {
                    return "";
                } else if (value == 0) {
                    return "0";
                } else if (mQqlyBloodPressureBean.getList().size() >= value) {
                    String time1 = "";

                    List<QqlyBloodPressureBean.ListBean> list = mQqlyBloodPressureBean.getList();
                    QqlyBloodPressureBean.ListBean listBean = list.get((int) value - 1);
                    String time = listBean.getTime();
                    // Assumes a time shaped like year-month-day hour:minute. The second dash piece
                    // is the month and the first two characters of the third are the day, and any
                    // other shape throws here.
                    String[] time2 = time.split("-");
                    String month = time2[1];
                    String day = time2[2].substring(0, 2);

                    // Splits the same reading's time on the space, then the time part on colons,
                    // taking hour and minute for a label shaped like MM-DD hh:mm.
                    String[] split = mQqlyBloodPressureBean.getList().get((int) value - 1).getTime().split(" ");
                    String[] split1 = split[1].split(":");
                    String hour = split1[0];
                    String min = split1[1];
                    time1 = month + "-" + day + " " + hour + ":" + min;

                    return time1;
                } else {
                    return "";
                }
            }
        });
    }

    public PopupWindow showPopwindowUtil(Context context, View view, boolean isAlpha) {
        //设置宽高、是否可点击
        PopupWindow mPopupWindow = new PopupWindow(view, DensityUtil.dip2px(context, 299), DensityUtil.dip2px(context, 335), true);
        // 设置外部可以触摸
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);//可触摸
        //必须设置了背景才能响应你的点击外部关闭的事件
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //显示
        show(mPopupWindow, view, context);
        return mPopupWindow;
    }

    private void show(PopupWindow mPopupWindow, View contentView, Context context) {
        // Below Android N the popup is centred; from N on, the centred position is shifted down by
        // the anchor view's height plus the status bar height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        } else {
            mPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, contentView.getHeight() + getStatusBarHeight(context));
        }
    }

    private int getStatusBarHeight(Context context) {
        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when the platform has no such dimension, and any exception
            // is swallowed, so the method falls back to 0 pixels in both cases.
            int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (statusBarHeightId != 0) {
                return resources.getDimensionPixelSize(statusBarHeightId);
            }
        } catch (Exception e) {
        }
        return 0;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shows the picked reading's time and both pressures, using the same index the list was
        // built with. It then closes the popup, which also hides mBackage through the dismiss
        // listener.
        mHeart_time.setText(mQqlyBloodPressureBean.getList().get(position).getTime());
        mSp_value.setText(mQqlyBloodPressureBean.getList().get(position).getSystolic() + "");
        mDbp_value.setText(mQqlyBloodPressureBean.getList().get(position).getDiastolic() + "");
        mPopupWindow.dismiss();
    }
}
