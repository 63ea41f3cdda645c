/*
 * Previews a pen thickness as a white line strokeSize thick across the view's vertical middle;
 * while selected it draws the line between fixed 20 pixel insets and frames it with a thin blue
 * rounded box. The thickness comes from the stroke_size attribute and is exposed through
 * getStrokeSize.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.hyphenate.chatuidemo1.R;

public class StrokeView extends View {



    private Paint selectedPaint = new Paint();

    private boolean isSelected = false;

    private Paint linePaint = new Paint();


    private float strokeSize = 10f;

    public StrokeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.StrokeView);
        // getDimension resolves the attribute to pixels, falling back to 10 pixels.
        strokeSize = typedArray.getDimension(R.styleable.StrokeView_stroke_size,10);
        typedArray.recycle();

        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#FFFFFF"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeSize);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        // Round caps extend half a stroke beyond each end point, which the unselected insets leave
        // room for.
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        selectedPaint.setColor(Color.parseColor("#1E7FB4"));
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(1);
        selectedPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if(isSelected){
            PointF start = new PointF(20f, height/2f);
            PointF end = new PointF((float) width - 20, height/2f);
            canvas.drawLine(start.x, start.y, end.x, end.y, linePaint);

            // The box reaches strokeSize plus 10 above and below the center line, so with height
            // 60 and strokeSize 10 it spans y 10 to 50.
            canvas.drawRoundRect(new RectF(0f, height/2f - strokeSize - 10f,width,height/2f + strokeSize + 10f),5f,5f, selectedPaint);
        }else{
            PointF start = new PointF(strokeSize, height/2f);
            // Insetting by a full strokeSize keeps the round caps inside the view: width 100 and
            // strokeSize 10 gives a line from 10 to 90, with caps reaching 5 and 95.
            PointF end = new PointF(width - strokeSize,height/2f);
            canvas.drawLine(start.x, start.y, end.x, end.y, linePaint);
        }
    }

    /**
     * Overrides View.setSelected without calling super, so only this flag and the redraw change.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
        invalidate();
    }

    public float getStrokeSize() {
        return strokeSize;
    }
}
