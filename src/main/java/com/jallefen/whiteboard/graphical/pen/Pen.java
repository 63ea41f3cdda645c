package com.jallefen.whiteboard.graphical.pen;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.jallefen.whiteboard.graphical.data.GraphicPathPoint;

/**
 * Base of the pens. A pen turns the points of one stroke into fullPath (moveTo for the first point,
 * lineTo for the rest) and draws it. Writers and drawers may run on different threads, so every
 * change to fullPath is made while holding fullPath.
 */
public abstract class Pen {

	protected final Path fullPath = new Path();

	private float penSize = 1f;
	private int penColor;
	private int backgroundColor;

	public abstract Paint getPenPaint();

	public abstract void draw(Canvas canvas);

	/**
	 * Draws the stroke in the background colour, for example to cover it on a cached layer.
	 */
	public abstract void drawBackground(Canvas canvas);

	/**
	 * Called once after the last point of the stroke.
	 */
	public abstract void end();

	public abstract void lineTo(GraphicPathPoint p);

	public abstract void moveTo(GraphicPathPoint p);

	public abstract RectF getBound();

	public void setPenSize(float size) {
		this.penSize = size;
	}

	public float getPenSize() {
		return penSize;
	}

	public void setPenColor(int color) {
		this.penColor = color;
	}

	public int getPenColor() {
		return penColor;
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}
}
