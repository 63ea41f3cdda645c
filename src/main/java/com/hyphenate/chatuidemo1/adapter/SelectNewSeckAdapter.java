package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;

import java.util.List;

/**
 * Department names to pick from when registering a hospital.
 */
public class SelectNewSeckAdapter extends NameListAdapter<String> {

    public SelectNewSeckAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    protected String nameOf(String item) {
        return item;
    }
}
