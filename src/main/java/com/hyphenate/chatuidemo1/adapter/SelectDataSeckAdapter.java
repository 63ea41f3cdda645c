package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;

import com.hyphenate.chatuidemo1.bean.DoctorPhoneSeckBean;

import java.util.List;

/**
 * Departments to pick from in the doctors' phone book.
 */
public class SelectDataSeckAdapter extends SelectSeckAdapter {

    public SelectDataSeckAdapter(Context context, List<DoctorPhoneSeckBean.ListBean> list) {
        super(context, list);
    }
}
