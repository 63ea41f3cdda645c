package com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical;

import android.graphics.Canvas;

/**
 * A plain rectangular frame, such as the rectangle eraser's outline.
 */
public class FGraphicRect extends FGraphicShape {

    public FGraphicRect(String id) {
        super(id);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(getTransformMatrix());
        canvas.drawRect(getFrame(), paint);
        canvas.restore();
    }
}
