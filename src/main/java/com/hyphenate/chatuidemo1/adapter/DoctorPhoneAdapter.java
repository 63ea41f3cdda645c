/*
 * Lists doctors from DoctorPhoneBean items, each with a round portrait, name, position and tag
 * text, and recycles rows through a Holder stored in the view's tag. getView reads each item by
 * position from the list passed in, which the adapter keeps by reference, and bindImage loads the
 * portrait through xUtils.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.DoctorPhoneBean;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DoctorPhoneAdapter extends BaseAdapter {

    List<DoctorPhoneBean.ListBean> mListBeans;
    Context mContext;

    public DoctorPhoneAdapter(Context context,List<DoctorPhoneBean.ListBean> listBeans) {
        this.mContext = context;
        this.mListBeans = listBeans;
    }

    @Override
    public int getCount() {
        return mListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed by position, and every item id is 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_doctor_phone, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.position = (TextView) convertView.findViewById(R.id.position);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The image URL is passed straight to the xUtils loader, and ic_person is shown while it
        // loads or if loading fails.
        this.bindImage(holder.icon, mListBeans.get(position).getImage());
        holder.name.setText(mListBeans.get(position).getName());
        holder.position.setText(mListBeans.get(position).getPosition());
        holder.message.setText(mListBeans.get(position).getTag());
        return convertView;
    }

    private void bindImage(ImageView img, String src){
        // A 120 dp square with a 60 dp radius, half the side, makes the portrait a circle.
        ImageOptions imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120),DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(60))
                .setCrop(true)

                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)

                .setLoadingDrawableId(R.drawable.ic_person)
                .setUseMemCache(true)
                .setFailureDrawableId(R.drawable.ic_person)
                .build();
        x.image().bind(img, src ,imageOptions);
    }

    class Holder {
        /**
         * The private fields of a nested class are still reachable from DoctorPhoneAdapter, which
         * is how getView fills them.
         */
        private ImageView icon;
        private TextView name;
        private TextView position;
        private TextView message;
    }
}
