/*
 * Drives the Home screen after login and checks it against the backend: profile, age display,
 * latest measurements, weekly tips, the push token, adding measurements and renaming the baby.
 * profile sets up an account with a backend profile and the matching local user row. open builds
 * Home and waits for the baby's name, taken as the sign that loading is done. Further tests cover
 * a missing profile, a failed login check, and leaving Home mid-load; in the last, a middleware
 * holds the profile request until the activity is destroyed. The birth date is derived from today,
 * so expected ages have a known shape.
 */
package com.welvivex.app.bbguide;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Cancellable;
import com.koushikdutta.async.http.SimpleMiddleware;
import com.koushikdutta.ion.Ion;
import com.welvivex.app.bbguide.Database.userItem;
import com.welvivex.app.bbguide.Database.userItemDAO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9, 10 and 11: Home after login, adding measurements, renaming the baby. */
public class HomeTest extends AppTest {

    /**
     * Read once; BORN and every expected age derive from it.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /** Born on the 1st two months back: the age is 2 months and (today's day - 1) days. */
    private static final LocalDate BORN = TODAY.withDayOfMonth(1).minusMonths(2);
    /**
     * Set by open, or directly by tests that build Home themselves; text reads views from it.
     */
    private Homepage home;

    private static String dmy(LocalDate d) {
        return d.getDayOfMonth() + "/" + d.getMonthValue() + "/" + d.getYear();
    }

    /** A logged-in account with a profile and the local user row, as after login. */
    private String profile() {
        // The backend profile and the local user row get the same name and birth date, the state
        // Home is in right after login.
        String header = accountWithProfile(dmy(BORN));
        new userItemDAO(app).insert(new userItem(0, "小寶", "媽媽", "男", dmy(BORN)));
        return header;
    }

    private void open() {
        home = Robolectric.buildActivity(Homepage.class).setup().get();
        // Home shows the name once its data arrives, so waiting for it lets later reads see loaded
        // values.
        waitFor("the baby's name", () -> "小寶".equals(text(R.id.homepage_name)));
    }

    private String text(int id) {
        View v = home.findViewById(id);
        // Some values sit in a TextSwitcher, whose visible text is in its current child view.
        if (v instanceof TextSwitcher) {
            v = ((TextSwitcher) v).getCurrentView();
        }
        return ((TextView) v).getText().toString();
    }

    private static JsonObject backendProfile(String header) {
        return call("GET", "http://app-backend.example/api/user/profile", header).getAsJsonObject("profile");
    }

    private static String backendFcmToken(String header) {
        JsonObject state = call("GET", "http://app.example/test/state", null);
        // substring(7) drops the seven characters of "Bearer " to get the token. The backend state
        // maps that token to an email, and the email to the account holding fcm_token.
        String email = state.getAsJsonObject("tokens").get(header.substring(7)).getAsString();
        JsonObject account = state.getAsJsonObject("accounts").getAsJsonObject(email);
        // A JSON null is returned as Java null, so callers can compare directly.
        return account.get("fcm_token").isJsonNull() ? null : account.get("fcm_token").getAsString();
    }

    private static void pickDate(LocalDate d) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so March is passed as 2.
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the button's listener before the caller reads the chosen
        // date.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void homeShowsProfileAgeLatestMeasurementsTipsAndSendsTokenOnce() {
        String header = profile();
        // Seeded before Home opens, so Home loads it as the latest height. Weight and head length
        // have no record and show N / A.
        call("GET", "http://app-backend.example/api/user/height/add", header, "value", "61.5", "week", "9",
                "date", dmy(TODAY.minusDays(2)));
        open();
        assertEquals("媽媽", text(R.id.reminder_mamaname));
        assertEquals(TODAY.getYear() + "年" + TODAY.getMonthValue() + "月" + TODAY.getDayOfMonth() + "日", text(R.id.TodayView));
        assertEquals("61.5", text(R.id.height_value));
        assertEquals("cm", text(R.id.height_cm));
        assertEquals(" N / A ", text(R.id.weight_value));
        assertEquals(" N / A ", text(R.id.headlength_value));

        // The age switches between days since birth and months + days every 5 s.
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(BORN, TODAY)), text(R.id.dayvalue));
        // After 5 s the switcher shows months and days: 2, and today's day minus 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("2", text(R.id.monthvalue));
        assertEquals(String.valueOf(TODAY.getDayOfMonth() - 1), text(R.id.dayvalue));

        // The tips are those of the baby's week of life (week 1 = days 0-6).
        RecyclerView tips = home.findViewById(R.id.reminder_recyclerview);
        waitFor("the tips", () -> tips.getAdapter() != null);
        // Measuring and laying out a tall list makes it create and bind its rows, so collect can
        // read their text.
        tips.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.AT_MOST));
        tips.layout(0, 0, 1080, 9000);
        StringBuilder expected = new StringBuilder();
        // The week of life is days since birth / 7 + 1, so 74 days gives week 11. The backend's
        // tips for that week form the expected text.
        com.google.gson.JsonArray week = call("GET", "http://app.example/api/reminder/list", null,
                "filter[week_id]", String.valueOf(ChronoUnit.DAYS.between(BORN, TODAY) / 7 + 1)).getAsJsonArray("result");
        for (int i = 0; i < week.size(); i++) {
            JsonObject tip = week.get(i).getAsJsonObject(), by = tip.getAsJsonObject("provider");
            // Each row should read "#Tips" with its position, then the content, the provider's
            // name and the provider's title, one per line.
            expected.append("#Tips ").append(i + 1).append('\n').append(tip.get("content").getAsString()).append('\n')
                    .append(by.get("name").getAsString()).append('\n').append(by.get("provider_title").getAsString()).append('\n');
        }
        StringBuilder rows = new StringBuilder();
        collect(tips, rows);
        // The week must hold exactly three tips, so the comparison covers a known count.
        assertEquals(3, week.size());
        assertEquals(expected.toString(), rows.toString());

        // The push token reaches the backend, and is not sent again while it is unchanged.
        String token = app.getSharedPreferences("firebase_iid", 0).getString("token", null);
        waitFor("the push token", () -> token != null && token.equals(backendFcmToken(header)));
        // The sent token is also saved in the default preferences under FCM_Token.
        assertEquals(token, PreferenceManager.getDefaultSharedPreferences(app).getString("FCM_Token", null));
        // Changes the backend's copy behind the app's back, then reopens Home. The value staying
        // "elsewhere" shows the unchanged token was not sent again.
        call("GET", "http://app-backend.example/api/user/fcm_token/update", header, "token", "elsewhere");
        open();
        settle(500);
        assertEquals("elsewhere", backendFcmToken(header));
    }

    @Test
    public void measurementsAreBackedUpShownWhenDatedTodayAndLeadToTheGraph() {
        String header = profile();
        open();

        // A height dated today updates Home, is backed up to the backend and brings up the offer
        // to open the growth graph.
        home.findViewById(R.id.add_height_button).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.height_input_value)).setText("58");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("58", text(R.id.height_value));
        assertEquals("58", backendProfile(header).getAsJsonObject("latest_height").get("value").getAsString());
        assertTrue(dialogText().contains("要查看成長圖表嗎？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Intent graph = shadowOf(app).getNextStartedActivity();
        assertEquals("com.welvivex.app.bbguide.Result", graph.getAction());

        // A weight dated earlier (picked in the date picker) is stored but Home keeps showing N/A.
        home.findViewById(R.id.weight_title).performClick();
        android.app.Dialog weightDialog = ShadowDialog.getLatestDialog();
        weightDialog.findViewById(R.id.weight_input_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker cannot go before the birth date: its minimum is BORN at midnight, as
        // java.sql.Date gives it in the default zone.
        assertEquals(java.sql.Date.valueOf(BORN).getTime(), picker.getDatePicker().getMinDate());
        pickDate(TODAY.minusDays(5));
        assertEquals(dmy(TODAY.minusDays(5)), ((TextView) weightDialog.findViewById(R.id.weight_input_date)).getText().toString());
        ((EditText) weightDialog.findViewById(R.id.weight_input_value)).setText("5.2");
        weightDialog.findViewById(R.id.confirm).performClick();
        // A weight not dated today leaves Home at N / A, though the backend records it with its
        // date.
        assertEquals(" N / A ", text(R.id.weight_value));
        JsonObject weight = backendProfile(header).getAsJsonObject("latest_weight");
        assertEquals("5.2", weight.get("value").getAsString());
        assertEquals(dmy(TODAY.minusDays(5)), weight.get("date").getAsString());

        // Head length: an empty value is refused; a value goes to the backend and the graph opens Result.
        home.findViewById(R.id.headlength_value).performClick();
        android.app.Dialog headDialog = ShadowDialog.getLatestDialog();
        // Confirming an empty value only shows a toast and leaves the dialog in use, so the same
        // dialog is filled and confirmed again.
        headDialog.findViewById(R.id.confirm).performClick();
        assertEquals("記錄未填滿!", ShadowToast.getTextOfLatestToast());
        ((EditText) headDialog.findViewById(R.id.headlength_input_value)).setText("40");
        headDialog.findViewById(R.id.confirm).performClick();
        assertEquals("40", text(R.id.headlength_value));
        // The latest dialog is now the graph offer, and confirming it starts Result by class name.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(Result.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void renamingTheBabyUpdatesHomeTheBackendAndTheLocalRow() {
        String header = profile();
        open();
        home.findViewById(R.id.edit_icon).performClick();
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.name_input_value);
        assertEquals("小寶", input.getText().toString());
        input.setText("阿寶");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("阿寶", text(R.id.homepage_name));
        assertEquals("阿寶", backendProfile(header).get("baby_name").getAsString());
        userItemDAO users = new userItemDAO(app);
        // Reads the row whose id equals the row count. With the single row profile inserted, that
        // is the renamed baby.
        assertEquals("阿寶", users.get(users.getCount()).getname());
        // Opened again, the dialog offers the new name.
        home.findViewById(R.id.homepage_name).performClick();
        assertEquals("阿寶", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name_input_value)).getText().toString());
    }

    @Test
    public void homeWithoutServerProfileShowsRetryThatReloads() {
        // News never opened in this run: the news and bookmark lists are not there to refresh.
        NewsFragment.NewsFragment_2 = null;
        BookmarkFragment.BookMarkFragment = null;
        // logIn gives the Authorization header of an account with no backend profile yet, so Home
        // cannot load one and offers a retry.
        String header = logIn(account("secret1", true), "secret1");
        new userItemDAO(app).insert(new userItem(0, "小寶", "媽媽", "男", dmy(BORN)));
        home = Robolectric.buildActivity(Homepage.class).setup().get();
        waitFor("the retry dialog", () -> dialogText().contains("重試"));

        // The profile is created on the backend while the dialog is up, so pressing retry can now
        // load it.
        call("GET", "http://app-backend.example/api/user/profile_combined/add", header, "name", "媽媽",
                "baby_birthday", dmy(BORN), "baby_name", "小寶", "baby_sex", "M");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor("the baby's name", () -> "小寶".equals(text(R.id.homepage_name)));
    }

    @Test
    public void failedLoginCheckHidesTheLoadingAndOffersRetry() {
        NewsFragment.NewsFragment_2 = null;
        BookmarkFragment.BookMarkFragment = null;
        profile();
        // Login checks fail first; switching to a pattern nothing matches before the click lets
        // the retry succeed.
        failRequests("check_login");
        home = Robolectric.buildActivity(Homepage.class).setup().get();
        waitFor("the retry dialog", () -> dialogText().contains("重試"));
        // Behind the retry dialog, the loading overlay must be hidden.
        assertEquals(View.GONE, home.findViewById(R.id.progress_overlay).getVisibility());
        failRequests("no such address");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor("the baby's name", () -> "小寶".equals(text(R.id.homepage_name)));
    }

    @Test
    public void leavingHomeWhileItLoadsStopsItsWorkWithoutACrash() {
        profile();
        CountDownLatch left = new CountDownLatch(1);
        // Adds a middleware to Ion's default client that blocks any profile request until the
        // latch opens, or for at most 10 s. This keeps Home in its loading state.
        Ion.getDefault(app).getHttpClient().insertMiddleware(new SimpleMiddleware() {
            @Override
            public Cancellable getSocket(GetSocketData data) {
                if (data.request.getUri().toString().contains("user/profile")) {
                    try {
                        left.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                // Returning null leaves opening the real connection to the client's other
                // middleware.
                return null;
            }
        });
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are recorded here instead of ending the run, and the
        // final assertion reports them.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            ActivityController<Homepage> controller = Robolectric.buildActivity(Homepage.class).setup();
            home = controller.get();
            waitFor("the loading screen", () -> home.findViewById(R.id.progress_overlay).getVisibility() == View.VISIBLE);
            // Home is destroyed while the profile request is still held. Releasing the latch then
            // lets the reply arrive after the screen is gone.
            controller.pause().stop().destroy();
            left.countDown();
            // Gives the released reply time to be handled before the crash check.
            settle(2000);
        } finally {
            // Restores the earlier handler even if a wait fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash.get());
    }

    @Test
    public void ageTextStopsChangingOnceHomeIsLeft() {
        profile();
        ActivityController<Homepage> controller = Robolectric.buildActivity(Homepage.class).setup();
        home = controller.get();
        waitFor("the baby's name", () -> "小寶".equals(text(R.id.homepage_name)));
        // The fragment is fetched before destroy, because its count field shows whether the age
        // switcher keeps ticking afterwards.
        TodaybbFragment fragment = (TodaybbFragment) home.getSupportFragmentManager().findFragmentByTag("TodaybbFragment");
        controller.pause().stop().destroy();
        int shown = fragment.count;
        // Fifteen seconds would cover three 5 s switches, so an unchanged count shows the timer
        // stopped with Home.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(shown, fragment.count);
    }
}
