/*
 * Builds a filled calligraphic stroke from input points. Each point becomes a triangle of three
 * vertices offset from it by a width taken from the pen size, scaled by pressure when present.
 * moveTo adds a rounded blob of that triangle, and lineTo adds three quadrilaterals joining each
 * edge of the previous triangle to the matching edge of the new one. Every shape is appended to
 * the inherited fullPath while holding its lock, and draw or drawBackground fill a snapshot of it
 * with the pen or background paint.
 */
package com.jallefen.whiteboard.graphical.pen;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.jallefen.whiteboard.graphical.data.GraphicPathPoint;

public class BrushPen extends Pen {
	public final static String TAG = "BrushPen";
	private Paint penPaint = new Paint();
	private Paint backgroundPaint = new Paint();
	private Path path = new Path();
	/**
	 * Vertices of the last triangle added; null until the first moveTo, and lineTo falls back to
	 * moveTo while any of them is null.
	 */
	private PointF prevPoint1, prevPoint2, prevPoint3;

	@Override
	public Paint getPenPaint() {
		return penPaint;
	}

	public BrushPen() {
		penPaint.setXfermode(null);
		// FILL style, because the brush width is built into the vertex offsets, so stroke width
		// plays no part.
		penPaint.setStyle(Paint.Style.FILL);
		penPaint.setAntiAlias(true);
		penPaint.setDither(true);

		backgroundPaint.setXfermode(null);
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setAntiAlias(false);
	}

	@Override
	public void draw(Canvas canvas) {
		// The path is copied under the lock and the copy is drawn, so appends made under the same
		// lock wait only for the copy, not for the canvas.
		synchronized (this.fullPath) {
			path.set(this.fullPath);
		}
		canvas.drawPath(path, this.penPaint);
	}

	@Override
	public void drawBackground(Canvas canvas) {
		synchronized (this.fullPath) {
			path.set(this.fullPath);
		}
		canvas.drawPath(path, this.backgroundPaint);
	}

	@Override
	public void end() {
	}

	@Override
	public void lineTo(GraphicPathPoint p) {
		// Joining quadrilaterals need a full previous triangle; without one the point starts a new
		// blob through moveTo.
		if (prevPoint1 != null && prevPoint2 != null && prevPoint3 != null) {
			// With pen size 8 and no pressure the width is 4; pressure 0.5 gives 0.5 * 8 / 2 = 2.
			// For a point at (100,100) and width 4 the vertices are (92,92), (100,104) and
			// (100,94).
			float width = getPenSize() / 2;
			if (p.pressure != null)
				width = p.pressure * getPenSize() / 2;
			PointF point1 = new PointF(p.point.x - 2 * width, p.point.y - 2
					* width);
			PointF point2 = new PointF(p.point.x, p.point.y + 1 * width);
			PointF point3 = new PointF(p.point.x, p.point.y - 1 * width * 1.5f);

			// Vectors from the previous vertices to the new ones; the signs of their 2D cross
			// products pick the direction of each quadrilateral below.
			PointF vec1to2 = new PointF(point1.x - prevPoint1.x, point1.y
					- prevPoint1.y);
			PointF vec1to22 = new PointF(point1.x - prevPoint2.x, point1.y
					- prevPoint2.y);
			PointF vec2to22 = new PointF(point2.x - prevPoint2.x, point2.y
					- prevPoint2.y);
			PointF vec2to32 = new PointF(point2.x - prevPoint3.x, point2.y
					- prevPoint3.y);

			// These locals shadow the field path, which only holds the snapshot used for drawing.
			Path path = new Path();
			Path path2 = new Path();
			Path path3 = new Path();

			// each segment joins the previous triangle to the new one, vertex order picked by turn direction
			if ((vec1to2.x * vec1to22.y - vec1to2.y * vec1to22.x) < 0) {
				// Quadrilateral between edge 1-2 of the previous triangle and edge 1-2 of the new
				// one; both branches visit the same four corners and differ only in direction.
				path.moveTo(prevPoint1.x, prevPoint1.y);
				path.lineTo(prevPoint2.x, prevPoint2.y);
				path.lineTo(point2.x, point2.y);
				path.lineTo(point1.x, point1.y);
			} else {
				path.moveTo(point1.x, point1.y);
				path.lineTo(point2.x, point2.y);
				path.lineTo(prevPoint2.x, prevPoint2.y);
				path.lineTo(prevPoint1.x, prevPoint1.y);
			}
			path.close();

			// vec1to33 runs from prevPoint3 to point1; together with vec1to2 it decides the
			// direction of the quadrilateral on edge 1-3.
			PointF vec1to33 = new PointF(point1.x - prevPoint3.x, point1.y
					- prevPoint3.y);
			if ((vec1to2.x * vec1to33.y - vec1to2.y * vec1to33.x) < 0) {
				path2.moveTo(prevPoint1.x, prevPoint1.y);
				path2.lineTo(prevPoint3.x, prevPoint3.y);
				path2.lineTo(point3.x, point3.y);
				path2.lineTo(point1.x, point1.y);
			} else {
				path2.moveTo(point1.x, point1.y);
				path2.lineTo(point3.x, point3.y);
				path2.lineTo(prevPoint3.x, prevPoint3.y);
				path2.lineTo(prevPoint1.x, prevPoint1.y);
			}
			path2.close();

			// The edge 2-3 quadrilateral tests point2 against prevPoint3 and prevPoint2 instead of
			// testing point1.
			if ((vec2to32.x * vec2to22.y - vec2to32.y * vec2to22.x) < 0) {
				path3.moveTo(point2.x, point2.y);
				path3.lineTo(point3.x, point3.y);
				path3.lineTo(prevPoint3.x, prevPoint3.y);
				path3.lineTo(prevPoint2.x, prevPoint2.y);
			} else {
				path3.moveTo(prevPoint2.x, prevPoint2.y);
				path3.lineTo(prevPoint3.x, prevPoint3.y);
				path3.lineTo(point3.x, point3.y);
				path3.lineTo(point2.x, point2.y);
			}
			path3.close();

			// All three pieces are appended under one lock, so a draw snapshot sees either none or
			// all of them.
			synchronized (this.fullPath) {
				this.fullPath.addPath(path);
				this.fullPath.addPath(path2);
				this.fullPath.addPath(path3);
			}

			// The new triangle becomes the base that the next lineTo joins from.
			prevPoint1 = point1;
			prevPoint2 = point2;
			prevPoint3 = point3;
		} else {
			this.moveTo(p);
		}
	}

	@Override
	public void moveTo(GraphicPathPoint p) {
		float width = getPenSize() / 2;
		if (p.pressure != null)
			width = p.pressure * getPenSize() / 2;
		// Same width and vertex formula as lineTo, so a following lineTo joins edges of exactly
		// this triangle.
		PointF point1 = new PointF(p.point.x - 2 * width, p.point.y - 2 * width);
		PointF point2 = new PointF(p.point.x, p.point.y + 1 * width);
		PointF point3 = new PointF(p.point.x, p.point.y - 1 * width * 1.5f);

		Path path = new Path();
		path.moveTo(point1.x, point1.y);
		// This first quadTo uses point1 as both start and control, so it is a straight line to the
		// midpoint of edge 1-2; the next two curve around point2 and point3 to the midpoints of
		// edges 2-3 and 3-1, and close returns straight to point1.
		path.quadTo(point1.x, point1.y, (point1.x + point2.x) * 0.5f,
				(point1.y + point2.y) * 0.5f);
		path.quadTo(point2.x, point2.y, (point2.x + point3.x) * 0.5f,
				(point3.y + point2.y) * 0.5f);
		path.quadTo(point3.x, point3.y, (point1.x + point3.x) * 0.5f,
				(point3.y + point1.y) * 0.5f);
		path.close();

		synchronized (this.fullPath) {
			this.fullPath.addPath(path);
		}

		// Stored so the next lineTo joins from this blob rather than from the end of the previous
		// stroke.
		prevPoint1 = point1;
		prevPoint2 = point2;
		prevPoint3 = point3;
	}

	@Override
	public RectF getBound() {
		RectF bound = new RectF();
		this.fullPath.computeBounds(bound, true);
		return bound;
	}

	@Override
	public void setPenColor(int color) {
		// The paint keeps its own color, so it is set here besides the base class state; the same
		// holds for the background paint below.
		super.setPenColor(color);
		penPaint.setColor(color);
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		backgroundPaint.setColor(color);
	}
}
