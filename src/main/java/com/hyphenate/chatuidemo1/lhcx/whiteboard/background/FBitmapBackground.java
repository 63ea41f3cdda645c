/*
 * Draws one background image, scaled by the same factor on both axes to cover the canvas from its
 * top-left corner. The image comes either from a Bitmap handed in directly or from a URL loaded
 * through Glide. The scale depends on the bitmap size and the canvas size, and the canvas size is
 * only learned on the first draw. Redraw requests go to the parent drawable, which owns the cached
 * layer.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class FBitmapBackground implements FBackgroundDrawable {

    private Bitmap drawedBitmap;
    /**
     * Marks a bitmap handed over by Glide, which setBackgroundBitmap must not recycle when it
     * replaces it.
     */
    private boolean drawedBitmapFromLoader = false;
    private Matrix scaledMatrix = new Matrix();

    private Context context;
    private FBackgroundDrawable parent;
    private int bitmapHeight = 0;
    private int bitmapWidth = 0;
    private int canvasHeight = 0;
    private int canvasWidth = 0;

    public FBitmapBackground(Context context, FBackgroundDrawable parent) {
        this.context = context;
        this.parent = parent;
    }

    @Override
    public void draw(Canvas canvas) {
        // The canvas size is captured on the first draw that sees a non-zero size. If a bitmap was
        // set before that, its scale was computed against a zero canvas, so it is recomputed here.
        if (0 == canvasWidth || 0 == canvasHeight) {
            canvasWidth = canvas.getWidth();
            canvasHeight = canvas.getHeight();
            if (0 != bitmapWidth && 0 != bitmapHeight) {
                calculateDrawedBitmapRect();
            }
        }

        if (null == drawedBitmap || drawedBitmap.isRecycled()) {
            return;
        }

        canvas.drawBitmap(drawedBitmap, scaledMatrix, null);
    }

    @Override
    public void drawForBitmap(Canvas canvas) {
        if (null == drawedBitmap || drawedBitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(drawedBitmap, scaledMatrix, null);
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

    public void setBackgroundBitmap(Bitmap newBitmap) {
        if (null == newBitmap) {
            return;
        }

        bitmapHeight = newBitmap.getHeight();
        bitmapWidth = newBitmap.getWidth();

        // Computed before the swap; while the canvas size is still zero the scale is zero, until
        // the first draw corrects it.
        calculateDrawedBitmapRect();

        // The previous bitmap is recycled unless the image loader owns it, and the new one is held from then on.
        if (null != drawedBitmap && !drawedBitmapFromLoader && !drawedBitmap.isRecycled()) {
            drawedBitmap.recycle();
        }

        drawedBitmap = newBitmap;
        drawedBitmapFromLoader = false;
    }

    public void setBackground(String url) {
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                setBackgroundBitmap(resource);
                // setBackgroundBitmap has just cleared the flag, so it is set again afterwards to
                // keep the Glide bitmap from being recycled on the next replacement.
                drawedBitmapFromLoader = drawedBitmap == resource;
                requestDraw();
            }
        });
    }

    // 按较大的缩放比例铺满画布
    private void calculateDrawedBitmapRect() {
        scaledMatrix.reset();

        // For example, a 1080x1920 canvas and a 540x1440 bitmap give xScale 2.0 and yScale 1.33.
        // The larger, 2.0, is used on both axes, so the image becomes 1080x2880: it fills the
        // width and runs past the bottom of the canvas.
        float xScale = (float) canvasWidth / bitmapWidth;
        float yScale = (float) canvasHeight / bitmapHeight;

        if (xScale > yScale) {
            scaledMatrix.postScale(xScale, xScale);
        } else {
            scaledMatrix.postScale(yScale, yScale);

        }
    }
}
