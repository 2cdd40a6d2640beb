// Stand-in for the chart library's IRadarDataSet (not served by any registry here).
package com.github.mikephil.charting.interfaces.datasets;

public interface IRadarDataSet {
}
