/*
 * Lists Reservation entries, each row showing the available time span and the address, using a row
 * layout id supplied by the caller. getView inflates a new view on every call and never uses
 * convertView, so no row is reused. getItem returns the Reservation and getItemId returns its
 * position.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.entity.Reservation;

import java.util.List;

/**
 * 预约信息 listView内容适配器
 */
public class ReserveInfoAdapter extends BaseAdapter {
    private Context context;
    private List<Reservation> data;
    private int resourceId;

    /**
     * textViewRes is the row layout inflated in getView; it must contain tv_reserve_time and
     * tv_reserve_place.
     */
    public ReserveInfoAdapter(Context context, int textViewRes, List<Reservation> objects) {
        this.context = context;
        this.data = objects;
        this.resourceId = textViewRes;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with a null parent means the row root's layout_ attributes are not applied
        // against the list.
        View _convertView = LayoutInflater.from(context).inflate(resourceId, null);
        Reservation _reservation = data.get(position);
        if (_convertView != null) {
            TextView tvTime = (TextView) _convertView.findViewById(R.id.tv_reserve_time);
            TextView tvPlace = (TextView) _convertView.findViewById(R.id.tv_reserve_place);
            // "HH" is a 24-hour clock, so 14:05 prints as "14:05". Start and end are joined by
            // "-----".
            tvTime.setText(DateFormat.format("yy-MM-dd HH:mm",_reservation.getAvailableTime())+"-----"+DateFormat.format("yy-MM-dd HH:mm",_reservation.getAvailableTimeEnd()));
            tvPlace.setText(_reservation.getAvailableAddress());
        }
        return _convertView;
    }

    class ViewHolder {
        TextView time;
        TextView place;
    }

}
