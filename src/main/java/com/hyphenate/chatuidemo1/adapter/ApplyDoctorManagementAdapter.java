/*
 * A ListView adapter for ApplyDoctorBean.ListBean rows that shows name, creation time, sex and
 * age. Its "check" button opens FamilyApplyMessageActivity with the row's bean as "data" and the
 * integer 1 as "state". Rows reuse the holder kept in each view's tag, and getItem and getItemId
 * give no row data, so the position is the only link to a bean.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.activity.FamilyApplyMessageActivity;
import com.hyphenate.chatuidemo1.bean.ApplyDoctorBean;

import java.util.List;

public class ApplyDoctorManagementAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, so changes to the caller's list show up in getCount and getView.
     */
    private List<ApplyDoctorBean.ListBean> mListBeans;

    public ApplyDoctorManagementAdapter(Context context, List<ApplyDoctorBean.ListBean> listBeans) {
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
        ApplyHolder mApplyHolder = null;
        // Inflates only when there is no recycled view; otherwise the tagged holder is reused.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_applydoctor, null);
            mApplyHolder = new ApplyHolder();
            mApplyHolder.name = (TextView) view.findViewById(R.id.name);
            mApplyHolder.time = (TextView) view.findViewById(R.id.time);
            mApplyHolder.sex = (TextView) view.findViewById(R.id.sex);
            mApplyHolder.age = (TextView) view.findViewById(R.id.age);
            mApplyHolder.check = (TextView) view.findViewById(R.id.check);
            view.setTag(mApplyHolder);
        } else {
            mApplyHolder = (ApplyHolder) view.getTag();
        }
        mApplyHolder.name.setText(mListBeans.get(position).getQqname());
        mApplyHolder.time.setText(mListBeans.get(position).getCreatetime());
        // isMale() true shows "男" and false shows "女".
        mApplyHolder.sex.setText(mListBeans.get(position).isMale() ? "男" : "女");
        // The int is turned into text so that setText does not treat it as a resource id.
        mApplyHolder.age.setText(mListBeans.get(position).getAge() + "");
        // Set again on every bind so that a recycled row's button points at the current position.
        mApplyHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, FamilyApplyMessageActivity.class);
                intent.putExtra("data", mListBeans.get(position));
                // The "state" extra is always 1 from this adapter.
                intent.putExtra("state", 1);
                // Reuses a running activity instance by bringing it forward.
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
