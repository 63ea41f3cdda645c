package com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

/**
 * The dashed frame with corner handles shown around selected graphics. It follows them while they
 * are moved, because it gets the same transforms.
 */
public class FGraphicSelectedUI extends FGraphicShape {

    /** Gap between the selection and the frame, in page coordinates. */
    private static final float MARGIN = 10;
    /** Side of a corner handle. */
    private static final float HANDLE_SIZE = 12;

    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FGraphicSelectedUI(String id) {
        super(id);
        paint.setColor(0xFF2196F3);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 6}, 0));
        handlePaint.setColor(0xFF2196F3);
        handlePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Frames the union of the graphics' bounds and drops any earlier transform.
     */
    public void frame(List<FGraphic> graphics) {
        RectF union = new RectF();
        for (int i = 0; i < graphics.size(); i++) {
            if (i == 0) {
                union.set(graphics.get(i).getBounds());
            } else {
                union.union(graphics.get(i).getBounds());
            }
        }
        union.inset(-MARGIN, -MARGIN);
        setTransform(null);
        setFrame(union);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF rect = getFrame();
        getTransformMatrix().mapRect(rect);
        canvas.drawRect(rect, paint);
        float half = HANDLE_SIZE / 2;
        float[] corners = {rect.left, rect.top, rect.right, rect.top, rect.left, rect.bottom, rect.right, rect.bottom};
        for (int i = 0; i < corners.length; i += 2) {
            canvas.drawRect(corners[i] - half, corners[i + 1] - half, corners[i] + half, corners[i + 1] + half, handlePaint);
        }
    }
}
