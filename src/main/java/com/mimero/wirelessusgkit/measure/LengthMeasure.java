/*
 * Measures the straight distance between two touched points and shows it in millimetres on a
 * label. addPoint places firstPoint and then secondPoint and ignores later touches. hitTest
 * decides which marker is selected or whether the label is highlighted. draw joins the markers
 * with a dashed line once both exist, draws each marker with its selected state, and always draws
 * the label. computeLength derives the label's value from the pixel distance times unitPerPixel.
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

public class LengthMeasure extends MeasureBase
{
    protected MeasurePoint firstPoint = null;
    protected MeasurePoint secondPoint = null;
    protected MeasurePoint selectedPoint = null;

    @Override
    public HitResult hitTest(TouchTracker.TouchPoint point)
    {
        // Testing the second marker first gives it priority wherever the two markers overlap.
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
        // Reached only when no marker was hit, and each existing marker's test has already set
        // selectedPoint to null.
        if(super.labelContains(point))
        {
            highlighted = true;
            return this;
        }
        // A tap on empty canvas therefore clears both the marker selection and the label tint.
        highlighted = false;
        selectedPoint = null;
        highlighted = false;
        return null;
    }

    @Override
    public void setBitmaps(Bitmap bitmap, Bitmap leftRightBitmap)
    {
        super.setBitmaps(bitmap, leftRightBitmap);
        // Markers keep their own icon reference, so existing ones are updated to the iconBitmap
        // set by the base call.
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
        // With only one marker there is no connecting line, only the marker itself.
        if(firstPoint != null && secondPoint != null)
        {
            Paint paint = new Paint();
            paint.setStrokeWidth(2.0f);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(new DashPathEffect(new float[] {10, 10, 10, 10, 10, 10}, 1));

            Path path = new Path();
            path.moveTo(firstPoint.x, firstPoint.y);
            path.lineTo(secondPoint.x, secondPoint.y);
            c.drawPath(path, paint);
            path.close();
        }
        if(firstPoint != null)
        {
            firstPoint.draw(c, firstPoint == selectedPoint);
        }
        if(secondPoint != null)
        {
            secondPoint.draw(c, secondPoint == selectedPoint);
        }

        drawLengthLabel(c);
    }

    /**
     * Shows 0.00mm until both markers exist, because computeLength returns 0 until then.
     */
    public void drawLengthLabel(Canvas canvas)
    {
        if(highlighted)
        {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x7000FF00);
            canvas.drawRect(labelRect.x, labelRect.y, labelRect.x + labelRect.width, labelRect.y + labelRect.height, paint);
        }

        // The icon is scaled to an iconSize square on each call and drawn at the label's top-left
        // corner.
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

        DecimalFormat formatter = new DecimalFormat("##0.00");

        canvas.drawText(context.getString(R.string.human_length) + ": " + formatter.format(computeLength()) + "mm", labelRect.x + iconSize, labelRect.y + lineHeight, paint);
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
            // Touches after the second one are ignored.
            return;
        }

        point.style = pointStyle;
        selectedPoint = null;
    }

    @Override
    public void reset()
    {
        // Both markers are kept; only the selection and the highlight are cleared.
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

    @Override
    public boolean isArea()
    {
        return false;
    }


    protected float computeLength()
    {
        float result =  0.0f;

        if(firstPoint != null && secondPoint != null)
        {
            float delta_x = firstPoint.x - secondPoint.x;
            float delta_y = firstPoint.y - secondPoint.y;

            // This is the straight-line pixel distance scaled by unitPerPixel. Markers 30 px apart
            // across and 40 px apart down are 50 px apart, which at 0.2 per pixel reads 10.00mm.
            result = (float)Math.sqrt(delta_x * delta_x + delta_y * delta_y) * unitPerPixel;
        }

        return result;
    }
}
