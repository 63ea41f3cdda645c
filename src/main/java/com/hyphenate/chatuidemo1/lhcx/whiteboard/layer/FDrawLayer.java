/*
 * Off-screen drawing layer: a bitmap of the given size in ARGB_8888 with a canvas that draws into
 * it, so content can be drawn once and reused.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 实现缓存
 */
public class FDrawLayer
{
    private final static String TAG = "FDrawLayer";

    private Bitmap bitmap;

    private Canvas canvas;

    public FDrawLayer(int width, int height)
    {
        // 在内存中创建 bitmap 与 canvas

        bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);


    }

    public Canvas getCanvas()
    {
        return canvas;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    /**
     * Frees the pixel memory; afterwards getBitmap returns null, and repeated calls do nothing.
     */
    public void release()
    {
        if(bitmap != null)
        {
            bitmap.recycle();
            bitmap = null;
        }

    }
}
