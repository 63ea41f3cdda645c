package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The depth scale beside a viewer's image: a tick every 5 mm, a longer one with the centimetre
 * every 10 mm; marks (a colour viewer's depths) as lines across it in their colour.
 */
public class USScaleView extends View {
    protected float scale;
    protected boolean inverted;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float[] marks = new float[0];
    protected final Paint markPaint = new Paint();

    public USScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextSize(10 * getResources().getDisplayMetrics().density);
    }

    /** View pixels a millimetre of depth; inverted counts the depth up from the bottom. */
    public void setScale(float scale, boolean inverted) {
        this.scale = scale;
        this.inverted = inverted;
        invalidate();
    }

    /** Depths in mm to mark, in the colour (ARGB). */
    public void setMarks(float[] marks, int color) {
        this.marks = marks;
        markPaint.setColor(color);
        invalidate();
    }

    public float getScale() {
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (scale <= 0) {
            return;
        }
        int right = getWidth();
        for (int mm = 0; mm * scale <= getHeight(); mm += 5) {
            float y = inverted ? getHeight() - mm * scale : mm * scale;
            boolean centimetre = mm % 10 == 0;
            canvas.drawLine(right - (centimetre ? right / 2f : right / 4f), y, right, y, paint);
            if (centimetre) {
                canvas.drawText(String.valueOf(mm / 10), 0, y + paint.getTextSize(), paint);
            }
        }
        for (float mark : marks) {
            float y = inverted ? getHeight() - mark * scale : mark * scale;
            canvas.drawRect(0, y - 1, right, y + 1, markPaint);
        }
    }
}
