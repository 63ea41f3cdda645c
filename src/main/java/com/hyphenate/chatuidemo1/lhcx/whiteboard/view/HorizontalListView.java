package com.hyphenate.chatuidemo1.lhcx.whiteboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A list that lays the views of its adapter (a BaseAdapter) side by side, scrolled sideways, and
 * reports item clicks to its OnItemClickListener.
 */
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
