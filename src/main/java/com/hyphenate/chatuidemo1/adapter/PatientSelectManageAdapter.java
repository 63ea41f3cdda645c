package com.hyphenate.chatuidemo1.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.activity.FamilyApplyMessage2Activity;
import com.hyphenate.chatuidemo1.bean.PatientManageSerachBean;

import java.util.List;

/**
 * The patients found by PatientSelectManageActivity. Tapping "check" on a row picks that patient
 * when the screen was started for a result: it returns the patient to its caller as the
 * Serializable extra "result", which is what GetHosActivity and DoctorPhoneInfoActivity read.
 * Otherwise (patient management) it opens the patient's record.
 */
public class PatientSelectManageAdapter extends BaseAdapter {
    private Context mContext;
    private List<PatientManageSerachBean.ListBean> mList;

    public PatientSelectManageAdapter(Context context, List<PatientManageSerachBean.ListBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_applydoctor, null);
        }
        PatientManageSerachBean.ListBean patient = mList.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(patient.getName());
        ((TextView) view.findViewById(R.id.time)).setText(patient.getCreatetime());
        // Same reading of sex as the patient's details: "0" is female.
        ((TextView) view.findViewById(R.id.sex)).setText("0".equals(patient.getSex()) ? "女" : "男");
        ((TextView) view.findViewById(R.id.age)).setText(patient.getAge() + "");
        TextView check = (TextView) view.findViewById(R.id.check);
        check.setText(((Activity) mContext).getCallingActivity() != null ? "选择" : "查看");
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) mContext;
                if (activity.getCallingActivity() != null) {
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", mList.get(position)));
                    activity.finish();
                } else {
                    // Same extras as the patient rows of the "find doctor" tab.
                    activity.startActivity(new Intent(activity, FamilyApplyMessage2Activity.class)
                            .putExtra("data", mList.get(position)).putExtra("state", 1));
                }
            }
        });
        return view;
    }
}
