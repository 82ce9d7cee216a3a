// Stand-in for MPAndroidChart (a renderer that no registry serves): it keeps what it is given and draws nothing.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    protected XAxisPosition position;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
