/*
 * Hosts the news screen by stacking a news fragment and a bookmark fragment in one container. Both
 * fragments stay alive, and the screen switches between them with show and hide instead of
 * replacing one with the other. onCreate wires three things: the bottom bar, the center icon that
 * brings the home screen forward, and the two tab buttons. showTab looks both fragments up by tag,
 * swaps which one is visible and then recolors the buttons through setTabColor. Transition
 * animations are turned off on entry, on finish and when an existing instance receives a new
 * intent.
 */
package com.welvivex.app.bbguide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.welvivex.app.bbguide.Component.BottomNavigationBar;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * News tab: the news list and the bookmark list share one container, and the two tab buttons
 * show one and hide the other.
 */
public class NewsActivity extends AppCompatActivity {

    /**
     * Index of this screen's entry in the bottom bar menu. Both onCreate and onNewIntent check the
     * item at this index so the bar highlights the current screen.
     */
    private static final int ACTIVITY_NUM = 0;
    private Button news_tab, bookmark_tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the window is created without its enter
        // animation. overridePendingTransition(0, 0) also drops the transition from the calling
        // activity.
        getWindow().getAttributes().windowAnimations = R.style.NoPageAnimation;
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        ImageView Loading = (ImageView) findViewById(R.id.loading_progress_xml);
        View progressOverlay = findViewById(R.id.progress_overlay);
        // The loading overlay in this layout is hidden at once because this screen shows its
        // content without waiting on a load.
        Loading.setVisibility(View.GONE);
        progressOverlay.setVisibility(View.GONE);

        CircleImageView centericon = (CircleImageView) findViewById(R.id.center_icon);
        // Raised above its siblings so the icon, which sits over the bottom bar, is drawn on top
        // and receives the taps.
        centericon.bringToFront();
        centericon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Homepage.class);
                // REORDER_TO_FRONT moves an existing home activity to the top of the task instead
                // of creating a second instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        BottomNavigationViewEx bnve = (BottomNavigationViewEx) findViewById(R.id.bottombar);
        BottomNavigationBar.clickevent(bnve, this, "NewsActivity");
        Menu menu = bnve.getMenu();
        MenuItem menuItem = menu.getItem(ACTIVITY_NUM);
        menuItem.setChecked(true);

        // The tags are the ones other screens look the fragments up by.
        if (savedInstanceState == null) {
            // When the activity is recreated, the fragment manager restores both fragments with
            // their tags and hidden state, so adding them again here would stack duplicates. The
            // bookmark fragment starts hidden so the news tab is what shows first.
            BookmarkFragment bookmarkFragment = new BookmarkFragment();
            // These tag strings must match the ones showTab searches for exactly, including the
            // capital M in BookMarkFragment; a mismatch makes every tab tap do nothing.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.news_container, new NewsFragment(), "NewsFragment")
                    .add(R.id.news_container, bookmarkFragment, "BookMarkFragment")
                    .hide(bookmarkFragment)
                    .commit();
        }

        news_tab = (Button) findViewById(R.id.news_tab);
        bookmark_tab = (Button) findViewById(R.id.bookmark_tab);
        news_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(true);
            }
        });
        bookmark_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(false);
            }
        });
        // Initial colors match the initial state, where the news fragment is the visible one.
        setTabColor(true);
    }

    private void showTab(boolean news) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment newsFragment = fm.findFragmentByTag("NewsFragment");
        Fragment bookmarkFragment = fm.findFragmentByTag("BookMarkFragment");
        // If either fragment is not yet in the manager, the tap is ignored and the button colors
        // are left as they were.
        if (newsFragment == null || bookmarkFragment == null) {
            return;
        }
        if (news) {
            fm.beginTransaction().show(newsFragment).hide(bookmarkFragment).commit();
        } else {
            fm.beginTransaction().show(bookmarkFragment).hide(newsFragment).commit();
        }
        setTabColor(news);
    }

    private void setTabColor(boolean news) {
        int on = ContextCompat.getColor(this, R.color.homepagetitleColor);
        int off = ContextCompat.getColor(this, R.color.screen_subtext);
        // Example: showTab(false) gives news_tab the subtext color and bookmark_tab the title
        // color; showTab(true) gives the reverse.
        news_tab.setTextColor(news ? on : off);
        bookmark_tab.setTextColor(news ? off : on);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Runs when an intent reaches this existing instance instead of creating a new one, so
     * onCreate does not run again; the transition is dropped and the bar item is checked here
     * instead.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        overridePendingTransition(0, 0);
        BottomNavigationViewEx bnve = (BottomNavigationViewEx) findViewById(R.id.bottombar);
        Menu menu = bnve.getMenu();
        MenuItem menuItem = menu.getItem(ACTIVITY_NUM);
        menuItem.setChecked(true);
    }
}
