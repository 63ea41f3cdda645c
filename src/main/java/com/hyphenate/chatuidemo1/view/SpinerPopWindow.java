package com.hyphenate.chatuidemo1.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A drop-down list under a field, from which one entry is picked (its callers set its width, show
 * it under the field and dismiss it in their item listener).
 */
public class SpinerPopWindow<T> extends PopupWindow {

    /**
     * @param focusable whether the list takes the focus (Back then closes it first)
     */
    public SpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener itemClickListener, boolean focusable) {
        super(context);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<T>(context, android.R.layout.simple_spinner_dropdown_item, list));
        listView.setOnItemClickListener(itemClickListener);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(focusable);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }
}
