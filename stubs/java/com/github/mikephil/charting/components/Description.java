// Stand-in for the chart library's Description (not served by any registry here).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    public void setText(String text) {
    }

    public void setPosition(float x, float y) {
    }
}
