/*
 * Shows one doctor as labelled text lines in the shared titled-info layout. initView reads the
 * Serializable "doctor" extra and the "hosName" and "hosSect" text extras, and passes each value
 * through line(), which keeps only non-empty ones.
 */
package com.hyphenate.chatuidemo1.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.DoctorBandingBean;

/**
 * A doctor found by search or by hospital and department (its callers pass the doctor as "doctor"
 * and the names as "hosName" and "hosSect").
 */
public class DoctorInfoActivity extends BaseActiviity {

    @Override
    int setBaseContentView() {
        return R.layout.activity_titled_info;
    }

    @Override
    String setActivityName() {
        return "医生信息";
    }

    @Override
    void initView() {
        // A missing extra gives null here, and the screen then shows an empty text instead of any
        // lines.
        DoctorBandingBean.ListBean doctor = (DoctorBandingBean.ListBean) getIntent().getSerializableExtra("doctor");
        StringBuilder info = new StringBuilder();
        if (doctor != null) {
            line(info, "姓名", doctor.getName());
            // Sex always gives a line, because isMale returns a boolean and never an empty value.
            line(info, "性别", doctor.isMale() ? "男" : "女");
            line(info, "医院", getIntent().getStringExtra("hosName"));
            line(info, "科室", getIntent().getStringExtra("hosSect"));
            line(info, "职称", doctor.getPosition());
            line(info, "擅长", doctor.getSpecialtyDese());
            line(info, "电话", doctor.getUsermobile());
        }
        ((TextView) findViewById(R.id.tv_info)).setText(info.toString().trim());
    }

    @Override
    void initData() {
    }

    /**
     * Drops null or empty values, so an absent field leaves no bare label. Each kept line ends in
     * a newline, which trim in initView removes from the last line; a name "A" with an empty
     * position yields just "姓名：A".
     */
    private static void line(StringBuilder info, String label, String value) {
        if (!TextUtils.isEmpty(value)) {
            info.append(label).append("：").append(value).append('\n');
        }
    }
}
