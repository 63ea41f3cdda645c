package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mimero.imaging.TouchTracker.TouchPoint;

/**
 * A colour viewer's colour layer: the colour image placed as USImageView places the image, and the
 * colour box's outline (view points), white, or yellow while a drag resizes it; a convex box's top
 * and bottom are arcs around the origin.
 */
public class USColorView extends ImageView {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected TouchPoint origin;
    protected TouchPoint[] box;
    protected boolean convex;
    protected boolean sizeState;

    public USColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
    }

    public void setImage(Bitmap image, float sx, float sy) {
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        matrix.postTranslate((getWidth() - image.getWidth() * sx) / 2, 0);
        setImageMatrix(matrix);
        setImageBitmap(image);
    }

    public void setLinearBox(TouchPoint lt, TouchPoint rt, TouchPoint lb, TouchPoint rb) {
        box = new TouchPoint[]{lt, rt, rb, lb};
        convex = false;
        invalidate();
    }

    public void setOrigin(TouchPoint origin) {
        this.origin = origin;
    }

    /** dashed: the outline dashed. */
    public void setConvexBox(TouchPoint lt, TouchPoint rt, TouchPoint lb, TouchPoint rb, boolean dashed) {
        box = new TouchPoint[]{lt, rt, rb, lb};
        convex = true;
        paint.setPathEffect(dashed ? new DashPathEffect(new float[]{8, 8}, 0) : null);
        invalidate();
    }

    public void setSizeState(boolean sizeState) {
        this.sizeState = sizeState;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (box == null) {
            return;
        }
        paint.setColor(sizeState ? Color.YELLOW : Color.WHITE);
        Path path = new Path();
        path.moveTo(box[0].x, box[0].y);
        edge(path, box[0], box[1]);
        path.lineTo(box[2].x, box[2].y);
        edge(path, box[2], box[3]);
        path.close();
        canvas.drawPath(path, paint);
    }

    /** From a to b: an arc around the origin if convex, else a line. */
    private void edge(Path path, TouchPoint a, TouchPoint b) {
        if (!convex) {
            path.lineTo(b.x, b.y);
            return;
        }
        float r = (float) Math.hypot(a.x - origin.x, a.y - origin.y);
        float start = (float) Math.toDegrees(Math.atan2(a.y - origin.y, a.x - origin.x));
        float end = (float) Math.toDegrees(Math.atan2(b.y - origin.y, b.x - origin.x));
        path.arcTo(new RectF(origin.x - r, origin.y - r, origin.x + r, origin.y + r), start, end - start);
    }
}
