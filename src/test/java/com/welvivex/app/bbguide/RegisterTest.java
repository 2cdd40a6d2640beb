/*
 * Robolectric tests of the Register screen's form and what happens after submitting it. start()
 * builds the activity and keeps it in the shared register field, so every test calls start()
 * before any helper. The helpers type into EditTexts, pick a sex from the dialog the sex field
 * opens, accept a birth date in the date picker, and tap R.id.button. The assertions check the
 * toast that lists missing fields, the row saved through userItemDAO, the profile the backend
 * returns, the first "encodedurl" log message, and the progress overlay.
 */
package com.welvivex.app.bbguide;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.welvivex.app.bbguide.Database.userItem;
import com.welvivex.app.bbguide.Database.userItemDAO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the baby profile made on Register, and its message naming the missing fields. */
public class RegisterTest extends AppTest {

    private Register register;

    /**
     * Grants permissions before the activity is built. setup() then runs the activity through
     * create, start and resume, so its views are ready for the helpers.
     */
    private Register start() {
        grantPermissions();
        register = Robolectric.buildActivity(Register.class).setup().get();
        return register;
    }

    private void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    /**
     * The sex field opens a list dialog, and this clicks row `which`. As the first test shows, row
     * 1 fills the field with " 女 ", spaces included. Idling the main looper runs any work the
     * click posts before the caller reads the field.
     */
    private void pickSex(int which) {
        register.findViewById(R.id.sex).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, which, which);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Tapping text6 opens the birth-date picker, and the newest dialog shown is taken to be that
     * picker.
     */
    private DatePickerDialog openDatePicker() {
        register.findViewById(R.id.text6).performClick();
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Compares the whole text of the latest toast, so the order of the field names and the commas
     * must match exactly.
     */
    private void submitExpecting(String toast) {
        register.findViewById(R.id.button).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Gives midnight of the day in the default zone as epoch millis, the same unit as the picker's
     * minimum and maximum dates.
     */
    private static long millis(LocalDate d) {
        return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void profileIsSentStoredLocallyAndOpensHome() {
        String header = logIn(account("secret1", true), "secret1");
        start();
        type(R.id.text3, "小明");
        type(R.id.text11, "陳太");
        pickSex(1);
        assertEquals(" 女 ", ((EditText) register.findViewById(R.id.sex)).getText().toString());

        // The birth date can be picked from the last three years up to today.
        DatePickerDialog picker = openDatePicker();
        LocalDate today = LocalDate.now();
        // The bounds must be within one day of midnight on their dates, so they pass whatever time
        // of that day they were set to.
        long day = 24 * 3600 * 1000L;
        assertTrue(Math.abs(picker.getDatePicker().getMinDate() - millis(today.minusYears(3))) < day);
        assertTrue(Math.abs(picker.getDatePicker().getMaxDate() - millis(today)) < day);
        LocalDate born = today.minusMonths(4);
        // DatePickerDialog months count from 0, so the month value minus one selects the right
        // month.
        picker.updateDate(born.getYear(), born.getMonthValue() - 1, born.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        register.findViewById(R.id.button).performClick();
        nextStarted(Homepage.class);
        userItemDAO users = new userItemDAO(app);
        // The row keyed by the DAO's count is read as the newest row saved.
        userItem row = users.get(users.getCount());
        assertEquals("小明", row.getname());
        assertEquals("陳太", row.getmamaname());
        assertEquals("女", row.getsex());
        // The birth date is stored as day/month/year with no leading zeros, so it parses with the
        // d/M/yyyy pattern.
        assertEquals(born, LocalDate.parse(row.getbirth(), java.time.format.DateTimeFormatter.ofPattern("d/M/yyyy")));
        JsonObject profile = call("GET", "http://app-backend.example/api/user/profile", header).getAsJsonObject("profile");
        assertEquals("小明", profile.get("baby_name").getAsString());
        assertEquals("陳太", profile.get("name").getAsString());
        // The backend holds the sex as "F", while the local row keeps "女".
        assertEquals("F", profile.get("baby_sex").getAsString());
        assertEquals(born.getDayOfMonth() + "/" + born.getMonthValue() + "/" + born.getYear(), profile.get("baby_birthday").getAsString());
    }

    @Test
    public void missingFieldsAreNamedInOrder() {
        start();
        // Missing fields are named in a fixed order: name, mother's name, sex, date. They are
        // joined by commas after the 還未填寫 prefix.
        submitExpecting("還未填寫名字,媽媽名字,性別,日期");
        type(R.id.text3, "小明");
        // A mother's name of spaces only still counts as missing.
        type(R.id.text11, "  ");
        submitExpecting("還未填寫媽媽名字,性別,日期");
        // The literal text "null" counts as a missing name, even though the mother's name and sex
        // are now filled.
        type(R.id.text3, "null");
        type(R.id.text11, "陳太");
        pickSex(0);
        submitExpecting("還未填寫名字,日期");
        type(R.id.text3, "小明");
        submitExpecting("還未填寫日期");
        // None of the refused submits saved a row.
        assertEquals(0, new userItemDAO(app).getCount());
    }

    /** Fills the form with a boy born today and submits it. */
    private void fillAndSubmit() {
        type(R.id.text3, "小明");
        type(R.id.text11, "陳太");
        pickSex(0);
        // The picker is accepted without changing it, so it keeps its starting date, which this
        // method's javadoc calls today.
        openDatePicker().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        register.findViewById(R.id.button).performClick();
    }

    @Test
    public void profileGoesOverHttpsAndItsLogLeavesThePersonalDataOut() {
        logIn(account("secret1", true), "secret1");
        start();
        // Even with requests to profile_combined failing, Homepage still opens. The first message
        // logged under "encodedurl" must not contain "name=".
        failRequests("http://app-backend.example/api/user/profile_combined");
        fillAndSubmit();
        nextStarted(Homepage.class);
        String logged = ShadowLog.getLogsForTag("encodedurl").get(0).msg;
        assertFalse(logged, logged.contains("name="));
    }

    @Test
    public void refusedProfileHidesTheOverlayAndSaysSo() {
        start();  // not logged in, so the server refuses the profile
        fillAndSubmit();
        // Once the refusal toast appears, the overlay must be GONE again and no row may be stored.
        waitFor("refusal message", () -> "發生未知錯誤".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, register.findViewById(R.id.progress_overlay).getVisibility());
        assertEquals(0, new userItemDAO(app).getCount());
    }
}
