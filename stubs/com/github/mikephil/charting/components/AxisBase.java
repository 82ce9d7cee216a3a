// Stand-in for MPAndroidChart (a renderer that no registry serves): it keeps what it is given and draws nothing.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Setters store values as given; the library's setLabelCount limits the count to between 2 and 25,
 * which this stub does not do.
 */
public abstract class AxisBase extends ComponentBase {
    protected int gridColor;
    protected int axisLineColor;
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected int labelCount;
    protected float spaceMin;
    protected float spaceMax;
    protected IAxisValueFormatter valueFormatter;

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public void setSpaceMin(float space) {
        spaceMin = space;
    }

    public void setSpaceMax(float space) {
        spaceMax = space;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
