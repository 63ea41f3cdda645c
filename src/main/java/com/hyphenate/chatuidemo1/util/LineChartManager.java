package com.hyphenate.chatuidemo1.util;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the readings screens' line charts.
 */
public class LineChartManager {
    private final LineChart lineChart;

    public LineChartManager(LineChart lineChart) {
        this.lineChart = lineChart;
    }

    /**
     * One line a list of y values, all sharing the x values, each with its name and colour (the
     * shorter of x and y values decides how many points a line has).
     */
    public void showLineChart(List<Float> xValues, List<List<Float>> yValues, List<String> labels, List<Integer> colours) {
        LineData data = new LineData();
        for (int i = 0; i < yValues.size(); i++) {
            List<Entry> entries = new ArrayList<>();
            List<Float> ys = yValues.get(i);
            for (int j = 0; j < Math.min(xValues.size(), ys.size()); j++) {
                entries.add(new Entry(xValues.get(j), ys.get(j)));
            }
            LineDataSet set = new LineDataSet(entries, labels.get(i));
            set.setColor(colours.get(i));
            set.setCircleColor(colours.get(i));
            data.addDataSet(set);
        }
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.setData(data);
        lineChart.invalidate();
    }

    public void setDescription(String text) {
        lineChart.getDescription().setText(text);
        lineChart.invalidate();
    }

    /** Y axis from min to max with labelCount labels. */
    public void setYAxis(float max, float min, int labelCount) {
        YAxis axis = lineChart.getAxisLeft();
        axis.setAxisMaximum(max);
        axis.setAxisMinimum(min);
        axis.setLabelCount(labelCount, false);
        lineChart.invalidate();
    }

    /** X axis from min to max with labelCount labels. */
    public void setXAxis(float max, float min, int labelCount) {
        XAxis axis = lineChart.getXAxis();
        axis.setAxisMaximum(max);
        axis.setAxisMinimum(min);
        axis.setLabelCount(labelCount, false);
        lineChart.invalidate();
    }
}
