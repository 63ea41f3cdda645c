package com.hyphenate.chatuidemo1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a green track with the knob on the right when on, a grey one with the knob on
 * the left when off. A tap flips it and tells the listener; setOpen only shows a state.
 */
public class SlideButton extends View implements View.OnClickListener {

    public interface OnSlideButtonChangeListener {
        void onButtonChange(SlideButton ib, boolean on);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean open;
    private OnSlideButtonChangeListener listener;

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOpen(boolean open) {
        this.open = open;
        invalidate();
    }

    public void setOnSlideButtonChangeListener(OnSlideButtonChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setOpen(!open);
        if (listener != null) {
            listener.onButtonChange(this, open);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        paint.setColor(open ? Color.rgb(0x2d, 0xcc, 0xc8) : Color.rgb(0xcc, 0xcc, 0xcc));
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(open ? getWidth() - radius : radius, radius, radius - 3, paint);
    }
}
