/*
 * Places two vertical time markers on the trace and shows a heart rate derived from their
 * horizontal distance. addPoint fills firstPoint and then secondPoint and ignores any further
 * touch. hitTest picks a marker or the label, and draw uses the result to color the selected
 * marker's line green and to tint the label. draw renders dashed lines from 60% of the canvas
 * height to the bottom at each marker and at their midpoint, then the markers, then the label. The
 * label's value is recomputed each frame by computeHeartRate from the markers' x positions and
 * pixelsPerSecond.
 */
package com.mimero.wirelessusgkit.measure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.mimero.imaging.TouchTracker;
import com.mimero.wirelessusgkit.R;

import java.text.DecimalFormat;

public class HeartRateMeasure extends MeasureBase
{
    protected MeasurePoint firstPoint = null;
    protected MeasurePoint secondPoint = null;
    protected MeasurePoint selectedPoint = null;

    @Override
    public HitResult hitTest(TouchTracker.TouchPoint point)
    {
        // The second marker is tested first, so where the two markers overlap, the later one takes
        // the touch.
        if(secondPoint != null)
        {
            selectedPoint = secondPoint.hitTest(point);
            if(selectedPoint != null)
            {
                return this;
            }
        }
        if(firstPoint != null)
        {
            selectedPoint = firstPoint.hitTest(point);
            if(selectedPoint != null)
            {
                return this;
            }
        }
        // Reached only when no marker was hit, and each existing marker's test has already stored
        // null in selectedPoint, so a label hit never leaves a marker selected.
        if(super.labelContains(point))
        {
            highlighted = true;
            return this;
        }
        // A touch that misses everything clears both the marker selection and the label highlight.
        highlighted = false;
        selectedPoint = null;
        highlighted = false;
        return null;
    }

    @Override
    public void setBitmaps(Bitmap bitmap, Bitmap leftRightBitmap)
    {
        super.setBitmaps(bitmap, leftRightBitmap);
        // Existing markers hold their own icon reference, so each one is given the current
        // iconBitmap after the base call.
        if(firstPoint != null)
        {
            firstPoint.iconBitmap = iconBitmap;
        }
        if(secondPoint != null)
        {
            secondPoint.iconBitmap = iconBitmap;
        }
    }

    @Override
    public void draw(Canvas c)
    {
        if(firstPoint != null)
        {
            Paint paint = new Paint();
            paint.setStrokeWidth(1.0f);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(new DashPathEffect(new float[] {10, 10, 10, 10, 10, 10}, 1));

            Path path = new Path();
            // The lines run from 60% of the canvas height to the bottom, whatever the markers' y
            // values are.
            path.moveTo(firstPoint.x, c.getHeight() * 0.6f);
            path.lineTo(firstPoint.x, c.getHeight());

            if(selectedPoint == firstPoint)
                paint.setColor(Color.GREEN);

            c.drawPath(path, paint);
            path.close();

            if(secondPoint != null)
            {
                // The midpoint line is always white, even when the first marker's selection turned
                // the paint green.
                paint.setColor(Color.WHITE);

                path  = new  Path();
                // Halfway between the markers: markers at x 100 and 300 put this line at 200.
                float middleX = (firstPoint.x + secondPoint.x) / 2.0f;
                path.moveTo(middleX, c.getHeight() * 0.6f);
                path.lineTo(middleX, c.getHeight());
                c.drawPath(path, paint);
                path.close();

                path = new Path();
                path.moveTo(secondPoint.x, c.getHeight() * 0.6f);
                path.lineTo(secondPoint.x, c.getHeight());

                if(selectedPoint == secondPoint)
                {
                    paint.setColor(Color.GREEN);
                }
                else
                {
                    paint.setColor(Color.WHITE);
                }
                c.drawPath(path, paint);
                path.close();
            }
        }
        if(firstPoint != null)
        {
            firstPoint.draw(c, firstPoint == selectedPoint);
        }
        if(secondPoint != null)
        {
            secondPoint.draw(c, secondPoint == selectedPoint);
        }

        // The label is drawn even with no markers; computeHeartRate then returns 0 and the text
        // reads 0.0bpm.
        drawHeartRate(c);
    }

    private void drawHeartRate(Canvas canvas)
    {
        if(highlighted)
        {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x7000FF00);
            canvas.drawRect(labelRect.x, labelRect.y, labelRect.x + labelRect.width, labelRect.y + labelRect.height, paint);
        }

        float srcIconWidth = iconBitmap.getWidth();
        float srcIconHeight = iconBitmap.getHeight();
        float scaleWidth = iconSize / srcIconWidth;
        float scaleHeight = iconSize/ srcIconHeight;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        Bitmap scaledIcon = Bitmap.createBitmap(iconBitmap, 0, 0, (int)srcIconWidth, (int)srcIconHeight, matrix, true);
        canvas.drawBitmap(scaledIcon, labelRect.x, labelRect.y, null);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2.0f);
        paint.setTextSize(textSize);

        DecimalFormat formatter = new DecimalFormat("##0.0");
        canvas.drawText(context.getString(R.string.human_pw_heart) + ": " + formatter.format(computeHeartRate()) + "bpm", labelRect.x + iconSize, labelRect.y + lineHeight, paint);
    }

    protected float computeHeartRate()
    {
        float result = 0.0f;

        if(firstPoint != null && secondPoint != null)
        {
            // The span in pixels is turned into seconds by pixelsPerSecond and counted as two
            // beats. A 200-pixel span at 100 pixels per second is 2 seconds, so 2 / 2 * 60 = 60
            // bpm. Markers at the same x divide by zero in float arithmetic, which yields infinity
            // rather than an exception.
            result = 2.0f / (Math.abs(firstPoint.x - secondPoint.x) / pixelsPerSecond) * 60.0f;
        }

        return result;
    }

    @Override
    public void addPoint(TouchTracker.TouchPoint touchPoint)
    {
        MeasurePoint point;
        if(firstPoint == null)
        {
            firstPoint = new MeasurePoint(touchPoint.x, touchPoint.y, pointBitmap);
            firstPoint.iconBitmap = iconBitmap;
            point = firstPoint;
        }
        else if(secondPoint == null)
        {
            secondPoint = new MeasurePoint(touchPoint.x, touchPoint.y, pointBitmap);
            secondPoint.iconBitmap = iconBitmap;
            point = secondPoint;
        }
        else
        {
            // A third or later touch changes nothing; both markers stay where they were placed.
            return;
        }

        point.style = pointStyle;
        // Adding a marker clears any selection made before it.
        selectedPoint = null;
    }

    @Override
    public void reset()
    {
        // Both markers are kept; only the selection and the label highlight are cleared.
        selectedPoint = null;
        highlighted = false;
    }

    @Override
    public MeasurePoint getSelectedPoint()
    {
        return selectedPoint;
    }

    @Override
    public boolean isComplete()
    {
        return firstPoint != null && secondPoint != null;
    }
}
