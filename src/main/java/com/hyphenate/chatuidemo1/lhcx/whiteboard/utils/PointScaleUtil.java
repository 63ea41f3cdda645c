/*
 * Converts between device pixels and a reference space whose height is 1080 units, driven by one
 * static scaleFactor. init records the display size, and reinitPaointScale can replace it later.
 * Stroke widths and matrix translations are divided by the factor on the way out and multiplied on
 * the way back. The point and coordinate methods return their argument unchanged. init or
 * reinitPaointScale must run first; otherwise scaleFactor stays 1 and the sizes stay 0.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.WindowManager;

public class PointScaleUtil {

    private static final String TAG = "PointScaleUtil";
    public static int WINDOW_BUFFER_SIZE;
    public static int WINDOW_WIDTH;
    public static int WINDOW_HEIGHT;

    public static int SCREEN_WDITH;
    public static int SCREEN_HEIGHT;

    public static float scaleFactor = 1;


    /**
     * Window and screen sizes both start as the display size reported by the default display.
     */
    public static void init(Context context){
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(point);
        WINDOW_WIDTH = point.x;
        WINDOW_HEIGHT = point.y;

        SCREEN_WDITH = point.x;
        SCREEN_HEIGHT = point.y;

        // Width times height times 4; for a 1920 by 1080 display that is 8,294,400.
        WINDOW_BUFFER_SIZE = WINDOW_WIDTH * WINDOW_HEIGHT * 4;

        // For example, a 720-pixel-high screen gives 720 / 1080 ≈ 0.667, so a 4-pixel stroke
        // becomes 6 reference units.
        scaleFactor = SCREEN_HEIGHT * 1.0f / 1080;


    }

    /**
     * Only the screen size and factor change; the window sizes and buffer size keep their init
     * values.
     */
    public static void reinitPaointScale(int newScreenWidth , int newScreenHeight){
        SCREEN_WDITH = newScreenWidth;
        SCREEN_HEIGHT = newScreenHeight;

        scaleFactor = SCREEN_HEIGHT * 1.0f / 1080;
    }

    public static Matrix screenMatrixTo1920Matrix(Matrix inVertex){
        Matrix vertex = new Matrix();
        float[] value = new float[9];
        inVertex.getValues(value);


        // Only the translation is scaled, while scale and skew entries are copied as is. For
        // example, MTRANS_X 300 with factor 0.5 becomes 600.
        value[Matrix.MTRANS_X] /= scaleFactor;
        value[Matrix.MTRANS_Y] /= scaleFactor;

        vertex.setValues(value);
        return vertex;
    }

    public static Matrix the1920Matrix2ScreenMatrix(Matrix inVertex){
        Matrix vertex = new Matrix();
        float[] value = new float[9];
        inVertex.getValues(value);

        value[Matrix.MTRANS_X] *= scaleFactor;
        value[Matrix.MTRANS_Y] *= scaleFactor;
        vertex.setValues(value);
        return vertex;
    }


    public static float screenStrokeTo1920Stroke(float screenStroke){
        return screenStroke / scaleFactor;
    }

    /**
     * Returns the value unchanged, as the point variants below also do.
     */
    public static float screenCoordiateTo1920Coordiate(float screenCoordiate){
        return screenCoordiate;
    }


    public static PointF screenPointTo1920Point(PointF screenPoint){
        return screenPoint;
    }

    public static float the1920Coordiate2ScreenCoordiate(float screenCoordiate){
        return screenCoordiate;
    }

    //将收到的坐标转化为原有屏幕坐标
    public static PointF the1920Point2ScreenPoint(PointF screenPoint){
        return screenPoint;
    }

    public static float the1920Stroke2ScreenStroke(float screenStroke){
        return screenStroke * scaleFactor;
    }
}
