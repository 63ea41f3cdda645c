/*
 * Lists the user's consultation sessions, each with the doctor's portrait, name, last message,
 * time and status. Tapping a row opens ConsultationActivity, and the delete button removes the
 * session from both the list and the database. getView recycles rows through a ViewHolder in the
 * view's tag, shades alternate rows, and formats the session's last time into separate day and
 * time texts. The list passed in is the one ArrayAdapter also holds, so removing from it and
 * calling notifyDataSetChanged updates the visible rows.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.activity.ConsultationActivity;
import com.hyphenate.chatuidemo1.db.EntityDao;
import com.hyphenate.chatuidemo1.entity.ChatSession;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ContactRecordAdapter extends ArrayAdapter<ChatSession> {
  
    private int resource;
  
    private List<ChatSession> data;
  
    private Context context;
  
    public ContactRecordAdapter(Context context, int resource, List<ChatSession> data) {
        super(context, resource, data);
        this.context = context;
        this.resource = resource;
        this.data = data;
    }

    /**
     * 控件
     */
    private final class ViewHolder{
        public ImageView bar;
        public ImageView image;
        public TextView txDoctorName;
        public TextView txMessage;
        public TextView txDay;
        public TextView txTime;
        public TextView txStatus;
        public Button btnDelete;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final ChatSession chatSession;
        if(convertView == null ){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(resource,null);
            holder.bar = (ImageView) convertView.findViewById(R.id.item_records_iv_left);
            holder.image = (ImageView) convertView.findViewById(R.id.item_records_iv_image);
            holder.txDoctorName = (TextView) convertView.findViewById(R.id.item_records_tv_name);
            holder.txMessage = (TextView) convertView.findViewById(R.id.item_records_tv_message);
            holder.txDay = (TextView) convertView.findViewById(R.id.item_records_tv_day);
            holder.txTime = (TextView) convertView.findViewById(R.id.item_records_tv_time);
            holder.txStatus = (TextView) convertView.findViewById(R.id.item_records_tv_status);
            holder.btnDelete = (Button) convertView.findViewById(R.id.item_records_btn_delete);
            // The day text is hidden once per inflated row; it is still filled in below, so only
            // the clock time is seen.
            holder.txDay.setVisibility(View.GONE);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Odd positions get the sc colour and even ones get the yellow shape; for example,
        // position 3 gives 3 % 2 = 1 and uses sc.
        if(position%2 == 1){
            holder.bar.setImageResource(R.color.sc);
        } else {
            holder.bar.setImageResource(R.drawable.shape_yellow_space);
        }
        chatSession = data.get(position);
        bindImage(holder.image, chatSession.getDoctorImage());
        holder.txDoctorName.setText(chatSession.getDoctorName());
        // A last message stored as the literal text "null" shows as an empty hint. getLastMessage
        // must not return null, or equals throws. The value is set as a hint, not as text.
        holder.txMessage.setHint(chatSession.getLastMessage().equals("null") ? "" :
            chatSession.getLastMessage());
        // The fixed pattern always has exactly one space, between the date and clock parts, so the
        // split yields two entries: index 0 holds the date and index 1 holds HH:mm:ss.
        String time = DateFormat.format("yyyy-MM-dd HH:mm:ss", chatSession.getLastTime()).toString();
        String[] dateTime = time.split(" ");
        holder.txDay.setText(dateTime[0]);
        holder.txTime.setText(dateTime[1]);
        holder.txStatus.setText(getStatus(data.get(position).getChatType()));
        //设置item监听
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The doctor's mobile goes out under _user_to, along with the session id and chat
                // type, all taken from the session captured for this bind.
                Intent intent = new Intent(context, ConsultationActivity.class);
                intent.putExtra("_doctor", chatSession.getDoctorName());
                intent.putExtra("_user_to", chatSession.getDoctorMobile());
                intent.putExtra("_session_id", chatSession.getId());
                intent.putExtra("status", chatSession.getChatType());
                context.startActivity(intent);
            }
        });
        //删除监听
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed from the list and redrawn before the database delete. If
                // deleteEntity throws a DbException it is only printed, so the row stays gone from
                // the screen while the stored session remains.
                data.remove(chatSession);
                notifyDataSetChanged();
                try {
                    EntityDao.getInstance().deleteEntity(chatSession);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    //挂载图片
    private void bindImage(ImageView img, String src){
        // As in the other adapters, a 120 dp square with a 60 dp radius is cut to a circle, with
        // ic_person shown while loading and on failure.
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

    //获取执行状态的值
    private String getStatus(int id) {
        // Only chat type 1 maps to the in-consultation label; 0 and every other value map to the
        // ended label.
        switch (id) {
            case 0: return "结束";
            case 1: return "咨询中";
            default : return "结束";
        }
    }

}
