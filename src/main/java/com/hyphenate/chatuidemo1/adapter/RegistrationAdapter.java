/*
 * Lists registration records (TypeaBean) with call time, patient name and calling name, each row
 * having a check control that opens the detail screen. Rows are inflated from
 * item_for_consultation once and reused through a Holder kept in the view tag. The click listener
 * is rebuilt on every bind and captures that bind's position, so a recycled row opens the record
 * it currently shows. The record travels to ForConsultationInfoRegistrationMessageActivity as the
 * "data" extra.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.activity.ForConsultationInfoRegistrationMessageActivity;
import com.hyphenate.chatuidemo1.bean.RegistrationBean;

import java.util.List;

public class RegistrationAdapter extends BaseAdapter{
    private List<RegistrationBean.CallmapBean.TypeaBean> mData;
    private Context mContext;
    public RegistrationAdapter(Context context, List<RegistrationBean.CallmapBean.TypeaBean> data) {
        mContext =context;
        mData =data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or stable id is provided: getItem gives null and getItemId gives 0 for
        // any row.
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
            convertView = View.inflate(mContext, R.layout.item_for_consultation,null);

            holder.check = (TextView) convertView.findViewById(R.id.check);
            holder.rName = (TextView) convertView.findViewById(R.id.rName);
            holder.hosName = (TextView) convertView.findViewById(R.id.hosName);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        // Each call overwrites all three text fields, so reused rows never show stale values.
        holder.time.setText(mData.get(position).getCalltime());
        holder.rName.setText(mData.get(position).getPatientname());
        holder.hosName.setText(mData.get(position).getCallingname());
        holder.check.setOnClickListener(new View.OnClickListener() {//查看
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ForConsultationInfoRegistrationMessageActivity.class);
                //序列化对象发送
                intent.putExtra("data", mData.get(position));
                // If the detail activity is already in the task, this flag brings that instance to
                // the front instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    class Holder{
        private TextView rName;
        private TextView hosName;
        private TextView time;
        private TextView check;
    }
}
