/*
 * Shows a horizontal picker of family roles followed by one extra "add" cell, for the
 * message-sending screen. Each bind records the cell's TextView at its position in mTextViewList.
 * A tap on a role highlights it, greys the other role cells and stores the index in the activity's
 * rolePosition. A tap on the add cell shows a dialog built once by create(). Confirming the dialog
 * builds a Role and passes it to AddRole, which posts it. On success, AddRole appends the role,
 * refreshes the list and saves the parsed reply through EntityDao.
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
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.activity.RegisterationDocMessageSendActivity;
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

public class RegisterationDocMessageSendRoleAdapter extends RecyclerView.Adapter<RegisterationDocMessageSendRoleAdapter.Holder> {
    /**
     * The field is typed as the activity because the click handler writes its rolePosition field.
     */
    private RegisterationDocMessageSendActivity mContext;
    private List<Role> mRoles;
    /**
     * The index is the adapter position, and an entry is null when no live view is recorded for
     * that slot.
     */
    private List<TextView> mTextViewList;
    private AlertView mAlertViewExt;//添加新联系人窗口
    private EditText etName;//联系人姓名
    private EditText etAge;//联系人年龄
    private RadioButton rbMale;//男
    private RadioButton rbFemale;//女
    private Role roleEntity;

    public RegisterationDocMessageSendRoleAdapter(RegisterationDocMessageSendActivity context, List<Role> roles) {
        this.mContext = context;
        this.mRoles = roles;
        mTextViewList = new ArrayList<>();
        // The dialog must exist before any cell can be tapped, because the add cell calls show()
        // on it.
        create();
    }

    @Override
    public RegisterationDocMessageSendRoleAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_send_role, null);
        return new RegisterationDocMessageSendRoleAdapter.Holder(view);
    }

    @Override
    public void onBindViewHolder(RegisterationDocMessageSendRoleAdapter.Holder holder, final int position) {
        final TextView textView = holder.mView.findViewById(R.id.name);
        // Every bind records its TextView at its position, and the click handler restyles all of
        // them. The list is cleared only after a role is added successfully.
        int oldIndex = mTextViewList.indexOf(textView);
        // A recycled TextView may still sit in its old slot, so that slot is cleared. For example,
        // a view moved from slot 2 to position 5 leaves slot 2 null and the list padded to 6
        // entries.
        if (oldIndex >= 0) {
            mTextViewList.set(oldIndex, null);
        }
        while (mTextViewList.size() <= position) {
            mTextViewList.add(null);
        }
        mTextViewList.set(position, textView);
        // The position equal to mRoles.size() is the trailing add cell.
        if (position < mRoles.size()) {
            textView.setText(mRoles.get(position).getUserName());
            // A bind always highlights position 0, whatever value rolePosition holds.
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
            public void onClick(View view) {
                // For a role cell, the clicked view is highlighted, and every other recorded role
                // view is greyed, skipping null slots and the add cell's slot. With 3 roles and a
                // tap on position 1, slot 1 turns white-on-selected, slots 0 and 2 turn grey, and
                // slot 3 is left alone. For the add cell, the first pass shows the dialog and
                // stops. An empty list means the tap does nothing.
                for (int i = 0; i < mTextViewList.size(); i++) {
                    if (position < mRoles.size()) {
                        mContext.rolePosition = position;
                        if (mTextViewList.get(i) == view) {
                            mTextViewList.get(i).setBackgroundResource(R.drawable.select_role);
                            mTextViewList.get(i).setTextColor(0xffffffff);
                        } else if (i != mRoles.size() && mTextViewList.get(i) != null) {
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
        // The extra item is the add cell.
        return mRoles.size() + 1;
    }

    class Holder extends RecyclerView.ViewHolder {
        View mView;

        public Holder(View itemView) {
            super(itemView);
            mView = itemView;
        }
    }

    /**
     * 初始化添加联系人dialog
     **/
    private void create() {
        /**
         * 添加联系人dialog
         */
        mAlertViewExt = new AlertView("新增身份", null, "取消", null, new String[]{"完成"}, mContext, AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == AlertView.CANCELPOSITION) {
                    return;
                }
                roleEntity = new Role();
                String name = etName.getText().toString();
                String age = etAge.getText().toString();
                // Both fields are required. An age that is not a number is refused as incomplete.
                if (!name.isEmpty() && !age.isEmpty()) {
                    roleEntity.setUserName(name);
                    try {
                        roleEntity.setAge(Integer.parseInt(age));
                    } catch (NumberFormatException e) {
                        ToastUtil.ShowShortToast(mContext, "信息不完全");
                        return;
                    }
                    roleEntity.setMale(rbFemale.isChecked());
                    AddRole(roleEntity);
                } else {
                    ToastUtil.ShowShortToast(mContext, "信息不完全");
                }
            }
        });
        // The field views are inflated once, and they are cleared with male checked only here. The
        // dialog therefore keeps the previous input between openings.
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

    public void AddRole(final Role familyrole) {
        // The role is serialised by RoleJSON and posted to "/family/create".
        final String json = RoleJSON.getInstance().bean2JSON(familyrole);
        HttpHelper.getInstance().postMessage("/family/create", json, new OnMessageEvent() {
            @Override
            public void onSuccess(Object object) {
                final String s = object.toString();
                // Any reply without "success" is reported as a duplicate user.
                if (s.contains("success")) {
                    // The role is added at the end, just before the add cell. The list of recorded
                    // TextViews is then emptied so stale views are dropped, and later binds fill
                    // it again.
                    mRoles.add(mRoles.size(), familyrole);
                    notifyDataSetChanged();
                    mTextViewList.clear();
                    try {
                        // The reply is parsed into roles and stored locally. Parse or database
                        // failures are only printed, while mRoles already holds the new role.
                        List<Role> roles = RoleJSON.getInstance().JSON2Beans(s);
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
                // A transport failure only shows a toast, and the role list is left unchanged.
                ToastUtil.ShowLongToast(mContext, "添加失败");
            }
        });
    }
}
