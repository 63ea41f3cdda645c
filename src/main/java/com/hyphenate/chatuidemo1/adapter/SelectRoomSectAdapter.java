/*
 * Lists department names from GetMySubscribeHosListBean.DepmapBean entries in a ListView, one
 * TextView per row. getView inflates item_remote_clinics1 only when no row is recycled, keeps the
 * name view in a Holder stored as the tag, and sets the text from the entry at index i.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.GetMySubscribeHosListBean;

import java.util.List;

public class SelectRoomSectAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Read directly by getCount and getView; changes made by the caller show only after
     * notifyDataSetChanged.
     */
    List<GetMySubscribeHosListBean.DepmapBean> mDepmapBeanList;

    public SelectRoomSectAdapter(Context context, List<GetMySubscribeHosListBean.DepmapBean> depmapBeanList) {
        mContext=context;
        mDepmapBeanList=depmapBeanList;
    }

    @Override
    public int getCount() {
        return mDepmapBeanList.size();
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
    public View getView(int i, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Inflation and view lookup happen only for a fresh row; a recycled row gets its Holder
        // back from the tag.
        if (convertView == null)
        {

            holder = new Holder();
            convertView = View.inflate(mContext,R.layout.item_remote_clinics1, null);
            holder.name= (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else
        {
            holder = (Holder) convertView.getTag();
        }

        holder.name.setText(mDepmapBeanList.get(i).getName());
        return convertView;
    }

    class Holder{
        TextView name;
    }
}
