/*
 * Paints a solid fill with a grid of evenly spaced lines over it. Each setter stores a value and
 * asks the parent to redraw, so the proxy's cache is repainted on its next draw. draw fills the
 * colour first and then lays the vertical and horizontal lines over it, while drawForBitmap paints
 * only the fill.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.background;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

public class FGridBackgroundDrawable implements FBackgroundDrawable {

    /**
     * Spacing between lines in pixels; it must be above zero, because both line loops advance by
     * it.
     */
    private int gridStep = 10;
    private int gridStrokeSize = 10;
    /**
     * With both colours at their white defaults, the lines cannot be seen against the fill until
     * one colour is changed.
     */
    private int gridLineColor = Color.WHITE;
    private int gridBackgroundColor = Color.WHITE;

    private Paint gridLinePaint = new Paint();

    private FBackgroundDrawable parent = null;

    public FGridBackgroundDrawable(FBackgroundDrawable parent) {
        this.parent = parent;
    }

    @Override
    public void draw(Canvas canvas) {

        //draw background
        drawBackground(canvas);

        //draw vertical line
        drawVerticalLine(canvas);

        //draw horizontal line
        drawHorizontalLine(canvas);

    }

    @Override
    public void drawForBitmap(Canvas canvas) {
        //draw background
        drawBackground(canvas);
    }

    @Override
    public void requestDraw() {
        if (null != parent) {
            parent.requestDraw();
        }
    }

    @Override
    public void release() {

    }

    public void setGridStep(int gridStep) {
        this.gridStep = gridStep;
        if (null != parent) {
            parent.requestDraw();
        }
    }

    public void setGridStrokeSize(int gridStrokeSize) {

        this.gridStrokeSize = gridStrokeSize;
        if (null != parent) {
            parent.requestDraw();
        }
    }

    public void setGridLineColor(int gridLineColor) {

        this.gridLineColor = gridLineColor;
        if (null != parent) {
            parent.requestDraw();
        }
    }

    public void setGridBackgroundColor(int gridBackgroundColor) {

        this.gridBackgroundColor = gridBackgroundColor;
        if (null != parent) {
            parent.requestDraw();
        }
    }

    // 画背景色
    private void drawBackground(Canvas canvas) {
        // SRC mode replaces every pixel, alpha included, so what the cache held before is wiped
        // rather than blended.
        canvas.drawColor(gridBackgroundColor, PorterDuff.Mode.SRC);
    }

    private void drawHorizontalLine(Canvas canvas) {
        gridLinePaint.setColor(gridLineColor);
        gridLinePaint.setStrokeWidth(gridStrokeSize);
        int viewHeight = canvas.getHeight();
        int viewWidth = canvas.getWidth();
        // Lines start one step in and stop before the edge. For example, a step of 10 and a height
        // of 35 draw lines at y 10, 20 and 30, with none at 0 or on the border.
        for (float y = gridStep; y < viewHeight; y += gridStep) {
            canvas.drawLine(0, y, viewWidth, y, gridLinePaint);

        }
    }

    private void drawVerticalLine(Canvas canvas) {
        gridLinePaint.setColor(gridLineColor);
        gridLinePaint.setStrokeWidth(gridStrokeSize);
        int viewHeight = canvas.getHeight();
        int viewWidth = canvas.getWidth();
        // Same stepping as the horizontal lines, applied across the width.
        for (float x = gridStep; x < viewWidth; x += gridStep) {
            canvas.drawLine(x, 0, x, viewHeight, gridLinePaint);
        }
    }
}
