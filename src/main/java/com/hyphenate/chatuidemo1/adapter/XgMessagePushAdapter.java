/*
 * Shows received push notifications, held as XGNotification objects, as rows with a title, the
 * message content and an update time. getView inflates item_pushmessage only when no recycled row
 * is given, caches the three TextViews in a PushMessageHolder stored as the tag, and fills them
 * from the entry at the position.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.service.XGNotification;

import java.util.List;

public class XgMessagePushAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Shared with the caller: its order is the display order, and it must be non-null because
     * getCount reads its size.
     */
    private List<XGNotification> mScrollData;

    public XgMessagePushAdapter(Context context, List<XGNotification> scrollData) {
        mContext = context;
        mScrollData = scrollData;
    }

    @Override
    public int getCount() {
        return mScrollData.size();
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
        PushMessageHolder holder = null;
        if (convertView == null) {
            holder = new PushMessageHolder();
            convertView = View.inflate(mContext, R.layout.item_pushmessage, null);
            holder.mTitle = (TextView) convertView.findViewById(R.id.title);
            holder.mMessage = (TextView) convertView.findViewById(R.id.message);
            holder.time=(TextView)convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (PushMessageHolder) convertView.getTag();
        }
        // Each field is read from the entry at the current position on every bind, so a recycled
        // row never keeps an older notification's text.
        String content = mScrollData.get(position).getContent();
        holder.mMessage.setText(content);
        holder.mTitle.setText(mScrollData.get(position).getTitle());
        holder.time.setText(mScrollData.get(position).getUpdate_time());
        return convertView;
    }

    /**
     * Caches the title, message and time views so a recycled row skips findViewById.
     */
    class PushMessageHolder {
        private TextView mTitle;
        private TextView mMessage;
        private TextView time;

    }


}
