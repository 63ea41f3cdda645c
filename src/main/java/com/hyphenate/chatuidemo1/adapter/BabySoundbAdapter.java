/*
 * A ListView adapter that shows one text line per BabySoundbBean.ListBean row, recycling row views
 * through a holder kept in the view tag. Rows have no click handling, and getItem and getItemId
 * give no row data.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.BabySoundbBean;

import java.util.List;

public class BabySoundbAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference, so getCount and getView follow the caller's list.
     */
    private List<BabySoundbBean.ListBean> mListBeans;

    public BabySoundbAdapter(Context context, List<BabySoundbBean.ListBean> listBeans) {
        mContext = context;
        mListBeans = listBeans;
    }

    @Override
    public int getCount() {
        return mListBeans.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder mApplyHolder = null;
        // Inflates only when there is no view to recycle.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_baby_soundb, null);
            mApplyHolder = new Holder();
            mApplyHolder.time = (TextView) view.findViewById(R.id.time);
            view.setTag(mApplyHolder);
        } else {
            mApplyHolder = (Holder) view.getTag();
        }
        // The text comes from getDeviceid(); when it is null or empty, the placeholder "暂未获取到时间"
        // is shown instead.
        mApplyHolder.time.setText(TextUtils.isEmpty(mListBeans.get(position).getDeviceid()) ? "暂未获取到时间" : mListBeans.get(position).getDeviceid());
        return view;
    }

    class Holder {
        private TextView time;

    }
}
