/*
 * A ListView adapter for PatientManageSerachBean.ListBean rows that shows name, creation time, sex
 * and age. Its "check" button opens FamilyApplyMessage2Activity with the row's bean as "data" and
 * the integer 1 as "state". Row views are recycled through a holder in the view tag, and since
 * getItem and getItemId give no data, each row maps to its bean only by position. Unlike the other
 * apply adapters, sex comes as a string code.
 */
package com.hyphenate.chatuidemo1.adapter;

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

public class ApplyDoctorManagementAdapter2 extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list, held by reference and read live by getCount and getView.
     */
    private List<PatientManageSerachBean.ListBean> mListBeans;

    public ApplyDoctorManagementAdapter2(Context context, List<PatientManageSerachBean.ListBean> listBeans) {
        mContext = context;
        mListBeans = listBeans;
    }

    @Override
    public int getCount() {
        return mListBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ApplyDoctorManagementAdapter2.ApplyHolder mApplyHolder = null;
        // Inflates a new row only when the ListView has none to recycle; otherwise the tagged
        // holder skips the lookups.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_applydoctor, null);
            mApplyHolder = new ApplyDoctorManagementAdapter2.ApplyHolder();
            mApplyHolder.name = (TextView) view.findViewById(R.id.name);
            mApplyHolder.time = (TextView) view.findViewById(R.id.time);
            mApplyHolder.sex = (TextView) view.findViewById(R.id.sex);
            mApplyHolder.age = (TextView) view.findViewById(R.id.age);
            mApplyHolder.check = (TextView) view.findViewById(R.id.check);
            view.setTag(mApplyHolder);
        } else {
            mApplyHolder = (ApplyDoctorManagementAdapter2.ApplyHolder) view.getTag();
        }
        // The name comes from getName().
        mApplyHolder.name.setText(mListBeans.get(position).getName());
        mApplyHolder.time.setText(mListBeans.get(position).getCreatetime());
        // getSex() must not be null. "0" shows "女" and any other value shows "男".
        mApplyHolder.sex.setText(mListBeans.get(position).getSex().equals("0") ? "女" : "男");
        // The age is turned into text so that setText does not treat it as a resource id.
        mApplyHolder.age.setText(mListBeans.get(position).getAge() + "");
        // Rebound on every call so that a recycled row opens the bean now at this position.
        mApplyHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, FamilyApplyMessage2Activity.class);
                intent.putExtra("data", mListBeans.get(position));
                intent.putExtra("state", 1);
                // Brings an existing instance of the activity to the front rather than starting
                // another.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    class ApplyHolder {
        private TextView name;
        private TextView time;
        private TextView sex;
        private TextView age;
        private TextView check;
    }
}
