/*
 * Lists groups of videos from FamilyApplyMessage2Bean.VideosBean, one row per group showing its
 * file name and up to three preview thumbnails loaded with Glide. Tapping a thumbnail passes that
 * video's address and preview to startActivity, which opens PlayVideoActivity. Rows are recycled,
 * so getView reinstalls the images and click listeners on each bind.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.activity.PlayVideoActivity;
import com.hyphenate.chatuidemo1.bean.FamilyApplyMessage2Bean;

import java.util.List;

public class VideoShowAdapter extends BaseAdapter {
    /**
     * Read by getCount and again by the click listeners at the moment of a tap, so changes to the
     * list affect listeners that are already set.
     */
    List<FamilyApplyMessage2Bean.VideosBean> mDatas;
    Context mContext;
    public VideoShowAdapter(Context context, List<FamilyApplyMessage2Bean.VideosBean> datas) {
        mContext=context;
        mDatas=datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_iamge_video, null);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.i1 = (ImageView) convertView.findViewById(R.id.i1);
            holder.i2 = (ImageView) convertView.findViewById(R.id.i2);
            holder.i3 = (ImageView) convertView.findViewById(R.id.i3);
            convertView.setTag(holder);
        } else {
            holder= (Holder) convertView.getTag();
        }
        holder.time.setText(mDatas.get(position).getFilename());
        // Only groups with exactly three or two videos are drawn. A null list or any other size
        // leaves the row's images and listeners as they were from the view's previous use.
        if(mDatas.get(position).getVideo()!=null){
            if(mDatas.get(position).getVideo().size()==3) {
                // Each thumbnail loads the preview of the video at the matching index: i1 gets 0,
                // i2 gets 1 and i3 gets 2.
                Glide.with(mContext).load(mDatas.get(position).getVideo().get(0).getPreview()).into(holder.i1);
                Glide.with(mContext).load(mDatas.get(position).getVideo().get(1).getPreview()).into(holder.i2);
                Glide.with(mContext).load(mDatas.get(position).getVideo().get(2).getPreview()).into(holder.i3);
                // Listeners look the video up in mDatas when tapped, using the final position
                // captured for this bind, instead of holding the video object itself.
                holder.i1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(mDatas.get(position).getVideo().get(0).getVideoaddress(),
                                mDatas.get(position).getVideo().get(0).getPreview());
                    }
                });
                holder.i2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(mDatas.get(position).getVideo().get(1).getVideoaddress(),
                                mDatas.get(position).getVideo().get(1).getPreview());
                    }
                });
                holder.i3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(mDatas.get(position).getVideo().get(2).getVideoaddress(),
                                mDatas.get(position).getVideo().get(2).getPreview());
                    }
                });
            }else  if(mDatas.get(position).getVideo().size()==2){
                Glide.with(mContext).load(mDatas.get(position).getVideo().get(0).getPreview()).into(holder.i1);
                Glide.with(mContext).load(mDatas.get(position).getVideo().get(1).getPreview()).into(holder.i2);
                // Loading a null model clears any image a recycled row left in the third slot.
                // Removing its listener stops taps there from opening a video.
                Glide.with(mContext).load((String) null).into(holder.i3);
                holder.i3.setOnClickListener(null);
                holder.i1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(mDatas.get(position).getVideo().get(0).getVideoaddress(),
                                mDatas.get(position).getVideo().get(0).getPreview());
                    }
                });
                holder.i2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(mDatas.get(position).getVideo().get(1).getVideoaddress(),
                                mDatas.get(position).getVideo().get(1).getPreview());
                    }
                });
            }
        }
        return convertView;
    }
    /**
     * 进入播放界面
     */

    private void startActivity(String url,String image) {
        Intent intent = new Intent(mContext, PlayVideoActivity.class);
        intent.putExtra("imageUrl", image);
        intent.putExtra("videoUrl", url);
        intent.putExtra("vedioname","");
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(intent);

    }

    class Holder {
        private TextView time;

        private ImageView i1;
        private ImageView i2;
        private ImageView i3;

    }
}
