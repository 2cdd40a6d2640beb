/*
 * Gives a view a rounded-rectangle background with a 20 dp corner radius and a fill colour, and
 * adds a 2 dp border only when StrokeColor is non-zero.
 */
package com.welvivex.app.bbguide.Component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RoundedDrawable {
    public static void setRoundedDrawable(Context context,View v, int roundColor,int StrokeColor)
    {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(dip2px(context,20));
        gd.setColor(roundColor);
        if (StrokeColor != 0)
            gd.setStroke(dip2px(context,2),StrokeColor);
        v.setBackground(gd);
    }

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 20 dp at density 2.625 is
        // 52.5, which gives 53.
        return (int) (dipValue * scale + 0.5f);
    }
}
