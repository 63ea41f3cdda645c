package com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * A drawn rectangle: its outline is one closed path with round corners and caps, like a pen
 * stroke.
 */
public class FGraphicPathRect extends FGraphicShape {

    public FGraphicPathRect(String id) {
        super(id);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF rect = getFrame();
        Path path = new Path();
        path.moveTo(rect.left, rect.top);
        path.lineTo(rect.right, rect.top);
        path.lineTo(rect.right, rect.bottom);
        path.lineTo(rect.left, rect.bottom);
        path.close();
        path.transform(getTransformMatrix());
        canvas.drawPath(path, paint);
    }
}
