package com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestData;

/**
 * One object on a page, in page coordinates. Its geometry is kept untransformed, and the
 * transform matrix places it. An invalidated graphic (deleted, erased or undone) stays in the
 * graphic manager so that undo and redo can bring it back, but is neither drawn nor hit.
 * drawLayerLevel names the draw layer (FDrawRequestData.DRAWLAYER1 or DRAWLAYER2) it is drawn on.
 */
public abstract class FGraphic {

    private final String id;
    private volatile boolean invalidate = false;
    private volatile boolean select = false;
    private volatile int drawLayerLevel = FDrawRequestData.DRAWLAYER1;
    /** True while the graphic has changed since it was last drawn. */
    private volatile boolean dirty = true;
    protected final Matrix transformMatrix = new Matrix();

    protected FGraphic(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isInvalidate() {
        return invalidate;
    }

    public void setInvalidate(boolean invalidate) {
        this.invalidate = invalidate;
        markDirty();
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getDrawLayerLevel() {
        return drawLayerLevel;
    }

    public void setDrawLayerLevel(int drawLayerLevel) {
        this.drawLayerLevel = drawLayerLevel;
        markDirty();
    }

    /**
     * Applies a further transform after the current one.
     */
    public void transform(Matrix delta) {
        synchronized (transformMatrix) {
            transformMatrix.postConcat(delta);
        }
        markDirty();
    }

    /**
     * Replaces the whole transform; null means none.
     */
    public void setTransform(Matrix matrix) {
        synchronized (transformMatrix) {
            if (matrix == null) {
                transformMatrix.reset();
            } else {
                transformMatrix.set(matrix);
            }
        }
        markDirty();
    }

    /**
     * A copy of the total transform.
     */
    public Matrix getTransformMatrix() {
        synchronized (transformMatrix) {
            return new Matrix(transformMatrix);
        }
    }

    /**
     * Draws the graphic if it is on the given layer, is valid and has changed since it was last
     * drawn.
     */
    public void draw(Canvas canvas, int layer) {
        if (layer != drawLayerLevel || invalidate || !dirty) {
            return;
        }
        dirty = false;
        onDraw(canvas);
    }

    /**
     * Draws the graphic if it is on the given layer and is valid, changed or not.
     */
    public void forceDraw(Canvas canvas, int layer) {
        if (layer != drawLayerLevel || invalidate) {
            return;
        }
        dirty = false;
        onDraw(canvas);
    }

    /**
     * Draws the graphic whatever its layer, if it is valid. It stays marked as changed, as this
     * draws outside the layers.
     */
    public void forceDrawWithoutLayerLevel(Canvas canvas) {
        if (invalidate) {
            return;
        }
        onDraw(canvas);
    }

    protected void markDirty() {
        dirty = true;
    }

    /**
     * The transformed bounds in page coordinates.
     */
    public abstract RectF getBounds();

    /**
     * Whether a stroke from a to b, radius wide on each side, touches the graphic. By default a
     * graphic is touched when the stroke enters its bounds.
     */
    public boolean isCrossedBy(PointF a, PointF b, float radius) {
        RectF bounds = new RectF(getBounds());
        bounds.inset(-radius, -radius);
        return segmentIntersectsRect(a, b, bounds);
    }

    protected abstract void onDraw(Canvas canvas);

    /**
     * Whether the segment a-b has a point inside or on the rectangle.
     */
    public static boolean segmentIntersectsRect(PointF a, PointF b, RectF rect) {
        if (rect.contains(a.x, a.y) || rect.contains(b.x, b.y)) {
            return true;
        }
        PointF topLeft = new PointF(rect.left, rect.top);
        PointF topRight = new PointF(rect.right, rect.top);
        PointF bottomLeft = new PointF(rect.left, rect.bottom);
        PointF bottomRight = new PointF(rect.right, rect.bottom);
        return segmentsIntersect(a, b, topLeft, topRight)
                || segmentsIntersect(a, b, topRight, bottomRight)
                || segmentsIntersect(a, b, bottomRight, bottomLeft)
                || segmentsIntersect(a, b, bottomLeft, topLeft);
    }

    private static boolean segmentsIntersect(PointF p1, PointF p2, PointF q1, PointF q2) {
        float d1 = cross(q1, q2, p1);
        float d2 = cross(q1, q2, p2);
        float d3 = cross(p1, p2, q1);
        float d4 = cross(p1, p2, q2);
        if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0))
                && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))) {
            return true;
        }
        return (d1 == 0 && onSegment(q1, q2, p1)) || (d2 == 0 && onSegment(q1, q2, p2))
                || (d3 == 0 && onSegment(p1, p2, q1)) || (d4 == 0 && onSegment(p1, p2, q2));
    }

    private static boolean onSegment(PointF a, PointF b, PointF p) {
        return Math.min(a.x, b.x) <= p.x && p.x <= Math.max(a.x, b.x)
                && Math.min(a.y, b.y) <= p.y && p.y <= Math.max(a.y, b.y);
    }

    private static float cross(PointF o, PointF a, PointF b) {
        return (a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x);
    }

    /**
     * Shortest distance between the segments a-b and c-d.
     */
    public static float segmentDistance(PointF a, PointF b, PointF c, PointF d) {
        if (segmentsIntersect(a, b, c, d)) {
            return 0;
        }
        return Math.min(Math.min(pointSegmentDistance(a, c, d), pointSegmentDistance(b, c, d)),
                Math.min(pointSegmentDistance(c, a, b), pointSegmentDistance(d, a, b)));
    }

    private static float pointSegmentDistance(PointF p, PointF a, PointF b) {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        float lengthSquared = dx * dx + dy * dy;
        float t = lengthSquared == 0 ? 0 : ((p.x - a.x) * dx + (p.y - a.y) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        float nearX = a.x + t * dx;
        float nearY = a.y + t * dy;
        return (float) Math.hypot(p.x - nearX, p.y - nearY);
    }
}
