// Stand-in for MPAndroidChart's IBarDataSet: what the chart reads from a set of bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/**
 * Five reads only; MPAndroidChart's IBarDataSet declares many more.
 */
public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    String getLabel();

    int getColor(int index);

    float getValueTextSize();
}
