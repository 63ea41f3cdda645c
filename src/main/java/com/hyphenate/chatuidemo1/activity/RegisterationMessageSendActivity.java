/*
 * Fills a consultation form header and a horizontal list of family members. initView sets the
 * header text and the adapter through showRoles, and initData loads the members into the shared
 * roles list and redraws.
 */
package com.hyphenate.chatuidemo1.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.RegisterationMessageSendRoleAdapter;
import com.hyphenate.chatuidemo1.bean.DoctorPhoneHosListBean;
import com.hyphenate.chatuidemo1.entity.Role;
import com.hyphenate.chatuidemo1.entitymanager.RoleInfoManager;
import com.hyphenate.chatuidemo1.event.OnOkEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The consultation form for a hospital ("data", from RegisterationMessageActivity): the family
 * members in RegisterationMessageSendRoleAdapter, which picks one (rolePosition) and adds one.
 * Nothing sends the form.
 */
public class RegisterationMessageSendActivity extends BaseActiviity {
    /**
     * Index into roles of the picked family member. It is public so code outside this class can
     * set it.
     */
    public int rolePosition;
    /**
     * The adapter is handed this same list, so initData's addAll shows up once the list is
     * redrawn.
     */
    List<Role> roles = new ArrayList<>();
    /**
     * Kept in a field so initData's callback can reach the adapter.
     */
    RecyclerView mRv_role;

    @Override
    int setBaseContentView() {
        return R.layout.activity_registeration_message_send;
    }

    @Override
    String setActivityName() {
        return "申请会诊";
    }

    @Override
    void initView() {
        DoctorPhoneHosListBean.ListBean hosData = (DoctorPhoneHosListBean.ListBean) getIntent().getSerializableExtra("data");
        // A subclass overrides initView and calls showRoles with its own header text and adapter.
        showRoles(hosData.getHosname(), new RegisterationMessageSendRoleAdapter(this, roles));
    }

    void showRoles(String message, RecyclerView.Adapter adapter) {
        ((TextView) findViewById(R.id.message)).setText(message);
        mRv_role = (RecyclerView) findViewById(R.id.rv_role);
        // Horizontal and not reversed, so members run left to right in load order.
        mRv_role.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRv_role.setAdapter(adapter);
    }

    @Override
    void initData() {
        // The callback uses mRv_role, so showRoles must already have run.
        RoleInfoManager.GetInfo(new OnOkEvent() {
            @Override
            public void onSuccess(Object data) {
                // The unchecked cast assumes the data is a List<Role>. addAll appends, so a second
                // load would list members twice.
                roles.addAll((List<Role>) data);
                mRv_role.getAdapter().notifyDataSetChanged();
            }
        });
    }
}
