/*
 * Loads four UI icons, scaled to sizes taken from dimension resources, and serves them with their
 * draw rectangles by fixed index from static arrays. loadUI fills the arrays and the grid values,
 * and it must run before any getter because the arrays are null until then. recycleAll frees the
 * bitmaps, so loadUI has to run again before getBitmap is used.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.canvasui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.hyphenate.chatuidemo1.R;

public class BitmapCache {
    public static final int INDEX_CANVASUIGRAPHICUP = 0;
    public static final int INDEX_CANVASUIGRAPHICDOWN = 1;
    public static final int INDEX_CANVASUIGRAPHICDELETE = 2;
    public static final int INDEX_CANVASUIPEN = 3;
    private static final int INDEX_LENGTH = 4;
    /**
     * Grid spacing and dot radius in pixels; these defaults hold only until loadUI replaces them
     * with dimension resource values.
     */
    public static int GRID_STEP_SIZE = 100;
    public static int GRID_POINT_RADIUS = 5;

    private static final String TAG = "BitmapCache";
    /**
     * Parallel arrays indexed by the INDEX constants: the scaled bitmaps, their target draw
     * rectangles at the origin, and their source rectangles.
     */
    private static Bitmap[] bitamps;
    private static Rect[] bounds;
    private static Rect[] sourceBounds;

    public static void loadUI(Context context) {
        bitamps = new Bitmap[INDEX_LENGTH];
        // getDimensionPixelSize rounds and never yields 0 for a nonzero size, while
        // getDimensionPixelOffset truncates.
        int actionButtonSize = context.getResources().getDimensionPixelSize(R.dimen.canvasui_actionbutton_size);
        int iconPenSize = context.getResources().getDimensionPixelOffset(R.dimen.canvasui_iconpen_size);

        bounds = new Rect[INDEX_LENGTH];
        sourceBounds = new Rect[INDEX_LENGTH];
        // The three action buttons share one square size and the pen has its own, and each bitmap
        // below is scaled to exactly its rectangle.
        bounds[INDEX_CANVASUIGRAPHICUP] = new Rect(0, 0, actionButtonSize, actionButtonSize);
        bounds[INDEX_CANVASUIGRAPHICDOWN] = new Rect(0, 0, actionButtonSize, actionButtonSize);
        bounds[INDEX_CANVASUIGRAPHICDELETE] = new Rect(0, 0, actionButtonSize, actionButtonSize);
        bounds[INDEX_CANVASUIPEN] = new Rect(0, 0, iconPenSize, iconPenSize);

        bitamps[INDEX_CANVASUIGRAPHICUP] = readBitmapFromResource(context.getResources(),
                R.drawable.canvasui_graphicup, bounds[INDEX_CANVASUIGRAPHICUP].width(),
                bounds[INDEX_CANVASUIGRAPHICUP].height());
        bitamps[INDEX_CANVASUIGRAPHICDOWN] = readBitmapFromResource(context.getResources(),
                R.drawable.canvasui_graphicdown, bounds[INDEX_CANVASUIGRAPHICDOWN].width(),
                bounds[INDEX_CANVASUIGRAPHICDOWN].height());
        bitamps[INDEX_CANVASUIGRAPHICDELETE] = readBitmapFromResource(context.getResources(),
                R.drawable.canvasui_graphicdelete, bounds[INDEX_CANVASUIGRAPHICDELETE].width(),
                bounds[INDEX_CANVASUIGRAPHICDELETE].height());
        bitamps[INDEX_CANVASUIPEN] = readBitmapFromResource(context.getResources(),
                R.drawable.canvasui_graphicpen, bounds[INDEX_CANVASUIPEN].width(),
                bounds[INDEX_CANVASUIPEN].height());

        GRID_STEP_SIZE = context.getResources().getDimensionPixelSize(R.dimen.whiteboard_background_stepsize);
        GRID_POINT_RADIUS = context.getResources().getDimensionPixelOffset(R.dimen.whiteboard_background_point_radius);

        // Only the pen gets a source rectangle, covering the whole scaled bitmap, so getBitmapRect
        // gives null for the other three indices.
        sourceBounds[INDEX_CANVASUIPEN] = new Rect(0, 0, bitamps[INDEX_CANVASUIPEN].getWidth(),
                bitamps[INDEX_CANVASUIPEN].getHeight());
    }

    public static Bitmap getBitmap(int index) {
        // Out-of-range indices give null rather than throwing.
        if (index < 0 || index >= INDEX_LENGTH) {
            return null;
        }
        return bitamps[index];
    }

    public static Rect getBounds(int index) {
        if (index < 0 || index >= INDEX_LENGTH) {
            return null;
        }
        return bounds[index];
    }

    public static Rect getBitmapRect(int index) {
        if (index < 0 || index >= INDEX_LENGTH) {
            return null;
        }
        return sourceBounds[index];
    }

    public static void recycleAll() {
        // Only the bitmap array is released and nulled; bounds and sourceBounds keep their values.
        if (bitamps != null) {
            for (int i = 0; i < bitamps.length; i++) {
                bitamps[i].recycle();
            }
            bitamps = null;
        }
    }

    /**
     * Decodes the drawable at its resource size, then scales it with a filtered matrix to width by
     * height. For a 200 by 100 source and a 48 by 48 target, scaleW is 0.24 and scaleH is 0.48, so
     * the aspect ratio is not kept.
     */
    private static Bitmap readBitmapFromResource(Resources resources, int drawableId, int width, int height) {
        Bitmap origin = BitmapFactory.decodeResource(resources, drawableId);
        float scaleW = (float) width / origin.getWidth();
        float scaleH = (float) height / origin.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);

        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }
}
