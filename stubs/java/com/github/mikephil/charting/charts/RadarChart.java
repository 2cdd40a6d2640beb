// Stand-in for the chart library's RadarChart (not served by any registry here).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

/**
 * In this stub the spokes take the inner web color and width, and one outer polygon takes the web
 * color. The chart library does the reverse and draws inner rings as well. No labels are drawn.
 * The value range comes only from the axis minimum and maximum that were set, and falls back to a
 * range of 1 when they are equal.
 */
public class RadarChart extends Chart<RadarData> {
    private final YAxis mYAxis = new YAxis();
    private float mWebLineWidth = 1f;
    private float mInnerWebLineWidth = 1f;
    private int mWebColor;
    private int mWebColorInner;
    private int mWebAlpha = 150;

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    public void setWebLineWidthInner(float width) {
        mInnerWebLineWidth = width;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    /** Draws the outer web and spokes, then each set as a polygon with one corner per axis. */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getDataSets().isEmpty()) return;
        int n = ((RadarDataSet) mData.getDataSets().get(0)).getEntries().size();
        if (n < 3) return;
        RectF r = contentRect();
        float radius = Math.min(r.width(), r.height()) / 2;
        float range = mYAxis.mAxisMaximum - mYAxis.mAxisMinimum;
        if (range <= 0) range = 1;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mWebColorInner);
        mPaint.setAlpha(mWebAlpha);
        mPaint.setStrokeWidth(dp(mInnerWebLineWidth));
        if (mInnerWebLineWidth > 0) {
            for (int i = 0; i < n; i++) {
                float[] p = point(r, radius, i, n);
                canvas.drawLine(r.centerX(), r.centerY(), p[0], p[1], mPaint);
            }
        }
        Path web = new Path();
        for (int i = 0; i < n; i++) add(web, point(r, radius, i, n));
        web.close();
        mPaint.setColor(mWebColor);
        mPaint.setAlpha(mWebAlpha);
        mPaint.setStrokeWidth(dp(mWebLineWidth));
        canvas.drawPath(web, mPaint);
        for (IRadarDataSet s : mData.getDataSets()) {
            RadarDataSet set = (RadarDataSet) s;
            Path path = new Path();
            for (int i = 0; i < set.getEntries().size(); i++) {
                float v = (set.getEntries().get(i).getY() - mYAxis.mAxisMinimum) / range;
                add(path, point(r, radius * v, i, set.getEntries().size()));
            }
            path.close();
            if (set.isDrawFilled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, mPaint);
        }
    }

    private static float[] point(RectF r, float distance, int i, int n) {
        double angle = Math.toRadians(-90 + 360.0 * i / n);
        return new float[]{r.centerX() + (float) (distance * Math.cos(angle)), r.centerY() + (float) (distance * Math.sin(angle))};
    }

    private static void add(Path path, float[] p) {
        if (path.isEmpty()) path.moveTo(p[0], p[1]);
        else path.lineTo(p[0], p[1]);
    }
}
