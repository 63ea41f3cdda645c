/*
 * Draws a plain stroked line: moveTo and lineTo extend the inherited fullPath as a polyline, which
 * the paints render with round caps and joins and corners rounded by a 15 radius CornerPathEffect.
 * A filled dot of the pen size is also drawn at lastPoint, so a stroke without segments still
 * shows. drawBackground repeats this with the background paints and a dot 0.4 larger in radius,
 * and hasSegments switches getBound between path bounds and a box around the dot.
 */
package com.jallefen.whiteboard.graphical.pen;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.jallefen.whiteboard.graphical.data.GraphicPathPoint;

public class NormalPen extends Pen {
	private Paint penPaint = new Paint();
	private Paint backgroundPaint = new Paint();
	private Paint backgroundDotPaint=new Paint();
	private Path path = new Path();
	private Paint penDotPaint = new Paint();
	/**
	 * Set once a lineTo appends a segment to the path.
	 */
	private boolean hasSegments = false;

	@Override
	public Paint getPenPaint() {
		return penPaint;
	}

	/**
	 * Start of the latest moveTo; it holds the caller's PointF rather than a copy, so later
	 * changes to that point move the dot.
	 */
	private PointF lastPoint = new PointF();

	public NormalPen() {
		penPaint.setXfermode(null);
		penPaint.setStyle(Paint.Style.STROKE);
		penPaint.setStrokeJoin(Paint.Join.ROUND);
		penPaint.setStrokeCap(Paint.Cap.ROUND);
		penPaint.setPathEffect(new CornerPathEffect(15f));
		penPaint.setAntiAlias(true);

		backgroundPaint.setXfermode(null);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeJoin(Paint.Join.ROUND);
		backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
		backgroundPaint.setPathEffect(new CornerPathEffect(15f));
		backgroundPaint.setAntiAlias(true);

		penDotPaint.setStyle(Paint.Style.FILL);
		penDotPaint.setAntiAlias(true);
		
		backgroundDotPaint.setStyle(Paint.Style.FILL);
		backgroundDotPaint.setAntiAlias(true);
	}

	@Override
	public void draw(Canvas canvas) {
		synchronized (this.fullPath) {
			path.set(this.fullPath);
		}

		// Dot radius is half the pen size, matching the round cap of a stroke of that width.
		if (lastPoint != null) {
			canvas.drawCircle(lastPoint.x, lastPoint.y, getPenSize() * 0.5f,
					penDotPaint);
		}
		canvas.drawPath(path, this.penPaint);
	}

	@Override
	public void drawBackground(Canvas canvas) {
		synchronized (this.fullPath) {
			path.set(this.fullPath);
		}

		if (lastPoint != null) {
			canvas.drawCircle(lastPoint.x, lastPoint.y, getPenSize() * 0.5f+0.4f,
					backgroundDotPaint);
		}
		canvas.drawPath(path, this.backgroundPaint);
	}

	@Override
	public void end() {
	}

	@Override
	public void lineTo(GraphicPathPoint p) {
		// An empty path has no current point, so the first point starts the path through moveTo
		// instead of drawing a line from the origin.
		if (this.fullPath.isEmpty()) {
			this.moveTo(p);
		} else {
			synchronized (this.fullPath) {
				this.fullPath.lineTo(p.point.x, p.point.y);
			}
			hasSegments = true;
		}
	}

	@Override
	public void moveTo(GraphicPathPoint p) {
		synchronized (this.fullPath) {
			this.fullPath.moveTo(p.point.x, p.point.y);
			this.lastPoint = p.point;
		}
	}

	@Override
	public RectF getBound() {
		RectF boundingBox;

		// Sides grow by a full stroke width and top and bottom by half: width 10 and path bounds
		// (0,0,100,50) give (-10,-5,110,55).
		if (hasSegments) {
			boundingBox = new RectF();
			this.fullPath.computeBounds(boundingBox, true);

			boundingBox.left -= this.penPaint.getStrokeWidth();
			boundingBox.right += this.penPaint.getStrokeWidth();
			boundingBox.top -= this.penPaint.getStrokeWidth() * 0.5f;
			boundingBox.bottom += this.penPaint.getStrokeWidth() * 0.5f;

		} else {
			// Without segments only the dot exists: a square of side stroke width around
			// lastPoint, e.g. (20,30) with width 10 gives (15,25,25,35). Before setPenSize the
			// paint width is 0 and the box collapses to the point.
			boundingBox = new RectF();

			boundingBox.left = this.lastPoint.x - this.penPaint.getStrokeWidth()
					* 0.5f;
			boundingBox.top = this.lastPoint.y - this.penPaint.getStrokeWidth()
					* 0.5f;
			boundingBox.right = this.lastPoint.x + this.penPaint
					.getStrokeWidth() * 0.5f;
			boundingBox.bottom = this.lastPoint.y
					+ this.penPaint.getStrokeWidth() * 0.5f;
		}
		return boundingBox;

	}

	@Override
	public void setPenSize(float size) {
		// Only the stroke paints need the width; the dots read getPenSize at draw time.
		super.setPenSize(size);
		penPaint.setStrokeWidth(size);
		backgroundPaint.setStrokeWidth(size);
	}

	@Override
	public void setPenColor(int color) {
		// The line and its dot share the pen color, as the background line and dot share the
		// background color.
		super.setPenColor(color);
		this.penPaint.setColor(color);
		this.penDotPaint.setColor(color);
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		this.backgroundPaint.setColor(color);
		this.backgroundDotPaint.setColor(color);
	}
}
