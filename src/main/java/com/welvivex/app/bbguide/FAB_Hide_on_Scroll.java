/*
 * A CoordinatorLayout behavior that slides a FloatingActionButton off the bottom edge while
 * content scrolls down and brings it back when content scrolls up. It accepts only vertical nested
 * scrolls. On each scroll step, a positive consumed distance animates the button down by its
 * height plus its bottom margin, and a negative one animates it back to 0, both with a linear
 * interpolator.
 */
package com.welvivex.app.bbguide;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class FAB_Hide_on_Scroll extends FloatingActionButton.Behavior {
    /**
     * This (Context, AttributeSet) constructor is the one CoordinatorLayout calls when the
     * behavior is named in a layout attribute.
     */
    public FAB_Hide_on_Scroll(Context context, AttributeSet attrs) {

    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // A step with no consumed vertical distance leaves the button where it is; e.g. a 56px
        // button with a 16px margin moves down 72px.
        if (dyConsumed > 0) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            int fabBottomMargin = layoutParams.bottomMargin;
            int fab = child.getHeight() + fabBottomMargin;
            child.animate().translationY(fab).setInterpolator(new LinearInterpolator()).start();
        }
        else if (dyConsumed < 0 ) {
            child.animate().translationY(0).setInterpolator(new LinearInterpolator()).start();

        }
    }

}
