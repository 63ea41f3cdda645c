package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;

import com.hyphenate.chatuidemo1.bean.DoctorPhoneHosListBean;

import java.util.List;

/**
 * Hospitals to pick from in the doctors' phone book.
 */
public class SelectDataHosAdapter extends SelectHosAdapter {

    public SelectDataHosAdapter(Context context, List<DoctorPhoneHosListBean.ListBean> list) {
        super(context, list);
    }
}
