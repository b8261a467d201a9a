// Stand-in for MPAndroidChart's XAxis: where and how the chart draws the x labels.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis {
    /**
     * Two positions only; MPAndroidChart also has BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
     */
    public enum XAxisPosition { TOP, BOTTOM }

    private ValueFormatter valueFormatter;
    private XAxisPosition position = XAxisPosition.TOP;
    private float granularity = 1f;
    private boolean centerAxisLabels;

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setCenterAxisLabels(boolean center) {
        centerAxisLabels = center;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return centerAxisLabels;
    }
}
