/*
 * Shows file entries as rows holding a file name and up to two photo thumbnails loaded with Glide.
 * Each bind first clears both image views and then fills them from the entry's photo list, so
 * recycled rows never keep another entry's pictures.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.FamilyApplyMessage2Bean;

import java.util.List;

public class ImageShowAdapter extends BaseAdapter {
    Context mContext;
    List<FamilyApplyMessage2Bean.FilesBean> mDatas;

    public ImageShowAdapter(Context context, List<FamilyApplyMessage2Bean.FilesBean> mDatas) {
        mContext = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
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
            view = View.inflate(mContext, R.layout.item_iamge, null);
            holder.time=(TextView) view.findViewById(R.id.time);
            holder.image1 = (ImageView) view.findViewById(R.id.i1);
            holder.image2 = (ImageView) view.findViewById(R.id.i2);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // The file name goes into the view with id time.
        holder.time.setText(mDatas.get(position).getFilename());
        // Both images start empty, so a null or short photo list leaves them blank.
        Glide.with(mContext).load((String) null).into(holder.image1);
        Glide.with(mContext).load((String) null).into(holder.image2);
        // Only the first two photo URLs are used. With three or more, entries past index 1 are not
        // shown; with one, only image1 is filled; with none or a null list, both stay blank.
        if (mDatas.get(position).getPhoto()!=null){
            if (mDatas.get(position).getPhoto().size()>=2){
                Glide.with(mContext).load(mDatas.get(position).getPhoto().get(0)).into(holder.image1);
                Glide.with(mContext).load(mDatas.get(position).getPhoto().get(1)).into(holder.image2);
            }else if (mDatas.get(position).getPhoto().size()==1){
                Glide.with(mContext).load(mDatas.get(position).getPhoto().get(0)).into(holder.image1);
            }
        }
        return view;
    }
    /**
     * Holds the file name view and the two thumbnail views found at inflation.
     */
    class Holder{
        private TextView time;
        private ImageView image1;
        private ImageView image2;
    }
}
