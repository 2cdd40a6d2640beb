/*
 * Styles a BottomNavigationViewEx bar and attaches a listener that switches screens when an item
 * is tapped. clickevent is the only entry point: it sets the bar's look, then registers a listener
 * that maps each menu item id to a target activity. The caller passes the name of the screen it is
 * on, and the listener turns down a tap whose literal matches that name. Each switch brings an
 * existing instance to the front through FLAG_ACTIVITY_REORDER_TO_FRONT and runs with no
 * transition animation.
 */
package com.welvivex.app.bbguide.Component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;

import com.welvivex.app.bbguide.Assessment;
import com.welvivex.app.bbguide.Homepage;
import com.welvivex.app.bbguide.NewsActivity;
import com.welvivex.app.bbguide.R;
import com.welvivex.app.bbguide.Result;
import com.welvivex.app.bbguide.Setting;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

public class BottomNavigationBar {
    /**
     * Call this once per screen after the bar is inflated. thisContext is cast to Activity in
     * every branch, so it must be an Activity, or a tap throws ClassCastException. activity is
     * compared with fixed literals and must not be null, or a tap on a known item throws
     * NullPointerException.
     */
    public static void clickevent(BottomNavigationViewEx bnve , Context thisContext, final String activity){

        // Turning off animation and both shifting modes keeps every item at a fixed width with its
        // label shown, instead of letting the selected item grow.
        bnve.enableAnimation(false);
        bnve.enableShiftingMode(false);
        bnve.enableItemShiftingMode(false);
        // The item at index 2 is styled apart from the rest: an 85 by 85 icon, no top margin and
        // its own background colour. Its tint list is null, so the icon draws in its own colours
        // rather than the bar's selected and unselected tint.
        bnve.setIconSizeAt(2,85,85);
        bnve.setTextSize(12);
        bnve.setIconMarginTop(2, BottomNavigationViewEx.dp2px(thisContext, 0));
        bnve.setItemBackground(2,R.color.bottombarColor);
        bnve.setIconTintList(2, null);


        bnve.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_News:
                                // When the tapped item belongs to the current screen, the method
                                // returns false and starts nothing; false tells
                                // BottomNavigationView not to mark the item as selected.
                                if(!activity.equals("NewsActivity")) {
                                    ((Activity) thisContext).runOnUiThread(new Runnable() {
                                        public void run() {
                                            Intent intent = new Intent(
                                                    thisContext,
                                                    NewsActivity.class);
                                            // REORDER_TO_FRONT brings an existing NewsActivity
                                            // forward instead of stacking a new copy.
                                            // NO_ANIMATION, together with the
                                            // overridePendingTransition(0, 0) below, removes the
                                            // switch animation. The other cases repeat this
                                            // pattern with their own activity.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION
                                                    + Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            thisContext.startActivity(intent);
                                            ((Activity) thisContext).overridePendingTransition(0, 0);
                                        }
                                    });
                                }
                                else
                                {
                                    return false;
                                }
                                break;

                            case R.id.action_Homepage:
                                if(!activity.equals("Homapage")) {
                                    ((Activity) thisContext).runOnUiThread(new Runnable() {
                                        public void run() {
                                            Intent intent = new Intent(thisContext, Homepage.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION
                                                    + Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            thisContext.startActivity(intent);
                                            ((Activity) thisContext).overridePendingTransition(0, 0);
                                        }
                                    });
                                }
                                else
                                {
                                    return false;
                                }
                                break;

                            case R.id.action_Assessment:
                                if(!activity.equals("Assessment")) {
                                    ((Activity) thisContext).runOnUiThread(new Runnable() {
                                        public void run() {
                                            Intent intent = new Intent(thisContext, Assessment.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION
                                                    + Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            thisContext.startActivity(intent);
                                            ((Activity) thisContext).overridePendingTransition(0, 0);
                                        }
                                    });
                                }
                                else
                                {
                                    return false;
                                }
                                break;

                            case R.id.action_Result:
                                if(!activity.equals("Result")){
                                    ((Activity) thisContext).runOnUiThread(new Runnable() {
                                        public void run() {
                                            Intent intent = new Intent(thisContext, Result.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION
                                                    + Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            thisContext.startActivity(intent);
                                            ((Activity) thisContext).overridePendingTransition(0, 0);
                                        }
                                    });
                                }
                                else
                                {
                                    return false;
                                }
                                break;

                            case R.id.action_Setting:
                                if(!activity.equals("Setting")) {
                                    ((Activity) thisContext).runOnUiThread(new Runnable() {
                                        public void run() {
                                            Intent intent = new Intent(thisContext, Setting.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION
                                                    + Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            thisContext.startActivity(intent);
                                            ((Activity) thisContext).overridePendingTransition(0, 0);
                                        }
                                    });
                                }
                                else
                                {
                                    return false;
                                }
                                break;
                        }
                        // Reached after any successful switch, and also for item ids that no case
                        // matches. Returning true lets the bar show the tapped item as selected.
                        return true;
                    }
                });
    }

}
