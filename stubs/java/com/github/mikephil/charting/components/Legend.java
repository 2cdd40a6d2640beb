// Stand-in for the chart library's Legend (not served by any registry here).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
