/*
 * Renders ListallBean entries from LongCheckBean's MapwBean with the same item_long_check_j layout
 * and Holder reuse as LongCheckJAdapter. It differs only in the bean type and the getters used for
 * the hospital line. Each row shows the patient name, clinic time, a consultation status label and
 * a hospital/department/doctor line.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.LongCheckBean;

import java.util.List;

public class LongCheckWAdapter extends BaseAdapter {
    Context mContext;
    List<LongCheckBean.MapwBean.ListallBean> mListallBeans;

    public LongCheckWAdapter(Context context, List<LongCheckBean.MapwBean.ListallBean> listallBeans) {
        mContext = context;
        mListallBeans = listallBeans;
    }

    @Override
    public int getCount() {
        // The count follows the list given at construction; getItem and getItemId return
        // placeholders.
        return mListallBeans.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = null;
        if (view == null) {
            holder = new Holder();
            view = View.inflate(mContext, R.layout.item_long_check_j, null);
            holder.hosName = (TextView) view.findViewById(R.id.hosName);
            holder.userName = (TextView) view.findViewById(R.id.userName);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.state = (TextView) view.findViewById(R.id.state);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.userName.setText(mListallBeans.get(i).getPatientname());
        holder.time.setText(mListallBeans.get(i).getClinictime());
        // isWhether() chooses between the two fixed status labels; true gives the consulted text.
        holder.state.setText(mListallBeans.get(i).isWhether()?"已会诊":"待会诊");
        // Uses the getters ending in j, joined with slashes, so "A", "B", "C" becomes "A/B/C". A
        // null part prints as "null".
        holder.hosName.setText(mListallBeans.get(i).getHospitalnamej()+"/"+mListallBeans.get(i).getDepartmentnamej()+"/"+mListallBeans.get(i).getDoctornamej());
        return view;
    }

    class Holder {
        TextView hosName;
        TextView userName;
        TextView time;
        TextView state;
    }
}
