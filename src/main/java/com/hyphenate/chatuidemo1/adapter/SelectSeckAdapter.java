/*
 * Names each department row after the department itself.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;

import com.hyphenate.chatuidemo1.bean.DoctorPhoneSeckBean;

import java.util.List;

/**
 * Departments to pick from when registering or resetting the password.
 */
public class SelectSeckAdapter extends NameListAdapter<DoctorPhoneSeckBean.ListBean> {

    public SelectSeckAdapter(Context context, List<DoctorPhoneSeckBean.ListBean> list) {
        super(context, list);
    }

    @Override
    protected String nameOf(DoctorPhoneSeckBean.ListBean item) {
        // The row text is the department name; a null name shows an empty row.
        return item.getSectname();
    }
}
