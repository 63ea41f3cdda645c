/*
 * Sizes a whiteboard surface to the largest 16:9 box that fits the offered space and centers that
 * box in the full offered area. onMeasure remembers the offered size in targetWidth and
 * targetHeight, and layout later uses those to compute the centering offsets.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.FSurfaceViewWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.background.FBackgroundColorDrawable;

public class PhotoPreviewLayout extends FSurfaceViewWhiteboard{

    private static final String TAG = "PhotoPreviewLayout";

    private int targetWidth;
    private int targetHeight;

    public PhotoPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundDrawable(new FBackgroundColorDrawable(Color.BLACK));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        targetWidth = widthSize;
        targetHeight = heightSize;

        // Example: 1920 by 1200 gives 1.6, not above 16/9, so height becomes 1080; 2400 by 1080
        // gives about 2.22, so width becomes 1920.
        float scale = (float)widthSize / (float) heightSize;
        if(scale > 16.0f / 9.0f){
            widthSize = (int) (heightSize * 16.0f / 9.0f);
        }else{
            heightSize = (int) (widthSize * 9.0f / 16.0f);
        }
        Log.d(TAG, "PhotoPreviewLayout::::::" + targetWidth+ ":"  + targetHeight +":" + widthSize + ":" + heightSize);
        setMeasuredDimension(widthSize,heightSize);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        int width = r - l;
        // Offsets come only from the remembered size, not from l and t; with a 1920 by 1200 target
        // and a 1920 by 1080 box this lays out at (0, 60, 1920, 1140).
        int leftMargin = (targetWidth - width)/2;
        int height = b - t;
        int topMargin = (targetHeight - height)/2;
        super.layout(leftMargin, topMargin, leftMargin + r - l, topMargin + b - t);
    }

    /**
     * Returns this view typed as its whiteboard base class.
     */
    public FSurfaceViewWhiteboard getSurfaceViewWhiteboard(){
        return this;
    }

}
