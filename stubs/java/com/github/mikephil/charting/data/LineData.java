// Stand-in for the chart library's LineData (not served by any registry here).
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineData extends ChartData<LineDataSet> {
    public LineData() {
        super(new ArrayList<LineDataSet>());
    }
}
