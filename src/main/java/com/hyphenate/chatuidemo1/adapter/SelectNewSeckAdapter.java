package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;

import java.util.List;

/**
 * Department names to pick from when registering a hospital (missing from the given tree; written from its callers).
 */
public class SelectNewSeckAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;

    public SelectNewSeckAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_remote_clinics1, null);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(mList.get(position));
        return convertView;
    }
}
