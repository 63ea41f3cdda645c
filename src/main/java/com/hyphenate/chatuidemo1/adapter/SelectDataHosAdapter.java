package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;

import com.hyphenate.chatuidemo1.bean.DoctorPhoneHosListBean;

import java.util.List;

/**
 * Hospitals to pick from in the doctors' phone book (missing from the given tree; written from its callers).
 */
public class SelectDataHosAdapter extends SelectHosAdapter {

    public SelectDataHosAdapter(Context context, List<DoctorPhoneHosListBean.ListBean> list) {
        super(context, list);
    }
}
