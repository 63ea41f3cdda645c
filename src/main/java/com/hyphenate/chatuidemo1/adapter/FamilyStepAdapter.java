/*
 * Lists family members from a MapBean as rows of name, location and step count. Each row has a
 * tappable locus area that passes the member's IMEI and watch type to a ShowLocus callback. The
 * host must register that callback through setShowLocus before rows are tapped. Every call reads
 * mMapBean.getList() again, so changes to that list appear once the list is redrawn.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.MapBean;

public class FamilyStepAdapter extends BaseAdapter {
    private Context mContext;
    private MapBean  mMapBean;
    /**
     * Receives taps on a row's locus area; the hosting screen supplies it.
     */
    private ShowLocus mShowLocus;

    public ShowLocus getShowLocus() {
        return mShowLocus;
    }

    public void setShowLocus(ShowLocus showLocus) {
        mShowLocus = showLocus;
    }

    public FamilyStepAdapter(Context context, MapBean mapBean) {
        mContext = context;
        mMapBean = mapBean;
    }

    @Override
    public int getCount() {
        // The row count follows the bean's member list. getItem and getItemId return placeholders,
        // so callers must index that list directly.
        return mMapBean.getList().size();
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
            view = View.inflate(mContext, R.layout.item_map_family_step, null);
            holder.iv_name = (TextView) view.findViewById(R.id.iv_name);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.location = (TextView) view.findViewById(R.id.location);
            holder.step = (TextView) view.findViewById(R.id.step);
            holder.locus = (LinearLayout) view.findViewById(R.id.step_locus);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // The member's name fills both the iv_name and name views.
        holder.iv_name.setText(mMapBean.getList().get(position).getName());
        holder.name.setText(mMapBean.getList().get(position).getName());
        String temp="";
        // Watch type 2 clears the location. Every other type shows the last space-separated token
        // of the address, so "A B C" yields "C", and an address with no spaces is shown whole.
        if (mMapBean.getList().get(position).getWatchType()!=2){
            String []s=mMapBean.getList().get(position).getAddress().split(" ");
            for (int i=0;i<s.length;i++){
                if (i==s.length-1){
                    temp=s[i];
                }
            }
            holder.location.setText("位置: "+temp);
        } else {
            holder.location.setText("");
        }
        holder.step.setText(mMapBean.getList().get(position).getStep()+" 步");
        // The listener is replaced on each bind and captures this position, so a recycled row
        // reports the member it now shows.
        holder.locus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShowLocus.show(mMapBean.getList().get(position).getImei(),mMapBean.getList().get(position).getWatchType());
            }
        });
        return view;
    }

    class Holder {
        TextView name;
        TextView iv_name;
        TextView location;
        TextView step;
        LinearLayout locus;
    }

    /**
     * The host implements this to act on a locus tap, using the tapped member's IMEI and watch
     * type.
     */
    public interface ShowLocus {
        void show(String imei,int type);
    }
}
