/*
 * Manages family identities (roles) that the user can pick from or add to. initData loads saved
 * roles through RoleInfoManager into the shared data list behind RoleAdapter. The title-bar add
 * icon opens an AlertView form, and its Done button saves a new Role and appends it. A row tap
 * reaches onItemClick, which either returns the chosen Role to the caller through setResult and
 * finishes, or, when isinfo is true, opens a dialog showing that role.
 */
package com.hyphenate.chatuidemo1.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.RoleAdapter;
import com.hyphenate.chatuidemo1.entity.Role;
import com.hyphenate.chatuidemo1.entitymanager.RoleInfoManager;
import com.hyphenate.chatuidemo1.event.OnItemClickEvent;
import com.hyphenate.chatuidemo1.event.OnOkEvent;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.util.LinkedList;
import java.util.List;

public class SelectRoleActivity extends BaseActiviity implements OnItemClickEvent {
    private RoleAdapter adapter;
    private ListView lvRole;
    private ImageView mIv_msg;
    /**
     * Chooses what a row tap does: false returns the role as the activity result, true shows its
     * details in a dialog.
     */
    private boolean isinfo;
    String roreId;
    /**
     * Single list owned here and shared with RoleAdapter; both the loader and the add dialog
     * change it and then notify the adapter.
     */
    private List<Role> data = new LinkedList<>();
    private Role roleEntity;
    private ImageView ivBack;
    private ImageView btnNew;
    private AlertView mAlertViewExt;
    private EditText etName;//窗口的姓名输入框;
    private EditText etAge;//窗口的年龄输入框;
    private RadioButton rbMale;//窗口的男按钮;
    private RadioButton rbFemale;//窗口的女按钮;
    private Role editRole;//保存编辑窗口的输入信息;
    /**
     * Index of the row last opened in the detail dialog.
     */
    private int positionnum;
    String userId;
    
    @Override
    void initView() {
        // The activity passes itself as the OnItemClickEvent, so RoleAdapter reports row taps to
        // onItemClick with the row position.
        adapter = new RoleAdapter(this, R.layout.item_role, data, this);
        lvRole = (ListView) findViewById(R.id.lv_select_role_list);
        lvRole.setAdapter(adapter);

        mAlertViewExt = new AlertView("新增身份", null, "取消", null, new String[]{"完成"}, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Cancel closes the dialog without saving; only the Done button reaches the save
                // path.
                if (position == AlertView.CANCELPOSITION) {
                    return;
                }
                String name = etName.getText().toString();
                String age = etAge.getText().toString();
                // Name and age must both be non-empty, and parseInt then needs the age text to be
                // decimal digits, e.g. "42" becomes 42.
                if (!name.isEmpty() && !age.isEmpty()) {
                    // Stored as RoleAdapter reads it back: getMale true is "女".
                    Role role = new Role();
                    role.setUserName(name);
                    role.setAge(Integer.parseInt(age));
                    role.setMale(rbFemale.isChecked());
                    // Saved through RoleInfoManager and also appended locally, so the new row
                    // shows at once without a reload.
                    RoleInfoManager.AddRole(role);
                    data.add(role);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.ShowShortToast(SelectRoleActivity.this, "信息不完全");
                }
            }
        });

        // The add form is inflated once and reused for every add; etName, etAge and the radio
        // buttons are also reassigned in onItemClick's detail branch, after which they refer to
        // that dialog's views.
        ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.window_new_role, null);
        mAlertViewExt.addExtView(extView);
        etName = (EditText) extView.findViewById(R.id.et_new_role_name);
        etAge = (EditText) extView.findViewById(R.id.et_new_role_age);
        rbMale = (RadioButton) extView.findViewById(R.id.rb_new_role_male);
        rbFemale = (RadioButton) extView.findViewById(R.id.rb_new_role_female);
        etName.setText("");
        etAge.setText("");
        // The form starts blank with the male button checked; nothing here resets it between uses.
        rbMale.setChecked(true);

        mIv_msg = (ImageView) findViewById(R.id.iv_msg);
        mIv_msg.setImageResource(R.drawable.add_family);
        mIv_msg.setVisibility(View.VISIBLE);
        mIv_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertViewExt.show();
            }
        });
    }

    @Override
    void initData() {

        RoleInfoManager.GetInfo(new OnOkEvent() {
            @Override
            public void onSuccess(Object data) {
                List<Role> mData = (List<Role>) data;
                if (mData != null && !mData.isEmpty()) {
                    // Inserting at index 0 keeps loaded roles ahead of any added before the
                    // callback: a local [C] plus loaded [A, B] gives [A, B, C].
                    SelectRoleActivity.this.data.addAll(0, mData);
                    adapter.notifyDataSetChanged();
                }
            }
        });


    }

    @Override
    public void onItemClick(int mPosition) {
        // The chosen Role is returned as a Serializable under "role" with RESULT_OK, and the
        // activity then closes.
        if (!isinfo) {
            Role role = data.get(mPosition);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("role", role);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            // A new dialog is built from the same layout on each tap; it has only a close button
            // and no listener, so edits made in it are not saved.
            positionnum = mPosition;
            editRole = data.get(mPosition);
            AlertView mAlertViewExt_cz = new AlertView("查看身份", null, null, null, new String[]{"关闭"}, this, AlertView.Style.Alert, null);
            ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.window_new_role, null);
            mAlertViewExt_cz.addExtView(extView);
            etName = (EditText) extView.findViewById(R.id.et_new_role_name);
            etAge = (EditText) extView.findViewById(R.id.et_new_role_age);
            rbMale = (RadioButton) extView.findViewById(R.id.rb_new_role_male);
            rbFemale = (RadioButton) extView.findViewById(R.id.rb_new_role_female);
            etName.setText(editRole.getUserName());
            etAge.setText(String.format("%d", editRole.getAge()));
            // getMale true maps to the female button, the same encoding the add dialog stores.
            if (editRole.getMale()) {
                rbFemale.setChecked(true);
            } else {
                rbMale.setChecked(true);
            }
            mAlertViewExt_cz.show();
        }
    }


    @Override
    String setActivityName() {
        return "亲情账号";
    }

    @Override
    int setBaseContentView() {
        return R.layout.activity_select_role;
    }

}
