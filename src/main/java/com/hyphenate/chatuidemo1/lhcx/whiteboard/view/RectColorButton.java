/*
 * Draws a color swatch as a filled rounded rectangle, outlined in white while selected; the fill
 * comes from the rect_fill_color attribute or from setRectFillColor, and getColor reports
 * whichever was set last.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.hyphenate.chatuidemo1.R;

public class RectColorButton extends View {

    private static final String TAG = "CircleColorButton";

    private Paint paint = new Paint();

    private Paint selectedPaint = new Paint();

    private boolean isSelected = false;

    private int rectFillColor;


    public RectColorButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.RectColorButton);
        // Without the attribute, the fill defaults to a translucent black.
        rectFillColor = typedArray.getColor(R.styleable.RectColorButton_rect_fill_color,Color.parseColor("#44000000"));
        typedArray.recycle();

        paint.setStyle(Paint.Style.FILL);

        selectedPaint.setColor(Color.parseColor("#FFFFFF"));
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(rectFillColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Both rectangles are placed from these reduced sizes, so on a 60 by 60 view the fill
        // spans 3 to 51 and the selection outline 1 to 53 on each axis.
        int width = (getMeasuredWidth() - 6);
        int height = (getMeasuredHeight() - 6) ;
        canvas.drawRoundRect(new RectF(3,3,width - 3,height - 3),5,5,paint);
        if(isSelected){
            canvas.drawRoundRect(new RectF(1,1,width - 1,height - 1),5,5,selectedPaint);
        }
    }

    public void setRectFillColor(int rectFillColor){
        this.rectFillColor = rectFillColor;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
        invalidate();
    }

    public int getColor(){
        return rectFillColor;
    }
}
