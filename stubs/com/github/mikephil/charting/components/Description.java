// Stand-in for MPAndroidChart (a renderer that no registry serves): it keeps what it is given and draws nothing.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
