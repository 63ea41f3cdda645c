package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;

import java.util.List;

/**
 * A list of names to pick from, one row each (item_remote_clinics1's "name"): the base of the
 * pickers and lists below, which differ only in what they show of an item.
 */
public abstract class NameListAdapter<T> extends BaseAdapter {
    private Context mContext;
    private List<T> mList;

    protected NameListAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    /** What the row of this item shows. */
    protected abstract String nameOf(T item);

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
        ((TextView) convertView.findViewById(R.id.name)).setText(nameOf(mList.get(position)));
        return convertView;
    }
}
