/*
 * Draws a fixed 500 by 500 red outline rectangle through a Matrix supplied from outside, so the
 * rectangle follows whatever transform the caller passes to setDisplayMatrix, which stores the
 * matrix and schedules a redraw. switchState records a draw or erase mode, and every touch event
 * is consumed.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class PhotoCanvasView extends View{

    private static final String TAG = "PhotoCanvasView";

    public static final int MULTITOUCHSTATE_DRAW = 1;


    public static final int MULTITOUCHSTATE_ERASURE = 2;


    /**
     * Holds MULTITOUCHSTATE_DRAW or MULTITOUCHSTATE_ERASURE as set by switchState, starting in
     * draw mode; switchState stores any int without checking it.
     */
    private int multiTouchState = MULTITOUCHSTATE_DRAW;


    private Matrix matrix;

    private Paint drawPaint = new Paint();

    public PhotoCanvasView(Context context) {
        super(context);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeWidth(5);
        drawPaint.setColor(Color.RED);
    }

    public PhotoCanvasView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeWidth(5);
        drawPaint.setColor(Color.RED);
    }

    public void setDisplayMatrix(Matrix matrix){
        this.matrix = matrix;
        // postInvalidate lets this be called from a non-UI thread as well.
        postInvalidate();
    }

    public void switchState(int state){
        this.multiTouchState = state;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        Log.e(TAG, "specInfo::::::::::::::::::"+ widthSize + ":" +heightSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect(0,0,500,500);
        // Saving and restoring around concat keeps the matrix off anything drawn after this
        // rectangle; the rect is in the matrix's source space, so a matrix that scales by 2 draws
        // it 1000 by 1000 pixels.
        int saveCount = canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(rect,drawPaint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims every gesture, so views underneath never receive these touches.
        return true;
    }


}
