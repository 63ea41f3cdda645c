/*
 * Binds hospital entries from MainInterfaceBean to item_remote_clinics rows, showing the hospital
 * image through Glide and the hospital name. Views are inflated once and reused through a Holder
 * in the view tag. getItem returns null and getItemId returns 0.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.MainInterfaceBean;

import java.util.List;

public class RemoteClinicsAdapter extends BaseAdapter {
    private Context mContext;
    List<MainInterfaceBean.ListBean> mListBeans;

    public RemoteClinicsAdapter(Context context, List<MainInterfaceBean.ListBean> listBeans) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_remote_clinics, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A null or empty image URL loads nothing, which clears the ImageView and any pending request.
        if(!TextUtils.isEmpty(mListBeans.get(position).getHosimage())) {
            // Glide.with(mContext) ties the request to that context's lifecycle. Loading into
            // holder.image replaces any earlier request on a recycled row, so an old image cannot
            // land on a new entry.
            Glide.with(mContext).load(mListBeans.get(position).getHosimage()).into(holder.image);
        } else {
            Glide.with(mContext).load((String) null).into(holder.image);
        }
        // The name is set on every bind, so recycled rows show the current hospital.
        holder.name.setText(mListBeans.get(position).getHosname());
        return convertView;
    }

    class Holder {
        ImageView image;
        TextView name;
        ImageView state;
    }
}
