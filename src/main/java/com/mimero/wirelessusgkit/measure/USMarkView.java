package com.mimero.wirelessusgkit.measure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The layer over a viewer's image where measures are drawn (missing from the given tree; written
 * from its callers, the viewers that bind one). It holds no measures yet.
 */
public class USMarkView extends View {
    public USMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
