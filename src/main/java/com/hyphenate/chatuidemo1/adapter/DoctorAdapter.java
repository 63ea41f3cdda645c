/*
 * Lists doctors with a round portrait, name, department, position and hospital, and opens
 * DoctorInfoCallActivity with the doctor's details when a row is tapped. getView reads each Doctor
 * through ArrayAdapter.getItem, which uses the list given to the constructor, and fills a
 * ViewHolder cached in the view's tag. getFilter hands out a single ItemFilter, whose published
 * result replaces filterDoctorList and notifies the adapter; getView reads rows through getItem,
 * not through filterDoctorList.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.activity.DoctorInfoCallActivity;
import com.hyphenate.chatuidemo1.entity.Doctor;
import com.hyphenate.chatuidemo1.util.DisplayHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DoctorAdapter extends ArrayAdapter<Doctor> implements Filterable {

    /**
     * Both fields start as the constructor's list object; only the filter's publishResults
     * reassigns filterDoctorList.
     */
    private List<Doctor> originDoctorList = null;
    private List<Doctor> filterDoctorList = null;

    private int resourceID;




    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // constraint must be non-null, since toString is called on it; the result of the call
            // is discarded.
            constraint.toString();
            FilterResults results = new FilterResults();
            int count = originDoctorList.size();
            // The origin list's size is used only as the initial capacity, so this list starts
            // empty and results.count is 0 whatever the constraint.
            final List<String> newValues = new ArrayList<String>(count);
            results.values = newValues;
            results.count = newValues.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Because of erasure, the cast does not check element types, so the list built in
            // performFiltering is accepted as it is.
            filterDoctorList = (ArrayList<Doctor>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    private ItemFilter mFilter = new ItemFilter();


    public DoctorAdapter(Context context, int textViewResourceId, List<Doctor> objects) {
        super(context, textViewResourceId, objects);
        originDoctorList = objects;
        filterDoctorList = originDoctorList;
        resourceID = textViewResourceId;
    }

    /**
     * 控件
     */
    class ViewHolder{
        ImageView iconImg;
        TextView  nameText;
        TextView  officeText;
        TextView rankText;
        TextView hospitalText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // getItem reads from the list ArrayAdapter holds, which is the same object as
        // originDoctorList.
        final Doctor doctor = getItem(position);



        if(convertView == null ){
            convertView = LayoutInflater.from(getContext()).inflate(resourceID, null);
            holder = new ViewHolder();
            holder.iconImg = (ImageView) convertView.findViewById(R.id.iv_doctor_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.officeText = (TextView) convertView.findViewById(R.id.sect);
            holder.rankText = (TextView) convertView.findViewById(R.id.position);
            holder.hospitalText = (TextView) convertView.findViewById(R.id.hos);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // getDbUser may throw, so the image and name binding share one try block. On an exception
        // the error is printed, and the remaining fields below are still bound.
        try {
            bindImage(holder.iconImg, DisplayHelper.getImg(doctor));
            // The name comes from the database user when one exists, and otherwise from getUser.
            if (doctor.getDbUser() != null) {
                holder.nameText.setText(DisplayHelper.handleText(doctor.getDbUser().getName()));
            } else {
                holder.nameText.setText(DisplayHelper.handleText(doctor.getUser().getName()));
            }
        } catch( Exception e ){
            e.printStackTrace();
        }
        holder.officeText.setText(DisplayHelper.handleText(doctor.getSectName()));
        holder.rankText.setText(DisplayHelper.handleText(doctor.getPosition()));
        holder.hospitalText.setText(DisplayHelper.handleText(doctor.getHosName()));

        //点击监听
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),DoctorInfoCallActivity.class);
                // The numeric id goes out as a String through + "".
                intent.putExtra("_doctor_id", doctor.getDoctorId() + "");
                try {
                    // The name is chosen the same way as in getView. A DbException here is
                    // printed, and the intent is sent without a name extra.
                    intent.putExtra("name", DisplayHelper.handleText(doctor.getDbUser() == null ? doctor.getUser().getName() : doctor.getDbUser().getName()));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                intent.putExtra("sect", DisplayHelper.handleText(doctor.getSectName()));
                intent.putExtra("valid", doctor.getIsValid());
                intent.putExtra("position", DisplayHelper.handleText(doctor.getPosition()));
                intent.putExtra("hosNam", DisplayHelper.handleText(doctor.getHosName()));
                intent.putExtra("evaluateMessage", DisplayHelper.handleText(doctor.getTag()));
                intent.putExtra("specialtyDese", DisplayHelper.handleText(doctor.getSpecialtyDese()));
                intent.putExtra("state",true);
                // REORDER_TO_FRONT brings an already running DoctorInfoCallActivity to the front
                // instead of starting another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(intent);
            }
        });
        // The padding is in pixels, 10 above and 10 below, and is reapplied on every bind.
        convertView.setPadding(0,10,0,10);
        return  convertView;

    }


    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private void bindImage(ImageView img, String src){
        // A 60 dp side with a 30 dp radius, half the side, cuts the portrait to a circle;
        // ic_person is shown while loading and on failure.
        ImageOptions imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(60),DensityUtil.dip2px(60))
                .setRadius(DensityUtil.dip2px(30))
                .setCrop(true)

                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)

                .setLoadingDrawableId(R.drawable.ic_person)
                .setUseMemCache(true)
                .setFailureDrawableId(R.drawable.ic_person)
                .build();
        x.image().bind(img, src ,imageOptions);
    }
}
