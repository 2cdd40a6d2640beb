// Stand-in for the chart library's DataSet (not served by any registry here).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * The label is dropped and setDrawValues does nothing in this stub, whereas the chart library
 * keeps the label for its legend.
 */
public abstract class DataSet<T extends Entry> {
    private final List<T> entries;
    private int color = Color.BLACK;
    private int fillColor = Color.BLACK;
    private int fillAlpha = 85;
    private float lineWidth = 1f;
    private boolean drawFilled;

    public DataSet(List<T> entries, String label) {
        this.entries = entries;
    }

    public List<T> getEntries() {
        return entries;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public boolean isDrawFilled() {
        return drawFilled;
    }

    public void setDrawValues(boolean enabled) {
    }
}
