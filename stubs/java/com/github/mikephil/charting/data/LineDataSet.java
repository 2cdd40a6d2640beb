// Stand-in for the chart library's LineDataSet (not served by any registry here).
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * setDrawCircleHole is ignored in this stub, whereas the chart library draws a hole in each
 * circle.
 */
public class LineDataSet extends DataSet<Entry> {
    private boolean drawCircles = true;
    private int circleColor;
    private float circleRadius = 4f;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawCircleHole(boolean enabled) {
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public float getCircleRadius() {
        return circleRadius;
    }
}
