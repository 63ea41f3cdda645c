/*
 * Shows a watch's ECG history for the device named by the "imei" extra. initData fetches the first
 * page of records and, if any exist, shows the first record's time, image and report. Tapping the
 * time view opens a popup listing each record's update time; picking one loads that record's image
 * and report the same way. initEcgMessage fetches one report by id and fills the wave and interval
 * views plus a colored rhythm state. mEcgTimeListBean is shared between the fetch and the popup,
 * which lists nothing if the fetch has not returned.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.HeartDataAdapter;
import com.hyphenate.chatuidemo1.bean.EcgMessageBean;
import com.hyphenate.chatuidemo1.bean.EcgTimeListBean;
import com.hyphenate.chatuidemo1.util.DensityUtil;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import uk.co.senab.photoview.PhotoView;

public class ECGActivity extends BaseActiviity {

    /**
     * Device identifier passed as the deviceid query parameter of the history request.
     */
    String imei;
    private TextView mHeart_time;
    private PhotoView mIv_submitecg;
    private View mBackage;
    private TextView mP_width;
    private TextView mP_zf;
    private TextView mP_xt;
    private TextView mP_fx;
    private TextView mPr;
    private TextView mQrs;
    private TextView mQb;
    private TextView mTb_t;
    private TextView mTb_r;
    private TextView mQ_t;
    private TextView mQ_qtc;
    private TextView xv_state;
    /**
     * Parsed history response; read by the popup to list times and to map a tapped row back to a
     * record id.
     */
    private EcgTimeListBean mEcgTimeListBean;
    private ListView mListView;

    @Override
    String setActivityName() {
        return "心电图检测";
    }

    @Override
    int setBaseContentView() {
        return R.layout.activity_ecg;
    }

    @Override
    void initView() {
        imei = getIntent().getStringExtra("imei");
        mHeart_time = (TextView) findViewById(R.id.heart_time);
        mIv_submitecg = (PhotoView) findViewById(R.id.iv_submitecg);
        mBackage = findViewById(R.id.backage);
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
        findViewById(R.id.time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a backdrop view behind the popup; the dismiss listener hides it again.
                mBackage.setVisibility(View.VISIBLE);
                View view = View.inflate(ECGActivity.this, R.layout.item_testdata_item, null);
                // Creates and immediately shows the popup; kept in a field so the close button and
                // row clicks can dismiss it.
                mPopupWindow = showPopwindowUtil(ECGActivity.this, view, false);
                mListView = (ListView) view.findViewById(R.id.list_time);
                view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                    }
                });
                List<String> data = new ArrayList<>();
                // Without a loaded history the adapter gets an empty list instead of failing.
                if (mEcgTimeListBean != null && mEcgTimeListBean.getEcg() != null) {
                    for (EcgTimeListBean.EcgBean s : mEcgTimeListBean.getEcg()) {
                        // Appending an empty string turns the update time into text even when it
                        // is null.
                        data.add(s.getUpdatetime() + "");
                    }
                }
                mListView.setAdapter(new HeartDataAdapter(ECGActivity.this, data));
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mBackage.setVisibility(View.GONE);
                    }
                });
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The row position indexes getEcg directly because the list above was
                        // built from it in the same order.
                        mHeart_time.setText(mEcgTimeListBean.getEcg().get(position).getUpdatetime() + "");
                        // The image URL is built from the record id, so each record's waveform
                        // image is fetched separately.
                        x.image().bind(mIv_submitecg, "http://www.watch-service.example/weixin/ecgimage?id=" + mEcgTimeListBean.getEcg().get(position).getId());
                        // Loads the text report for the same record after the image request is
                        // started.
                        initEcgMessage(mEcgTimeListBean.getEcg().get(position).getId());
                        mPopupWindow.dismiss();
                    }
                });
            }
        });
    }

    @Override
    void initData() {
        // Only page 1 is requested, so only the records on that page ever appear in the popup.
        RequestParams params = new RequestParams("http://www.watch-service.example/hiwatchclient/ecgHistory.htm?" +
                "deviceid=" + imei + "&page=1");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mEcgTimeListBean = new Gson().fromJson(result, EcgTimeListBean.class);
                // The first record is shown only when the list is non-empty, avoiding an index
                // error on empty history.
                if (mEcgTimeListBean != null && mEcgTimeListBean.getEcg() != null && mEcgTimeListBean.getEcg().size() > 0) {
                    initEcgMessage(mEcgTimeListBean.getEcg().get(0).getId());
                    x.image().bind(mIv_submitecg, "http://www.watch-service.example/weixin/ecgimage?id=" + mEcgTimeListBean.getEcg().get(0).getId());
                    mHeart_time.setText(mEcgTimeListBean.getEcg().get(0).getUpdatetime());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ShowLongToast(ECGActivity.this, "获取失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initEcgMessage(String id) {
        RequestParams params1 = new RequestParams("http://watch-service.example/hiwatchclient/reportHistory.htm?id=" + id);
        x.http().get(params1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                EcgMessageBean mEcgMessageBean = new Gson().fromJson(result, EcgMessageBean.class);
                if (mEcgMessageBean != null) {
                    // Numeric report values are converted to text by concatenation with an empty
                    // string before display.
                    if (!TextUtils.isEmpty(mEcgMessageBean.getPwaveWidth() + "")) {
                        mP_width.setText(mEcgMessageBean.getPwaveWidth() + "");
                    } else {
                        mP_width.setText("一一");
                    }
                    if (!TextUtils.isEmpty(mEcgMessageBean.getPwaveAmplitude() + "")) {
                        mP_zf.setText(mEcgMessageBean.getPwaveAmplitude() + "");
                    } else {
                        mP_zf.setText("一一");
                    }

                    // Text fields fall back to the "一一" placeholder when null or empty.
                    if (!TextUtils.isEmpty(mEcgMessageBean.getPwaveMorphology())) {
                        mP_xt.setText(mEcgMessageBean.getPwaveMorphology() + "");
                    } else {
                        mP_xt.setText("一一");
                    }

                    if (!TextUtils.isEmpty(mEcgMessageBean.getPwaveDirection())) {
                        mP_fx.setText(mEcgMessageBean.getPwaveDirection() + "");
                    } else {
                        mP_fx.setText("一一");
                    }


                    if (!TextUtils.isEmpty(mEcgMessageBean.getQrscomplexWidth() + "")) {
                        mQrs.setText(mEcgMessageBean.getQrscomplexWidth() + "");
                    } else {
                        mQrs.setText("一一");
                    }

                    if (!TextUtils.isEmpty(mEcgMessageBean.getQwaveWidth() + "")) {
                        mQb.setText(mEcgMessageBean.getQwaveWidth() + "");
                    } else {
                        mQb.setText("一一");
                    }

                    if (!TextUtils.isEmpty(mEcgMessageBean.getTwaveMorphology())) {
                        mTb_t.setText(mEcgMessageBean.getTwaveMorphology() + "");
                    } else {
                        mTb_t.setText("一一");
                    }

                    if (!TextUtils.isEmpty(mEcgMessageBean.getTorwaveHeight() + "")) {
                        mTb_r.setText(mEcgMessageBean.getTorwaveHeight() + "");
                    } else {
                        mTb_r.setText("一一");
                    }
                    if (!TextUtils.isEmpty(mEcgMessageBean.getQtInterval() + "")) {
                        mQ_t.setText(mEcgMessageBean.getQtInterval() + "");
                    } else {
                        mQ_t.setText("一一");
                    }
                    if (!TextUtils.isEmpty(mEcgMessageBean.getQtc() + "")) {
                        mQ_qtc.setText(mEcgMessageBean.getQtc() + "");
                    } else {
                        mQ_qtc.setText("一一");
                    }
                    if (!TextUtils.isEmpty(mEcgMessageBean.getPrInterval() + "")) {
                        mPr.setText(mEcgMessageBean.getPrInterval() + "");
                    } else {
                        mPr.setText("一一");
                    }
                    // Only the exact code "0001" gives "齐" in teal; any other value, including
                    // null, gives "不齐" in red.
                    if ("0001".equals(mEcgMessageBean.getRhythm())) {
                        xv_state.setText("齐");
                        xv_state.setTextColor(0xff2dccc8);
                    } else {
                        xv_state.setText("不齐");
                        xv_state.setTextColor(0xffd41a36);
                    }

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ShowLongToast(ECGActivity.this, "获取失败");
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
     * Popup currently shown by the time view; reassigned each time it is opened.
     */
    private PopupWindow mPopupWindow;


    public PopupWindow showPopwindowUtil(Context context, View targetView, boolean isAlpha) {
        // 299 x 335 dp, focusable, and outside-touchable with a transparent background, so
        // touching outside it closes it.
        PopupWindow popwindow = new PopupWindow(targetView, DensityUtil.dip2px(context, 299), DensityUtil.dip2px(context, 335), true);
        popwindow.setOutsideTouchable(true);
        popwindow.setTouchable(true);
        popwindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        show(popwindow, targetView, context);
        return popwindow;
    }

    private void show(PopupWindow popWindow, View view, Context context) {
        // Below Android N the popup is centered with no offset; from N on, the vertical offset is
        // the anchor view's height plus the status-bar height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        } else {
            popWindow.showAtLocation(view, Gravity.CENTER, 0,
                    view.getHeight() + getStatusBarHeight(context));
        }
    }

    /**
     * Looks up the platform's "status_bar_height" dimension and returns its pixel size, or 0 when
     * the resource is missing or the lookup throws.
     */
    private int getStatusBarHeight(Context context) {
        try {
            Resources resources = context.getResources();
            int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resId != 0) {
                return resources.getDimensionPixelSize(resId);
            }
        } catch (Exception e) {
        }

        return 0;
    }
}
