/*
 * Draws an inserted picture scaled into a box at the origin, which the graphic's transform moves
 * onto the page. It keeps three addresses: url is the one that gets read, while localUrl and
 * remoteUrl are only stored here. setUrl with load true reads url on ExcutorPool, and the worker
 * stores the result through setBitmap and asks the attached page to redraw. The bitmap field is
 * volatile, and each reader copies it to a local once, so the null, recycled and size checks and
 * the drawing all use the same bitmap. Without a usable bitmap, bounds and drawing fall back to
 * the set size.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestUpdateData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.ExcutorPool;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.drawable.FBackgroundBitmapDrawable;

/**
 * An inserted picture. Untransformed it covers (0, 0, width, height); its transform places it on
 * the page. The url is what is shown; localUrl and remoteUrl keep the local file and its uploaded
 * address. Until the picture has arrived a grey frame stands in its place.
 */
public class FGraphicPic extends FGraphic {

    private static final String TAG = "FGraphicPic";

    private String url;
    private String localUrl;
    private String remoteUrl;
    /**
     * Written by the load worker and read while drawing; volatile makes a bitmap set on the worker
     * thread visible to the drawing thread.
     */
    private volatile Bitmap bitmap;
    /**
     * A width or height of 0 means the bitmap's own size is used in that direction, in both
     * getBounds and onDraw.
     */
    private float width;
    private float height;
    /**
     * Stays null until attachPage, so a load that finishes before then sets the bitmap without
     * asking for a redraw.
     */
    private FPage page;
    /**
     * Filtering smooths the bitmap when it is scaled into the box.
     */
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint();

    public FGraphicPic(String id) {
        super(id);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.GRAY);
        framePaint.setStrokeWidth(2);
    }

    /**
     * The page to redraw once the picture has been read.
     */
    public void attachPage(FPage page) {
        this.page = page;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Sets the address shown. With load true the picture is read now, on ExcutorPool.
     */
    public void setUrl(String url, boolean load) {
        this.url = url;
        if (load) {
            load();
        }
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    /**
     * The untransformed size, in page coordinates.
     */
    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        markDirty();
    }

    /**
     * Uses an already read picture.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        markDirty();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    private void load() {
        // url is captured now, so that the worker can tell later whether setUrl has been called
        // again.
        final String toLoad = url;
        // With a null or empty address nothing is read, and the current bitmap is left as it was.
        if (toLoad == null || toLoad.equals("")) {
            return;
        }
        ExcutorPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap loaded = FBackgroundBitmapDrawable.loadBitmap(toLoad);
                    // Only the newest address wins: if url changed while this read ran, its result
                    // is dropped, so an older, slower read can't overwrite a newer picture.
                    if (toLoad.equals(url)) {
                        setBitmap(loaded);
                        if (page != null) {
                            // Asks the page for a redraw from the worker thread, passing
                            // DRAWLAYER1 for both layer arguments.
                            page.requestDraw(FDrawRequestUpdateData.constructDrawRequestDrawData(
                                    FDrawRequestData.DRAWLAYER1, FDrawRequestData.DRAWLAYER1));
                        }
                    }
                } catch (Exception e) {
                    // A failed read only logs; the bitmap stays as it was, so the grey frame keeps
                    // showing if there was no picture yet.
                    Log.e(TAG, "picture not loaded: " + toLoad + " " + e.getMessage());
                }
            }
        });
    }

    @Override
    public RectF getBounds() {
        // Example: setSize(0, 0) with a 640 x 480 bitmap gives (0, 0, 640, 480) before mapping,
        // and setSize(200, 0) gives (0, 0, 200, 480); with no usable bitmap the set size is used
        // as it is, so a zero size gives an empty box.
        RectF bounds = new RectF(0, 0, width, height);
        Bitmap current = bitmap;
        if (current != null && !current.isRecycled() && current.getWidth() > 0 && current.getHeight() > 0) {
            bounds.right = width > 0 ? width : current.getWidth();
            bounds.bottom = height > 0 ? height : current.getHeight();
        }
        // The box is mapped into page coordinates, and when the transform rotates it the result is
        // the axis-aligned rectangle around it.
        getTransformMatrix().mapRect(bounds);
        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Matrix transform = getTransformMatrix();
        Bitmap current = bitmap;
        // save, concat and restore keep this transform from reaching later graphics drawn on the
        // same canvas.
        canvas.save();
        canvas.concat(transform);
        if (current != null && !current.isRecycled() && current.getWidth() > 0 && current.getHeight() > 0) {
            float drawWidth = width > 0 ? width : current.getWidth();
            float drawHeight = height > 0 ? height : current.getHeight();
            // A null source rect draws the whole bitmap stretched to the box, so the aspect ratio
            // is kept only if width and height match it.
            canvas.drawBitmap(current, null, new RectF(0, 0, drawWidth, drawHeight), bitmapPaint);
        } else if (width > 0 && height > 0) {
            // The placeholder needs both sizes to be positive, so a picture with no size and no
            // bitmap draws nothing.
            canvas.drawRect(0, 0, width, height, framePaint);
        }
        canvas.restore();
    }
}
