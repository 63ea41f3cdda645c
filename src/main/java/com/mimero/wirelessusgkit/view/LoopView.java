/*
 * Draws a scrolling list of strings with the selected row centred, each row lineSpacingMultiplier
 * text heights tall and shifted by scrollOffset. On a down event any running fling stops; each
 * move adds the finger's travel to scrollOffset; an up event that is not a fling turns a tap into
 * an offset equal to the tap's distance from the centre. setScrollState then turns the offset into
 * whole rows, clamps the index to the items, clears the offset and sends message 3000 to the
 * handler. A fling instead schedules a FlingTask on a daemon timer every 10 ms. finishScroll
 * redraws and reports the selected index to the listener.
 */
package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A wheel of items (used by FlingTask and LoopViewHandler): five rows, the middle one selected. A
 * drag or a tap moves the wheel, a fling turns it (FlingTask); it then settles on the nearest row
 * and tells the listener.
 */
public class LoopView extends View {

    public enum ScrollState {
        CLICK, DRAG, FLING
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * The view's height holds five rows, and the text size comes from that.
     */
    static final int VISIBLE_ITEMS = 5;

    final Handler handler = new LoopViewHandler(this);
    List<String> items = new ArrayList<>();
    int selectedIndex;
    /** Pixels the wheel is turned past the selected row. */
    int scrollOffset;
    boolean looped;
    float lineSpacingMultiplier = 2.0f;
    float maxTextHeight;
    ScrollState scrollState;
    OnItemSelectedListener listener;

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final GestureDetector flingDetector;
    Timer timer;
    TimerTask flingTask;
    float lastY;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Any earlier fling is cancelled first, so only one fling task runs at a time.
                settle();
                if (timer == null) {
                    // One daemon timer is made on the first fling and reused; its tasks run on the
                    // timer's thread, not the UI thread.
                    timer = new Timer("LoopView", true);
                }
                flingTask = new FlingTask(LoopView.this, velocityY);
                // Runs at once, then with a 10 ms delay between runs until it is cancelled.
                timer.schedule(flingTask, 0, 10);
                return true;
            }
        });
    }

    public void setItems(List<String> items) {
        this.items = items;
        selectedIndex = 0;
        scrollOffset = 0;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Five rows, each twice the text height: a 300 px view gives 30 px text and 60 px rows.
        maxTextHeight = h / (VISIBLE_ITEMS * lineSpacingMultiplier);
        paint.setTextSize(maxTextHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees the event first, so the up case knows whether this gesture was a
        // fling.
        boolean flung = flingDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                settle();
                lastY = event.getY();
                scrollState = ScrollState.CLICK;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up 10 px adds 10 to the offset, and the rows are drawn 10 px
                // higher. The int cast drops any fraction of a pixel on each move.
                scrollOffset += (int) (lastY - event.getY());
                lastY = event.getY();
                scrollState = ScrollState.DRAG;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (!flung) {
                    if (scrollState == ScrollState.CLICK) {
                        // A tap below the centre scrolls down by its distance from the centre: in
                        // a 300 px view with 60 px rows, a tap at y = 270 adds 120, which is two
                        // rows.
                        scrollOffset += (int) (event.getY() - getHeight() / 2f);
                    }
                    // The up event of a fling skips this, so the wheel does not settle here during
                    // a fling.
                    setScrollState(scrollState);
                }
                break;
        }
        return true;
    }

    /** Stops a fling where it is. */
    void settle() {
        if (flingTask != null) {
            flingTask.cancel();
            flingTask = null;
        }
    }

    /** The wheel comes to rest after a tap, drag or fling: the nearest row is selected. */
    void setScrollState(ScrollState state) {
        scrollState = state;
        float itemHeight = lineSpacingMultiplier * maxTextHeight;
        // The offset is rounded to whole rows: with 60 px rows, 89 px gives round(1.48) = 1 and 90
        // px gives round(1.5) = 2.
        int index = selectedIndex + Math.round(scrollOffset / itemHeight);
        // Clamps the index to the items. An empty list gives min(-1, index), and max then makes it
        // 0.
        selectedIndex = Math.max(0, Math.min(items.size() - 1, index));
        scrollOffset = 0;
        // The index is settled before the message is sent, so whatever handles 3000 sees the final
        // row.
        handler.sendEmptyMessage(3000);
    }

    void finishScroll() {
        invalidate();
        // With no items, index 0 is not a real row, so the listener is not called.
        if (listener != null && !items.isEmpty()) {
            listener.onItemSelected(selectedIndex);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = lineSpacingMultiplier * maxTextHeight;
        for (int i = 0; i < items.size(); i++) {
            // This is the centre of row i, measured from the view's middle and moved up by the
            // current offset.
            float y = getHeight() / 2f + (i - selectedIndex) * itemHeight - scrollOffset;
            // Only rows that come within one row height of the view's edges are drawn.
            if (y > -itemHeight && y < getHeight() + itemHeight) {
                // The selected row is black only while the wheel is at rest; during a drag every
                // row is grey.
                paint.setColor(i == selectedIndex && scrollOffset == 0 ? Color.BLACK : Color.GRAY);
                // The baseline is half a text height below the row's centre, which roughly centres
                // the text on it.
                canvas.drawText(items.get(i), getWidth() / 2f, y + maxTextHeight / 2, paint);
            }
        }
    }
}
