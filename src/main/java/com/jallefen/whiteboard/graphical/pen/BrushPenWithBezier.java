/*
 * Builds a filled brush stroke whose sides are curves. Each input point becomes a small triangle
 * scaled by pen size and pressure; lineTo averages it with the previous raw triangle to get a
 * smoothed one, asks getSelectedLineIndex which pair of vertices bounds the band, and appends a
 * band from the previous smoothed triangle to the new one with quadratic or cubic sides. moveTo
 * seeds previousControlPoints with a rounded blob, lineTo keeps controlPoints,
 * previousControlPoints and the last pair indices in step, and end caps the gap between the last
 * smoothed and raw triangles. All shapes go into the inherited fullPath under its lock.
 */
package com.jallefen.whiteboard.graphical.pen;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.jallefen.whiteboard.graphical.data.GraphicPathPoint;

public class BrushPenWithBezier extends Pen {

	public final static String TAG = "BrushPenWithBezier";

	private Paint penPaint = new Paint();
	private Paint backgroundPaint = new Paint();
	private Paint outlinePaint;
	private Path path = new Path();
	/**
	 * Raw triangle of the most recent lineTo point; all null until the first lineTo, and moveTo
	 * leaves it unchanged.
	 */
	private PointF controlPoints[] = new PointF[3];
	/**
	 * Smoothed triangle the next band starts from; moveTo fills it with the blob's vertices and
	 * lineTo replaces it with the averaged triangle.
	 */
	private PointF previousControlPoints[] = new PointF[3];
	/**
	 * Vertex pair chosen between the raw and averaged triangles in the last drawn lineTo; -1 until
	 * then. end and the missed-triangle check read them.
	 */
	private int lastIndex1 = -1, lastIndex2 = -1;
	/**
	 * Distance beyond which a cross point counts as too far, and also how far the cubic control
	 * points are pushed past a raw vertex.
	 */
	final private static float extendLength = 6;

	@Override
	public Paint getPenPaint() {
		return penPaint;
	}

	public BrushPenWithBezier() {
		penPaint.setXfermode(null);
		penPaint.setStyle(Paint.Style.FILL);
		penPaint.setAntiAlias(true);
		penPaint.setStrokeWidth(1f);
		penPaint.setDither(true);

		outlinePaint = new Paint();
		outlinePaint.setXfermode(null);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setAntiAlias(true);
		outlinePaint.setStrokeWidth(0.5f);
		outlinePaint.setDither(true);
		outlinePaint.setColor(Color.RED);

		backgroundPaint.setXfermode(null);
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setAntiAlias(false);
	}

	private float distanceBetween(PointF p1, PointF p2) {
		PointF p12 = new PointF(p2.x - p1.x, p2.y - p1.y);
		return p12.length();
	}

	/** Returns the point lying len beyond p2 on the ray from p1 through p2. */
	private PointF extendPoint(PointF p1, PointF p2, float len) {
		PointF p12 = new PointF(p2.x - p1.x, p2.y - p1.y);

		// p1 and p2 must differ; equal points give zero length and 0 / 0 makes both coordinates
		// NaN. Example: p1 (0,0), p2 (3,4), len 6 scales the vector (3,4) of length 5 to (3.6,4.8)
		// and returns (6.6,8.8).
		float legnth = p12.length();

		p12.x = p12.x * len / legnth;
		p12.y = p12.y * len / legnth;

		return new PointF(p2.x + p12.x, p2.y + p12.y);

	}

	@Override
	public void draw(Canvas canvas) {
		synchronized (this.fullPath) {
			path.set(this.fullPath);
		}
		canvas.drawPath(path, this.penPaint);
	}

	@Override
	public void drawBackground(Canvas canvas) {
	}

	@Override
	public void end() {
		// Needs a raw triangle and a pair chosen by a drawn lineTo; before those exist nothing is
		// added.
		if (controlPoints[0] == null || controlPoints[1] == null
				|| controlPoints[2] == null || lastIndex1 == -1
				|| lastIndex2 == -1)
			return;

		// Each control point is the raw vertex pushed once more by its last step from the smoothed
		// vertex, i.e. the smoothed vertex mirrored through the raw one: smoothed (10,10) and raw
		// (14,13) give (18,16).
		PointF vecH = new PointF(controlPoints[lastIndex1].x
				- previousControlPoints[lastIndex1].x,
				controlPoints[lastIndex1].y - previousControlPoints[lastIndex1].y);
		PointF vecI = new PointF(controlPoints[lastIndex2].x
				- previousControlPoints[lastIndex2].x,
				controlPoints[lastIndex2].y - previousControlPoints[lastIndex2].y);

		PointF controlHPoint = new PointF(controlPoints[lastIndex1].x + vecH.x,
				controlPoints[lastIndex1].y + vecH.y);
		PointF controlIPoint = new PointF(controlPoints[lastIndex2].x + vecI.x,
				controlPoints[lastIndex2].y + vecI.y);
		Path path = new Path();

		// The cap runs along the smoothed edge, out to the raw vertex at lastIndex2, curves to the
		// raw vertex at lastIndex1 and returns, covering the half step by which the smoothed
		// triangle lags the last point.
		path.moveTo(previousControlPoints[lastIndex1].x,
				previousControlPoints[lastIndex1].y);
		path.lineTo(previousControlPoints[lastIndex2].x,
				previousControlPoints[lastIndex2].y);
		path.lineTo(controlPoints[lastIndex2].x, controlPoints[lastIndex2].y);
		path.cubicTo(controlIPoint.x, controlIPoint.y, controlHPoint.x,
				controlHPoint.y, controlPoints[lastIndex1].x,
				controlPoints[lastIndex1].y);
		path.lineTo(previousControlPoints[lastIndex1].x,
				previousControlPoints[lastIndex1].y);

		synchronized (this.fullPath) {
			this.fullPath.addPath(path);
		}
	}

	/**
	 * For each edge of p1 (0-1, 1-2, 2-0) a 2D cross product tests whether the matching vertex
	 * p2[0], p2[1] or p2[2] lies on its negative side. One flagged edge returns that edge's
	 * endpoints; two flagged return the endpoints of the third edge, so 0-1 with 1-2 gives {0,2};
	 * all three give {2,1}; none gives {-1,-1}.
	 */
	public int[] getSelectedLineIndex(PointF p1[], PointF p2[]) {
		int ret[] = { -1, -1 };

		PointF vec1to2 = new PointF(p1[1].x - p1[0].x, p1[1].y - p1[0].y);
		PointF vec1to22 = new PointF(p2[0].x - p1[0].x, p2[0].y - p1[0].y);
		if ((vec1to2.x * vec1to22.y - vec1to2.y * vec1to22.x) < 0) {
			ret[0] = 0;
			ret[1] = 1;
		}

		PointF vec2to3 = new PointF(p1[2].x - p1[1].x, p1[2].y - p1[1].y);
		PointF vec2to33 = new PointF(p2[1].x - p1[1].x, p2[1].y - p1[1].y);
		if ((vec2to3.x * vec2to33.y - vec2to3.y * vec2to33.x) < 0) {
			if (ret[0] == -1) {
				ret[0] = 1;
				ret[1] = 2;
			} else {
				ret[0] = 0;
				ret[1] = 2;
			}
		}

		PointF vec3to1 = new PointF(p1[0].x - p1[2].x, p1[0].y - p1[2].y);
		PointF vec3to11 = new PointF(p2[2].x - p1[2].x, p2[2].y - p1[2].y);
		if ((vec3to1.x * vec3to11.y - vec3to1.y * vec3to11.x) < 0) {
			if (ret[0] == -1) {
				ret[0] = 2;
				ret[1] = 0;
			} else {
				if (ret[0] == 0) {
					ret[0] = 2;
					ret[1] = 1;
				} else {
					ret[0] = 1;
					ret[1] = 0;
				}
			}
		}

		return ret;
	}

	@Override
	public void lineTo(GraphicPathPoint p) {

		float width = getPenSize() / 2;
		if (p.pressure != null)
			width = p.pressure * getPenSize() / 2;

		// For width 4 around (100,100) the vertices are (96,96), (98.4,102.8) and (100.8,100.8).
		PointF point1 = new PointF(p.point.x - width, p.point.y - width);
		PointF point2 = new PointF(p.point.x - 0.4f * width, p.point.y + 0.7f
				* width);
		PointF point3 = new PointF(p.point.x + 0.2f * width, p.point.y + 0.2f
				* width);
		// While no raw triangle exists, lineTo only records one; drawing starts once there is a
		// triangle to average with.
		if (controlPoints[0] != null && controlPoints[1] != null
				&& controlPoints[2] != null) {
			// Each smoothed vertex is the midpoint of the old raw vertex and the new one, e.g.
			// (96,96) and (100,100) give (98,98).
			PointF newControlPoints[] = new PointF[3];
			newControlPoints[0] = new PointF(controlPoints[0].x / 2f + point1.x
					/ 2f, controlPoints[0].y / 2f + point1.y / 2f);
			newControlPoints[1] = new PointF(controlPoints[1].x / 2f + point2.x
					/ 2f, controlPoints[1].y / 2f + point2.y / 2f);
			newControlPoints[2] = new PointF(controlPoints[2].x / 2f + point3.x
					/ 2f, controlPoints[2].y / 2f + point3.y / 2f);
			
			// index is the pair between the previous smoothed and the raw triangle; newIndex below
			// is the pair between the raw and the new smoothed triangle.
			int index[] = getSelectedLineIndex(previousControlPoints,
					controlPoints);
			
			// With no flagged edge there is no band: only the raw triangle is updated, while
			// previousControlPoints and the last indices stay as they were.
			if (index[0] == -1 || index[1] == -1){				
				controlPoints[0] = point1;
				controlPoints[1] = point2;
				controlPoints[2] = point3;
				return;
			}

			int newIndex[] = getSelectedLineIndex(controlPoints,
					newControlPoints);
			

			if (newIndex[0] == -1 || newIndex[1] == -1)
			{
				controlPoints[0] = point1;
				controlPoints[1] = point2;
				controlPoints[2] = point3;
				return;
			}
			
			// lines[0] and lines[1] run from the previous smoothed vertices to the raw ones,
			// lines[2] and lines[3] from the raw vertices on to the new smoothed ones; each band
			// side bends where its pair of lines meets.
			Line lines[] = new Line[8];
			lines[0] = new Line(previousControlPoints[index[0]],
					controlPoints[index[0]]);
			lines[1] = new Line(previousControlPoints[index[1]],
					controlPoints[index[1]]);

			lines[2] = new Line(controlPoints[newIndex[0]],
					newControlPoints[newIndex[0]]);
			lines[3] = new Line(controlPoints[newIndex[1]],
					newControlPoints[newIndex[1]]);

			PointF crossPoints[] = new PointF[2];
			PointF vec[] = new PointF[4];

			// a cross point too far away is replaced by a cubic curve through extended control points
			if (lines[0].end.equals(lines[2].start)) {
				// When both lines share the raw vertex, that vertex itself is the quadratic
				// control point.
				crossPoints[0] = lines[0].end;
			} else {
				// Intersection of the two infinite lines; parallel lines give null and fall back
				// to the raw vertex.
				crossPoints[0] = lines[0].getCrossPoint(lines[2]);
				if (crossPoints[0] != null) {
					// For example, a cross point 10 units from the raw vertex exceeds 6, so both
					// controls are instead placed 6 units past the raw vertex, one on each line's
					// ray.
					if (distanceBetween(crossPoints[0],
							controlPoints[index[0]]) > extendLength) {
						vec[0] = extendPoint(previousControlPoints[index[0]],
								controlPoints[index[0]], extendLength);
						vec[1] = extendPoint(newControlPoints[newIndex[0]],
								controlPoints[newIndex[0]], extendLength);
						// vec is filled only in this branch, so a null cross point always has
						// cubic controls ready and cubicTo never reads an unset entry.
						crossPoints[0] = null;
					}
				} else {
					crossPoints[0] = lines[0].end;
				}

			}

			// Same steps for the second side, filling crossPoints[1] and vec[2], vec[3].
			if (lines[1].end.equals(lines[3].start)) {
				crossPoints[1] = lines[1].end;
			} else {
				crossPoints[1] = lines[1].getCrossPoint(lines[3]);
				if (crossPoints[1] != null) {
					if (distanceBetween(crossPoints[1],
							controlPoints[index[1]]) > extendLength) {
						vec[2] = extendPoint(previousControlPoints[index[1]],
								controlPoints[index[1]], extendLength);
						vec[3] = extendPoint(newControlPoints[newIndex[1]],
								controlPoints[newIndex[1]], extendLength);
						crossPoints[1] = null;
					}
				} else {
					crossPoints[1] = lines[1].end;
				}
			}

			// True when the pair now used differs from the last stored one in either order, e.g.
			// last {0,2} and now {1,2}; the whole previous smoothed triangle is then filled into
			// the stroke.
			if (lastIndex1 != -1
					&& lastIndex2 != -1
					&& ((lastIndex1 != index[0] || lastIndex2 != index[1]) && (lastIndex2 != index[0] || lastIndex1 != index[1]))) {
				Log.d(TAG, "miss triangle:::::::::::::::::::::::::::::::::::");
				Path trianglePath = new Path();
				trianglePath.moveTo(previousControlPoints[0].x, previousControlPoints[0].y);
				trianglePath.lineTo(previousControlPoints[1].x, previousControlPoints[1].y);
				trianglePath.lineTo(previousControlPoints[2].x, previousControlPoints[2].y);
				trianglePath.close();
				synchronized (this.fullPath) {
					this.fullPath.addPath(trianglePath);
				}
			}

			// Stored before the band is built; the next lineTo and end read these.
			lastIndex1 = newIndex[0];
			lastIndex2 = newIndex[1];

			Path path1 = new Path();

			// Band outline: along the previous smoothed edge, curve to the new smoothed vertex on
			// the second side, along the new smoothed edge, then curve back on the first side.
			path1.moveTo(previousControlPoints[index[0]].x,
					previousControlPoints[index[0]].y);
			path1.lineTo(previousControlPoints[index[1]].x,
					previousControlPoints[index[1]].y);

			if (crossPoints[1] == null) {
				path1.cubicTo(vec[2].x, vec[2].y, vec[3].x, vec[3].y,
						newControlPoints[newIndex[1]].x,
						newControlPoints[newIndex[1]].y);
			} else
				path1.quadTo(crossPoints[1].x, crossPoints[1].y,
						newControlPoints[newIndex[1]].x,
						newControlPoints[newIndex[1]].y);
			path1.lineTo(newControlPoints[newIndex[0]].x,
					newControlPoints[newIndex[0]].y);
			if (crossPoints[0] == null) {
				path1.cubicTo(vec[1].x, vec[1].y, vec[0].x, vec[0].y,
						previousControlPoints[index[0]].x,
						previousControlPoints[index[0]].y);
			} else
				path1.quadTo(crossPoints[0].x, crossPoints[0].y,
						previousControlPoints[index[0]].x,
						previousControlPoints[index[0]].y);
			path1.close();

			synchronized (this.fullPath) {
				this.fullPath.addPath(path1);
			}

			// The averaged array itself is adopted as the next band's start, and the raw triangle
			// becomes the point to average with next.
			previousControlPoints = newControlPoints;
			controlPoints[0] = point1;
			controlPoints[1] = point2;
			controlPoints[2] = point3;
		} else {
			controlPoints[0] = point1;
			controlPoints[1] = point2;
			controlPoints[2] = point3;
		}

	}

	@Override
	public void moveTo(GraphicPathPoint p) {
		float width = getPenSize() / 2;
		if (p.pressure != null)
			width = p.pressure * getPenSize() / 2;
		PointF point1 = new PointF(p.point.x - width, p.point.y - width);
		PointF point2 = new PointF(p.point.x - 0.4f * width, p.point.y + 0.7f
				* width);
		PointF point3 = new PointF(p.point.x + 0.2f * width, p.point.y + 0.2f
				* width);

		// Rounded blob: each quadTo control sits at a corner of the axis-aligned box spanned by
		// two vertices, e.g. (point1.x, point2.y) between point1 and point2.
		Path path = new Path();
		path.moveTo(point1.x, point1.y);
		path.quadTo(point1.x, point2.y, point2.x, point2.y);
		path.quadTo(point3.x, point2.y, point3.x, point3.y);
		path.quadTo(point3.x, point1.y, point1.x, point1.y);
		path.close();

		synchronized (this.fullPath) {
			this.fullPath.addPath(path);
		}

		// Only the smoothed triangle is seeded; controlPoints and the last indices keep their
		// values from before.
		previousControlPoints[0] = point1;
		previousControlPoints[1] = point2;
		previousControlPoints[2] = point3;
	}

	@Override
	public RectF getBound() {
		RectF bound = new RectF();
		this.fullPath.computeBounds(bound, true);
		return bound;
	}

	@Override
	public void setPenColor(int color) {
		// The paint keeps its own color, so it is set here besides the base class state.
		super.setPenColor(color);
		this.penPaint.setColor(color);
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		this.backgroundPaint.setColor(color);
	}
}
