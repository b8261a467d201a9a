// Stand-in for MPAndroidChart's BarDataSet: a labelled list of bars with their colours and value text size.
package com.github.mikephil.charting.data;

import android.content.res.Resources;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels, colours and value text size only; MPAndroidChart's BarDataSet also supports stacked
 * bars, borders and highlight colours.
 */
public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private int[] colors = {0xFF8CEAFF};
    private float valueTextSize = 17f * Resources.getSystem().getDisplayMetrics().density / 2f;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    /** The size in dp, kept in pixels as the chart draws it. */
    public void setValueTextSize(float size) {
        valueTextSize = size * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
