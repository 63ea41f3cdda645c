package com.mimero.wirelessusgkit.measure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mimero.imaging.TouchTracker;
import com.mimero.wirelessusgkit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer over a viewer's image where measures are drawn (used by the viewers that bind one). It
 * keeps the measures started, the last the current one, and draws them; the viewer's gestures
 * (TouchGestures) come to the view on screen. Scales: length and area take mm a view pixel from
 * TouchTracker's live view; heart rate, velocity and S/D, which the frames don't give, take this
 * view's width as one second and the depth's cm a pixel, over that second, as cm/s a pixel.
 */
public class USMarkView extends View {
    protected static USMarkView current;
    protected final List<MeasureBase> measures = new ArrayList<>();
    protected MeasureBase measure;
    protected MeasureBase touched;
    protected float labelsHeight;
    protected Bitmap icon;
    protected Bitmap handle;

    public USMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.measure_icon);
        handle = BitmapFactory.decodeResource(getResources(), R.drawable.measure_point);
    }

    /** The mark view on screen. */
    public static USMarkView getCurrent() {
        return current;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        current = this;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (current == this) {
            current = null;
        }
        super.onDetachedFromWindow();
    }

    /** Makes the measure the current one, its label under the others. */
    public void startMeasure(MeasureBase m) {
        float mmPerPixel = TouchTracker.getParameter("GENERAL_VIEW_DSCOR").floatValue();
        boolean distance = m instanceof LengthMeasure || m.isArea();
        m.context = getContext();
        m.setBitmaps(icon, handle);
        m.setParams(new MeasureParams(distance ? mmPerPixel : mmPerPixel / 10, getWidth(), 0));
        m.labelRect.y = labelsHeight;
        m.labelRect.width = getWidth() / 2f;
        m.labelRect.height = m.lineHeight * (m instanceof PulseWaveRatioMeasure ? 3 : 1);
        labelsHeight += m.labelRect.height;
        measures.add(m);
        measure = m;
        invalidate();
    }

    /** The area button: closes the area being drawn, else starts one. */
    public void area() {
        if (measure != null && measure.isArea() && !measure.isComplete() && !((AreaMeasure) measure).getPoints().isEmpty()) {
            ((AreaMeasure) measure).close();
            invalidate();
        } else {
            startMeasure(new AreaMeasure());
        }
    }

    public void clear() {
        measures.clear();
        measure = null;
        touched = null;
        labelsHeight = 0;
        invalidate();
    }

    /** A finger down: the first measure whose handle or label it hits takes the touch. */
    public void press(TouchTracker.TouchPoint point) {
        touched = null;
        for (MeasureBase m : measures) {
            if (touched == null && m.hitTest(point) != null) {
                touched = m;
            } else {
                m.reset();
            }
        }
        invalidate();
    }

    /** The finger moves: a held handle follows it. */
    public void drag(TouchTracker.TouchPoint point) {
        MeasurePoint held = touched == null ? null : touched.getSelectedPoint();
        if (held != null) {
            held.x = point.x;
            held.y = point.y;
            invalidate();
        }
    }

    /** A tap that hit no measure is a point of the current one. */
    public void tap(TouchTracker.TouchPoint point) {
        if (touched == null && measure != null) {
            measure.addPoint(point);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas.getWidth() != getWidth() || canvas.getHeight() != getHeight()) {
            // A canvas of a larger area (the report's picture): the measures take the canvas's
            // size as this view's, so they draw at this view's size and are placed as a picture.
            Bitmap own = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            onDraw(new Canvas(own));
            canvas.drawBitmap(own, 0, 0, null);
            return;
        }
        for (MeasureBase m : measures) {
            m.draw(canvas);
        }
    }

    /** The measures' results, as their labels read, one after the other. */
    public String getResults() {
        final StringBuilder results = new StringBuilder();
        Canvas canvas = new Canvas(Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                results.append(results.length() == 0 ? "" : "; ").append(text);
            }
        };
        onDraw(canvas);
        return results.toString();
    }
}
