/*
 * Shows ward-round patient records (RemoteClinicsCodeBean.ListBean) in a ListView: inpatient
 * number, name, sex, age, round date, department, description and a doctor name. Views are
 * inflated from item_remote_clinics_code once and cached in a Holder in the tag. Every getView
 * call rewrites all eight fields from the bean at that position. The doctor field comes from the
 * static UserUtil.name rather than the bean, so all rows show the same value.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.RemoteClinicsCodeBean;
import com.hyphenate.chatuidemo1.util.UserUtil;

import java.util.List;

public class RemoteClinicsCodeAdapter extends BaseAdapter {
    private Context mContext;
    private List<RemoteClinicsCodeBean.ListBean> mListBeans;

    public RemoteClinicsCodeAdapter(Context context, List<RemoteClinicsCodeBean.ListBean> listBeans) {
        mContext = context;
        mListBeans = listBeans;
    }

    @Override
    public int getCount() {
        return mListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_remote_clinics_code, null);
            holder.id = (TextView) convertView.findViewById(R.id.id);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.sex = (TextView) convertView.findViewById(R.id.sex);
            holder.age = (TextView) convertView.findViewById(R.id.age);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.doctor = (TextView) convertView.findViewById(R.id.doctor);
            holder.sect = (TextView) convertView.findViewById(R.id.sect);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Only sex == 0 maps to 女; any other value, 1 or otherwise, shows 男.
        holder.sex.setText(mListBeans.get(position).getSex() == 0 ? "女" : "男");

        // Concatenating with "" always hands setText a CharSequence, whose int overload would
        // otherwise read a number as a string resource id. A null reference prints as "null".
        holder.id.setText(""+mListBeans.get(position).getInpatientno());
        holder.age.setText(""+mListBeans.get(position).getAge());
        holder.name.setText(""+mListBeans.get(position).getPatientname());
        // The round time is shown as the bean returns it, after the label 查房日期:.
        holder.time.setText("查房日期:" + mListBeans.get(position).getRoundtime());
        holder.doctor.setText(UserUtil.name);
        holder.sect.setText(mListBeans.get(position).getDepartmentname());
        // With an empty description the TextView is cleared.
        if (!TextUtils.isEmpty(mListBeans.get(position).getConditiondescription())) {
            holder.message.setText(mListBeans.get(position).getConditiondescription());
        } else {
            holder.message.setText("");
        }

        return convertView;
    }

    class Holder {
        TextView id;
        TextView time;
        TextView name;
        TextView sex;
        TextView age;
        TextView doctor;
        TextView sect;
        TextView message;
    }
}
