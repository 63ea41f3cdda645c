/*
 * Shows a list of doctors bound to the user, with a portrait, name, position, hospital and
 * department on each row, and opens DoctorInfoCallActivity with that doctor's details when the row
 * is tapped. getView recycles rows through a ViewHolder kept in the view's tag and reads each
 * row's ListBean from the list handed to the constructor. bindImage loads the portrait as a circle
 * through xUtils. The adapter keeps that list by reference, so changes the caller makes to it show
 * up once the adapter is notified.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.activity.DoctorInfoCallActivity;
import com.hyphenate.chatuidemo1.bean.BinDingDoctorListBean;
import com.hyphenate.chatuidemo1.util.DisplayHelper;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ContactMyDoctorAdapter extends ArrayAdapter<BinDingDoctorListBean.ListBean> {
  
    private int resource;
  
    /**
     * This is the same list object passed to super, so getView's reads and ArrayAdapter's count
     * come from one source.
     */
    private List<BinDingDoctorListBean.ListBean> data;
  
    private Context context;
  
    public ContactMyDoctorAdapter(Context context, int resource, List<BinDingDoctorListBean.ListBean> data) {
        super(context, resource, data);
        this.context = context;
        this.resource = resource;
        this.data     = data;
    }

    /**
     * 控件
     */
    private final class ViewHolder{
        public ImageView image;
        public TextView  txDoctorName;
        public TextView  txPositionName;
        public TextView  txHospitalName;
        public TextView  txDepartmentName;
        public TextView good;
        public ImageView bar;
        public ImageView delete;
        /**
         * This is the row root, which gets the click listener so that the whole row can be tapped.
         */
        public View mView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final BinDingDoctorListBean.ListBean listBean;
        if(convertView == null ){
            holder = new ViewHolder();
            // Inflating with a null parent means the ListView's layout params are not applied to
            // the layout's root at inflate time.
            convertView = LayoutInflater.from(context).inflate(resource,null);
            holder.mView=convertView;
            holder.image = (ImageView) convertView.findViewById(R.id.iv_doctor_icon);
            holder.delete = (ImageView) convertView.findViewById(R.id.delete);
            holder.txDoctorName = (TextView) convertView.findViewById(R.id.name);
            holder.txPositionName = (TextView) convertView.findViewById(R.id.position);
            holder.txHospitalName = (TextView) convertView.findViewById(R.id.hos);
            holder.txDepartmentName = (TextView) convertView.findViewById(R.id.sect);
            holder.good = (TextView) convertView.findViewById(R.id.good);
            // Storing the holder in the tag lets a recycled view skip the findViewById lookups.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txDoctorName.setText(data.get(position).getName());
        holder.txHospitalName.setText(data.get(position).getHospital());
        holder.txPositionName.setText(data.get(position).getPosition());
        holder.txDepartmentName.setText(data.get(position).getSect());
        // The bean is captured as final so the click listener below reads the doctor bound at this
        // position. Each bind replaces the listener, so a recycled row never opens the doctor it
        // showed before.
        listBean = data.get(position);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),DoctorInfoCallActivity.class);
                intent.putExtra("doctorAccount", listBean.getUseraccount());
                intent.putExtra("sect", DisplayHelper.handleText(listBean.getSect()));
                intent.putExtra("name", DisplayHelper.handleText(listBean.getName()));
                intent.putExtra("position", DisplayHelper.handleText(listBean.getPosition()));
                intent.putExtra("hosNam", DisplayHelper.handleText(listBean.getHospital()));
                // The + "" turns the value into a String first, so a null tag or specialty reaches
                // handleText as the text "null".
                intent.putExtra("evaluateMessage", DisplayHelper.handleText(listBean.getTag() + ""));
                intent.putExtra("specialtyDese", DisplayHelper.handleText(listBean.getSpecialtydese() + ""));
                getContext().startActivity(intent);
            }
        });

        if (listBean != null) {
            // With no image URL, the doc_pic drawable is set directly, which also replaces any
            // portrait left from a recycled row.
            if (listBean.getImage() != null) {
                this.bindImage(holder.image, listBean.getImage());
            } else {
                holder.image.setImageResource(R.drawable.doc_pic);
            }
            holder.txDoctorName.setText(listBean.getName());
            holder.txPositionName.setText(listBean.getPosition());
            holder.txHospitalName.setText(listBean.getHospital());
            holder.txDepartmentName.setText(listBean.getSect());
        }
        return convertView;
    }

    private void bindImage(ImageView img, String src){
        // A 120 dp square with a 60 dp radius gives a circle, because the radius is half the side;
        // at a density of 2 that is 240 px with a 120 px radius. doc_pic shows while loading and
        // on failure, and the memory cache lets rows scrolled back into view reuse the decoded
        // bitmap.
        ImageOptions imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120),DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(60))
                .setCrop(true)

                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)

                .setLoadingDrawableId(R.drawable.doc_pic)
                .setUseMemCache(true)
                .setFailureDrawableId(R.drawable.doc_pic)
                .build();
        x.image().bind(img, src ,imageOptions);
    }

}
