// Stand-in for the chart library's Chart base view (not served by any registry here).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;

/**
 * Only data is drawn in this stub: the description, legend and axes are never drawn. animateXY and
 * setTouchEnabled do nothing here, unlike the chart library, which animates the data in and turns
 * touch gestures on or off.
 */
public abstract class Chart<D> extends View {
    protected D mData;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final float[] mExtraOffsets = new float[4];

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(D data) {
        mData = data;
        invalidate();
    }

    public D getData() {
        return mData;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void animateXY(int durationX, int durationY) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        float[] o = {left, top, right, bottom};
        for (int i = 0; i < 4; i++) mExtraOffsets[i] = dp(o[i]);
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Drawing area: the view minus padding and extra offsets. */
    protected RectF contentRect() {
        return new RectF(getPaddingLeft() + mExtraOffsets[0], getPaddingTop() + mExtraOffsets[1],
                getWidth() - getPaddingRight() - mExtraOffsets[2], getHeight() - getPaddingBottom() - mExtraOffsets[3]);
    }
}
