// Replacement for daimajia's SwipeLayout library's com.daimajia.swipe.SwipeLayout (not served by
// the registry): the last child is the surface and the children before it form the bottom view,
// laid at the right edge under the surface. Dragging the surface to the left reveals the bottom
// view; on release it opens when dragged past half, else closes.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    public enum Status { Middle, Open, Close }

    private final int touchSlop;
    private int offset;
    private float downX;
    private float downY;
    private int downOffset;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int bottomWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount() - 1; i++) width = Math.max(width, getChildAt(i).getMeasuredWidth());
        return width;
    }

    /**
     * open() and close() jump straight to the end offset on the next layout, while the library's
     * versions slide the surface there with an animation by default.
     */
    public void open() {
        offset = bottomWidth();
        requestLayout();
    }

    public void close() {
        offset = 0;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            child.layout(width - getPaddingRight() - child.getMeasuredWidth(), getPaddingTop(),
                    width - getPaddingRight(), getPaddingTop() + child.getMeasuredHeight());
        }
        View surface = surface();
        if (surface != null) {
            surface.layout(getPaddingLeft() - offset, getPaddingTop(),
                    getPaddingLeft() - offset + surface.getMeasuredWidth(), getPaddingTop() + surface.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downOffset = offset;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downOffset = offset;
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = Math.max(0, Math.min(bottomWidth(), downOffset - (int) (event.getX() - downX)));
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset > bottomWidth() / 2) open(); else close();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
