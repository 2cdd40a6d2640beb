/*
 * Robolectric tests of the settings screen and the bottom bar. Each about row starts
 * WebViewActivity with its page in the "Url" extra, in list order. The first account row logs out:
 * it starts Login, the backend's check_login now reports no success, and the stored "header"
 * preference is gone. Each bottom-bar item starts its screen and the centre icon starts Homepage,
 * while choosing the tab of the screen already shown starts nothing.
 */
package com.welvivex.app.bbguide;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.welvivex.app.bbguide.Component.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 20 (the settings rows and logout) and job 21 (the bottom bar and the centre icon). */
public class SettingTest extends AppTest {

    @Test
    public void aboutRowsOpenTheirPagesAndLogoutEndsTheLogin() {
        String header = accountWithProfile("1/1/2026");
        Setting s = Robolectric.buildActivity(Setting.class).setup().get();
        // On this screen, the list with id weight_record_list holds the about rows.
        ListView about = s.findViewById(R.id.weight_record_list);
        String[] urls = {"http://app-backend.example/app_term", "http://app-backend.example/app_credit",
                "http://app-backend.example/app_privacy", "https://docs.google.com/forms/d/e/FEEDBACK_FORM_ID/viewform"};
        for (int i = 0; i < urls.length; i++) {
            // Builds row i fresh and clicks it. The page started must be urls[i].
            about.getAdapter().getView(i, null, about).performClick();
            assertEquals(urls[i], nextStarted(WebViewActivity.class).getStringExtra("Url"));
        }

        ((ListView) s.findViewById(R.id.account_list)).getChildAt(0).performClick();
        nextStarted(Login.class);
        // The logout is checked on both sides: the old header no longer passes the backend check,
        // and the local copy is removed.
        assertFalse(call("GET", "https://app.example/api/check_login", header).get("success").getAsBoolean());
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("header", null));
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each call checks only
     * the screen this selection started.
     */
    private void select(Activity from, int item, Class<? extends Activity> expected) {
        ((BottomNavigationViewEx) from.findViewById(R.id.bottombar)).setSelectedItemId(item);
        shadowOf(getMainLooper()).idle();
        assertEquals(expected.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bottomBarAndCentreIconSwitchScreens() {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        select(news, R.id.action_Assessment, Assessment.class);
        select(news, R.id.action_Homepage, Homepage.class);
        select(news, R.id.action_Result, Result.class);
        select(news, R.id.action_Setting, Setting.class);
        // The centre icon is no bottom-bar item, but it too must start Homepage.
        news.findViewById(R.id.center_icon).performClick();
        assertEquals(Homepage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        select(setting, R.id.action_News, NewsActivity.class);
        // The tab of the screen shown starts nothing.
        ((BottomNavigationViewEx) setting.findViewById(R.id.bottombar)).setSelectedItemId(R.id.action_Setting);
        shadowOf(getMainLooper()).idle();
        // Null means selecting the current tab queued no activity start.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
