/*
 * Binds payment records of type PayRecordBean.ListBean to rows through an ArrayAdapter, using the
 * layout resource the caller passes in. The base class owns the list and its count, and getItem
 * hands getView the record at each position. getView fills the amount, pay-type and time views,
 * which are cached in a ViewHolder.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.PayRecordBean;

import java.util.List;

public class TraderRecordAdapter extends ArrayAdapter<PayRecordBean.ListBean> {
    private List<PayRecordBean.ListBean> data;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Layout id given to the constructor. It must contain views with the ids money, pay_state and
     * pay_time, or the holder fields are null.
     */
    private int resource;

    public TraderRecordAdapter(Context context, int resource, List<PayRecordBean.ListBean> data) {
        super(context, resource,data);
        this.resource = resource;
        this.data = data;
        this.context = context;
        this.layoutInflater=LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayRecordBean.ListBean item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(resource, null);
            holder=new ViewHolder();
            holder.money= (TextView) convertView.findViewById(R.id.money);
            holder.pay_state= (TextView) convertView.findViewById(R.id.pay_state);
            holder.pay_time= (TextView) convertView.findViewById(R.id.pay_time);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        holder.money.setText(item.getAmount());
        // This text replaces the one set on the line above, so the row shows the amount followed
        // by a unit suffix: an amount of "50" is shown as "50/元".
        holder.money.setText(item.getAmount()+"/元");
        // Pay type 3 selects one label, and every other value, including unknown ones, gets the
        // other label.
        holder.pay_state.setText(item.getPaytype()==3?"支付宝":"微信");
        holder.pay_time.setText(item.getFqsj());
        return convertView;
    }

    private final class ViewHolder{
        public TextView money,pay_state,pay_time;
    }

}
