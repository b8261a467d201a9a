// Stand-in for MPAndroidChart's BarChart (not served by Maven Central): a view that draws the bars,
// their values, the x-axis labels, the legend and the description it is given.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Draws only the bars, value texts, x labels, legend and description. MPAndroidChart's BarChart
 * also has y-axes, grid lines, touch, zoom and highlighting, none of which exist here.
 */
public class BarChart extends View {
    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final Description description = new Description();
    private float phaseY = 1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The only constructor here. MPAndroidChart's BarChart also has one taking just a Context and
     * one with a style attribute, so building the chart in code without attributes does not
     * compile against this class.
     */
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public BarData getBarData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Description getDescription() {
        return description;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    /** Grows the bars from the axis over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * dp);
        paint.setColor(Color.DKGRAY);
        if (data == null) {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float bw = data.getBarWidth();
        float minX = Math.min(0f, data.getXMin() - bw / 2f), maxX = data.getXMax() + bw / 2f;
        float minY = data.getYMin(), maxY = Math.max(data.getYMax(), 1f) * 1.15f;
        float left = 8 * dp, right = getWidth() - 8 * dp;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = (bottom ? 8 : 24) * dp, base = getHeight() - (bottom ? 48 : 32) * dp;
        float sx = (right - left) / (maxX - minX), sy = (base - top) / (maxY - minY);
        float zero = base + minY * sy;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float x = left + (e.getX() - minX) * sx, h = e.getY() * phaseY * sy;
                paint.setColor(set.getColor(i));
                canvas.drawRect(x - bw / 2f * sx, Math.min(zero, zero - h), x + bw / 2f * sx, Math.max(zero, zero - h), paint);
                paint.setColor(Color.DKGRAY);
                paint.setTextSize(set.getValueTextSize());
                paint.setTextAlign(Paint.Align.CENTER);
                float v = e.getY();
                canvas.drawText(v == (long) v ? String.valueOf((long) v) : String.valueOf(v), x, zero - h - 3 * dp, paint);
            }
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(10 * dp);
        canvas.drawLine(left, zero, right, zero, paint);
        ValueFormatter formatter = xAxis.getValueFormatter();
        float step = xAxis.getGranularity() > 0f ? xAxis.getGranularity() : 1f;
        float labelY = bottom ? base + 14 * dp : top - 6 * dp;
        for (float p = (float) Math.ceil(minX); p < maxX; p += step) {
            float at = xAxis.isCenterAxisLabelsEnabled() ? p + step / 2f : p;
            String text = formatter != null ? formatter.getFormattedValue(at) : String.valueOf(at);
            if (at <= maxX) {
                canvas.drawText(text, left + (at - minX) * sx, labelY, paint);
            }
        }
        float legendX = left, legendY = getHeight() - 8 * dp;
        paint.setTextAlign(Paint.Align.LEFT);
        for (IBarDataSet set : data.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().isEmpty()) {
                continue;
            }
            paint.setColor(set.getColor(0));
            canvas.drawRect(legendX, legendY - 9 * dp, legendX + 9 * dp, legendY, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(set.getLabel(), legendX + 13 * dp, legendY, paint);
            legendX += paint.measureText(set.getLabel()) + 25 * dp;
        }
        if (description.getText() != null && !description.getText().isEmpty()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), right, legendY, paint);
        }
    }
}
