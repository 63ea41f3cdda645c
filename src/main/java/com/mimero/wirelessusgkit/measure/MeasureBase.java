package com.mimero.wirelessusgkit.measure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.mimero.imaging.TouchTracker;

/**
 * The base of the measures: the label's place and look, the icons, the scales (MeasureParams), and
 * what each measure does with touches. USMarkView gives a measure its context, icons, scales and
 * label place.
 */
public abstract class MeasureBase implements HitResult {

    /** The label's rectangle in the view. */
    public static class LabelRect {
        public float x;
        public float y;
        public float width;
        public float height;
    }

    protected boolean highlighted = false;
    protected LabelRect labelRect = new LabelRect();
    protected Bitmap iconBitmap;
    protected Bitmap pointBitmap;
    protected int pointStyle = 0;
    protected float iconSize = 24;
    protected float textSize = 20;
    protected float lineHeight = 28;
    protected Context context;
    protected float unitPerPixel = 1;
    protected float pixelsPerSecond = 1;
    protected float baselineOffset = 0;

    protected boolean labelContains(TouchTracker.TouchPoint point) {
        return point.x >= labelRect.x && point.x <= labelRect.x + labelRect.width
                && point.y >= labelRect.y && point.y <= labelRect.y + labelRect.height;
    }

    /** The label's icon and the handles' bitmap. */
    public void setBitmaps(Bitmap bitmap, Bitmap leftRightBitmap) {
        iconBitmap = bitmap;
        pointBitmap = leftRightBitmap;
    }

    public void setParams(MeasureParams params) {
        unitPerPixel = params.unitPerPixel;
        pixelsPerSecond = params.pixelsPerSecond;
        baselineOffset = params.baselineOffset;
    }

    public MeasureParams getParams() {
        return new MeasureParams(unitPerPixel, pixelsPerSecond, baselineOffset);
    }

    public void setScale(float scale) {
        unitPerPixel = scale;
    }

    public abstract HitResult hitTest(TouchTracker.TouchPoint point);

    public abstract void draw(Canvas c);

    public abstract void addPoint(TouchTracker.TouchPoint touchPoint);

    /** Drops the selection and the highlight. */
    public abstract void reset();

    public MeasurePoint getSelectedPoint() {
        return null;
    }

    public abstract boolean isComplete();

    public boolean isArea() {
        return false;
    }

    public boolean isHit() {
        return highlighted;
    }
}
