/*
 * Shows a doctor's home grid of shortcuts, puts count badges on two of them using server data, and
 * opens the matching screen when a shortcut is tapped. onCreateView inflates the layout, routes
 * every shortcut to the single onClick handler, keeps the two badge targets in fields and fetches
 * the workstation count once through initNum. onResume fetches a list on every resume and shows
 * the number of its type "0" entries on the RedLabel. Both requests post a JSON string as the
 * "data" body parameter through xUtils and change views only inside the success callback. onClick
 * lets several entries through only when UserUtil.password is non-empty, and starts every activity
 * with REORDER_TO_FRONT so a running instance is brought forward instead of a new one being
 * stacked.
 */
package com.hyphenate.chatuidemo1.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.activity.BTeacherActivity;
import com.hyphenate.chatuidemo1.activity.CheckCodeActivity;
import com.hyphenate.chatuidemo1.activity.CheckRoomActivity;
import com.hyphenate.chatuidemo1.activity.DoctorInfoFamilyActivity;
import com.hyphenate.chatuidemo1.activity.DoctorPhoneActivity;
import com.hyphenate.chatuidemo1.activity.ForConsultationActivity;
import com.hyphenate.chatuidemo1.activity.GetHosActivity;
import com.hyphenate.chatuidemo1.activity.HandheldUltrasoundActivity;
import com.hyphenate.chatuidemo1.activity.LongCheckActivity;
import com.hyphenate.chatuidemo1.activity.PatientManagerActivity;
import com.hyphenate.chatuidemo1.bean.ApplyDoctorBean;
import com.hyphenate.chatuidemo1.bean.MainNumBean;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.chatuidemo1.util.UserUtil;
import com.hyphenate.chatuidemo1.util.UserUtils;
import com.hyphenate.chatuidemo1.view.RedLabel;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class Main5Fragment extends Fragment implements View.OnClickListener {
    /**
     * Image that initNum binds its QBadgeView badge to; assigned in onCreateView.
     */
    private ImageView mIv_awaitCall;
    /**
     * Shared by all click cases; each case overwrites it before starting an activity, so it only
     * holds the most recent intent.
     */
    Intent mIntent;
    /**
     * View the RedLabel is attached to through setTargetView in the onResume callback.
     */
    private RelativeLayout mRelativeLayout2;
    /**
     * Created in onCreateView, and hidden or shown with a count by the onResume request on every
     * resume.
     */
    private RedLabel mLabel1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the count is refreshed each time the fragment comes back into
        // view, not only at creation.
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException is only printed, so the request is still sent, without the
            // "docterid" key.
            jsonObject.put("docterid", UserUtils.Doctoruserid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://doctor-service.example/QQLYDoctor/findUserBangdocter.action");
        params.addBodyParameter("data", jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Any response whose text contains "failure" is treated as an error: the label is
                // hidden and a long toast is shown, without parsing.
                if (!result.contains("failure")) {
                    Gson gson = new Gson();
                    ApplyDoctorBean applyDoctorBean = gson.fromJson(result, ApplyDoctorBean.class);
                    if (applyDoctorBean != null && applyDoctorBean.getList() != null && applyDoctorBean.getList().size() > 0) {
                        // Counts only entries whose type is "0"; for types "0", "1", "0" the loop
                        // gives num = 2 and the label shows 2.
                        int num = 0;
                        for (ApplyDoctorBean.ListBean listBean : applyDoctorBean.getList()) {
                            if (listBean.getType().equals("0")) {
                                num++;
                            }
                        }
                        // A list with no type "0" entry hides the label, the same as an empty or
                        // missing list below.
                        if (num != 0){
                            mLabel1.setVisibility(View.VISIBLE);
                            mLabel1.setNum(num);
                            // The label is attached to mRelativeLayout2 again on each non-zero
                            // result.
                            mLabel1.setTargetView(mRelativeLayout2);
                        }else {
                            mLabel1.setVisibility(View.GONE);
                        }
                    } else {
                        mLabel1.setVisibility(View.GONE);
                    }
                } else {
                    mLabel1.setVisibility(View.GONE);
                    ToastUtil.ShowLongToast(getContext(), "请求失败");
                }

            }

            // Errors, cancellation and completion are ignored, so the label keeps whatever
            // visibility it had before the request.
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = inflater.inflate(R.layout.fragment_main6, container, false);

        // Every shortcut shares this fragment as its listener; onClick tells them apart by view
        // id.
        inflate.findViewById(R.id.doctor_family).setOnClickListener(this);
        inflate.findViewById(R.id.doctor_call).setOnClickListener(this);
        inflate.findViewById(R.id.patientManager).setOnClickListener(this);
        inflate.findViewById(R.id.checkRoom).setOnClickListener(this);
        inflate.findViewById(R.id.ll_zscs).setOnClickListener(this);
        inflate.findViewById(R.id.ig_doctor_phone).setOnClickListener(this);
        inflate.findViewById(R.id.ll_sb).setOnClickListener(this);
        inflate.findViewById(R.id.ll_offLinCall).setOnClickListener(this);
        inflate.findViewById(R.id.ll_hosList).setOnClickListener(this);
        inflate.findViewById(R.id.xingsheng).setOnClickListener(this);
        inflate.findViewById(R.id.sonoScape).setOnClickListener(this);
        inflate.findViewById(R.id.doctor_checkCode).setOnClickListener(this);
        inflate.findViewById(R.id.bc_teacher).setOnClickListener(this);
        inflate.findViewById(R.id.long_check).setOnClickListener(this);

        // These fields must be set before onResume's request returns, since its callback writes to
        // mLabel1 and mRelativeLayout2.
        mRelativeLayout2 = inflate.findViewById(R.id.rl2);
        mLabel1 = new RedLabel(getContext(), 20);
        mIv_awaitCall = inflate.findViewById(R.id.iv_awaitCall);
        // Called only here, so the workstation badge is fetched once per view creation, while the
        // RedLabel count is refetched on every resume.
        initNum();
        return inflate;
    }

    /**
     * Posts the doctor id and hospital id from UserUtil and shows the returned fcount as a badge
     * on mIv_awaitCall.
     */
    private void initNum() {
        JSONObject office = new JSONObject();
        try {
            office.put("doctorid", UserUtil.id);
            office.put("wasid", UserUtil.hosId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://doctor-service.example/ultrasonic/getworkstationdata.action?");
        params.addBodyParameter("data", office.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                MainNumBean mainNumBean = gson.fromJson(result, MainNumBean.class);
                // Skips the badge when the fragment has no context, which happens if it was
                // detached before the response arrived.
                if (mainNumBean != null && getContext() != null) {
                    // A zero count adds no badge; each non-zero response binds a new QBadgeView to
                    // the image.
                    if (mainNumBean.getFcount() != 0) {
                        Badge badge = new QBadgeView(getContext()).bindTarget(mIv_awaitCall);
                        badge.setBadgeNumber(mainNumBean.getFcount());
                        badge.setBadgeTextSize(10,  true);
                        badge.setBadgeGravity(Gravity.TOP |Gravity.END);
                        // Any change in drag state hides the badge with animation, so the user can
                        // drag it away to dismiss it.
                        badge.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                            @Override
                            public void onDragStateChanged(int dragState, Badge badge, View targetView) {
                                badge.hide(true);
                            }
                        });
                    }
                }
            }

            // Failures are ignored, so when the request fails no badge appears.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doctor_family:
                // An empty UserUtil.password shows a toast and returns before any intent is built;
                // doctor_call, patientManager, checkRoom and long_check use the same check.
                if (TextUtils.isEmpty(UserUtil.password)) {
                    ToastUtil.ShowLongToast(getContext(), "请用账号密码登录");
                    return;
                }
                mIntent = new Intent(getContext(), DoctorInfoFamilyActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(mIntent);

                break;
            // This entry only shows a toast and opens no screen.
            case R.id.ll_offLinCall:
                ToastUtil.ShowLongToast(getContext(),"开发中");
                break;
            case R.id.doctor_call:
                if (TextUtils.isEmpty(UserUtil.password)) {
                    ToastUtil.ShowLongToast(getContext(), "请用账号密码登录");
                    return;
                }
                mIntent = new Intent(getContext(), ForConsultationActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(mIntent);

                break;
            case R.id.ll_sb:
                // Like ll_offLinCall, this entry only shows a long toast message and starts
                // nothing.
                ToastUtil.ShowLongToast(getContext(),"抱歉，该功能APP暂时未开通，请前往【蓝鹊远程超声】大屏端上使用，谢谢");
                break;
            case R.id.patientManager:
                if (TextUtils.isEmpty(UserUtil.password)) {
                    ToastUtil.ShowLongToast(getContext(), "请用账号密码登录");
                    return;
                }
                mIntent = new Intent(getContext(), PatientManagerActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(mIntent);
                break;
            case R.id.checkRoom:
                if (TextUtils.isEmpty(UserUtil.password)) {
                    ToastUtil.ShowLongToast(getContext(), "请用账号密码登录");
                    return;
                }
                mIntent = new Intent(getContext(), CheckRoomActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(mIntent);
                break;
            case R.id.ll_zscs:
                // This entry and the ones that follow have no password check, so they open for any
                // logged-in state.
                mIntent = new Intent(getContext(), HandheldUltrasoundActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(mIntent);

                break;
            case R.id.ig_doctor_phone:
                mIntent = new Intent(getContext(), DoctorPhoneActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(mIntent);

                break;
            case R.id.ll_hosList:
                mIntent = new Intent(getContext(), GetHosActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(mIntent);
                break;
            // xingsheng, sonoScape and bc_teacher all open BTeacherActivity and differ only in the
            // "url" and "name" extras they pass.
            case R.id.xingsheng:
                mIntent = new Intent(getContext(), BTeacherActivity.class);
                mIntent.putExtra("url", "http://www.lezhibo.com/mobliebrowser/video?id=f2393f14f05d42f296f17d7ee05c5be1");
                mIntent.putExtra("name", "星声");
                mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(mIntent);
                break;
            case R.id.sonoScape:
                mIntent = new Intent(getContext(), BTeacherActivity.class);
                mIntent.putExtra("url", "http://kaili.szhuitianxia.com/Home/Nav/index/m_id/2.html?scene=126&clicktime=1590116578");
                mIntent.putExtra("name", "立说声语");
                mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(mIntent);
                break;
            case R.id.doctor_checkCode:
                mIntent = new Intent(getContext(), CheckCodeActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(mIntent);
                break;
            case R.id.bc_teacher://超声学院
                mIntent = new Intent(getContext(), BTeacherActivity.class);
                mIntent.putExtra("url", "https://wx.vzan.com/live/livedetail-437658240?ver=f1f9f041a295425a911dc987eea1194e");
                mIntent.putExtra("name", "超声学院");
                mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(mIntent);
                break;
            // Checked like the other gated entries; without a stored password LongCheckActivity is
            // never started.
            case R.id.long_check:
                if (TextUtils.isEmpty(UserUtil.password)) {
                    ToastUtil.ShowLongToast(getContext(), "请用账号密码登录");
                    return;
                }
                mIntent = new Intent(getContext(), LongCheckActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(mIntent);
                break;


        }
    }
}
