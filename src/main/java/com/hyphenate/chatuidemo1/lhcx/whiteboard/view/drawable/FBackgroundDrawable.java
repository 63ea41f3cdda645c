package com.hyphenate.chatuidemo1.lhcx.whiteboard.view.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Board background: a solid colour crossed by grid lines every gridStep pixels. The colour is also
 * what the whiteboard hands to its pages as their background colour.
 */
public class FBackgroundDrawable implements FDrawable {

    private int gridBackgroundColor = Color.WHITE;
    private int gridLineColor = Color.LTGRAY;
    private int gridStep = 80;
    private int gridStrokeSize = 1;

    private final Paint linePaint = new Paint();

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(gridBackgroundColor);
        linePaint.setColor(gridLineColor);
        linePaint.setStrokeWidth(gridStrokeSize);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // A step below 1 would never advance, so no lines are drawn then.
        if (gridStep < 1) {
            return;
        }
        for (int x = gridStep; x < width; x += gridStep) {
            canvas.drawLine(x, 0, x, height, linePaint);
        }
        for (int y = gridStep; y < height; y += gridStep) {
            canvas.drawLine(0, y, width, y, linePaint);
        }
    }

    /**
     * Saved pictures and thumbnails get the background colour only, without the grid.
     */
    @Override
    public void drawForBitmap(Canvas canvas) {
        canvas.drawColor(gridBackgroundColor);
    }

    public int getGridBackgroundColor() {
        return gridBackgroundColor;
    }

    public void setGridBackgroundColor(int gridBackgroundColor) {
        this.gridBackgroundColor = gridBackgroundColor;
    }

    public void setGridLineColor(int gridLineColor) {
        this.gridLineColor = gridLineColor;
    }

    public void setGridStep(int gridStep) {
        this.gridStep = gridStep;
    }

    public void setGridStrokeSize(int gridStrokeSize) {
        this.gridStrokeSize = gridStrokeSize;
    }
}
