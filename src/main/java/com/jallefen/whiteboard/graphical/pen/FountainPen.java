/*
 * Pen subclass in which every override does nothing: draw, drawBackground, end, lineTo and moveTo
 * have empty bodies, while getPenPaint and getBound return null to their callers.
 */
package com.jallefen.whiteboard.graphical.pen;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.jallefen.whiteboard.graphical.data.GraphicPathPoint;

public class FountainPen extends Pen {
	private Paint penPaint = new Paint();

	@Override
	public Paint getPenPaint() {
		return null;
	}

	@Override
	public void draw(Canvas canvas) {

	}

	@Override
	public void drawBackground(Canvas canvas) {

	}

	@Override
	public void end() {

	}

	@Override
	public void lineTo(GraphicPathPoint p) {

	}

	@Override
	public void moveTo(GraphicPathPoint p) {

	}

	@Override
	public RectF getBound() {
		return null;
	}
}
