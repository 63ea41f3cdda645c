/*
 * Shows appointment entities as list rows with an alternating side bar, a round doctor avatar, the
 * doctor's name, address and time, and a status text mapped from the appointment's type code.
 * getView reuses rows through a ViewHolder in the row's tag and rebinds both click handlers each
 * time. Tapping a row opens FamousActivity with that appointment as a Parcelable extra. The delete
 * button removes the appointment from the backing list and then from the local database through
 * EntityDao. xUtils loads the avatar asynchronously through bindImage.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.activity.FamousActivity;
import com.hyphenate.chatuidemo1.db.EntityDao;
import com.hyphenate.chatuidemo1.entity.Appointment;
import com.hyphenate.chatuidemo1.util.DisplayHelper;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ContactAppointmentAdapter extends ArrayAdapter<Appointment> {
    private Context context;            //运行上下文
    private int resource;            //布局id
    /**
     * The same list the caller passed in; the delete handler removes from it directly, so the
     * caller's list changes too.
     */
    private List<Appointment> data;        //数据集合

    public ContactAppointmentAdapter(Context context, int resource, List<Appointment> data) {
        super(context, resource, data);
        this.context = context;
        this.resource = resource;
        this.data = data;
    }
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(resource, null);


            viewHolder.bar = (ImageView) convertView.findViewById(R.id.item_appointment_iv_left);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.item_appointment_iv_image);
            viewHolder.txName = (TextView) convertView.findViewById(R.id.item_appointment_tv_name);
            viewHolder.txTime = (TextView) convertView.findViewById(R.id.item_appointment_tv_time);
            viewHolder.txAddress = (TextView) convertView.findViewById(R.id.item_appointment_tv_address);
            viewHolder.txStatus = (TextView) convertView.findViewById(R.id.item_appointment_tv_status);
            viewHolder.btnDelete = (Button) convertView.findViewById(R.id.item_appointment_btn_delete);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }




        // Odd positions get a colour and even ones a drawable: positions 0, 2 and 4 show the
        // yellow shape and 1 and 3 the colour, which alternates the rows.
        if(position % 2 == 1){
            viewHolder.bar.setImageResource(R.color.sc);
        }else {
            viewHolder.bar.setImageResource(R.drawable.shape_yellow_space);
        }


        final Appointment entity = data.get(position);

        // Type codes 1 to 6 each map to a status text; any other code sets an empty status rather
        // than keeping the recycled row's text.
        String status = "";
        switch (entity.getType()) {
            case 1: status = "等待医生确认"; break;
            case 2: status = "医生已确认"; break;
            case 3: status = "待评价"; break;
            case 4: status = "已评价"; break;
            case 5: status = "医生已拒绝"; break;
            case 6: status = "已取消"; break;
        }

        bindImage(viewHolder.image, DisplayHelper.getImg(entity.getDoctorImage()));

        viewHolder.txName.setText(entity.getDoctorName());
        viewHolder.txAddress.setText(entity.getAvailableAddress());
        // Formats the time as the date, two spaces, then the 24-hour hour and minute.
        viewHolder.txTime.setText(DateFormat.format("yyyy-MM-dd  HH:mm", entity.getAvailableTime()));
        viewHolder.txStatus.setText(status);


        //设置条目点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FamousActivity.class);
                // The cast requires Appointment to implement Parcelable; otherwise the click
                // throws ClassCastException.
                intent.putExtra("appointment", (Parcelable) entity);
                // Brings an existing FamousActivity instance to the front of the task instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            }
        });

        //设置"删除"按钮事件
        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. The row is removed before the database
                // delete, so if EntityDao throws, the error is only printed and the row is gone
                // from the list while the record stays stored.
                Appointment entity = data.get(position);
                data.remove(entity);
                notifyDataSetChanged();

                try {
                    EntityDao.getInstance().deleteEntity(entity);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }

    /**
     * Loads url into imageView as a 120 dp square with a corner radius of 60 dp, half the side,
     * which rounds it to a circle. ic_person shows while loading and on failure, and decoded
     * images are kept in the memory cache.
     */
    private void bindImage(ImageView imageView, String url) {
        ImageOptions options = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(60))
                .setCrop(true)
                // 加载中或错误图片的ScaleType
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.ic_person)
                .setUseMemCache(true)
                .setFailureDrawableId(R.drawable.ic_person).build();

        x.image().bind(imageView, url, options);
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    private final class ViewHolder {
        public ImageView bar;
        public ImageView image;
        public TextView txName;
        public TextView txTime;
        public TextView txAddress;
        public TextView txStatus;
        public Button btnDelete;
    }
}
