// Replacement for MPAndroidChart's com.github.mikephil.charting.components.AxisBase (the library is
// not served by the registry): an axis's range, labels, grid lines and axis line.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Locale;

public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter valueFormatter;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private int gridColor = 0xFFA0A0A0;
    private int axisLineColor = 0xFF808080;
    private int labelCount = 6;
    private boolean forceLabels;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private boolean customMinimum;
    private boolean customMaximum;
    public float mAxisMinimum;
    public float mAxisMaximum;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setLabelCount(int count) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = false;
    }

    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
        forceLabels = force;
    }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        mAxisMaximum = max;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The formatter set, or one that writes the value with as few decimals as it needs. */
    public IAxisValueFormatter getValueFormatter() {
        // Unlike the library, which keeps one default formatter whose decimals follow the computed
        // label step, this builds a new formatter on each call and gives zero or one decimal.
        if (valueFormatter != null) return valueFormatter;
        return new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value == Math.rint(value)) return String.format(Locale.US, "%.0f", value);
                return String.format(Locale.US, "%.1f", value);
            }
        };
    }

    /** Sets the range from the data, unless custom bounds were set. */
    public void calculate(float dataMin, float dataMax) {
        float min = customMinimum ? mAxisMinimum : dataMin;
        float max = customMaximum ? mAxisMaximum : dataMax;
        if (max - min == 0) {
            max += 1f;
            min -= 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
    }

    /** The values that get a label (and a grid line), from the minimum up. */
    public float[] labelValues() {
        // The library rounds the label step to a round number and starts the labels at a multiple
        // of it; here the range is simply split evenly from the minimum.
        float range = mAxisMaximum - mAxisMinimum;
        float step = range / (labelCount - 1);
        if (granularityEnabled && !forceLabels && step < granularity) step = granularity;
        int count = forceLabels ? labelCount : (int) Math.floor(range / step + 1e-4) + 1;
        float[] values = new float[Math.max(count, 1)];
        for (int i = 0; i < values.length; i++) values[i] = mAxisMinimum + i * step;
        return values;
    }
}
