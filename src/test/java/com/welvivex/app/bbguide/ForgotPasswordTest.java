/*
 * Runs the password-recovery screen with Robolectric. recover types an address and presses send,
 * and each test then checks a dialog, the next started activity or the loading overlay. An
 * unregistered address is refused by the backend, a verified account leads to resend_confirm and
 * then Login, and locally invalid input starts nothing.
 */
package com.welvivex.app.bbguide;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: recovering a password (Forgot_pw -> resend_confirm -> Login). */
public class ForgotPasswordTest extends AppTest {

    private void recover(Forgot_pw screen, String email) {
        ((EditText) screen.findViewById(R.id.email_input_value)).setText(email);
        screen.findViewById(R.id.button).performClick();
    }

    @Test
    public void recoverSendsMailAndLeadsBackToLogin() {
        Forgot_pw screen = Robolectric.buildActivity(Forgot_pw.class).setup().get();
        recover(screen, newEmail());
        waitFor("unknown email dialog", () -> dialogText().contains("該電郵地址尚未註冊"));

        // account returns the new account's address, so this attempt uses an existing, verified
        // account.
        recover(screen, account("secret1", true));
        nextStarted(resend_confirm.class);
        resend_confirm done = Robolectric.buildActivity(resend_confirm.class).setup().get();
        done.findViewById(R.id.button).performClick();
        nextStarted(Login.class);
        assertTrue(done.isFinishing());
    }

    @Test
    public void recoverRefusesEmptyAndInvalidEmail() {
        Forgot_pw screen = Robolectric.buildActivity(Forgot_pw.class).setup().get();
        // A lone space counts as empty input, and an address ending at @ counts as invalid.
        String[][] cases = {{" ", "請輸入所需資料"}, {"someone@", "請輸入正確電郵"}};
        for (String[] c : cases) {
            recover(screen, c[0]);
            assertTrue(c[1], dialogText().contains(c[1]));
            assertEquals(View.GONE, screen.findViewById(R.id.progress_overlay).getVisibility());
        }
        settle(300);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
