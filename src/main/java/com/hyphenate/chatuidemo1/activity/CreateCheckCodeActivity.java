/*
 * Provides a form for requesting a remote consultation: patient name, visit time, free-text notes,
 * and three linked hospital, department and doctor spinners filled from the server. initData
 * starts the chain. The hospital list sets hosId to the first hospital and asks for its
 * departments, and the department list asks for the doctors of its first department. Each spinner
 * binding installs a listener that fetches the next level whenever the user changes the selection.
 * Responses for a hospital that is no longer current are dropped by comparing against hosId.
 * Submit validates the form, builds a JSON body and posts it.
 */
package com.hyphenate.chatuidemo1.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.DoctorPhoneBean;
import com.hyphenate.chatuidemo1.bean.DoctorPhoneHosListBean;
import com.hyphenate.chatuidemo1.bean.DoctorPhoneSeckBean;
import com.hyphenate.chatuidemo1.util.T;
import com.hyphenate.chatuidemo1.util.UserUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CreateCheckCodeActivity extends BaseActiviity implements View.OnClickListener {
    /**
     * 患者姓名
     */
    private EditText mEt_name;
    /**
     * 问诊时间
     */
    private TextView mTv_selectTime;
    private EditText mEt_message;
    /**
     * 医院选择
     */
    private Spinner mSpinner_hos;
    /**
     * 科室选择
     */
    private Spinner mSpinner_sect;
    /**
     * 医生选择
     */
    private Spinner mSpinner_doctor;
    /**
     * Display names run parallel to the bean lists, so spinner position i maps to getList().get(i)
     * of the bean parsed from the same response.
     */
    private String[] hosArr;
    private String[] sectArr;
    private String[] doctorArr;

    /**
     * Each bean is replaced wholesale by every response for its level, including with null or an
     * empty list.
     */
    private DoctorPhoneHosListBean hosBean;
    DoctorPhoneSeckBean sectBean;
    DoctorPhoneBean doctorBean;
    /**
     * json转换数据
     */
    Gson mGson = new Gson();
    /**
     * 选中的数据的缓存，用于上传服务器
     */
    int hosPos;
    /**
     * The positions are not reset when a new list arrives, so sendData checks them against the
     * current list sizes before using them.
     */
    int sectPos;
    int doctorPos;
    /**
     * Set to the first hospital when the list loads, then by the hospital spinner listener.
     */
    int hosId;

    @Override
    void initView() {
        mEt_name = findViewById(R.id.et_name);
        mEt_message = findViewById(R.id.et_message);

        mTv_selectTime = findViewById(R.id.tv_selectTime);

        mSpinner_hos = findViewById(R.id.spinner_hos);
        mSpinner_sect = findViewById(R.id.spinner_sect);
        mSpinner_doctor = findViewById(R.id.spinner_doctor);

        findViewById(R.id.createCode).setOnClickListener(this);
        mTv_selectTime.setOnClickListener(this);

    }

    @Override
    void initData() {
        getHosData();
    }

    /**
     * Loads the hospital list once. On success it names each hospital, selects the first one by
     * default, and starts the department request for it.
     */
    private void getHosData() {
        RequestParams params = new RequestParams("https://www.doctor-service.example/QQLYDoctor/findhospitalList.action?");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hosBean = mGson.fromJson(result, DoctorPhoneHosListBean.class);
                // A null bean or an empty list leaves the hospital spinner unbound and hosArr
                // null, and only a toast is shown.
                if (hosBean != null && hosBean.getList() != null && hosBean.getList().size() > 0) {
                    // The array takes one entry per hospital, so spinner positions match list
                    // indices.
                    hosArr = new String[hosBean.getList().size()];
                    for (int i = 0; i < hosArr.length; i++) {
                        hosArr[i] = hosBean.getList().get(i).getHosname();
                    }
                    //获取默认科室
                    hosId = hosBean.getList().get(0).getId();
                    getSectData(hosId);
                    // getSectData returns at once because the request is asynchronous, so the
                    // hospital spinner is bound before any departments arrive.
                    bandHosData();
                } else {
                    T.showShort(CreateCheckCodeActivity.this, "暂无数据");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors only show a toast; arrays, beans and spinners keep their earlier
                // contents.
                T.showShort(CreateCheckCodeActivity.this, "服务器繁忙");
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
     * The hosId parameter shadows the field. Inside the callback, the bare name is the hospital
     * this request was made for, and CreateCheckCodeActivity.this.hosId is the one selected now.
     * For example, if the user picks hospital 5 and then 7 before the first reply, the reply for 5
     * fails the check and is ignored.
     */
    private void getSectData(int hosId) {
        RequestParams params = new RequestParams("https://www.doctor-service.example/QQLYDoctor/hospitalsectList.action?hospital_id=" + hosId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Requests are asynchronous, so a response for a hospital that is no longer
                // selected is ignored. Stored positions always index the current bean.
                if (hosId != CreateCheckCodeActivity.this.hosId) {
                    return;
                }
                sectBean = mGson.fromJson(result, DoctorPhoneSeckBean.class);
                if (sectBean != null && sectBean.getList() != null && sectBean.getList().size() > 0) {
                    sectArr = new String[sectBean.getList().size()];
                    for (int i = 0; i < sectArr.length; i++) {
                        sectArr[i] = sectBean.getList().get(i).getSectname();
                    }
                    //获取默认医生
                    getDoctorData(hosId, sectBean.getList().get(0).getId());
                    bandSectData();
                } else {
                    // An empty array rebinds the spinner with no entries, so departments of the
                    // previous hospital cannot stay selectable. sectBean now holds the empty or
                    // null result, which makes sendData refuse to submit.
                    sectArr = new String[0];
                    bandSectData();
                    T.showShort(CreateCheckCodeActivity.this, "暂无数据");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                T.showShort(CreateCheckCodeActivity.this, "服务器繁忙");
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
     * The department ID is sent as the docnum query value. The staleness check compares only the
     * hospital, the same way getSectData does.
     */
    private void getDoctorData(int hosId, int sectId) {
        RequestParams params = new RequestParams("https://www.doctor-service.example/QQLYDoctor/doctorList.action?hospital_id=" + hosId + "&docnum=" + sectId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (hosId != CreateCheckCodeActivity.this.hosId) {
                    return;
                }
                doctorBean = mGson.fromJson(result, DoctorPhoneBean.class);
                if (doctorBean != null && doctorBean.getList() != null && doctorBean.getList().size() > 0) {
                    doctorArr = new String[doctorBean.getList().size()];
                    for (int i = 0; i < doctorArr.length; i++) {
                        doctorArr[i] = doctorBean.getList().get(i).getName();
                    }
                    bandDoctorData();
                } else {
                    // As with departments, an empty reply clears the doctor spinner, and the empty
                    // doctorBean makes sendData's size check reject submission.
                    doctorArr = new String[0];
                    bandDoctorData();
                    T.showShort(CreateCheckCodeActivity.this, "暂无数据");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                T.showShort(CreateCheckCodeActivity.this, "服务器繁忙");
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
     * A fresh adapter is set on each reply. Selecting a doctor only records its position, because
     * it is the last level and needs no further request.
     */
    private void bandDoctorData() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, doctorArr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner_doctor.setAdapter(adapter);
        mSpinner_doctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                doctorPos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Selecting a department looks up its ID in sectBean by position and fetches that department's
     * doctors. The lookup is valid because sectArr and sectBean's list come from the same reply.
     * With an empty array, no item can be selected.
     */
    private void bandSectData() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sectArr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner_sect.setAdapter(adapter);
        mSpinner_sect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sectPos = position;
                getDoctorData(hosId, sectBean.getList().get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * hosId is updated before the department request goes out. Any department or doctor reply
     * still in flight for the old hospital then fails its check against the field.
     */
    private void bandHosData() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, hosArr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner_hos.setAdapter(adapter);
        mSpinner_hos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                hosId = hosBean.getList().get(position).getId();
                hosPos = position;
                getSectData(hosId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_selectTime) {
            //时间选择器
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            Date beginData = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
            String dateStr = sdf.format(beginData);
            String[] split = dateStr.split(":");
            // The formatted month is 1-based and Calendar months are 0-based. Month field 3
            // becomes index 2, so startDate is today, and because set() leaves the time fields
            // alone it keeps the current time of day.
            startDate.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
            if (Integer.parseInt(split[1]) - 1 == 12) {
                endDate.set(Integer.parseInt(split[0]) + 1, 1, Integer.parseInt(split[2]));
            } else {
                // Passing the unchanged 1-based month as a 0-based index gives the same day next
                // month. For December, index 12 is rolled by the lenient Calendar into January of
                // the following year.
                endDate.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
            }
            TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // getTime also stores the formatted value in selectTime, which is the field
                    // sendData checks, not the TextView text.
                    mTv_selectTime.setText(getTime(date));
                }
            })
                    .setType(new boolean[]{true, true, true, true, true, false})
                    .setCancelText("取消")//取消按钮文字
                    .setSubmitText("确定")//确认按钮文字
                    .setTitleSize(16)//标题文字大小
                    .setTitleText("选择问诊时间")//标题文字
                    .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                    .isCyclic(false)//是否循环滚动
                    .setTitleColor(Color.WHITE)//标题文字颜色
                    .setSubmitColor(Color.WHITE)//确定按钮文字颜色
                    .setCancelColor(Color.WHITE)//取消按钮文字颜色
                    .setTitleBgColor(0xFF2DCCC8)//标题背景颜色
                    .setBgColor(0xFF2DCCC8)//滚轮背景颜色
                    .setTextColorCenter(Color.WHITE)//设置选中项文字颜色
                    .setTextColorOut(0xFFE6E6E6)//设置没被选中项文字的颜色
                    .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                    .setRangDate(startDate, endDate)//起始终止年月日设定
                    .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .isDialog(true)//是否显示为对话框样式
                    .build();
            pvTime.show();
        } else if (view.getId() == R.id.createCode) {
            sendData();
        }
    }

    /**
     * Checks run in order: name, then time, then data. The data check rejects missing beans,
     * missing lists, or cached positions beyond the current list sizes, so a stale position after
     * a shorter list arrives is refused instead of indexing out of range.
     */
    private void sendData() {
        String name = mEt_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            T.showShort(this, "请填写患者姓名");
            return;
        } else if (TextUtils.isEmpty(selectTime)) {
            T.showShort(this, "请选择问诊时间");
            return;
        } else if (hosBean == null || sectBean == null || doctorBean == null
                || hosBean.getList() == null || sectBean.getList() == null || doctorBean.getList() == null
                || hosPos >= hosBean.getList().size() || sectPos >= sectBean.getList().size()
                || doctorPos >= doctorBean.getList().size()) {
            T.showShort(this, "暂无数据");
            return;
        }

        String message = mEt_message.getText().toString().trim();
        // Keys ending in w or without a suffix take the logged-in user's values from UserUtil, and
        // keys ending in j take the spinner selections. Concatenating with "" turns numbers into
        // strings and a null reference into the text "null".
        JSONObject body = new JSONObject();
        try {
            body.put("hospitalidw", "" + UserUtil.hosId);
            body.put("hospitalnamew", "" + UserUtil.hosname);
            body.put("hospitalidj", "" + hosBean.getList().get(hosPos).getId());
            body.put("hospitalnamej", "" + hosBean.getList().get(hosPos).getHosname());
            body.put("patientname", name);
            body.put("patientid", " ");
            body.put("clinictime", selectTime);
            body.put("departmentid", "" + UserUtil.sectId);
            body.put("departmentname", UserUtil.sectName);
            body.put("departmentidj", "" + sectBean.getList().get(sectPos).getId());
            body.put("departmentnamej", sectBean.getList().get(sectPos).getSectname());
            body.put("doctorid", "" + UserUtil.id);
            body.put("doctorname", UserUtil.name);
            body.put("doctoridj", "" + doctorBean.getList().get(doctorPos).getId());
            body.put("doctornamej", doctorBean.getList().get(doctorPos).getName());
            body.put("pathogeny", message);
            body.put("conditiondescription", " ");
            body.put("doctormobile", UserUtil.userMobile);
            body.put("doctormobilej", "" + doctorBean.getList().get(doctorPos).getPhone());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("sendData: ", body.toString());
        RequestParams request = new RequestParams("https://www.doctor-service.example/ultrasonic/addRemoteclinic.action?");
        // The whole JSON object travels as one form field named data.
        request.addBodyParameter("data", body.toString());
        x.http().post(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Success means the reply contains the substring success anywhere. Only then does
                // the activity finish; otherwise the form stays filled so the user can retry.
                if (result.contains("success")) {
                    T.showShort(CreateCheckCodeActivity.this, "提交成功");
                    finish();
                }else{
                    T.showShort(CreateCheckCodeActivity.this, "提交失败");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                T.showShort(CreateCheckCodeActivity.this, "服务器繁忙");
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
     * Stays null until a time is picked. TextUtils.isEmpty treats null as empty, so sendData
     * blocks submission until the picker has been used.
     */
    String selectTime;

    /**
     * Minute precision only; the seconds of the picked date are dropped. The result is both
     * returned for display and cached for submission.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String selectTime = format.format(date);
        this.selectTime = selectTime;
        return selectTime;
    }

    @Override
    String setActivityName() {
        // The title BaseActiviity shows for this screen.
        return "申请问诊";
    }

    @Override
    int setBaseContentView() {
        // The layout BaseActiviity inflates before initView looks up the views by ID.
        return R.layout.activity_create_check_code;
    }
}
