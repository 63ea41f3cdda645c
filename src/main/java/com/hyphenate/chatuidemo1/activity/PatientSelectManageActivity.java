/*
 * Lets the user look up patients by name or by a numeric medical-card number and shows the matches
 * in a list. It can also show a popup form that adds a new patient. A tap on the search button
 * sorts the trimmed input into name or card number, posts a JSON query and swaps the results into
 * the list. The list `bean` is shared with `mPatientManageAdapter`; both are created in
 * `initData`, and the search callback needs them to exist before a response comes back.
 */
package com.hyphenate.chatuidemo1.activity;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.PatientSelectManageAdapter;
import com.hyphenate.chatuidemo1.bean.PatientManageSerachBean;
import com.hyphenate.chatuidemo1.util.DensityUtil;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.chatuidemo1.util.UserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 选择病人
 */

public class PatientSelectManageActivity extends BaseActivity {
    private EditText mPatient_name;
    private TextView mPatient_earch;
    private ListView mList_patientAll;
    private PatientSelectManageAdapter mPatientManageAdapter;
    /**
     * Backing list for the adapter. It is cleared and refilled in place, never replaced, so the
     * adapter keeps seeing the same reference.
     */
    private List<PatientManageSerachBean.ListBean> bean;
    /**
     * `name`, `medicalid` and `type` hold the last sorted input. Only the field that matches
     * `type` is sent, so an old value left in the other field does no harm.
     */
    private String name = "";
    private String medicalid = "";
    private String type = "";
    /**
     * Read once, when the activity object is built. A later change to `UserUtil.hosId` is not seen
     * by searches on this screen.
     */
    private String hospitalid = UserUtil.hosId+"";
    private PopupWindow mPopWindow;

    @Override
    int getContentView() {
        return R.layout.activity_patient_manage;
    }

    @Override
    protected void initView() {
        mPatient_name = (EditText) findViewById(R.id.patient_name);
        mPatient_earch = (TextView) findViewById(R.id.patient_earch);
        mPatient_earch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String patient_name = mPatient_name.getText().toString().trim();
                // Empty input shows a toast and returns before any request is sent.
                if (TextUtils.isEmpty(patient_name)){
                   ToastUtil.ShowLongToast(PatientSelectManageActivity.this,"请输入姓名或就诊卡号");
                    return;
                }
                //判断是姓名还是病历号
                String reg = "^[-+]?[0-9]+";
                // The pattern takes an optional sign and then digits only. "12345" and "-7" give
                // type "1", read as a card number. "Wang3" gives type "0", read as a name.
                Pattern pattern = Pattern.compile(reg);
                Matcher isNum = pattern.matcher(patient_name);
                if (isNum.matches()) {
                   medicalid =  patient_name;
                    type = "1";
                } else {
                    name = patient_name;
                    type = "0";
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    // The server key is always "name"; `type` tells it whether the value is a card
                    // number or a name.
                    jsonObject.put("name", type.equals("1") ? medicalid : name);
                    jsonObject.put("hospitalid", hospitalid);
                    jsonObject.put("type", type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestParams params = new RequestParams("https://www.medportal.example/ultrasonic/findPatient.action?");
                // The whole JSON query goes in one form field named "data".
                params.addBodyParameter("data", jsonObject.toString());
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                       // Success is judged by the substring "success" anywhere in the raw body,
                       // checked before Gson parses it.
                       if (result.contains("success")){
                           PatientManageSerachBean patientManageSerachBean = gson.fromJson(result, PatientManageSerachBean.class);
                           // A missing or empty list leaves the earlier results on screen and only
                           // shows a toast.
                           if (patientManageSerachBean.getList()!=null&&patientManageSerachBean.getList().size()>0){
                               // Clear, add, then notify must run in this order so the adapter
                               // redraws from the new contents of the shared list.
                               bean.clear();
                               bean.addAll(patientManageSerachBean.getList());
                               mPatientManageAdapter.notifyDataSetChanged();
                           }else {
                               ToastUtil.ShowLongToast(PatientSelectManageActivity.this,"暂无此人");
                           }
                       }else {
                           ToastUtil.ShowLongToast(PatientSelectManageActivity.this,"暂无数据");
                       }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Network failures only show a toast; the current list stays as it is.
                        ToastUtil.ShowLongToast(PatientSelectManageActivity.this,"网络连接错误");
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
        mList_patientAll = (ListView) findViewById(R.id.list_patientAll);
    }
   /**
    * Gender code for the add form: "1" for 男 and "0" for 女. It is set again on every submit before
    * the JSON is built.
    */
   String sexNew = "";
    private void showPop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_add_patient,null);
        // Width wraps the content. Height is 500dp turned into pixels. The last argument makes the
        // popup focusable, so it takes key input.
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtil.dip2px(this, 500), true);

        LayoutInflater.from(this).inflate(R.layout.activity_main_interface, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // Any key event on the popup content dismisses it. Returning false lets the event carry on
        // to other handlers.
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                return false;
            }
        });
        contentView.findViewById(R.id.iv_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.bt_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.bt_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four fields are trimmed. Only sex is checked; empty name, age or id card
                // values are sent as they are.
                String name = ((EditText)contentView.findViewById(R.id.name)).getText().toString().trim();
                String sex = ((EditText)contentView.findViewById(R.id.sex)).getText().toString().trim();
                String age = ((EditText)contentView.findViewById(R.id.age)).getText().toString().trim();
                String idcard = ((EditText)contentView.findViewById(R.id.idCare)).getText().toString().trim();
                // Only the exact strings 男 or 女 are accepted. Anything else shows a toast and
                // returns before a request is made.
                if (sex.equals("男")){
                    sexNew = "1";
                }else if (sex.equals("女")){
                    sexNew = "0";
                }else {
                    ToastUtil.ShowLongToast(PatientSelectManageActivity.this,"性别请输入男或女");
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("name",name);
                    // The add request takes the hospital from `UserUtil.id` and `UserUtil.name`,
                    // not from the `hospitalid` field that searches use.
                    jsonObject.put("hospitalid",UserUtil.id );
                    jsonObject.put("hospitalname",UserUtil.name );
                    jsonObject.put("sex",sexNew );
                    jsonObject.put("age",age );
                    jsonObject.put("idcard",idcard );
                    jsonObject.put("type","0" );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestParams params = new RequestParams("https://www.medportal.example/ultrasonic/addPatient.action?");
                params.addBodyParameter("data",jsonObject.toString());
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (result.contains("success")) {
                            ToastUtil.ShowLongToast(PatientSelectManageActivity.this,"新增成功");
                            // The popup closes only on success, so after a failure the form stays
                            // open with its input and can be sent again.
                            mPopWindow.dismiss();
                        }else {
                            ToastUtil.ShowLongToast(PatientSelectManageActivity.this,"新增失败");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtil.ShowLongToast(PatientSelectManageActivity.this,"服务器连接错误");
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
        mPopWindow.setFocusable(true);
        // A fully transparent, non-null background, so the popup draws no frame of its own.
        // 设置弹出窗体的背景
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Shown centred over the activity's decor view, so the activity window must already be
        // attached.
        mPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
    @Override
    protected void initData() {
        // Creates the shared list and adapter and binds them to the ListView; later search results
        // reuse this same list.
        bean = new ArrayList<>();
        mPatientManageAdapter = new PatientSelectManageAdapter(this, bean);
        mList_patientAll.setAdapter(mPatientManageAdapter);
    }

    @Override
    protected String setActivityName() {
        return "选择患者";
    }
}
