/*
 * Lists doctors from a binding result, showing each one's name, position and tag text, plus a
 * hospital and department that come from the hosting activity rather than from each item. The
 * context must be a BindingDoctorActivity, because getView casts it to read hosName and hosSect,
 * so every row shows the same hospital and department. Rows are recycled through a
 * DoctorInfoHolder kept in the view's tag.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.activity.BindingDoctorActivity;
import com.hyphenate.chatuidemo1.bean.DoctorBandingBean;

import java.util.List;

public class DoctorListAdapter extends BaseAdapter {

    List<DoctorBandingBean.ListBean> mListBeans;
    Context mContext;

    public DoctorListAdapter(Context context, List<DoctorBandingBean.ListBean> listBeans) {
        this.mContext = context;
        this.mListBeans = listBeans;
    }

    @Override
    public int getCount() {
        return mListBeans.size() ;
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed by position, and every item id is 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorInfoHolder holder = null;
        if (convertView == null) {
            holder = new DoctorInfoHolder();
            convertView = View.inflate(mContext, R.layout.item_binding, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.position = (TextView) convertView.findViewById(R.id.position);
            holder.hos = (TextView) convertView.findViewById(R.id.hos);
            holder.sect = (TextView) convertView.findViewById(R.id.sect);
            holder.good = (TextView) convertView.findViewById(R.id.good);
            convertView.setTag(holder);
        } else {
            holder = (DoctorInfoHolder) convertView.getTag();
        }
        holder.name.setText(mListBeans.get(position).getName());
        holder.position.setText(mListBeans.get(position).getPosition());
        // A context of any other class makes this cast throw ClassCastException.
        holder.hos.setText(((BindingDoctorActivity)mContext).hosName);
        holder.sect.setText(((BindingDoctorActivity)mContext).hosSect);
        holder.good.setText(mListBeans.get(position).getTag());
        return convertView;
    }

    class DoctorInfoHolder{

        TextView name;
        TextView position;
        TextView hos;
        TextView sect;
        TextView good;
    }
}
