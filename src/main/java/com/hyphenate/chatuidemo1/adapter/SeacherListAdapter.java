/*
 * Feeds a ListView with doctor search results taken from a caller-supplied list of
 * SeacherDoctorBean.DataBean. getCount reads the list size. getView inflates item_binding only for
 * rows that are not recycled, caches the five TextViews in a DoctorInfoHolder stored as the view
 * tag, and fills them from the entry at the position. The list is kept by reference, so the caller
 * must call notifyDataSetChanged after changing it.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.SeacherDoctorBean;

import java.util.List;

public class SeacherListAdapter extends BaseAdapter {

    /**
     * Shared with the caller and read by getCount and getView on every layout pass, so it must be
     * non-null from construction on.
     */
    List<SeacherDoctorBean.DataBean> mListBeans;
    Context mContext;

    public SeacherListAdapter(Context context, List<SeacherDoctorBean.DataBean> listBeans) {
        mContext=context;
        mListBeans=listBeans;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorInfoHolder holder;
        // A null convertView means there is no recycled row to reuse; only then is the layout
        // inflated and the holder built. Otherwise the holder stored in the tag by the earlier
        // inflation is reused.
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
        // Hospital and department names may be null, so they are explicitly set to an empty
        // string. This way a recycled row shows nothing instead of keeping the previous entry's
        // name.
        if(mListBeans.get(position).getHosname()!=null)
            holder.hos.setText(mListBeans.get(position).getHosname());
        else
            holder.hos.setText("");
        if(mListBeans.get(position).getHossectname()!=null)
        holder.sect.setText(mListBeans.get(position).getHossectname());
        else
            holder.sect.setText("");
        holder.good.setText(mListBeans.get(position).getTag());
        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    class DoctorInfoHolder {
        TextView name;
        TextView position;
        TextView hos;
        TextView sect;
        TextView good;
    }
}
