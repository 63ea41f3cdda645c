/*
 * Reads a single velocity from one touched marker, taken as its height above a baseline, and shows
 * it on a label. addPoint places the marker on the first touch only. hitTest selects the marker or
 * highlights the label. draw shows a green full-width line at the marker's height while it is
 * selected, draws the marker, and then draws the label. The label's value text appears only once
 * the marker exists.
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

public class VelocityMeasure extends MeasureBase
{
    protected MeasurePoint firstPoint = null;
    protected MeasurePoint selectedPoint = null;

    @Override
    public HitResult hitTest(TouchTracker.TouchPoint point)
    {
        if(firstPoint != null)
        {
            // When the marker exists, this test always leaves selectedPoint null before the label
            // check below.
            selectedPoint = firstPoint.hitTest(point);
            if(selectedPoint != null)
            {
                return this;
            }
        }
        if(super.labelContains(point))
        {
            highlighted = true;
            return this;
        }
        // A miss clears both the selection and the label highlight.
        highlighted = false;
        selectedPoint = null;
        highlighted = false;
        return null;
    }

    @Override
    public void setBitmaps(Bitmap bitmap, Bitmap leftRightBitmap)
    {
        super.setBitmaps(bitmap, leftRightBitmap);
        if(firstPoint != null)
        {
            firstPoint.iconBitmap = iconBitmap;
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

            // Unlike the two-marker measures, there is no vertical line here; the only guide is
            // this horizontal one, shown while the marker is selected.
            if (selectedPoint == firstPoint)
            {
                paint.setColor(Color.GREEN);

                Path path = new  Path();
                path.moveTo(0, firstPoint.y);
                path.lineTo(c.getWidth(), firstPoint.y);
                c.drawPath(path, paint);
                path.close();
            }
        }
        if(firstPoint != null)
        {
            firstPoint.draw(c, firstPoint == selectedPoint);
        }

        // Called even without a marker, so the icon and any tint still appear, while the value
        // text is left out.
        drawVelocity(c);
    }

    private void drawVelocity(Canvas canvas)
    {
        if(highlighted)
        {
            Paint paint2 = new Paint();
            paint2.setStyle(Paint.Style.FILL);
            paint2.setColor(0x7000FF00);
            canvas.drawRect(labelRect.x, labelRect.y, labelRect.x + labelRect.width, labelRect.y + labelRect.height, paint2);
        }

        float srcIconWidth = iconBitmap.getWidth();
        float srcIconHeight = iconBitmap.getHeight();
        float scaleWidth = iconSize / srcIconWidth;
        float scaleHeight = iconSize/ srcIconHeight;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        Bitmap scaledIcon = Bitmap.createBitmap(iconBitmap, 0, 0, (int)srcIconWidth, (int)srcIconHeight, matrix, true);
        canvas.drawBitmap(scaledIcon, labelRect.x, labelRect.y, null);

        if(firstPoint != null)
        {
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2.0f);
            paint.setTextSize(textSize);

            DecimalFormat formatter = new DecimalFormat("##0.00");

            // The baseline rule is the same: 60% of the canvas height plus baselineOffset tenths
            // of it. With a height of 1000 and an offset of 1, the baseline is at 700. A marker at
            // y 500 with unitPerPixel 0.1 then reads 20.00cm/s, and markers below the baseline
            // read negative.
            float firstPw = (canvas.getHeight() * (0.6f + baselineOffset/10.0f) - firstPoint.y) * unitPerPixel;
            canvas.drawText(context.getString(R.string.human_pw_velocity) + ": " + formatter.format(firstPw) + "cm/s", labelRect.x + iconSize, labelRect.y + lineHeight, paint);
        }
    }

    @Override
    public void addPoint(TouchTracker.TouchPoint touchPoint)
    {
        // Only the first touch does anything; later touches leave the marker where it is.
        if(firstPoint == null)
        {
            firstPoint = new MeasurePoint(touchPoint.x, touchPoint.y, pointBitmap);
            firstPoint.iconBitmap = iconBitmap;

            firstPoint.style = pointStyle;
            selectedPoint = null;
        }
    }

    @Override
    public void reset()
    {
        // The marker stays; only the selection and the highlight are cleared.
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
        // One placed marker is enough for this measure to be complete.
        return firstPoint != null;
    }
}
