/*
 * Draws a single anti-aliased S-shaped stroke, built from two quadratic Bézier curves, from the
 * top centre to the bottom centre of the view. It starts red and 10 px wide, and each setter for
 * colour or width redraws the view.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class BezierLineView extends View {
    private Paint bezierLinePaint = new Paint();
    private Path bezierPath = new Path();


    public BezierLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bezierLinePaint = new Paint();
        bezierLinePaint.setColor(Color.RED);
        bezierLinePaint.setStyle(Paint.Style.STROKE);
        bezierLinePaint.setAntiAlias(true);
        bezierLinePaint.setStrokeWidth(10);
        bezierPath = new Path();
    }
    public void setColor(int color){
        bezierLinePaint.setColor(color);
        invalidate();
    }

    public float getStrokeSize(){
        return bezierLinePaint.getStrokeWidth();
    }


    public int getColor(){
        return bezierLinePaint.getColor();
    }

    public void setStrokeSize(float size){
        bezierLinePaint.setStrokeWidth(size);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //获取控件的宽高
        int w = this.getWidth();
        // With a 100 x 200 view, the path runs from (50,0) to (50,100), bending toward (100,50),
        // then on to (50,200), bending toward (0,150). Integer division rounds odd sizes down.
        int h = this.getHeight();

        // The path is reset on every draw so the curve is rebuilt from the current size instead of
        // being added to the previous one.
        bezierPath.reset();
        //移动到控件顶边中点
        bezierPath.moveTo(w/2,0);
        //添加二次贝塞尔曲线 控制点在控件右边缘,终点为控件中心
        bezierPath.quadTo(w,h/4, w/2, h/2);
        //添加二次贝塞尔曲线 控制点在控件左边缘,终点为底边中点
        bezierPath.quadTo(0,h*3/4, w/2, h);
        //用画笔绘制曲线
        canvas.drawPath(bezierPath, bezierLinePaint);
    }
}
