/*
 * Extends ImageView to draw a red 5 px outline around the image while it is marked selected. The
 * outline is drawn through the image matrix, so it follows how the drawable is scaled and placed
 * inside the view.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class BitmapBorderImageView extends ImageView {

    private static final String TAG = "BitmapBorderImageView";
    private boolean isSelected = false;
    private Paint selectedPaint;

    public BitmapBorderImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        selectedPaint = new Paint();
        selectedPaint.setStrokeWidth(5);
        selectedPaint.setColor(Color.RED);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderSelected(boolean isSelected){
        this.isSelected = isSelected;
        // postInvalidate allows this setter to be called off the UI thread; the border changes at
        // the next draw.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected){
            // Below API level Lollipop the outline is not drawn, even when the view is selected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (getDrawable() != null) {
                    // The drawable's bounds are in drawable coordinates. Concatenating the image
                    // matrix maps them the same way the image is mapped, and restoreToCount
                    // removes the concat so later drawing is not affected.
                    Rect bounds = getDrawable().getBounds();
                    Matrix m = getImageMatrix();
                    int sc = canvas.getSaveCount();
                    canvas.save();
                    canvas.concat(m);
                    canvas.drawRect(bounds,selectedPaint);
                    canvas.restoreToCount(sc);
                }else {
                    Log.e(TAG, "get drawable is  null:::::::::");
                }
            }
        }
    }
}
