// Replacement for MPAndroidChart's com.github.mikephil.charting.formatter.IAxisValueFormatter (the
// library is not served by the registry).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
