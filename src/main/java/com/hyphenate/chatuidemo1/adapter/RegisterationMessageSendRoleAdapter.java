/*
 * Shows one cell per Role plus a trailing add cell in a RecyclerView, and lets the user pick a
 * role or create a new one. Each bind records the cell's name TextView in mTextViewList, with its
 * position as the tag. Tapping a role cell writes that position into the activity's rolePosition
 * field and repaints the recorded TextViews. Tapping the add cell opens the dialog built by
 * create(). Confirming the dialog builds a Role and hands it to AddRole, which posts it to the
 * server; on success the role is appended to mRoles and the parsed reply is stored through
 * EntityDao.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.activity.RegisterationMessageSendActivity;
import com.hyphenate.chatuidemo1.db.EntityDao;
import com.hyphenate.chatuidemo1.entity.Role;
import com.hyphenate.chatuidemo1.entity.json.RoleJSON;
import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.http.HttpHelper;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.ex.DbException;

public class RegisterationMessageSendRoleAdapter extends RecyclerView.Adapter<RegisterationMessageSendRoleAdapter.Holder> {
    private RegisterationMessageSendActivity mContext;
    private List<Role> mRoles;
    /**
     * TextViews met during binding, each tagged with its adapter position. The click handler walks
     * this list to repaint the selection, so it can only repaint cells bound since the last clear
     * in AddRole.
     */
    private List<TextView> mTextViewList;
    private EditText etName, etAge;
    private RadioButton rbMale, rbFemale;
    /**
     * Rebuilt on every confirm press; only the dialog callback writes it.
     */
    private Role roleEntity;
    private AlertView mAlertViewExt;

    public RegisterationMessageSendRoleAdapter(RegisterationMessageSendActivity context, List<Role> roles) {
        mContext = context;
        mRoles = roles;
        mTextViewList = new ArrayList<>();
        // The dialog and its fields must exist before any bind, because the add-cell click calls
        // show() on it and the confirm callback reads the fields.
        create();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(View.inflate(mContext, R.layout.item_send_role, null));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        TextView textView = ((TextView) holder.mView.findViewById(R.id.name));
        textView.setTag(position);
        // Recycled holders hand back the same TextView, so this check keeps the list free of
        // duplicates; the tag set above is refreshed either way.
        if (!mTextViewList.contains(textView)) {
            mTextViewList.add(textView);
        }

        // Positions 0 to size-1 are roles, and position == size is the extra add cell counted by
        // getItemCount. Each bind paints the first role as selected and the rest as unselected.
        // With 2 roles, for example, cell 0 is selected, cell 1 is unselected and cell 2 is the
        // add cell.
        if (position < mRoles.size()) {
            textView.setText(mRoles.get(position).getUserName());
            if (position == 0) {
                textView.setBackgroundResource(R.drawable.select_role);
                textView.setTextColor(0xffffffff);
            } else {
                textView.setBackgroundResource(R.drawable.select_no_role);
                textView.setTextColor(0xff333333);
            }
        } else {
            textView.setText("");
            textView.setBackgroundResource(R.drawable.add_role_d);
        }


        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time, so every pass takes the same branch.
                // For a role cell, every tracked TextView is repainted: the tapped one as selected
                // and the others as unselected. The add cell is the exception: its tag equals
                // mRoles.size(), so it keeps its own background. With 2 roles and a tap on tag 1,
                // tag 1 turns selected, tag 0 unselected, and tag 2 is left alone. For the add
                // cell the dialog opens once and the loop stops.
                for (int i = 0; i < mTextViewList.size(); i++) {
                    if (position < mRoles.size()) {

                        // Assigned on every pass; the value is the same tapped position each time.
                        mContext.rolePosition = position;


                        if (mTextViewList.get(i) == v) {
                            mTextViewList.get(i).setBackgroundResource(R.drawable.select_role);
                            mTextViewList.get(i).setTextColor(0xffffffff);
                        } else if ((Integer) mTextViewList.get(i).getTag() != mRoles.size()) {
                            mTextViewList.get(i).setBackgroundResource(R.drawable.select_no_role);
                            mTextViewList.get(i).setTextColor(0xff333333);
                        }
                    } else {
                        mAlertViewExt.show();
                        break;
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row beyond the roles holds the add cell, so an empty role list still shows it.
        return mRoles.size() + 1;
    }

//添加alertview
    private void create() {
        //初始化AlertView
        mAlertViewExt = new AlertView("新增身份", null, "取消", null, new String[]{"完成"}, mContext, AlertView.Style.Alert, new OnItemClickListener() {
            // A cancel press returns at once, and every other press reported here runs the save
            // logic.
            @Override
            public void onItemClick(Object o, int position) {
                if (position == AlertView.CANCELPOSITION) {
                    return;
                }
             roleEntity = new Role();
                    String name = etName.getText().toString();
                    String age = etAge.getText().toString();
                  // Both fields must be non-empty and the age must parse as an int. For example,
                  // "30" gives 30, while "3a" shows the incomplete-info toast and nothing is
                  // saved.
                  if (!name.isEmpty() && !age.isEmpty()) {

                        roleEntity.setUserName(name);
                        try {
                            roleEntity.setAge(Integer.parseInt(age));
                        } catch (NumberFormatException e) {
                            ToastUtil.ShowShortToast(mContext,"信息不完全");
                            return;
                        }
                        // The flag stored through setMale is the checked state of rbFemale;
                        // RoleAdapter shows a true flag as 女.
                        roleEntity.setMale(rbFemale.isChecked());
                       AddRole(roleEntity);
                    }
                  else {
                        ToastUtil.ShowShortToast(mContext,"信息不完全");
                  }
                    }
        });
        // The dialog body is inflated with no parent and attached as an extra view. The fields are
        // looked up in it here so the callback can read them later; they start blank, with rbMale
        // checked.
        ViewGroup extView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.window_new_role, null);
        mAlertViewExt.addExtView(extView);
        etName = (EditText) extView.findViewById(R.id.et_new_role_name);
        etAge = (EditText) extView.findViewById(R.id.et_new_role_age);
        rbMale = (RadioButton) extView.findViewById(R.id.rb_new_role_male);
        rbFemale = (RadioButton) extView.findViewById(R.id.rb_new_role_female);
        etName.setText("");
        etAge.setText("");
        rbMale.setChecked(true);
    }

    //添加家庭成员
    public void AddRole(final Role familyrole) {
        // The role is serialized by RoleJSON and posted, and the reply is handled in the
        // OnMessageEvent callback.
        String body = RoleJSON.getInstance().bean2JSON(familyrole);
        HttpHelper.getInstance().postMessage("/family/create", body, new OnMessageEvent() {
            @Override
            public void onSuccess(Object object) {
                String result = object.toString();
                // Any reply whose text contains "success" counts as created; any other reply is
                // reported as an existing user.
                if (result.contains("success")) {
                   // Appending puts the new role just before the add cell.
                   mRoles.add(mRoles.size(),familyrole);
                   notifyDataSetChanged();
                   // The cached TextViews are dropped after the data-set change; the rebind that
                   // follows refills the list with fresh position tags.
                   mTextViewList.clear();
                    try {
                        // The reply is also parsed into roles and written with addOrUpdate. A
                        // parse or database error is only printed, and the role stays in mRoles
                        // either way.
                        List<Role> roles = RoleJSON.getInstance().JSON2Beans(result);
                        try {
                            EntityDao.getInstance().addOrUpdate(roles);

                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.ShowLongToast(mContext, "此用户已存在");

                }
            }

            @Override
            public void onFailed(Error error) {
                ToastUtil.ShowLongToast(mContext, "添加失败");
            }
        });
    }

    /**
     * Holds the inflated item root; each bind looks the name TextView up from it again.
     */
    class Holder extends RecyclerView.ViewHolder {
        View mView;

        public Holder(View view) {
            super(view);
            mView = view;
        }
    }
}
