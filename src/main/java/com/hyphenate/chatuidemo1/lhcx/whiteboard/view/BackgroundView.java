/*
 * Draws a grid across the whole view: horizontal lines every gridStep pixels down from the top and
 * vertical lines every gridStep pixels across from the left, in the colour and stroke width read
 * from XML attributes.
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
 * 自定义单纯用来绘制网格背景的view
 */
public class BackgroundView extends View {

    private static final String TAG = "BackgroundView";
    private int gridStep = 50;
    private int gridColor = Color.BLACK;
    private int gridStrokeSize = 3;

    public BackgroundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The defaults of 30 px step, translucent black and 1 px stroke replace the field
        // initialisers.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BackgroundView);
        // getDimensionPixelSize turns the XML dimension into whole pixels, so a step given in dp
        // scales with screen density.
        gridStep = ta.getDimensionPixelSize(R.styleable.BackgroundView_grid_step, 30);
        gridColor = ta.getColor(R.styleable.BackgroundView_grid_color, Color.parseColor("#44000000"));
        gridStrokeSize= ta.getDimensionPixelSize(R.styleable.BackgroundView_grid_border_size, 1);
        ta.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHorizontalLine(canvas);
        drawVerticalLine(canvas);
    }

    private void drawHorizontalLine(Canvas canvas){
        Paint paint = new Paint();
        paint.setColor(gridColor);
        paint.setStrokeWidth(gridStrokeSize);
        // The measured size is used, so the grid covers the size from the last measure pass.
        int maxY = this.getMeasuredHeight();
        int maxX = this.getMeasuredWidth();
        // Rows start one step down from the top and stop before the bottom edge: with a height of
        // 100 and a step of 30, lines are drawn at y = 30, 60 and 90. gridStep must be positive
        // for the loop to end.
        for (int y = gridStep; y < maxY; y += gridStep) {
            canvas.drawLine(0,y, maxX,y, paint);
        }
    }

    private void drawVerticalLine(Canvas canvas){
        Paint paint = new Paint();
        paint.setColor(gridColor);
        paint.setStrokeWidth(gridStrokeSize);
        int maxY = this.getMeasuredHeight();
        int maxX = this.getMeasuredWidth();
        // Columns follow the same rule: with a width of 70 and a step of 30, lines are drawn at x
        // = 30 and 60.
        for (int x = gridStep; x < maxX; x += gridStep) {
            canvas.drawLine(x, 0, x, maxY, paint);
        }
    }
}
