/*
 * Shows consultation records as rows of call time, patient name and a hospital name. Each row has
 * a check button that opens ForConsultationInfoMessageActivity for that record. The state flag
 * given at construction decides which hospital name a row shows and is sent on to the detail
 * screen with the record.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.activity.ForConsultationInfoMessageActivity;
import com.hyphenate.chatuidemo1.bean.ForCOnsultationBean;

import java.util.List;

public class ForConsultationAdapter extends BaseAdapter {
    private Context mContext;
    private List<ForCOnsultationBean.TypebBean> mData;
    /**
     * When true, hosName shows getCallingname(); when false, it shows getWasname(). The same value
     * goes to the detail screen as the "state" extra.
     */
    private boolean mState;

    public ForConsultationAdapter(Context context, List<ForCOnsultationBean.TypebBean> data,boolean state) {
        mContext = context;
        mData = data;
        mState=state;
    }

    @Override
    public int getCount() {
        return mData.size();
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
        Holder holder = null;
        if (view == null) {
            holder = new Holder();
            view = View.inflate(mContext, R.layout.item_for_consultation, null);
            holder.check = (TextView) view.findViewById(R.id.check);
            holder.rName = (TextView) view.findViewById(R.id.rName);
            holder.hosName = (TextView) view.findViewById(R.id.hosName);
            holder.time = (TextView) view.findViewById(R.id.time);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.time.setText(mData.get(position).getCalltime());
        holder.rName.setText(mData.get(position).getPatientname());
        holder.hosName.setText(mState?mData.get(position).getCallingname():mData.get(position).getWasname());
        // The listener is rebound on every call with this position captured, so a recycled row
        // opens the record it currently displays.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, ForConsultationInfoMessageActivity.class);
                // Passing the bean as an extra needs TypebBean to be Serializable or Parcelable,
                // since those are the object types Intent.putExtra accepts.
                intent.putExtra("data", mData.get(position));
                intent.putExtra("state",mState);
                // REORDER_TO_FRONT brings an already running instance of the detail activity to
                // the front instead of starting another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(intent);
            }
        });
        return view;
    }
    class Holder {
        private TextView check;
        private TextView rName;
        private TextView hosName;
        private TextView time;
    }
}
