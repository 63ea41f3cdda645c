/*
 * Names each hospital row after the hospital itself.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;

import com.hyphenate.chatuidemo1.bean.DoctorPhoneHosListBean;

import java.util.List;

/**
 * Hospitals to pick from when registering or resetting the password.
 */
public class SelectHosAdapter extends NameListAdapter<DoctorPhoneHosListBean.ListBean> {

    public SelectHosAdapter(Context context, List<DoctorPhoneHosListBean.ListBean> list) {
        super(context, list);
    }

    @Override
    protected String nameOf(DoctorPhoneHosListBean.ListBean item) {
        // The row text is the hospital name; a null name shows an empty row.
        return item.getHosname();
    }
}
