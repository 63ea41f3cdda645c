package com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A dashed line through a list of points, such as the loop drawn to select graphics. As a closed
 * loop it can tell which graphics lie inside it.
 */
public class FGraphicDashLine extends FGraphic {

    private final List<PointF> points = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FGraphicDashLine(String id) {
        super(id);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(2);
        paint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
    }

    public void addPoint(PointF point) {
        synchronized (points) {
            points.add(new PointF(point.x, point.y));
        }
        markDirty();
    }

    /**
     * Whether the closed loop (last point joined to the first) holds the whole rectangle: its four
     * corners and centre lie inside the loop.
     */
    public boolean encloses(RectF rect) {
        return contains(rect.left, rect.top) && contains(rect.right, rect.top)
                && contains(rect.left, rect.bottom) && contains(rect.right, rect.bottom)
                && contains(rect.centerX(), rect.centerY());
    }

    /**
     * Even-odd test of a point against the closed loop.
     */
    public boolean contains(float x, float y) {
        synchronized (points) {
            boolean inside = false;
            for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
                PointF a = points.get(i);
                PointF b = points.get(j);
                if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                    inside = !inside;
                }
            }
            return inside;
        }
    }

    @Override
    public RectF getBounds() {
        RectF bounds = new RectF();
        synchronized (points) {
            for (int i = 0; i < points.size(); i++) {
                if (i == 0) {
                    bounds.set(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
                } else {
                    bounds.union(points.get(i).x, points.get(i).y);
                }
            }
        }
        getTransformMatrix().mapRect(bounds);
        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        synchronized (points) {
            for (int i = 0; i < points.size(); i++) {
                if (i == 0) {
                    path.moveTo(points.get(i).x, points.get(i).y);
                } else {
                    path.lineTo(points.get(i).x, points.get(i).y);
                }
            }
        }
        path.transform(getTransformMatrix());
        canvas.drawPath(path, paint);
    }
}
