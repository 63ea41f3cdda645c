package com.mimero.wirelessusgkit.measure;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.mimero.imaging.TouchTracker;

/**
 * A measure's handle: its bitmap centred at x, y, the measure's icon instead while selected; a
 * touch within a bitmap's width hits it.
 */
public class MeasurePoint {
    public float x;
    public float y;
    public Bitmap bitmap;
    public Bitmap iconBitmap;
    public int style;

    public MeasurePoint(float x, float y, Bitmap bitmap) {
        this.x = x;
        this.y = y;
        this.bitmap = bitmap;
    }

    public MeasurePoint hitTest(TouchTracker.TouchPoint point) {
        float reach = bitmap.getWidth();
        return Math.abs(point.x - x) <= reach && Math.abs(point.y - y) <= reach ? this : null;
    }

    public void draw(Canvas canvas, boolean selected) {
        Bitmap shown = selected ? iconBitmap : bitmap;
        canvas.drawBitmap(shown, x - shown.getWidth() / 2f, y - shown.getHeight() / 2f, null);
    }
}
