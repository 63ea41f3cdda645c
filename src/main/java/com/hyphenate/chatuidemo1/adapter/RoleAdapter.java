/*
 * Backs a list of family roles, each row a swipeable item showing name, age, a gender label and an
 * icon, with a delete button and a tappable edit area. The adapter keeps its own reference to the
 * same list handed to ArrayAdapter, so getItem and the delete handler read and change one list. A
 * delete removes the role through RoleInfoManager and EntityDao, drops it from that list and
 * refreshes. A tap on the edit area only forwards the position to the OnItemClickEvent supplied by
 * the caller.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.daimajia.swipe.SwipeLayout;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.db.EntityDao;
import com.hyphenate.chatuidemo1.entity.Role;
import com.hyphenate.chatuidemo1.entitymanager.RoleInfoManager;
import com.hyphenate.chatuidemo1.event.OnItemClickEvent;

import java.util.List;

import org.xutils.ex.DbException;

public class RoleAdapter extends ArrayAdapter<Role> {
    private int resourceID;
    private OnItemClickEvent event;
    private List<Role> objects;
    private AlertView mAlertViewExt;//警告窗口
    private EditText etName;//信息
    private EditText etAge;//信息
    private RadioButton rbMale;//信息
    private RadioButton rbFemale;//信息
    private Role roleEntity;
    private int ps;

    /**
     * objects goes to super unchanged and is also kept here, so removing from it changes what
     * ArrayAdapter reports for count and items.
     */
    public RoleAdapter(Context context, int textViewResourceID, List<Role> objects,OnItemClickEvent event) {
        super(context, textViewResourceID, objects);
        this.resourceID = textViewResourceID;
        this.event = event;
        this.objects = objects;
    }

    class ViewHolder {
        TextView nameText;
        TextView ageText;
        TextView genderText;
        ImageView iv_delete;
        ImageView iv_icon;
        SwipeLayout swipeLayout;
        LinearLayout linearLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The role and position are final so the listeners below act on the row as it was bound at
        // this call.
        final Role role = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceID, null);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_role_name);
            viewHolder.ageText = (TextView) convertView.findViewById(R.id.tv_role_age);
            viewHolder.genderText = (TextView) convertView.findViewById(R.id.tv_role_gender);
            viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_role_item_delete);
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_item_role_icon);
            viewHolder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe_role);
            viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.role_edit);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameText.setText(role.getUserName());
        // %d prints the age in decimal (7 becomes "7"), using the default locale's digits.
        viewHolder.ageText.setText(String.format("%d", role.getAge()));
        // A true getMale() is shown as 女 and false as 男, matching what
        // RegisterationMessageSendRoleAdapter stores from its female radio button.
        if (role.getMale()) {
            viewHolder.genderText.setText("女");
        } else {
            viewHolder.genderText.setText("男");
        }

        // The six branches split rows by age (20 or under, 21 to 50, over 50) and by the flag.
        // Each one sets family_icon, and together they cover every int age, so every row shows
        // that drawable.
        if (role.getAge() <= 20 && role.getMale()) {
            viewHolder.iv_icon.setImageResource(R.drawable.family_icon);

        } else if (role.getAge() > 20 && role.getAge() <= 50 && role.getMale()) {
            viewHolder.iv_icon.setImageResource(R.drawable.family_icon);

        } else if (role.getAge() > 50 && role.getMale()) {
            viewHolder.iv_icon.setImageResource(R.drawable.family_icon);

        } else if (role.getAge() <= 20 && !role.getMale()) {
            viewHolder.iv_icon.setImageResource(R.drawable.family_icon);
        } else if (role.getAge() > 20 && role.getAge() <= 50 && !role.getMale()) {
            viewHolder.iv_icon.setImageResource(R.drawable.family_icon);
        } else if (role.getAge() > 50 && !role.getMale()) {
            viewHolder.iv_icon.setImageResource(R.drawable.family_icon);
        }
        // The tag is set, but the listener below uses the captured position instead.
        viewHolder.iv_delete.setTag(position);
        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The manager entry and the database row are removed before the list entry. A
                // DbException is only printed, and the row still leaves the list.
                RoleInfoManager.Deleteinfo(role);
                try {
                    EntityDao.getInstance().deleteEntity(role);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Removes by the position captured at bind. notifyDataSetChanged then rebinds the
                // rows, so each later row gets its new position, one lower.
                objects.remove(position);
                RoleAdapter.this.notifyDataSetChanged();
                Toast.makeText(getContext(), "已删除", Toast.LENGTH_SHORT).show();
            }
        });

        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the position is forwarded, not the Role.
                event.onItemClick(position);
            }
        });

        return convertView;
    }

}
