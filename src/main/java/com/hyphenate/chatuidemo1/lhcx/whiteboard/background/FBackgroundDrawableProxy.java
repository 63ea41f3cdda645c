/*
 * Sits between the page and two backgrounds, a grid and a bitmap. It paints whichever one was
 * chosen last into an offscreen bitmap and copies that cached bitmap onto each canvas. The
 * children call back into requestDraw when their settings change, which marks the cache dirty and
 * asks the page to redraw BACKGROUNDLAYER; the next draw repaints the cache once and clears the
 * flag. Each setter first switches the active child, so the most recent setter decides which
 * background is shown.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.FWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestUpdateData;

public class FBackgroundDrawableProxy implements FBackgroundDrawable {

    /**
     * The child painted into the cache. The constructor leaves it on the grid, because that
     * assignment comes second.
     */
    private FBackgroundDrawable drawedBackgroundDrawable;
    private Bitmap drawedBimtap = null;
    private Canvas drawedCanvas = null;
    /**
     * Starts true so the first draw paints the cache; it stays false until a child asks for a
     * redraw.
     */
    private boolean isBitmapDirty = true;
    private FWhiteboard whiteboard;

    private FBitmapBackground bitmapBackground;
    private FGridBackgroundDrawable gridBackgroundDrawable;

    public FBackgroundDrawableProxy(Context context, FWhiteboard whiteboard) {
        this.drawedBackgroundDrawable = this.bitmapBackground = new FBitmapBackground(context, this);
        this.drawedBackgroundDrawable = this.gridBackgroundDrawable = new FGridBackgroundDrawable(this);
        this.whiteboard = whiteboard;
    }

    @Override
    public void draw(Canvas canvas) {
        //当drawedBimtap为空时创建bitmap和canvas，防止使用的时候出现空指针异常
        if (null == drawedBimtap) {
            // The cache is sized from the first canvas passed in and kept after that, so later
            // canvases of another size reuse it unchanged.
            drawedBimtap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            drawedCanvas = new Canvas(drawedBimtap);
        }

        //只有需要重绘和有绘制对象的时候才重绘
        if (isBitmapDirty && null != drawedBackgroundDrawable) {
            drawedBackgroundDrawable.draw(drawedCanvas);
            isBitmapDirty = false;
        }

        canvas.drawBitmap(drawedBimtap, 0, 0, null);
    }

    @Override
    public void drawForBitmap(Canvas canvas) {
        // Copies the cache only after draw() has created it; before that, nothing is drawn.
        if (null != drawedBimtap) {
            canvas.drawBitmap(drawedBimtap, 0, 0, null);
        }
    }

    @Override
    public void requestDraw() {
        isBitmapDirty = true;
        if (null != this.whiteboard) {
            whiteboard.getPage().requestDraw(FDrawRequestUpdateData.constructDrawRequestDrawData(
                    FDrawRequestData.BACKGROUNDLAYER,
                    FDrawRequestData.BACKGROUNDLAYER));
        }
    }

    @Override
    public void release() {
        if (null != bitmapBackground) {
            bitmapBackground.release();
        }
        if (null != gridBackgroundDrawable) {
            gridBackgroundDrawable.release();
        }
    }

    public void setGridStep(int gridStep) {
        if (null != gridBackgroundDrawable) {
            // Makes the grid the active child, so the repaint that the child's setter requests
            // shows the grid even if the bitmap was shown before.
            drawedBackgroundDrawable = gridBackgroundDrawable;
            gridBackgroundDrawable.setGridStep(gridStep);
        }
    }

    public void setGridStrokeSize(int gridStrokeSize) {
        if (null != gridBackgroundDrawable) {
            drawedBackgroundDrawable = gridBackgroundDrawable;
            gridBackgroundDrawable.setGridStrokeSize(gridStrokeSize);
        }
    }

    public void setGridLineColor(int gridLineColor) {
        if (null != gridBackgroundDrawable) {
            drawedBackgroundDrawable = gridBackgroundDrawable;
            gridBackgroundDrawable.setGridLineColor(gridLineColor);
        }
    }

    public void setGridBackgroundColor(int gridBackgroundColor) {
        if (null != gridBackgroundDrawable) {
            drawedBackgroundDrawable = gridBackgroundDrawable;
            gridBackgroundDrawable.setGridBackgroundColor(gridBackgroundColor);
        }
    }

    public void setBackgroundBitmap(Bitmap newBitmap) {
        // A null bitmap is ignored and leaves the active child unchanged.
        if (null != newBitmap && null != bitmapBackground) {
            drawedBackgroundDrawable = bitmapBackground;
            bitmapBackground.setBackgroundBitmap(newBitmap);
        }
    }

    public void setBackground(String url) {
        if (null != bitmapBackground) {
            // The bitmap child becomes active at once, while the image arrives later; the loader's
            // callback requests the redraw.
            drawedBackgroundDrawable = bitmapBackground;
            bitmapBackground.setBackground(url);
        }
    }
}
