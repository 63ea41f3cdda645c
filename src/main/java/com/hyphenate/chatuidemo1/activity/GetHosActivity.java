/*
 * Lists the hospitals returned by the server, narrows that list by hospital name as the user types
 * or taps search, and opens a centered popup for the tapped hospital. initData stores the full
 * reply in mGetHosBean and copies its entries into datas, the list the adapter draws; every filter
 * rebuilds datas from mGetHosBean, so mGetHosBean must stay the untouched source. Tapping a row
 * stores mListBean, requests that hospital's departments and shows the popup. The department reply
 * fills mSp_sect, which showPopupWindow assigns right after the request is sent. The patient
 * picker reports back through onActivityResult into mPatientBean and the popup's name view.
 */
package com.hyphenate.chatuidemo1.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.GetHosAdapter;
import com.hyphenate.chatuidemo1.bean.GetHosBean;
import com.hyphenate.chatuidemo1.bean.GetMySubscribeHosListBean;
import com.hyphenate.chatuidemo1.bean.PatientManageSerachBean;
import com.hyphenate.chatuidemo1.util.DensityUtil;
import com.hyphenate.chatuidemo1.util.T;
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
import org.xutils.x;

public class GetHosActivity extends BaseActivity {

    private LinearLayout mLl_state;
    private GetHosAdapter mGetHosAdapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place and never
     * reassigned, so notifyDataSetChanged always shows its current content.
     */
    List<GetHosBean.ListBean> datas;
    private ListView mLv_hos;
    /**
     * Full, unfiltered server reply; position lookups and filters read from here.
     */
    private GetHosBean mGetHosBean;
    private EditText mPatient_name;
    boolean state = true;
    PopupWindow mPopWindow;
    private Spinner mSp_sect;
    private ArrayAdapter<String> seckAdapter;
    List<String> seck = new ArrayList<>();
    GetMySubscribeHosListBean mGetMySubscribeHosListBean;
    TextView name;
    ProgressDialog progressDialog;
    /**
     * Patient chosen in the picker; stays null until onActivityResult receives one.
     */
    PatientManageSerachBean.ListBean mPatientBean;
    /**
     * Hospital whose row was last tapped, taken from the filtered datas.
     */
    GetHosBean.ListBean mListBean;
    String mCallTime ;

    @Override
    void initView() {
        mLl_state = (LinearLayout) findViewById(R.id.ll_state);

        datas = new ArrayList<>();
        mLv_hos = (ListView) findViewById(R.id.lv_hos);
        mGetHosAdapter = new GetHosAdapter(this, datas);
        mLv_hos.setAdapter(mGetHosAdapter);
        mPatient_name = (EditText) findViewById(R.id.patient_name);
        findViewById(R.id.patient_earch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check keeps the filter from running before the first reply has loaded.
                // Both filters fall back to the full list, so once loaded datas never becomes
                // empty.
                if (datas.size() > 0) {
                    state = false;
                    datas.clear();
                    for (int i = 0; i < mGetHosBean.getList().size(); i++) {
                        String hosname = mGetHosBean.getList().get(i).getHosname();
                        // A null name counts as an empty string. An empty query matches every
                        // entry because contains("") is true, so clearing the box and searching
                        // brings back all hospitals.
                        if ((hosname == null ? "" : hosname).contains(mPatient_name.getText().toString().trim())) {
                            datas.add(mGetHosBean.getList().get(i));
                        }
                    }

                    // No match shows the whole list instead of an empty one. For example, a query
                    // such as "xyz" that matches no name leaves all hospitals visible.
                    if (datas.size() == 0) {
                        datas.addAll(mGetHosBean.getList());
                    }
                    mGetHosAdapter.notifyDataSetChanged();

                }
            }
        });
        mPatient_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int i, int i1, int i2) {
                // Typing can happen before initData's reply arrives, so the list may still be
                // absent here.
                if (mGetHosBean == null || mGetHosBean.getList() == null) {
                    return;
                }

                datas.clear();
                state = false;
                for (int i3 = 0; i3 < mGetHosBean.getList().size(); i3++) {
                    String hosname = mGetHosBean.getList().get(i3).getHosname();
                    // Matches against the raw text, without the trim the search button applies. So
                    // " A" and "A" can give different results here but the same result there.
                    if ((hosname == null ? "" : hosname).contains(charSequence)) {
                        datas.add(mGetHosBean.getList().get(i3));
                    }
                }

                if (datas.size() == 0) {
                    datas.addAll(mGetHosBean.getList());
                }
                mGetHosAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mLv_hos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                showPlay(position);
            }
        });
    }

    private void showPlay(int position) {
        // position refers to the filtered datas, not to mGetHosBean, so the tapped row's own entry
        // is used.
        mListBean = datas.get(position);
        // The popup binds this hospital's departments when the reply comes.
        initHosList(mListBean.getId()+"");

        showPopupWindow();
    }

    @Override
    int getContentView() {
        return R.layout.activity_get_hos;
    }

    @Override
    protected String setActivityName() {
        return "医院列表";
    }

    @Override
    void initData() {
        // The request carries a JSON object with type "0" and the signed-in user's hospital id,
        // sent as the form field "data".
        JsonObject object = new JsonObject();
        object.addProperty("type", "0");
        object.addProperty("id", UserUtil.hosId + "");

        RequestParams params = new RequestParams("https://api.example/QQLYDoctor/findCallHos.action?");
        params.addBodyParameter("data", object.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                mGetHosBean = new Gson().fromJson(s, GetHosBean.class);
                // A null or empty reply leaves whatever rows are already shown and only shows a
                // toast.
                if (mGetHosBean != null && mGetHosBean.getList() != null && mGetHosBean.getList().size() > 0) {
                    if (datas.size() > 0) {
                        datas.clear();
                    }

                    state = true;
                    datas.addAll(mGetHosBean.getList());
                    mGetHosAdapter.notifyDataSetChanged();
                } else {
                    T.showShort(GetHosActivity.this, "暂无数据");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                T.showShort(GetHosActivity.this, "服务器繁忙");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void showPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_select_peopre, null);
        // Width and height are given in dp and converted to pixels. The last argument makes the
        // popup focusable so it receives touches and keys.
        mPopWindow = new PopupWindow(contentView, DensityUtil.dip2px(this, 286.0F), DensityUtil.dip2px(this, 173.0F), true);
        LayoutInflater.from(this).inflate(R.layout.activity_main_interface, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Any key event reaching the content dismisses the popup. Returning false lets the
                // event go on to the window's other handlers.
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                return false;
            }
        });

        contentView.findViewById(R.id.iv_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });

        contentView.findViewById(R.id.select_peopre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GetHosActivity.this, PatientSelectManageActivity.class);
                // Request code 1; onActivityResult does not check the code, so any result carrying
                // a "result" extra sets the patient.
                startActivityForResult(intent, 1);
            }
        });

        mSp_sect = (Spinner) contentView.findViewById(R.id.sp_sect);

        name = (TextView) contentView.findViewById(R.id.name);


        //发起
        contentView.findViewById(R.id.bt_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A patient is required first. The name view only gets text from onActivityResult.
                if (TextUtils.isEmpty(name.getText().toString().trim())) {
                    ToastUtil.ShowLongToast(GetHosActivity.this, "请选择患者");
                    return;
                }

                playVideo();
            }
        });

        contentView.findViewById(R.id.bt_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(name.getText().toString().trim())) {
                    ToastUtil.ShowLongToast(GetHosActivity.this, "请选择患者");
                    return;
                }
            }
        });

        mPopWindow.setFocusable(true);
        // A background drawable is set together with focusability so the popup can be dismissed by
        // outside touches and the back key on older platform versions.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Tints the screen's container gray while the popup is open; the dismiss listener below
        // sets it back to white.
        mLl_state.setBackgroundColor(0xfff0f2f5);
        mPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            // 在dismiss中恢复背景色
            @Override
            public void onDismiss() {
                mLl_state.setBackgroundColor(Color.WHITE);
            }
        });
    }

    private void playVideo() {
        ToastUtil.ShowShortToast(this,"暂未开通");
    }

    //绑定科室的值
    private void bindingDataSect() {
        // Department names come from this hospital's reply. If it is null or has no entries,
        // the spinner stays empty and a toast is shown.
        if (mGetMySubscribeHosListBean != null && mGetMySubscribeHosListBean.getDepmap() != null && mGetMySubscribeHosListBean.getDepmap().size() > 0) {
            // Clears the previous hospital's department names so a second popup does not show a
            // mix of both hospitals.
            if (seck.size() > 0) {
                seck.clear();
            }
            for (int i = 0; i < mGetMySubscribeHosListBean.getDepmap().size(); i++) {
                seck.add(mGetMySubscribeHosListBean.getDepmap().get(i).getName());
            }
            // A new adapter is built on every reply, so the spinner always shows the current seck
            // contents.
            seckAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                    seck);
            mSp_sect.setAdapter(seckAdapter);
        } else {
            ToastUtil.ShowLongToast(this, "暂无科室");
        }
    }
    //请求科室的数据
    private void initHosList(String hostId) {
        JSONObject object = new JSONObject();
        try {
            // The hospital id is sent as a string, built by concatenating the numeric id in
            // showPlay.
            object.put("hospitalid", hostId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://api.example/ultrasonic/findhospitallist.action?");
        params.addBodyParameter("data", object.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The reply is kept in a field because bindingDataSect reads it from there rather
                // than taking a parameter.
                mGetMySubscribeHosListBean = new Gson().fromJson(s, GetMySubscribeHosListBean.class);
                //绑定科室的数据
                bindingDataSect();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtil.ShowLongToast(GetHosActivity.this, "网络连接错误");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void createCode() {
        // The pattern puts colons between year, month and day and three spaces before the time.
        mCallTime = new SimpleDateFormat("yyyy:MM:dd   HH:mm:ss").format(new Date(System.currentTimeMillis()));//获取到当前时间;

        // Reads mListBean and mPatientBean directly. Both must already be set, the patient through
        // the picker, or the getId calls throw a NullPointerException.
        JSONObject object = new JSONObject();
        try {
            object.put("callingid", UserUtil.hosId);
            object.put("callingname", UserUtil.hosname);
            object.put("wasid", mListBean.getId());
            object.put("wasname", mListBean.getHosname());

            object.put("patientid", mPatientBean.getId());
            object.put("patientname", mPatientBean.getName());

            object.put("doctorid", "");
            object.put("doctorname", "");
            object.put("launchdoctorid", UserUtil.id);

            object.put("launchdoctorname", UserUtil.name);
            object.put("calltime", mCallTime);
            object.put("initiate", "暂无");
            object.put("check", "暂无");
            object.put("type", "0");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        RequestParams params = new RequestParams("https://api.example/ultrasonic/addUltrasonicRecord.action?");
        params.addBodyParameter("data", object.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The patient arrives as a Serializable under the key "result". name was assigned when the
        // popup was built, which happens before the picker can be opened.
        if (data != null && data.getExtras() != null) {
            mPatientBean = (PatientManageSerachBean.ListBean) data.getExtras().getSerializable("result");
            name.setText(mPatientBean.getName());
        }

    }

    private void sendMessage(String patient, String code, String hosName, String sectkName) {
    }
}
