/*
 * Line through two points; getCrossPoint intersects two infinite lines, and getCrossOnLine keeps
 * only points strictly inside this segment.
 */
package com.jallefen.whiteboard.graphical.pen;

import android.graphics.PointF;

class Line {
	public PointF start;
	public PointF end;
	public PointF lineVector;

	public Line(PointF start, PointF end) {
		this.start = start;
		this.end = end;
		lineVector = new PointF(this.end.x - this.start.x, this.end.y
				- this.start.y);
	}

	public PointF getCrossOnLine(Line line) {
		PointF crossPoint = getCrossPoint(line);
		if (crossPoint == null)
			return null;
		PointF startToCrossPoint = new PointF(this.start.x - crossPoint.x,
				this.start.y - crossPoint.y);
		PointF endToCrossPoint = new PointF(this.end.x - crossPoint.x,
				this.end.y - crossPoint.y);

		// A negative dot product means the endpoints lie on opposite sides of the point; a point
		// exactly at an endpoint gives zero and returns null.
		if (startToCrossPoint.x * endToCrossPoint.x + startToCrossPoint.y
				* endToCrossPoint.y < 0)
			return crossPoint;
		return null;
	}

	/**
	 * a / b is the parameter along the other line, and b is zero for parallel or degenerate lines.
	 * Example: this (0,0)-(2,0) and other (1,-1)-(1,1) give a = -2, b = -4, t = 0.5 and point
	 * (1,0).
	 */
	public PointF getCrossPoint(Line line) {
		PointF retPoint = new PointF(0f, 0f);

		float a, b;
		a = (this.end.y - this.start.y)
				* (this.start.x - line.start.x)
				- (this.end.x - this.start.x)
				* (this.start.y - line.start.y);
		b = (this.end.y - this.start.y) * (line.end.x - line.start.x)
				- (this.end.x - this.start.x)
				* (line.end.y - line.start.y);
		if (b == 0)
			return null;

		retPoint.x = line.start.x + (line.end.x - line.start.x) * a / b;
		retPoint.y = line.start.y + (line.end.y - line.start.y) * a / b;
		return retPoint;
	}
}
