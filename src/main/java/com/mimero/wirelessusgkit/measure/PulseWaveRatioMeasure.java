/*
 * Takes two velocity readings from a trace, one per marker, and shows both, their ratio, and their
 * difference divided by the first reading. Each reading is the marker's height above a baseline,
 * converted by unitPerPixel. The baseline sits at 60% of the canvas height, shifted by
 * baselineOffset tenths of that height. addPoint places the first marker and then the second.
 * hitTest selects a marker or highlights the label. draw marks each marker with a dashed vertical
 * line and adds a full-width horizontal line at the selected marker's height. It renders the label
 * only once both markers exist.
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

public class PulseWaveRatioMeasure extends MeasureBase
{
    protected MeasurePoint firstPoint = null;
    protected MeasurePoint secondPoint = null;
    protected MeasurePoint selectedPoint = null;

    @Override
    public HitResult hitTest(TouchTracker.TouchPoint point)
    {
        // The second marker is checked first, so it wins when the two markers overlap.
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
        if(super.labelContains(point))
        {
            highlighted = true;
            return this;
        }
        // A miss clears both the marker selection and the label highlight.
        highlighted = false;
        selectedPoint = null;
        highlighted = false;
        return null;
    }

    @Override
    public void setBitmaps(Bitmap bitmap, Bitmap leftRightBitmap)
    {
        super.setBitmaps(bitmap, leftRightBitmap);
        // Existing markers are given the iconBitmap set by the base call, since each keeps its own
        // reference.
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
        // One paint serves every line below, so its color carries over. When the first marker is
        // selected, its green also colors that marker's vertical line, and it is reset to white
        // only when the second marker is not selected.
        Paint paint = new Paint();
        paint.setStrokeWidth(1.0f);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[] {10, 10, 10, 10, 10, 10}, 1));

        if(firstPoint != null)
        {
            if(selectedPoint == firstPoint)
            {
                paint.setColor(Color.GREEN);

                Path path = new  Path();
                // This line crosses the full width at the marker's y to show the level being read;
                // only the selected marker gets one.
                path.moveTo(0, firstPoint.y);
                path.lineTo(c.getWidth(), firstPoint.y);
                c.drawPath(path, paint);
                path.close();
            }

            Path path = new  Path();
            path.moveTo(firstPoint.x, c.getHeight() * 0.6f);
            path.lineTo(firstPoint.x, c.getHeight());
            path.close();
            c.drawPath(path, paint);

            if(secondPoint != null)
            {
                if(selectedPoint == secondPoint)
                {
                    paint.setColor(Color.GREEN);

                    path = new Path();
                    path.moveTo(0, secondPoint.y);
                    path.lineTo(c.getWidth(), secondPoint.y);
                    path.close();
                    c.drawPath(path, paint);
                }
                else
                {
                    paint.setColor(Color.WHITE);
                }

                path = new  Path();
                path.moveTo(secondPoint.x, c.getHeight() * 0.6f);
                path.lineTo(secondPoint.x, c.getHeight());
                path.close();
                c.drawPath(path, paint);

                // The label, including its highlight tint, is drawn only here, so nothing is shown
                // while just one marker exists.
                drawPulseWaveRatios(c);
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
    }

    private void drawPulseWaveRatios(Canvas canvas)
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

        DecimalFormat formatter = new DecimalFormat("##0.00");

        if(firstPoint != null && secondPoint != null)
        {
            // The baseline is at 60% of the canvas height plus baselineOffset tenths of it, and a
            // marker above it reads positive. A height of 1000 with offset 0 puts the baseline at
            // 600, so a marker at y 400 with unitPerPixel 0.1 reads 200 * 0.1 = 20.00.
            float firstPw = (canvas.getHeight() * (0.6f + baselineOffset/10.0f) - firstPoint.y) * unitPerPixel;
            float secondPw = (canvas.getHeight() * (0.6f + baselineOffset/10.0f) - secondPoint.y) * unitPerPixel;
            // The four text lines are stacked at 0.7, 1.4, 2.1 and 2.8 times lineHeight below the
            // label top.
            canvas.drawText(context.getString(R.string.human_pw_sd_ps) + ": " + formatter.format(firstPw) + "cm/s", labelRect.x + iconSize, (float)(labelRect.y + lineHeight * 0.7), paint);
            canvas.drawText(context.getString(R.string.human_pw_sd_ed) + ": " + formatter.format(secondPw) + "cm/s", labelRect.x + iconSize, (float)(labelRect.y + lineHeight * 1.4), paint);

            // Continuing the example, a second marker at y 500 reads 10.00, so this ratio is |20 /
            // 10| = 2.00. A second marker exactly on the baseline makes secondPw zero, and the
            // float division then gives a non-finite result.
            float sdRatio = Math.abs(firstPw / secondPw);
            canvas.drawText(context.getString(R.string.human_pw_sd) + ": " + formatter.format(sdRatio), labelRect.x + iconSize, (float)(labelRect.y + lineHeight * 2.1), paint);

            // In the same example this is |(20 - 10) / 20| = 0.50. A first marker on the baseline
            // makes the divisor zero.
            float riRatio = Math.abs((firstPw - secondPw)/ firstPw);
            canvas.drawText(context.getString(R.string.human_pw_ri) + ": " + formatter.format(riRatio), labelRect.x + iconSize, (float)(labelRect.y + lineHeight * 2.8), paint);
        }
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
            // Touches after the second one change nothing.
            return;
        }

        point.style = pointStyle;
        selectedPoint = null;
    }

    @Override
    public void reset()
    {
        // The markers stay; only the selection and the highlight are cleared.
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
        // Complete once both markers are placed.
        return firstPoint != null && secondPoint != null;
    }
}
