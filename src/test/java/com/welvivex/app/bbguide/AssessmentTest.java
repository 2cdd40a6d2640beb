/*
 * Drives the assessment screen for a baby profile of a chosen age, checking the age group title,
 * the task rows of each type, the history view and saved ticks. The test also checks the adapter's
 * age group labels on their own. Each screen test builds Assessment while holding the application
 * monitor, then uses show to wait until the list is visible and holds the expected row text. Tick
 * tests compare each toggle's state with the backend's completed flag, read through completed,
 * while failRequests makes cleartext or all service calls fail.
 */
package com.welvivex.app.bbguide;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonElement;
import com.welvivex.app.bbguide.Component.AssessmentAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: the assessment screen; and the age group periods of its history rows. */
public class AssessmentTest extends AppTest {

    /**
     * Gives d/M/yyyy with no zero padding, adding 1 to Calendar's 0-based month; Calendar.add
     * clamps the day when the earlier month is shorter.
     */
    static String monthsAgo(int months) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -months);
        return c.get(Calendar.DATE) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
    }

    /** Lays the list out and returns its rows' texts (period, title), one line per row. */
    private static String rows(RecyclerView list) {
        // Measuring and laying out at a fixed 1080x4000 makes the RecyclerView create views for
        // its rows; without a layout, getChildCount would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a period view add no prefix, so their line holds only the text read
            // from height_value.
            TextView period = list.getChildAt(i).findViewById(R.id.period);
            out.append(period == null ? "" : period.getText() + " ")
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.height_value)).getText()).append('\n');
        }
        return out.toString();
    }

    /**
     * A button of 0 clicks nothing and only waits on the list as it stands.
     */
    private static void show(Assessment a, RecyclerView list, int button, String expected) {
        if (button != 0) {
            a.findViewById(button).performClick();
        }
        // rows lays the list out again on every poll, so rows added after an answer arrives are
        // seen.
        waitFor(expected, () -> list.getVisibility() == View.VISIBLE && rows(list).contains(expected));
    }

    /**
     * Reads the completed flag of task number row for one type and age group straight from the
     * backend.
     */
    private static boolean completed(String header, int type, int age, int row) {
        JsonElement task = call("GET", "http://app-backend.example/api/user/assessment", header,
                "type", String.valueOf(type), "age", String.valueOf(age)).getAsJsonArray("tasks").get(row);
        return task.getAsJsonObject().get("completed").getAsBoolean();
    }

    @Test
    public void showsTasksByTypeHistoryAndSavesTicks() {
        // A profile five months old falls in the 4-6 month group, phase 3, as the assertions below
        // expect.
        String header = accountWithProfile(monthsAgo(5));
        Assessment a;
        // The loading thread waits for the tracker (synchronized on the application) until the
        // screen is shown, as on a device where the thread runs after the first drawing.
        synchronized (app) {
            // setup returns only once the screen is shown; the loading thread can go on after the
            // monitor is released.
            a = Robolectric.buildActivity(Assessment.class).setup().get();
        }
        RecyclerView list = a.findViewById(R.id.assessment_list);

        show(a, list, 0, "第3階段 大肌肉");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("4-6 個月", ((TextView) a.findViewById(R.id.phase_title)).getText().toString());
        assertEquals("小寶", ((TextView) a.findViewById(R.id.babyname)).getText().toString());
        show(a, list, R.id.recognition_button, "第3階段 認知");
        show(a, list, R.id.lang_button, "第3階段 語言");
        show(a, list, R.id.social_button, "第3階段 社交");

        // The tick is checked against type 4, group 3, task 0, which this test pairs with the
        // social tab shown for group 3.
        ToggleButton tick = list.getChildAt(0).findViewById(R.id.icon);
        tick.performClick();
        waitFor("task_completed", () -> completed(header, 4, 3, 0));
        tick.performClick();
        waitFor("task_incompleted", () -> !completed(header, 4, 3, 0));

        // History lists the earlier groups 1 and 2 of the current type, four rows in total, and
        // changes the phase title; pressing again returns to group 3.
        show(a, list, R.id.historybutton, "0-1個月 第1階段 社交");
        assertTrue(rows(list).contains("1-3 個月 第2階段 社交"));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("未完成", ((TextView) a.findViewById(R.id.phase_title)).getText().toString());
        show(a, list, R.id.historybutton, "第3階段 社交");
        assertEquals("4-6 個月", ((TextView) a.findViewById(R.id.phase_title)).getText().toString());
    }

    @Test
    public void ticksGoOverHttpsAndFailedOnesAreUndone() {
        String header = accountWithProfile(monthsAgo(5));
        Assessment a;
        synchronized (app) {
            a = Robolectric.buildActivity(Assessment.class).setup().get();
        }
        RecyclerView list = a.findViewById(R.id.assessment_list);
        show(a, list, 0, "第3階段 大肌肉");
        ToggleButton first = list.getChildAt(0).findViewById(R.id.icon);
        ToggleButton second = list.getChildAt(1).findViewById(R.id.icon);
        // Cleartext requests to the service fail, so these ticks save only over https.
        failRequests("http://app-service.example");
        // Cleartext calls fail here, so each completed state seen below proves that the tick went
        // over https.
        first.performClick();
        waitFor("task_completed", () -> completed(header, 1, 3, 0));
        second.performClick();
        waitFor("task_completed", () -> completed(header, 1, 3, 1));
        second.performClick();
        waitFor("task_incompleted", () -> !completed(header, 1, 3, 1));

        // Now every tick fails: the ticked task stays ticked, the unticked one unticked.
        failRequests("app-service.example");
        first.performClick();
        // The first task was ticked, so its failed untick is undone and the toggle stays checked.
        waitFor("the tick back", () -> first.isChecked() && dialogText().contains("發生網絡錯誤"));
        // Dismissing the dialog makes the next wait need a newly shown error dialog, not the one
        // still open.
        ShadowDialog.getLatestDialog().dismiss();
        second.performClick();
        waitFor("the tick taken back", () -> !second.isChecked() && dialogText().contains("發生網絡錯誤"));
        // Neither failed tap changed what the backend holds.
        assertTrue(completed(header, 1, 3, 0));
        assertFalse(completed(header, 1, 3, 1));
    }

    @Test
    public void olderThan36MonthsShowsTheLastGroup() {
        // At 40 months the age is past 36, so the screen shows the last group, phase 15.
        accountWithProfile(monthsAgo(40));
        Assessment a;
        synchronized (app) {
            a = Robolectric.buildActivity(Assessment.class).setup().get();
        }
        show(a, a.findViewById(R.id.assessment_list), 0, "第15階段 大肌肉");
        assertEquals("34-36 個月", ((TextView) a.findViewById(R.id.phase_title)).getText().toString());
    }

    @Test
    public void connectionLostBeforeTheFirstLoadOffersRetry() {
        accountWithProfile(monthsAgo(5));
        synchronized (app) {
            Robolectric.buildActivity(Assessment.class).setup();
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the network info for types 0 and 1 (mobile and wifi in ConnectivityManager)
        // leaves the device with no connection after the screen has started.
        shadowOf(cm).setNetworkInfo(0, null);
        shadowOf(cm).setNetworkInfo(1, null);
        waitFor("the retry dialog", () -> dialogText().contains("網絡連線錯誤，請重試"));
    }

    @Test
    public void ageGroupPeriods() {
        // Only the label lookup is tested, so the constructor gets nulls and placeholder numbers.
        AssessmentAdapter adapter = new AssessmentAdapter(null, 0, null, 1, null, null, null, 1, true);
        String[] periods = {" ", "0-1個月", "1-3 個月", "4-6 個月", "7-9 個月", "10-12 個月", "13-14 個月", "15-16 個月",
                "17-18 個月", "19-20 個月", "21-22 個月", "23-24 個月", "25-27 個月", "28-30 個月", "31-33 個月", "34-36 個月", " "};
        // Groups 0 and 16, outside 1-15, are expected to give a single space.
        for (int g = 0; g <= 16; g++) {
            assertEquals("group " + g, periods[g], adapter.GetAgeGroupPeriod(g));
        }
    }
}
