/*
 * Drives the Login activity under Robolectric through its start-up checks and its email login, and
 * asserts where each outcome leads: a dialog's text, the next activity started, or the contents of
 * the device's user table. Helpers build the activity through its lifecycle, fill and submit the
 * form, and seed a local profile. The routing test runs its cases in order on shared state: each
 * step leaves a local profile that the next step depends on, so its steps can't be reordered or
 * split apart without seeding that state again.
 */
package com.welvivex.app.bbguide;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.welvivex.app.bbguide.Database.heightItem;
import com.welvivex.app.bbguide.Database.heightItemDAO;
import com.welvivex.app.bbguide.Database.userItem;
import com.welvivex.app.bbguide.Database.userItemDAO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the start of Login and the email login with its routing on isProfileAdded x first-time device. */
public class LoginTest extends AppTest {

    private Login start() {
        // setup() takes the activity through create, start and resume, so start-up dialogs and
        // network checks have already run when it returns.
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    private void submit(Login login, String email, String password) {
        ((EditText) login.findViewById(R.id.email_value)).setText(email);
        ((EditText) login.findViewById(R.id.pw_value)).setText(password);
        // Both fields are set before the click so the submit handler reads them; either may be
        // empty, which the error test relies on.
        login.findViewById(R.id.submit_button).performClick();
    }

    private void localProfile() {
        // Inserts one row into the device's user table, which the start-up test expects the app to
        // treat as a profile kept on the device.
        new userItemDAO(app).insert(new userItem(0, "小寶", "媽媽", "男", "1/1/2026"));
    }

    @Test
    public void startShowsLoginAndNoticesLocalProfileWithoutLogin() {
        Login login = start();
        assertNotNull(login.findViewById(R.id.submit_button));
        // With no local profile, start-up opens no dialog, so the dialog text is empty.
        assertEquals("", dialogText());

        localProfile();
        // A second Login is built after the row exists, so its start-up sees the local profile and
        // shows the notice.
        start();
        assertTrue(dialogText().contains("備份"));
    }

    @Test
    public void noNetworkShowsRetryDialogThatRestartsLogin() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Types 0 and 1 are the mobile and Wi-Fi network types; clearing both leaves the device
        // with no connection at start-up.
        shadowOf(cm).setNetworkInfo(0, null);
        shadowOf(cm).setNetworkInfo(1, null);
        start();
        // The start-up dialog's confirm button is expected to launch Login again.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertNotNull(nextStarted(Login.class));
    }

    @Test
    public void emailLoginRoutesNewUserToRegisterAfterPermissions() {
        String email = account("secret1", true);
        Login login = start();
        submit(login, email, "secret1");
        // Permissions are asked first; granting them resumes the login.
        grantPermissions();
        // The callback is given the email request code and three results of 0, which is
        // PERMISSION_GRANTED for each one.
        login.onRequestPermissionsResult(Login.MULTIPLE_PERMISSIONS_EMAIL,
                new String[]{"a", "b", "c"}, new int[]{0, 0, 0});
        Intent intent = nextStarted(Register.class);
        // A verified account with no profile goes to Register, carrying its login token as a
        // Bearer header value.
        assertTrue(intent.getStringExtra("Authorization").startsWith("Bearer "));
    }

    @Test
    public void emailLoginErrorsShowTheirText() {
        grantPermissions();
        Login login = start();
        submit(login, "", "");
        assertTrue(dialogText().contains("請填寫所有欄位"));

        String unverified = account("secret1", false);
        // The same Login instance is reused; each submit raises a new dialog, and waitFor polls
        // until the server's answer has arrived.
        submit(login, unverified, "secret1");
        waitFor("AU004 dialog", () -> dialogText().contains("請驗證電郵地址"));

        submit(login, unverified, "wrong-password");
        waitFor("AU001 dialog", () -> dialogText().contains("輸入的電郵地址或密碼錯誤"));

        // A full-width space passes the app's blank check but the server strips it: SY002.
        submit(login, unverified, "\u3000");
        waitFor("SY002 dialog", () -> dialogText().contains("發生未知錯誤"));
    }

    @Test
    public void droppedEmailLoginShowsNetworkErrorAndFreesTheScreen() {
        grantPermissions();
        String email = account("secret1", true);
        Login login = start();
        // Set after the account exists, so only the login request itself fails.
        failRequests("backend.example/api/login");
        submit(login, email, "secret1");
        waitFor("network error dialog", () -> dialogText().contains("發生網絡錯誤"));
        // The progress overlay must be hidden after the failure, or it would keep covering the
        // form.
        assertEquals(View.GONE, login.findViewById(R.id.progress_overlay).getVisibility());
    }

    /** A verified account whose server profile has the given baby; returns its email. */
    private String withProfile(String baby, String sex) {
        String email = account("secret1", true);
        // Adds the profile on the server under a fresh login token, with baby_sex as a one-letter
        // code that the app later shows as 男 or 女.
        call("GET", "http://app-backend.example/api/user/profile_combined/add", logIn(email, "secret1"),
                "name", "媽媽", "baby_birthday", "2/2/2026", "baby_name", baby, "baby_sex", sex);
        return email;
    }

    private userItem localUser() {
        userItemDAO dao = new userItemDAO(app);
        // Reads the entry at the position given by the row count, which the routing test treats as
        // the newest profile on the device.
        return dao.get(dao.getCount());
    }

    @Test
    public void emailLoginRoutesOnProfileAddedAndFirstTimeDevice() {
        grantPermissions();
        // Profile on the server, none on the device: it is fetched into the local table.
        Login login = start();
        submit(login, withProfile("小寶", "F"), "secret1");
        nextStarted(Homepage.class);
        // Sex F arrives on the device as 女, while the name and birthday are copied unchanged.
        assertEquals("小寶 女 2/2/2026", localUser().getname() + " " + localUser().getsex() + " " + localUser().getbirth());

        // Profiles on both: the keep-or-replace dialog; cancel keeps the local one, confirm replaces it.
        String both = withProfile("大寶", "M");
        login = start();
        submit(login, both, "secret1");
        waitFor("keep-or-replace dialog", () -> dialogText().contains("已有本機資料"));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // Cancel closes the dialog without leaving the screen, so the same form can be submitted
        // again.
        assertEquals("", dialogText());
        assertEquals("小寶", localUser().getname());
        submit(login, both, "secret1");
        waitFor("keep-or-replace dialog", () -> dialogText().contains("已有本機資料"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        nextStarted(Homepage.class);
        assertEquals("大寶 男", localUser().getname() + " " + localUser().getsex());

        // Profile on the device, none on the server: the local profile and records are uploaded.
        new heightItemDAO(app).insert(new heightItem(0, "55.5", "1/3/2026"));
        login = start();
        // A new verified account has no server profile, which leads to the upload path with the
        // local 大寶 profile and the height record just added.
        submit(login, account("secret1", true), "secret1");
        Intent home = nextStarted(Homepage.class);
        // The token from the Homepage intent reads back what the app uploaded for that account.
        JsonObject profile = call("GET", "http://app-backend.example/api/user/profile",
                home.getStringExtra("Authorization")).getAsJsonObject("profile");
        assertEquals("大寶", profile.get("baby_name").getAsString());
        assertEquals("M", profile.get("baby_sex").getAsString());
        assertEquals("55.5", profile.getAsJsonObject("latest_height").get("value").getAsString());
    }
}
