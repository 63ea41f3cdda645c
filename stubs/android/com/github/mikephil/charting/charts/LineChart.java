// Replacement for MPAndroidChart's com.github.mikephil.charting.charts.LineChart (the library is
// not served by the registry): draws its data sets as lines with circles and values over a grid,
// with left/right value axes, an x axis whose labels come from its value formatter, the legend at
// the bottom left and the description at the bottom right. The view port's matrix scales and moves
// the content horizontally. Touch zoom and drag are not offered.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private LineData data;
    private String noDataText = "No chart data available.";
    private boolean scaleEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean dragEnabled = true;
    private boolean touchEnabled = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    private float px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private boolean hasData() {
        return data != null && data.getEntryCount() > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(px(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        computeRanges();
        layoutContent();
        drawGridAndAxes(canvas);
        canvas.save();
        canvas.clipRect(content.left - px(6), content.top - px(6), content.right + px(6), content.bottom + px(6));
        for (ILineDataSet set : data.getDataSets()) {
            if (set.isVisible()) drawDataSet(canvas, set);
        }
        canvas.restore();
        drawLegend(canvas);
        drawDescription(canvas);
    }

    private void computeRanges() {
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float[] left = {Float.MAX_VALUE, -Float.MAX_VALUE};
        float[] right = {Float.MAX_VALUE, -Float.MAX_VALUE};
        for (ILineDataSet set : data.getDataSets()) {
            float[] range = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? left : right;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
                range[0] = Math.min(range[0], entry.getY());
                range[1] = Math.max(range[1], entry.getY());
            }
        }
        if (left[0] > left[1]) left = right;
        if (right[0] > right[1]) right = left;
        xAxis.calculate(xMin, xMax);
        float leftSpace = (left[1] - left[0]) * 0.1f;
        float rightSpace = (right[1] - right[0]) * 0.1f;
        axisLeft.calculate(left[0] - leftSpace, left[1] + leftSpace);
        axisRight.calculate(right[0] - rightSpace, right[1] + rightSpace);
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return 0;
        paint.setTextSize(px(axis.getTextSize()));
        float width = 0;
        for (float value : axis.labelValues()) {
            width = Math.max(width, paint.measureText(axis.getValueFormatter().getFormattedValue(value, axis)));
        }
        return width + px(6);
    }

    private void layoutContent() {
        float bottom = px(8);
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) bottom += px(xAxis.getTextSize()) + px(6);
        if (legend.isEnabled()) bottom += px(legend.getTextSize()) + px(8);
        float top = px(10);
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() && xAxis.getPosition() != XAxis.XAxisPosition.BOTTOM
                && xAxis.getPosition() != XAxis.XAxisPosition.BOTTOM_INSIDE) {
            top += px(xAxis.getTextSize()) + px(6);
        }
        content.set(getPaddingLeft() + px(8) + labelWidth(axisLeft), getPaddingTop() + top,
                getWidth() - getPaddingRight() - px(8) - labelWidth(axisRight), getHeight() - getPaddingBottom() - bottom);
    }

    private float xPixel(float x) {
        float fraction = (x - xAxis.mAxisMinimum) / (xAxis.mAxisMaximum - xAxis.mAxisMinimum);
        return content.left + fraction * content.width() * viewPortHandler.getScaleX() + viewPortHandler.getTransX();
    }

    private float yPixel(float y, YAxis axis) {
        float fraction = (y - axis.mAxisMinimum) / (axis.mAxisMaximum - axis.mAxisMinimum);
        return content.bottom - fraction * content.height();
    }

    private void drawGridAndAxes(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(px(0.5f));
        for (YAxis axis : new YAxis[] {axisLeft, axisRight}) {
            if (!axis.isEnabled()) continue;
            boolean isLeft = axis == axisLeft;
            for (float value : axis.labelValues()) {
                float y = yPixel(value, axis);
                if (axis.isDrawGridLinesEnabled()) {
                    paint.setColor(axis.getGridColor());
                    canvas.drawLine(content.left, y, content.right, y, paint);
                }
                if (axis.isDrawLabelsEnabled()) {
                    drawLabel(canvas, axis, value, isLeft ? content.left - px(4) : content.right + px(4), y + px(axis.getTextSize()) / 3,
                            isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    paint.setStyle(Paint.Style.STROKE);
                }
            }
            if (axis.isDrawAxisLineEnabled()) {
                paint.setColor(axis.getAxisLineColor());
                float x = isLeft ? content.left : content.right;
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
        if (!xAxis.isEnabled()) return;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE;
        for (float value : xAxis.labelValues()) {
            float x = xPixel(value);
            if (x < content.left - 1 || x > content.right + 1) continue;
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                float y = bottom ? content.bottom + px(4) + px(xAxis.getTextSize()) : content.top - px(4);
                drawLabel(canvas, xAxis, value, x, y, Paint.Align.CENTER);
                paint.setStyle(Paint.Style.STROKE);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            float y = bottom ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
    }

    private void drawLabel(Canvas canvas, AxisBase axis, float value, float x, float y, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(px(axis.getTextSize()));
        paint.setTextAlign(align);
        String text = axis.getValueFormatter().getFormattedValue(value, axis);
        if (text != null) canvas.drawText(text, x, y, paint);
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        YAxis axis = getAxis(set.getAxisDependency());
        Path path = new Path();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry entry = set.getEntryForIndex(i);
            float x = xPixel(entry.getX());
            float y = yPixel(entry.getY(), axis);
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        // The fill always reaches down to the content's bottom edge. The library's default fill
        // formatter fills to zero instead when the data set has values on both sides of zero.
        if (set.isDrawFilledEnabled() && set.getEntryCount() > 1) {
            Path fill = new Path(path);
            fill.lineTo(xPixel(set.getEntryForIndex(set.getEntryCount() - 1).getX()), content.bottom);
            fill.lineTo(xPixel(set.getEntryForIndex(0).getX()), content.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(px(set.getLineWidth()));
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry entry = set.getEntryForIndex(i);
            float x = xPixel(entry.getX());
            float y = yPixel(entry.getY(), axis);
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, px(set.getCircleRadius()), paint);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, px(set.getCircleRadius()) / 2, paint);
            }
            // Values are drawn for every entry, however many there are. The library draws them
            // only while the chart holds fewer entries than its maximum visible count (100 by
            // default) times the horizontal scale.
            if (set.isDrawValuesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(px(set.getValueTextSize()));
                paint.setTextAlign(Paint.Align.CENTER);
                float value = entry.getY();
                String text = value == Math.rint(value) ? String.format(Locale.US, "%.0f", value) : String.format(Locale.US, "%.1f", value);
                canvas.drawText(text, x, y - px(set.getCircleRadius()) - px(3), paint);
            }
        }
    }

    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled() || legend.getForm() == Legend.LegendForm.NONE) return;
        float textSize = px(legend.getTextSize());
        float formSize = px(8);
        float x = content.left;
        float y = getHeight() - getPaddingBottom() - px(6);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getLabel() == null) continue;
            paint.setColor(set.getColor());
            float centerY = y - textSize / 3;
            switch (legend.getForm()) {
                case LINE:
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(px(3));
                    canvas.drawLine(x, centerY, x + formSize, centerY, paint);
                    break;
                case CIRCLE:
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(x + formSize / 2, centerY, formSize / 2, paint);
                    break;
                case EMPTY:
                    break;
                default:
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(x, centerY - formSize / 2, x + formSize, centerY + formSize / 2, paint);
                    break;
            }
            x += formSize + px(4);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(legend.getTextColor());
            canvas.drawText(set.getLabel(), x, y, paint);
            x += paint.measureText(set.getLabel()) + px(12);
        }
    }

    private void drawDescription(Canvas canvas) {
        if (!description.isEnabled() || description.getText() == null) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(description.getTextColor());
        paint.setTextSize(px(description.getTextSize()));
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description.getText(), getWidth() - getPaddingRight() - px(10), getHeight() - getPaddingBottom() - px(6), paint);
    }
}
