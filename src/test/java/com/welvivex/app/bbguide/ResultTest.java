/*
 * Robolectric tests of the Result report screen. Most tests add data to the backend through
 * call(), build the activity, and use waitFor until the asynchronous loads fill the views. text,
 * shown and ys read a TextView, the view a TextSwitcher is showing, and a chart's y values in
 * entry order. The tests cover the scores, the radar chart, the line charts and their reference
 * curves, the values alternating with their distance from the average, and the buttons that open
 * the record screens. They also cover compare_result called directly, the swap cycle stopping when
 * the screen is destroyed, a record past month 36, and the curves used when the login check fails.
 */
package com.welvivex.app.bbguide;

import android.widget.TextSwitcher;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the report screen; and the comparison of the latest record with the average curve. */
public class ResultTest extends AppTest {

    private static String text(Result r, int id) {
        return ((TextView) r.findViewById(id)).getText().toString();
    }

    /**
     * Each value field alternates between the difference from the average and the raw value, so
     * this reads whichever is showing now.
     */
    private static String shown(Result r, int id) {
        return ((TextView) ((TextSwitcher) r.findViewById(id)).getCurrentView()).getText().toString();
    }

    private static List<Float> ys(DataSet<?> set) {
        List<Float> out = new ArrayList<>();
        for (Entry e : set.getEntries()) {
            out.add(e.getY());
        }
        return out;
    }

    @Test
    public void reportShowsScoresChartsComparisonAndOpensRecords() {
        // The birth date is five months back, so today's records fall at month 5 of the reference
        // curves.
        String header = accountWithProfile(AssessmentTest.monthsAgo(5));
        String today = AssessmentTest.monthsAgo(0);
        String api = "http://app-backend.example/api/user/";
        call("GET", api + "height/add", header, "value", "67.2", "week", "22", "date", today);
        call("GET", api + "weight/add", header, "value", "7.0", "week", "22", "date", today);
        call("GET", api + "head_length/add", header, "value", "42.6", "week", "22", "date", today);
        // Takes the first task of assessment type 1, age 3, and marks it completed. The action
        // score should then read 1 of 2.
        String task = call("GET", api + "assessment", header, "type", "1", "age", "3")
                .getAsJsonArray("tasks").get(0).getAsJsonObject().get("id").getAsString();
        call("GET", api + "task_completed", header, "task_id", task, "week_id", "22", "baby_id", "1");

        Result r = Robolectric.buildActivity(Result.class).setup().get();
        waitFor("the scores", () -> text(r, R.id.action_mark).equals("1/2"));
        assertEquals("0/2 0/2 0/2", text(r, R.id.recognition_mark) + " " + text(r, R.id.lang_mark) + " " + text(r, R.id.social_mark));
        assertEquals("小寶 男", text(r, R.id.name) + " " + text(r, R.id.sex));
        RadarChart radar = r.findViewById(R.id.chart);
        // The first radar set is in axis order, and only the action axis is above zero after the
        // one completed task.
        assertEquals(Arrays.asList(60f, 0f, 0f, 0f), ys((DataSet<?>) radar.getData().getDataSets().get(0)));
        // Five reference curves, then the baby's own records.
        int[] charts = {R.id.heightchart, R.id.weightchart, R.id.headlengthchart};
        float[] values = {67.2f, 7.0f, 42.6f};
        float[] averageAt5Months = {65.9f, 7.5f, 42.6f};
        for (int i = 0; i < 3; i++) {
            List<LineDataSet> sets = ((LineChart) r.findViewById(charts[i])).getData().getDataSets();
            assertEquals(6, sets.size());
            // Entry 5 of the first curve is the month-5 average that the baby's value is compared
            // with.
            assertEquals(averageAt5Months[i], sets.get(0).getEntries().get(5).getY(), 0.0001);
            assertEquals(Arrays.asList(values[i]), ys(sets.get(5)));
        }

        // The values and their distance from the average take turns.
        assertTrue(shown(r, R.id.height_value), shown(r, R.id.height_value).contains("> 平均 1.3"));
        assertTrue(shown(r, R.id.weight_value).contains("< 平均 0.5"));
        assertTrue(shown(r, R.id.headlength_value).contains("~ 平均"));
        // After one TIME_DELAY, each switcher has swapped from the difference to the raw value.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Result.TIME_DELAY));
        assertEquals("67.2 7.0 42.6", shown(r, R.id.height_value) + " " + shown(r, R.id.weight_value) + " " + shown(r, R.id.headlength_value));

        r.findViewById(R.id.height_edit_button).performClick();
        nextStarted(HeightRecord.class);
        r.findViewById(R.id.weight_edit_button).performClick();
        nextStarted(WeightRecord.class);
        r.findViewById(R.id.headlength_edit_button).performClick();
        nextStarted(HeadlengthRecord.class);
    }

    private static List<Entry> entries(float... xy) {
        List<Entry> out = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) {
            out.add(new Entry(xy[i], xy[i + 1]));
        }
        return out;
    }

    @Test
    public void compareResultRoundsMonthAndDifference() {
        // The activity is built without setup(), so onCreate never runs and compare_result is
        // tested on its own.
        Result r = Robolectric.buildActivity(Result.class).get();
        List<Entry> average = entries(0, 10, 1, 20, 2, 30);
        String[] expected = {"<small><b>> 平均 </b></small>1.3", "<small><b>< 平均 </b></small>0.5", "<small><b>~ 平均 </b></small>"};
        // Above the curve (x 1.4 rounds to month 1), below it (0.6 rounds to 1), within 0.005 of it.
        List<List<Entry>> records = Arrays.asList(entries(0, 5, 1.4f, 21.3f), entries(0.6f, 19.5f), entries(2, 30.004f));
        for (int c = 0; c < 3; c++) {
            for (int type = 0; type < 3; type++) {
                // Each type writes one of the three diff fields, so after the inner loop all three
                // must hold the same text. In the first case the expected 1.3 comes from the last
                // entry (1.4, 21.3): x rounds to month 1, where the average is 20, and 21.3 minus
                // 20 is 1.3. The 0.004 gap in the third case shows no number.
                r.compare_result(records.get(c), average, type);
            }
            assertEquals(Arrays.asList(expected[c], expected[c], expected[c]),
                    Arrays.asList(r.height_value_diff, r.weight_value_diff, r.headlength_value_diff));
        }
    }

    private static List<LineDataSet> heightSets(Result r) {
        LineChart chart = r.findViewById(R.id.heightchart);
        // Until its data loads the chart has none, so an empty list lets waitFor keep polling.
        return chart.getData() == null ? new ArrayList<>() : chart.getData().getDataSets();
    }

    @Test
    public void swapCycleEndsWithTheScreen() {
        ActivityController<Result> c = Robolectric.buildActivity(Result.class).setup();
        Result r = c.get();
        // Waits until the swap runnable is posted, so there is a cycle for destroy to stop.
        waitFor("the swap cycle", () -> r.handler.hasCallbacks(r.updateTextRunnable));
        c.pause().stop().destroy();
        // A full TIME_DELAY passes after destroy. If the runnable had posted itself again, a
        // callback would still be queued.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Result.TIME_DELAY));
        assertFalse(r.handler.hasCallbacks(r.updateTextRunnable));
    }

    @Test
    public void recordAfterMonth36IsDrawn() {
        // A 40-month-old baby with a record at week 174. The record is still drawn as the sixth
        // set, after the five curves.
        String header = accountWithProfile(AssessmentTest.monthsAgo(40));
        call("GET", "http://app-backend.example/api/user/height/add", header, "value", "99.5", "week", "174",
                "date", AssessmentTest.monthsAgo(0));
        Result r = Robolectric.buildActivity(Result.class).setup().get();
        waitFor("the height chart", () -> heightSets(r).size() == 6);
        assertEquals(Arrays.asList(99.5f), ys(heightSets(r).get(5)));
    }

    @Test
    public void girlsCurvesWhenTheLoginCheckFails() {
        String header = accountWithProfile(AssessmentTest.monthsAgo(5));
        call("GET", "http://app-backend.example/api/user/profile_combined/add", header, "name", "媽媽",
                "baby_birthday", AssessmentTest.monthsAgo(5), "baby_name", "小寶", "baby_sex", "F");
        failRequests("check_login");
        Result r = Robolectric.buildActivity(Result.class).setup().get();
        // Only five sets appear, with no record set. The month-5 height of 64.0 differs from the
        // 65.9 in the boys' report test, which matches the girls' curves for this "F" profile.
        waitFor("the height chart", () -> heightSets(r).size() == 5);
        assertEquals(64.0f, heightSets(r).get(0).getEntries().get(5).getY(), 0.0001);
    }
}
