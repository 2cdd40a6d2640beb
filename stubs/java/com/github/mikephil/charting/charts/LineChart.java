// Stand-in for the chart library's LineChart (not served by any registry here).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Only lines and circles are drawn in this stub, with no axes, labels or grid, and the y axis
 * settings are never read. The y axis always spans exactly the points inside the visible x window,
 * unlike the chart library, which leaves space above and below the data.
 */
public class LineChart extends Chart<LineData> {
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private float mVisibleXRange;
    private float mViewX = -Float.MAX_VALUE;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setVisibleXRangeMaximum(float range) {
        mVisibleXRange = range;
        invalidate();
    }

    public void moveViewToX(float x) {
        mViewX = x;
        invalidate();
    }

    /**
     * Ignored here, since onDraw always rescales y to the visible points.
     */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
    }

    /** Draws every set as a polyline over the visible x window, y scaled to the points in it. */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) return;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
            }
        }
        float x0 = Math.max(minX, mViewX);
        float x1 = mVisibleXRange > 0 ? x0 + mVisibleXRange : maxX;
        float y0 = Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                if (e.getX() < x0 || e.getX() > x1) continue;
                y0 = Math.min(y0, e.getY());
                y1 = Math.max(y1, e.getY());
            }
        }
        if (y0 > y1) return;
        if (x1 <= x0) x1 = x0 + 1;
        if (y1 <= y0) y1 = y0 + 1;
        RectF r = contentRect();
        canvas.save();
        canvas.clipRect(r);
        for (LineDataSet set : mData.getDataSets()) {
            Path path = new Path();
            for (Entry e : set.getEntries()) {
                float px = r.left + (e.getX() - x0) / (x1 - x0) * r.width();
                float py = r.bottom - (e.getY() - y0) / (y1 - y0) * r.height();
                if (path.isEmpty()) path.moveTo(px, py);
                else path.lineTo(px, py);
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(px, py, dp(set.getCircleRadius()), mPaint);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, mPaint);
        }
        canvas.restore();
    }
}
