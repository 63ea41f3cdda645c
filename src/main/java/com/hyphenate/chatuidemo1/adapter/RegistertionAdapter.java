/*
 * Fills a ListView with hospital entries from DoctorPhoneHosListBean: a round image, the name, an
 * online/offline badge and a description line. getView inflates item_registertion only when no
 * recycled view is given, and caches the child views in a Holder stored as the view's tag. Each
 * call then rebinds all four views from the bean at that position. getItem returns null and
 * getItemId returns 0 for every row.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.DoctorPhoneHosListBean;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class RegistertionAdapter extends BaseAdapter {

    Context mContext;

    private List<DoctorPhoneHosListBean.ListBean> mListBeans;

    public RegistertionAdapter(Context context, List<DoctorPhoneHosListBean.ListBean> listBeans) {
        mContext = context;
        mListBeans = listBeans;
    }

    @Override
    public int getCount() {
        return mListBeans.size();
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
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_registertion, null);
            holder = new Holder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every field is rebound on each call, so a recycled row never keeps the previous entry's
        // values.
        bindingIcon(holder.icon, mListBeans.get(position).getHosimage());
        holder.name.setText(mListBeans.get(position).getHosname());
        // Only isonline == 1 counts as online, with orange text and 在线. Any other value, such as
        // 0, gets the grey offline badge.
        if (mListBeans.get(position).getIsonline() == 1) {
            holder.state.setBackgroundResource(R.drawable.bt_online);
            holder.state.setTextColor(0xFFFE6000);
            holder.state.setText("在线");
        } else {
            holder.state.setBackgroundResource(R.drawable.bt_onoff);
            holder.state.setTextColor(0xFF666666);
            holder.state.setText("离线");
        }
        // A null description prints as "简介:null", because string concatenation turns a null
        // reference into "null".
        holder.message.setText("简介:" +mListBeans.get(position).getHosdesc());
        return convertView;
    }




    private void bindingIcon(ImageView img, String url) {
        // The image is loaded at 120x120 dp with a corner radius of 60 dp, half the side, which
        // rounds it into a circle. ic_person shows while loading and on failure, and the memory
        // cache is enabled.
        ImageOptions opt = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(60))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.ic_person)
                .setUseMemCache(true)
                .setFailureDrawableId(R.drawable.ic_person)
                .build();
        x.image().bind(img, url, opt);
    }

    class Holder {
        private ImageView icon;
        private TextView name;
        private TextView state;
        private TextView message;
    }
}
