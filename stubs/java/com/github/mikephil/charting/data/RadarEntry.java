// Stand-in for the chart library's RadarEntry (not served by any registry here).
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {
    public RadarEntry(float value) {
        super(0f, value);
    }
}
