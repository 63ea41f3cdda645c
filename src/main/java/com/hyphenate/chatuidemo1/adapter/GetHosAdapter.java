/*
 * Shows the hospitals that can be called, each row with a picture and a name. It keeps the
 * caller's list reference rather than a copy, so the caller filters that list and calls
 * notifyDataSetChanged.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.GetHosBean;

import java.util.List;

import org.xutils.x;

/**
 * The hospitals that can be called, with their picture and name. The list is the caller's, which
 * filters it and notifies.
 */
public class GetHosAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Not copied, so a change the caller makes is what getCount and getView see after a notify.
     */
    private List<GetHosBean.ListBean> mList;

    public GetHosAdapter(Context context, List<GetHosBean.ListBean> list) {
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
        // The id is just the row position, so it does not stay stable after the caller filters the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every view in it must be set again below.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_remote_clinics, null);
        }
        GetHosBean.ListBean hospital = mList.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(hospital.getHosname());
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        // A null image clears the view; otherwise a recycled row would keep the previous
        // hospital's picture.
        if (hospital.getHosimage() != null) {
            // xUtils loads the image into the view asynchronously.
            x.image().bind(image, hospital.getHosimage());
        } else {
            image.setImageDrawable(null);
        }
        return convertView;
    }
}
