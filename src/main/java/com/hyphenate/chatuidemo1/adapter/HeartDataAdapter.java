package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;

import java.util.List;

/**
 * Times of a patient's readings, one a row.
 */
public class HeartDataAdapter extends NameListAdapter<String> {

    public HeartDataAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    protected String nameOf(String item) {
        return item;
    }
}
