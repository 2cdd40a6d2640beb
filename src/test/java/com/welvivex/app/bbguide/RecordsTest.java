/*
 * Checks the height, weight and head length record screens against both the server and the device
 * database. Each test creates an account whose baby was born on 1 January of last year, puts one
 * record on the server, opens the screen and reads its list by laying it out and collecting each
 * row's date, value and age. Additions, edits and deletions go through the screen's dialogs, and
 * their results are compared with the rows shown, the server's growth data and, for height, the
 * local table.
 */
package com.welvivex.app.bbguide;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.welvivex.app.bbguide.Database.heightItemDAO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 19: the height, weight and head length record screens. */
public class RecordsTest extends AppTest {
    private static final String API = "http://app-backend.example/api/user/";
    /**
     * Last year keeps every fixed date, such as 15 March or 20 June, after the birthday and before
     * today, whatever day the tests run.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) - 1;

    /** Lays the list out and returns its rows as "date value month/day" lines. */
    private static String rows(RecyclerView list) {
        // Measuring and laying out at 1080 x 1920 creates the row views; before a layout
        // getChildCount() is 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The last part is the baby's age on that date in months and days, e.g. 1 January to
            // 15 March shows 2/14.
            out.append(text(row, R.id.record_date)).append(' ').append(text(row, R.id.height_value)).append(' ')
                    .append(text(row, R.id.month_value)).append('/').append(text(row, R.id.day_value)).append('\n');
        }
        return out.toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String growth(String header, String kind) {
        StringBuilder out = new StringBuilder();
        // The growth response holds one array per kind; each entry's date and value make one line,
        // in the server's order.
        for (JsonElement e : call("GET", API + "growth", header).getAsJsonArray(kind)) {
            out.append(e.getAsJsonObject().get("date").getAsString()).append(' ')
                    .append(e.getAsJsonObject().get("value").getAsString()).append('\n');
        }
        return out.toString();
    }

    private static void fill(int input, String value) {
        // Works on whichever dialog opened last, so the button that opens the dialog must be
        // clicked first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(input)).setText(value);
        dialog.findViewById(R.id.confirm).performClick();
    }

    private Activity screen;

    /** Opens the screen for a new account whose baby has one record of the kind. */
    private String start(Class<? extends Activity> kindScreen, String kind) {
        String header = accountWithProfile("1/1/" + YEAR);
        // The seeded record is dated 15 March with value 60.5, which is the first row every test
        // waits for.
        call("GET", API + kind + "/add", header, "value", "60.5", "week", "11", "date", "15/3/" + YEAR);
        screen = Robolectric.buildActivity(kindScreen).setup().get();
        return header;
    }

    @Test
    public void heightRecordsListAddEditDelete() throws Exception {
        String header = start(HeightRecord.class, "height");
        RecyclerView list = screen.findViewById(R.id.height_record_list);
        waitFor("the record", () -> rows(list).equals("15/3/" + YEAR + " 60.5 2/14\n"));

        // Add through the button, on a date picked between the birthday and today.
        screen.findViewById(R.id.fab).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.height_input_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's earliest date is the birthday at midnight, parsed in the app's d/M/yyyy
        // form.
        assertEquals(new SimpleDateFormat("d/M/yyyy", Locale.ENGLISH).parse("1/1/" + YEAR).getTime(),
                picker.getDatePicker().getMinDate());
        // The latest date is today; it is compared with a minute ago since the exact moment the
        // maximum was set isn't known.
        assertTrue(picker.getDatePicker().getMaxDate() > System.currentTimeMillis() - 60000);
        // Month 5 is June, as DatePicker months count from 0.
        picker.updateDate(YEAR, 5, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive button so the date field is updated before it is
        // read.
        settle(0);
        assertEquals("20/6/" + YEAR, text(add.getWindow().getDecorView(), R.id.height_input_date));
        ((EditText) add.findViewById(R.id.height_input_value)).setText("61.8");
        add.findViewById(R.id.confirm).performClick();
        // Rows are in date order; 20 June is 5 months 19 days after 1 January.
        waitFor("the added row", () -> rows(list).equals("15/3/" + YEAR + " 60.5 2/14\n20/6/" + YEAR + " 61.8 5/19\n"));
        assertEquals("15/3/" + YEAR + " 60.5\n20/6/" + YEAR + " 61.8\n", growth(header, "height"));
        // The added record is also stored in the local height table under its date.
        assertEquals("61.8", new heightItemDAO(app).getRecordSortbyDate("20/6/" + YEAR).get(0).getheightvalue());

        // Edit the first row's value.
        list.getChildAt(0).findViewById(R.id.height_record_edit_button).performClick();
        fill(R.id.height_input_value, "60.9");
        // Only the start is checked, since the age part of the row does not change.
        waitFor("the edited row", () -> rows(list).startsWith("15/3/" + YEAR + " 60.9 "));
        assertEquals("15/3/" + YEAR + " 60.9\n20/6/" + YEAR + " 61.8\n", growth(header, "height"));

        // Delete the second row.
        list.getChildAt(1).findViewById(R.id.height_record_delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor("the row to go", () -> rows(list).equals("15/3/" + YEAR + " 60.9 2/14\n"));
        assertEquals("15/3/" + YEAR + " 60.9\n", growth(header, "height"));
        // The deletion reaches the local table as well as the server.
        assertEquals(0, new heightItemDAO(app).getRecordSortbyDate("20/6/" + YEAR).size());
    }

    @Test
    public void weightAndHeadLengthRecordsListAndAdd() {
        // Each entry: screen class, record kind used in the API path and growth response, list id,
        // value input id.
        Object[][] screens = {{WeightRecord.class, "weight", R.id.weight_record_list, R.id.weight_input_value},
                {HeadlengthRecord.class, "head_length", R.id.headlength_record_list, R.id.headlength_input_value}};
        Calendar c = Calendar.getInstance();
        // Built as d/M/yyyy without zero padding, the form the rows use, since an add without a
        // picked date is expected to land on today.
        String today = c.get(Calendar.DATE) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            String header = start((Class<? extends Activity>) s[0], (String) s[1]);
            RecyclerView list = screen.findViewById((Integer) s[2]);
            waitFor(s[1] + " record", () -> rows(list).startsWith("15/3/" + YEAR + " 60.5 2/14\n"));
            screen.findViewById(R.id.fab).performClick();
            fill((Integer) s[3], "7.5");
            // Two lines means only the seeded record and the new one; today is always after 15
            // March of last year, so the new record is second.
            waitFor(s[1] + " added", () -> rows(list).split("\n").length == 2 && rows(list).contains(today + " 7.5 "));
            assertEquals("15/3/" + YEAR + " 60.5\n" + today + " 7.5\n", growth(header, (String) s[1]));
        }
    }

    @Test
    public void headLengthAddedOnAnEarlierDateIsStoredWithThatDatesWeek() {
        String header = start(HeadlengthRecord.class, "head_length");
        RecyclerView list = screen.findViewById(R.id.headlength_record_list);
        waitFor("the record", () -> rows(list).startsWith("15/3/" + YEAR + " 60.5 "));
        screen.findViewById(R.id.fab).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.headlength_input_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // 20 June is after the seeded 15 March, so the new entry is second in the growth array
        // read below.
        picker.updateDate(YEAR, 5, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        ((EditText) add.findViewById(R.id.headlength_input_value)).setText("41.0");
        add.findViewById(R.id.confirm).performClick();
        waitFor("the added row", () -> rows(list).contains("20/6/" + YEAR + " 41.0 "));
        // Born on 1 January, the baby is in week 25 on 20 June (24 whole weeks, counted from 1).
        JsonElement added = call("GET", API + "growth", header).getAsJsonArray("head_length").get(1);
        assertEquals("20/6/" + YEAR, added.getAsJsonObject().get("date").getAsString());
        assertEquals(25, added.getAsJsonObject().get("week").getAsInt());
    }
}
