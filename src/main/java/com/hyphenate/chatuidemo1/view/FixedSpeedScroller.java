/*
 * A scroller that ignores the duration a caller asks for and uses the one set through setmDuration
 * for every scroll.
 */
package com.hyphenate.chatuidemo1.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A pager's scroller whose scrolls all take the same time.
 */
public class FixedSpeedScroller extends Scroller {
    /**
     * This stays 0 until setmDuration is called, so until then scrolls finish at once.
     */
    private int mDuration;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setmDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration passed in, such as the pager's own timing, is discarded here.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
