/*
 * Drives the account-creation screen and the confirmation screen through Robolectric, then checks
 * the result on screen and on the backend. Each test builds a fresh Create_ac or confirm_register
 * activity, fills fields and clicks. It then reads the started intent, the latest dialog's text or
 * a login reply from the backend. Tests with dropped requests switch failRequests to a pattern
 * that matches nothing just before the retry is pressed, so the order of those calls matters.
 */
package com.welvivex.app.bbguide;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.welvivex.app.bbguide.Component.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 and 6: creating an account and confirming it. */
public class CreateAccountTest extends AppTest {

    /**
     * Fills the three fields of the create screen and presses its button, so every case goes
     * through the screen's own checks. The confirm argument is the repeated password, and an empty
     * string leaves that field blank.
     */
    private void register(Create_ac screen, String email, String pw, String confirm) {
        ((EditText) screen.findViewById(R.id.email_value)).setText(email);
        ((EditText) screen.findViewById(R.id.pw_value)).setText(pw);
        ((EditText) screen.findViewById(R.id.pw_confirm_value)).setText(confirm);
        screen.findViewById(R.id.button).performClick();
    }

    private static String loginCode(String email, String pw) {
        // Returns the login reply's code through String.valueOf on a Gson element, which keeps the
        // quotes of a string code. That is why callers compare against quoted literals such as
        // "\"AU004\"".
        return String.valueOf(call("POST", "https://backend.example/api/login", null, "email", email, "password", pw).get("code"));
    }

    @Test
    public void createAccountRegistersAndOpensConfirmation() {
        Create_ac screen = Robolectric.buildActivity(Create_ac.class).setup().get();
        String email = newEmail();
        register(screen, email, "secret1", "secret1");
        // The confirmation intent must carry the typed email and password, because that screen
        // logs in with them later.
        Intent confirm = nextStarted(confirm_register.class);
        assertEquals(email, confirm.getStringExtra("Email"));
        assertEquals("secret1", confirm.getStringExtra("Password"));
        assertEquals("\"AU004\"", loginCode(email, "secret1"));

        // Registering the same address a second time must be refused by the backend and reported
        // in a dialog.
        register(screen, email, "secret1", "secret1");
        waitFor("AU006 dialog", () -> dialogText().contains("電郵已經註冊了"));

        // The terms link opens the in-app web view, with the page address passed in its Url extra.
        screen.findViewById(R.id.term).performClick();
        assertEquals("http://app.example/term", nextStarted(WebViewActivity.class).getStringExtra("Url"));
    }

    @Test
    public void createAccountRefusesBadInputWithoutRegistering() {
        Create_ac screen = Robolectric.buildActivity(Create_ac.class).setup().get();
        String email = newEmail();
        // Each row holds the email, password, confirmation and the text the dialog must contain.
        // The first row leaves the confirmation empty, the third uses a five-character password
        // and the last gives a mismatched confirmation.
        String[][] cases = {
                {email, "secret1", "", "請填寫所有欄位"},
                {"not-an-email", "secret1", "secret1", "請輸入正確電郵"},
                {email, "12345", "12345", "請輸入六位的密碼"},
                {email, "secret1", "secret2", "密碼跟確認密碼不一樣"}};
        for (String[] c : cases) {
            register(screen, c[0], c[1], c[2]);
            assertTrue(c[3], dialogText().contains(c[3]));
            // After each refusal the progress overlay must stay hidden, or the screen would be
            // left blocked.
            assertEquals(View.GONE, screen.findViewById(R.id.progress_overlay).getVisibility());
        }
        // Waits before the check so that an activity started late would still be caught.
        settle(300);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Confirms through the backend that none of the four refused attempts created the account.
        assertEquals("\"AU001\"", loginCode(email, "secret1"));
    }

    @Test
    public void droppedRegisterRequestFreesTheScreenAndItsRetrySends() {
        Create_ac screen = Robolectric.buildActivity(Create_ac.class).setup().get();
        failRequests("/api/register");
        register(screen, newEmail(), "secret1", "secret1");
        waitFor("network error dialog", () -> dialogText().contains("網絡連線錯誤"));
        assertEquals(View.GONE, screen.findViewById(R.id.progress_overlay).getVisibility());
        Dialog error = ShadowDialog.getLatestDialog();
        // A pattern no address contains turns the failure off before the retry is pressed. Doing
        // this after the click would make the retry fail too.
        failRequests("no request has this");  // the network is back
        error.findViewById(R.id.confirm).performClick();
        assertFalse(error.isShowing());
        // The retry from the dialog must send the registration again and reach the confirmation
        // screen.
        nextStarted(confirm_register.class);
    }

    @Test
    public void otherRegisterRefusalFreesTheScreenWithAMessage() {
        Create_ac screen = Robolectric.buildActivity(Create_ac.class).setup().get();
        // Full-width spaces pass the app's checks but the server strips them: SY002.
        String pw = "\u3000\u3000\u3000\u3000\u3000\u3000";
        register(screen, newEmail(), pw, pw);
        waitFor("error dialog", () -> dialogText().contains("發生未知錯誤"));
        // The unknown-error path must also free the screen.
        assertEquals(View.GONE, screen.findViewById(R.id.progress_overlay).getVisibility());
    }

    @Test
    public void confirmRegistrationLogsInOnceVerifiedAndResendsMail() {
        // The account starts with its email unverified, so the first confirm click is answered
        // with the verify-email dialog.
        String email = account("secret1", false);
        Intent start = new Intent(app, confirm_register.class).putExtra("Email", email).putExtra("Password", "secret1");
        confirm_register screen = Robolectric.buildActivity(confirm_register.class, start).setup().get();
        screen.findViewById(R.id.button).performClick();
        waitFor("AU004 dialog", () -> dialogText().contains("請驗證電郵地址"));

        // The outbox is read before and after resend, which proves a new mail with a different
        // link went out.
        String first = call("GET", "http://app.example/test/outbox", null, "email", email).get("link").getAsString();
        screen.findViewById(R.id.resend).performClick();
        waitFor("resent dialog", () -> dialogText().contains("已重新發送確認郵件"));
        String link = call("GET", "http://app.example/test/outbox", null, "email", email).get("link").getAsString();
        assertTrue(!link.equals(first));

        // Opening the link verifies the address. The same button then logs in and hands a Bearer
        // header to Register.
        call("GET", link, null);
        screen.findViewById(R.id.button).performClick();
        assertTrue(nextStarted(Register.class).getStringExtra("Authorization").startsWith("Bearer "));

        // A fresh screen from the same intent checks the back button on its own: it must reopen
        // Create_ac and finish the confirmation screen.
        screen = Robolectric.buildActivity(confirm_register.class, start).setup().get();
        screen.findViewById(R.id.backbutton).performClick();
        nextStarted(Create_ac.class);
        assertTrue(screen.isFinishing());
    }

    /**
     * Builds a confirmation screen for a new unverified account, with email and password passed as
     * extras the way Create_ac passes them.
     */
    private confirm_register confirmScreen() {
        Intent start = new Intent(app, confirm_register.class).putExtra("Email", account("secret1", false)).putExtra("Password", "secret1");
        return Robolectric.buildActivity(confirm_register.class, start).setup().get();
    }

    @Test
    public void offlineResendRetryDialogClosesAndLeavesTheScreenFree() {
        confirm_register screen = confirmScreen();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Types 0 and 1 are the mobile and Wi-Fi connectivity types. Clearing both makes the
        // device look offline, so resend shows a retry dialog instead of sending.
        shadowOf(cm).setNetworkInfo(0, null);
        shadowOf(cm).setNetworkInfo(1, null);
        screen.findViewById(R.id.resend).performClick();
        // Backing out of the retry dialog must also leave the overlay hidden.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.progress_overlay).getVisibility());

        screen.findViewById(R.id.resend).performClick();
        Dialog retry = ShadowDialog.getLatestDialog();
        // Pressing retry closes the dialog, and the resend then completes.
        retry.findViewById(R.id.confirm).performClick();
        assertFalse(retry.isShowing());
        waitFor("resent dialog", () -> dialogText().contains("已重新發送確認郵件"));
    }

    @Test
    public void droppedConfirmLoginSaysSo() {
        confirm_register screen = confirmScreen();
        // Only login requests fail here, so the screen's login call takes the network-error path.
        failRequests("api.example/api/login");
        screen.findViewById(R.id.button).performClick();
        waitFor("network error dialog", () -> dialogText().contains("發生網絡錯誤"));
        assertEquals(View.GONE, screen.findViewById(R.id.progress_overlay).getVisibility());
    }
}
