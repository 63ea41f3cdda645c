package com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.jallefen.whiteboard.graphical.data.GraphicPathPoint;
import com.jallefen.whiteboard.graphical.pen.BrushPenWithBezier;
import com.jallefen.whiteboard.graphical.pen.NormalPen;
import com.jallefen.whiteboard.graphical.pen.Pen;

import java.util.ArrayList;
import java.util.List;

/**
 * A hand drawn stroke. The source points are kept as drawn (untransformed); a pen builds the
 * stroke's outline from them: the brush pen (width following pressure) when the brush is on, the
 * normal pen otherwise. While the graphic is being moved the outline is drawn through the
 * transform added since it was built, and transformPoints() rebuilds it at the new place, so the
 * stroke width never scales.
 */
public class FGraphicPath extends FGraphic {

    private final List<GraphicPathPoint> sourcePoints = new ArrayList<>();
    private int strokeSize = 12;
    private int paintColor = Color.RED;
    private int backgroundColor = Color.TRANSPARENT;
    private boolean useBrush = false;
    private Pen pen;
    /** The transform the pen's outline was built with. */
    private final Matrix penMatrix = new Matrix();
    private final Object lock = new Object();

    public FGraphicPath(String id) {
        super(id);
        pen = createPen();
    }

    public int getStrokeSize() {
        return strokeSize;
    }

    public void setStrokeSize(int strokeSize) {
        this.strokeSize = strokeSize;
        rebuild();
    }

    public int getPaintColor() {
        return paintColor;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        synchronized (lock) {
            pen.setPenColor(paintColor);
        }
        markDirty();
    }

    /**
     * The board colour, which the pens use to paint a stroke out.
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        synchronized (lock) {
            pen.setBackgroundColor(backgroundColor);
        }
    }

    public boolean isUseBrush() {
        return useBrush;
    }

    public void setUseBrush(boolean useBrush) {
        if (this.useBrush != useBrush) {
            this.useBrush = useBrush;
            rebuild();
        }
    }

    /**
     * Replaces all points. The points are copied.
     */
    public void setPointList(List<GraphicPathPoint> points) {
        synchronized (lock) {
            sourcePoints.clear();
            for (int i = 0; i < points.size(); i++) {
                sourcePoints.add(points.get(i).clone());
            }
        }
        rebuild();
    }

    /**
     * A copy of the untransformed points.
     */
    public List<GraphicPathPoint> getSourcePointList() {
        synchronized (lock) {
            List<GraphicPathPoint> copy = new ArrayList<>(sourcePoints.size());
            for (int i = 0; i < sourcePoints.size(); i++) {
                copy.add(sourcePoints.get(i).clone());
            }
            return copy;
        }
    }

    /**
     * Appends one point given in page coordinates, as the finger moves.
     */
    public void addPoint(GraphicPathPoint point) {
        synchronized (lock) {
            GraphicPathPoint source = point.clone();
            Matrix transform = getTransformMatrix();
            if (!transform.isIdentity()) {
                // Page coordinates are taken back into the untransformed space of the points.
                Matrix inverse = new Matrix();
                transform.invert(inverse);
                float[] xy = {point.point.x, point.point.y};
                inverse.mapPoints(xy);
                source.point = new PointF(xy[0], xy[1]);
            }
            sourcePoints.add(source);
            appendToPen(source, sourcePoints.size() == 1);
        }
        markDirty();
    }

    /**
     * Marks the end of the stroke, so that the pen can close its outline.
     */
    public void end() {
        synchronized (lock) {
            pen.end();
        }
        markDirty();
    }

    /**
     * Rebuilds the outline at the current transform.
     */
    public void transformPoints() {
        rebuild();
    }

    /**
     * The points as they lie on the page now (transform applied).
     */
    public List<PointF> getDrawPoints() {
        Matrix transform = getTransformMatrix();
        synchronized (lock) {
            List<PointF> points = new ArrayList<>(sourcePoints.size());
            float[] xy = new float[2];
            for (int i = 0; i < sourcePoints.size(); i++) {
                xy[0] = sourcePoints.get(i).point.x;
                xy[1] = sourcePoints.get(i).point.y;
                transform.mapPoints(xy);
                points.add(new PointF(xy[0], xy[1]));
            }
            return points;
        }
    }

    @Override
    public RectF getBounds() {
        List<PointF> points = getDrawPoints();
        RectF bounds = new RectF();
        if (points.isEmpty()) {
            return bounds;
        }
        bounds.set(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            bounds.union(points.get(i).x, points.get(i).y);
        }
        bounds.inset(-strokeSize / 2f, -strokeSize / 2f);
        return bounds;
    }

    /**
     * Touched when the stroke from a to b comes within half the stroke width plus radius of any
     * segment of the path.
     */
    @Override
    public boolean isCrossedBy(PointF a, PointF b, float radius) {
        List<PointF> points = getDrawPoints();
        float reach = strokeSize / 2f + radius;
        if (points.size() == 1) {
            return segmentDistance(a, b, points.get(0), points.get(0)) <= reach;
        }
        for (int i = 1; i < points.size(); i++) {
            if (segmentDistance(a, b, points.get(i - 1), points.get(i)) <= reach) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Matrix transform = getTransformMatrix();
        synchronized (lock) {
            canvas.save();
            if (!transform.equals(penMatrix)) {
                // Draws the outline through the transform added since it was built.
                Matrix inverse = new Matrix();
                penMatrix.invert(inverse);
                Matrix delta = new Matrix(inverse);
                delta.postConcat(transform);
                canvas.concat(delta);
            }
            pen.draw(canvas);
            canvas.restore();
        }
    }

    private Pen createPen() {
        Pen newPen = useBrush ? new BrushPenWithBezier() : new NormalPen();
        newPen.setPenSize(strokeSize);
        newPen.setPenColor(paintColor);
        newPen.setBackgroundColor(backgroundColor);
        return newPen;
    }

    private void rebuild() {
        Matrix transform = getTransformMatrix();
        synchronized (lock) {
            pen = createPen();
            penMatrix.set(transform);
            for (int i = 0; i < sourcePoints.size(); i++) {
                appendToPen(sourcePoints.get(i), i == 0);
            }
            if (sourcePoints.size() > 1) {
                pen.end();
            }
        }
        markDirty();
    }

    /**
     * Feeds one untransformed point to the pen at the pen's transform.
     */
    private void appendToPen(GraphicPathPoint source, boolean first) {
        GraphicPathPoint placed = source.clone();
        if (!penMatrix.isIdentity()) {
            float[] xy = {source.point.x, source.point.y};
            penMatrix.mapPoints(xy);
            placed.point = new PointF(xy[0], xy[1]);
        }
        if (first) {
            pen.moveTo(placed);
        } else {
            pen.lineTo(placed);
        }
    }
}
