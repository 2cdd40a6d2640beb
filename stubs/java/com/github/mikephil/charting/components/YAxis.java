// Stand-in for the chart library's YAxis (not served by any registry here).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
