package com.hyphenate.chatuidemo1.lhcx.whiteboard.background;

import android.graphics.Canvas;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.drawable.FDrawable;

/**
 * A background of one plain colour, on screen and in saved pictures alike.
 */
public class FBackgroundColorDrawable implements FDrawable {

    private final int color;

    public FBackgroundColorDrawable(int color) {
        this.color = color;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(color);
    }

    @Override
    public void drawForBitmap(Canvas canvas) {
        canvas.drawColor(color);
    }
}
