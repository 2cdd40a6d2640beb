/*
 * Hosts the home tab: sets up the bottom navigation bar with its home item checked and adds
 * TodaybbFragment to the container on first creation. Transitions into and out of this screen are
 * turned off, and onNewIntent re-checks the home item when an existing instance is brought back.
 */
package com.welvivex.app.bbguide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.welvivex.app.bbguide.Component.BottomNavigationBar;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Home tab: shows TodaybbFragment above the bottom bar. The fragment finds the loading overlay in
 * this layout and drives it itself.
 */
public class Homepage extends AppCompatActivity {

    /**
     * Menu index of the home item, the third entry in the bottom bar.
     */
    private static final int ACTIVITY_NUM = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window animation style and zero transition are set before super.onCreate so the tab
        // switch shows no animation.
        getWindow().getAttributes().windowAnimations = R.style.NoPageAnimation;
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);

        ImageView Loading = (ImageView) findViewById(R.id.loading_progress_xml);
        View progressOverlay = findViewById(R.id.progress_overlay);
        // Both loading views start hidden.
        Loading.setVisibility(View.GONE);
        progressOverlay.setVisibility(View.GONE);

        CircleImageView centericon = (CircleImageView) findViewById(R.id.center_icon);
        // Raises the centre icon above its sibling views so the bar does not cover it.
        centericon.bringToFront();

        // BottomNavigationBar compares with this spelling for the home tab.
        BottomNavigationViewEx bnve = (BottomNavigationViewEx) findViewById(R.id.bottombar);
        BottomNavigationBar.clickevent(bnve, this, "Homapage");
        Menu menu = bnve.getMenu();
        MenuItem menuItem = menu.getItem(ACTIVITY_NUM);
        menuItem.setChecked(true);

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.homepage_container, new TodaybbFragment(), "TodaybbFragment")
                    .commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onCreate does not run when an existing instance receives the intent, so the home item is
        // checked again here.
        overridePendingTransition(0, 0);
        BottomNavigationViewEx bnve = (BottomNavigationViewEx) findViewById(R.id.bottombar);
        Menu menu = bnve.getMenu();
        MenuItem menuItem = menu.getItem(ACTIVITY_NUM);
        menuItem.setChecked(true);
    }
}
