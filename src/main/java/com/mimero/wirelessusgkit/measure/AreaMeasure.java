/*
 * Lets the user trace a freehand outline and shows the area it encloses on a label. Each addPoint
 * call extends one Path that starts at the first touch. close joins the path back to that touch,
 * and only after that does isComplete report true. Every draw strokes the path dashed and, through
 * drawArea, recomputes the area by sampling the path's region on a 10-pixel grid of the canvas.
 * hitTest looks only at the label rectangle, and its result, kept in hasHit, decides whether
 * drawArea tints the label.
 */
package com.mimero.wirelessusgkit.measure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.mimero.imaging.TouchTracker;
import com.mimero.wirelessusgkit.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AreaMeasure extends MeasureBase
{
    /**
     * Null until the first addPoint; draw, and with it drawArea and computeArea, does nothing
     * while it is null.
     */
    protected Path                             path;
    /**
     * Every touch in the order added, the first one included; cleared only when a new path is
     * started.
     */
    protected ArrayList<TouchTracker.TouchPoint> points = new ArrayList<>();
    protected MeasurePoint                     startHandle =  null;

    /**
     * Set by hitTest when the label was touched and cleared by reset; drawArea paints the green
     * tint behind the label only while it is true.
     */
    protected boolean hasHit = false;
    TouchTracker.TouchPoint startPoint;

    // Counts enclosed pixels on a 10-pixel grid and scales them by the squared pixel size
    protected float computeArea(Path path, Canvas canvas)
    {
        if(path == null)
        {
            return 0.0f;
        }

        // Read again on every call, so a new value for this parameter shows on the next redraw.
        double depthInterval = TouchTracker.getParameter("GENERAL_VIEW_DSCOR").doubleValue();

        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        Region region = new Region();
        // The clip region is the path's bounds truncated to whole pixels, so the region holds the
        // pixels inside the outline within that box.
        region.setPath(path, new Region((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom));

        int total = 0;
        // Samples only x = 0, 10, 20 and so on below the canvas width; a 1080-wide canvas gives
        // 108 columns, from 0 to 1070. Each sample that falls inside counts for one 10 by 10
        // block.
        for(int i = 0; i < canvas.getWidth() / 10; i++)
        {
            for(int j = 0; j < canvas.getHeight() / 10; j++)
            {
                if(region.contains(i * 10, j * 10))
                {
                    ++total;
                }
            }
        }

        if(total == 0)
        {
            return 0.0f;
        }

        // The factor of 100 is undone by the division below, so the result equals total times
        // depthInterval squared: 50 samples with an interval of 0.05 give 5000 * 0.0025 / 100 =
        // 0.125.
        double scaledCount = total * 100;

        return (float)(scaledCount * depthInterval * depthInterval / 100.0);
    }


    @Override
    public HitResult hitTest(TouchTracker.TouchPoint point)
    {
        // Only the label counts as a hit; neither the start handle nor the path is tested here.
        if(super.labelContains(point))
        {
            hasHit = true;
            return this;
        }

        hasHit = false;
        return null;
    }

    @Override
    public void setBitmaps(Bitmap bitmap, Bitmap leftRightBitmap)
    {
        super.setBitmaps(bitmap, leftRightBitmap);
    }

    @Override
    public void draw(Canvas c)
    {
        Paint paint = new Paint();
        paint.setStrokeWidth(2.0f);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[] {10, 10, 10, 10, 10, 10}, 1));

        if (path!=null)
        {
            c.drawPath(path, paint);
            drawArea(c);
        }
    }

    @Override
    public void setParams(MeasureParams params)
    {
        super.setParams(params);
    }

    @Override
    public MeasureParams getParams()
    {
        return super.getParams();
    }

    @Override
    public void setScale(float scale)
    {
        super.setScale(scale);
    }

    protected void drawArea(Canvas canvas)
    {
        if(hasHit)
        {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x7000FF00);
            canvas.drawRect(labelRect.x, labelRect.y, labelRect.x + labelRect.width, labelRect.y + labelRect.height, paint);
        }

        // The icon is rescaled to an iconSize square on every draw and placed at the label's
        // top-left corner; the text starts to its right.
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

        float result = computeArea(path, canvas);

        // Always two decimals with at least one integer digit; 0.125 shows as 0.12 under
        // DecimalFormat's default half-even rounding.
        DecimalFormat formatter = new DecimalFormat("##0.00");
        String areaText = formatter.format(result);

        canvas.drawText(context.getString(R.string.human_area1) + ": " + areaText + "cm\u00b2", labelRect.x + iconSize, labelRect.y + lineHeight, paint);
    }

    @Override
    public void addPoint(TouchTracker.TouchPoint touchPoint)
    {
        // The first touch starts the path, clears earlier points and places the start handle.
        // startPoint is set only here, on the first touch.
        if(path == null)
        {
            points.clear();
            path = new Path();
            path.moveTo(touchPoint.x, touchPoint.y);
            startPoint = touchPoint;

            startHandle = new MeasurePoint(touchPoint.x, touchPoint.y, pointBitmap);
            startHandle.iconBitmap = iconBitmap;
            startHandle.style = pointStyle;
        }
        else
        {
            path.lineTo(touchPoint.x, touchPoint.y);
        }
        points.add(touchPoint);
    }

    @Override
    public void reset()
    {
        // Clears only the label highlight; the path, the points and the closed flag stay, so reset
        // does not start a new outline.
        hasHit = false;
    }

    @Override
    public boolean isComplete()
    {
        // An open path is never complete, however many points it has; close must be called first.
        return path != null && closed;
    }

    @Override
    public boolean isHit()
    {
        return hasHit;
    }

    @Override
    public boolean isArea()
    {
        return true;
    }

    /**
     * Set only by close and never cleared in this class.
     */
    private boolean closed = false;

    public boolean isClosed()
    {
        return closed;
    }

    /**
     * Joins back to the start point before closing. At least one addPoint must come first, because
     * path and startPoint are null until then.
     */
    public void close()
    {
        path.lineTo(startPoint.x, startPoint.y);
        closed = true;
        path.close();
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and their own changes
     * affect this measure.
     */
    public ArrayList<TouchTracker.TouchPoint> getPoints() {
        return points;
    }
}
