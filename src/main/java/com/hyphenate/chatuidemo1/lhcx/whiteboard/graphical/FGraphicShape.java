/*
 * Holds the frame and paint of a stroked outline for the subclasses that draw it, and reports its
 * bounds on the page.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Base of the outlined shapes: a frame in page coordinates, stroked with one colour and width.
 */
public abstract class FGraphicShape extends FGraphic {

    /**
     * Guarded by its own monitor; read it through getFrame, which returns a copy that the caller
     * may change.
     */
    protected final RectF frame = new RectF();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected FGraphicShape(String id) {
        super(id);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(2);
    }

    public void setFrame(RectF newFrame) {
        synchronized (frame) {
            frame.set(newFrame);
        }
        markDirty();
    }

    public RectF getFrame() {
        synchronized (frame) {
            return new RectF(frame);
        }
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        markDirty();
    }

    public void setStrokeSize(float strokeSize) {
        paint.setStrokeWidth(strokeSize);
        markDirty();
    }

    @Override
    public RectF getBounds() {
        RectF bounds = getFrame();
        getTransformMatrix().mapRect(bounds);
        // Half the stroke lies outside the edge. Example: frame (0, 0, 100, 50), stroke 4 and an
        // identity transform give (-2, -2, 102, 52); the margin is added after mapping, so the
        // transform does not scale it.
        bounds.inset(-paint.getStrokeWidth() / 2, -paint.getStrokeWidth() / 2);
        return bounds;
    }
}
