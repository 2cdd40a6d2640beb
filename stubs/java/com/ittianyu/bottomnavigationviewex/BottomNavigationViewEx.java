// Stand-in for the BottomNavigationViewEx widget library (not served by any registry here).
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * enableAnimation changes nothing in this stub, while the real widget turns the item animations on
 * or off. The other settings work through the design library's own item views.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private ViewGroup menuView() {
        return (ViewGroup) getChildAt(0);
    }

    private BottomNavigationItemView item(int index) {
        return (BottomNavigationItemView) menuView().getChildAt(index);
    }

    /** The design library keeps its item transition private, so this is accepted only. */
    public void enableAnimation(boolean enable) {
    }

    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    private View icon(int index) {
        return item(index).findViewById(android.support.design.R.id.icon);
    }

    public void setIconSizeAt(int index, float width, float height) {
        View icon = icon(index);
        ViewGroup.LayoutParams lp = icon.getLayoutParams();
        lp.width = dp2px(getContext(), width);
        lp.height = dp2px(getContext(), height);
        icon.setLayoutParams(lp);
    }

    public void setIconMarginTop(int index, int marginTop) {
        View icon = icon(index);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
        lp.topMargin = marginTop;
        icon.setLayoutParams(lp);
    }

    public void setTextSize(float sp) {
        for (int i = 0; i < menuView().getChildCount(); i++) {
            ((TextView) item(i).findViewById(android.support.design.R.id.smallLabel)).setTextSize(sp);
            ((TextView) item(i).findViewById(android.support.design.R.id.largeLabel)).setTextSize(sp);
        }
    }

    public void setItemBackground(int index, int background) {
        item(index).setItemBackground(background);
    }

    public void setIconTintList(int index, ColorStateList tint) {
        item(index).setIconTintList(tint);
    }
}
