/*
 * Measures a SlidingDrawer so its height is its handle plus its content, not the full height its
 * parent offers.
 */
package com.hyphenate.chatuidemo1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * A vertical SlidingDrawer as tall as its handle and content, not as its parent.
 */
public class WrappingSlidingDrawer extends SlidingDrawer {

    public WrappingSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View handle = getHandle();
        View content = getContent();
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);
        // The content gets the full given width exactly and at most the height left under the
        // handle; e.g. a 600 px limit with a 100 px handle lets the content reach 500 px, and the
        // drawer then measures 100 plus the content's height.
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height - handle.getMeasuredHeight(), MeasureSpec.AT_MOST));
        setMeasuredDimension(width, handle.getMeasuredHeight() + content.getMeasuredHeight());
    }
}
