package com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical;

import android.graphics.Canvas;

/**
 * A drawn circle or ellipse, inscribed in its frame.
 */
public class FGraphicCircle extends FGraphicShape {

    public FGraphicCircle(String id) {
        super(id);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(getTransformMatrix());
        canvas.drawOval(getFrame(), paint);
        canvas.restore();
    }
}
