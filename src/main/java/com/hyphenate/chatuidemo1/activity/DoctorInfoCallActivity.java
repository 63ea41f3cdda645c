/*
 * Shows a doctor's card from plain text extras, one labelled line per non-empty extra, in the
 * shared titled-info layout. Each key, "hosNam" included, must match the caller's putExtra
 * exactly, or that line is silently left out.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;

/**
 * A bound or listed doctor's card, opened from the doctor lists (its callers pass the doctor's
 * fields as text extras).
 */
public class DoctorInfoCallActivity extends BaseActiviity {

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
        Intent intent = getIntent();
        StringBuilder info = new StringBuilder();
        // There is no null check on the intent's values, because line() already skips every
        // missing extra.
        line(info, "姓名", intent.getStringExtra("name"));
        line(info, "医院", intent.getStringExtra("hosNam"));
        line(info, "科室", intent.getStringExtra("sect"));
        line(info, "职称", intent.getStringExtra("position"));
        line(info, "擅长", intent.getStringExtra("specialtyDese"));
        line(info, "评价", intent.getStringExtra("evaluateMessage"));
        line(info, "账号", intent.getStringExtra("doctorAccount"));
        ((TextView) findViewById(R.id.tv_info)).setText(info.toString().trim());
    }

    @Override
    void initData() {
    }

    /**
     * Same rule as the other card: an empty or null value adds nothing, and each line ends with a
     * newline that the final trim removes.
     */
    private static void line(StringBuilder info, String label, String value) {
        if (!TextUtils.isEmpty(value)) {
            info.append(label).append("：").append(value).append('\n');
        }
    }
}
