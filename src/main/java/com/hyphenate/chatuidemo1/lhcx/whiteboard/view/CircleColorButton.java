/*
 * Draws a filled, anti-aliased circle in the colour and radius set in XML, centred near the
 * top-left square of the view, and returns that colour from getColor.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.hyphenate.chatuidemo1.R;

/**
 * 自定义view,用于显示颜料盒的颜色
 */
public class CircleColorButton extends View {

    private static final String TAG = "CircleColorButton";
    private int circleColor;
    private int circleRadius;
    private Paint paint = new Paint();

    public CircleColorButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The colour defaults to translucent black and the radius to 1 px.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleColorButton);
        circleColor = ta.getColor(R.styleable.CircleColorButton_circle_color, Color.parseColor("#44000000"));
        // The radius is turned into pixels from the XML dimension and is not limited to the size
        // of the view.
        circleRadius = ta.getDimensionPixelSize(R.styleable.CircleColorButton_circle_radius, 1);
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getMeasuredWidth();
        // Both centre coordinates come from the width, so the circle is centred only when the view
        // is square: a 60 x 40 view puts it at (30, 30).
        int center = width/2;
        paint.setColor(circleColor);
        //setStyle —— Paint的填充样式对象
        // Style.FILL——填充,Paint.Style.STROKE——画线
        paint.setStyle(Paint.Style.FILL);
        // 抗锯齿
        paint.setAntiAlias(true);
        canvas.drawCircle(center,center,circleRadius,paint);
    }

    public int getColor() {
        return circleColor;
    }
}
