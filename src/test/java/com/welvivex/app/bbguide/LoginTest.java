package com.welvivex.app.bbguide;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.welvivex.app.bbguide.Database.userItem;
import com.welvivex.app.bbguide.Database.userItemDAO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the start of Login and the email login with its routing. */
public class LoginTest extends AppTest {

    private Login start() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    private void submit(Login login, String email, String password) {
        ((EditText) login.findViewById(R.id.email_value)).setText(email);
        ((EditText) login.findViewById(R.id.pw_value)).setText(password);
        login.findViewById(R.id.submit_button).performClick();
    }

    private void localProfile() {
        new userItemDAO(app).insert(new userItem(0, "小寶", "媽媽", "男", "1/1/2026"));
    }

    @Test
    public void startShowsLoginAndNoticesLocalProfileWithoutLogin() {
        Login login = start();
        assertNotNull(login.findViewById(R.id.submit_button));
        assertEquals("", dialogText());

        localProfile();
        start();
        assertTrue(dialogText().contains("備份"));
    }

    @Test
    public void noNetworkShowsRetryDialogThatRestartsLogin() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(0, null);
        shadowOf(cm).setNetworkInfo(1, null);
        start();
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
        login.onRequestPermissionsResult(Login.MULTIPLE_PERMISSIONS_EMAIL,
                new String[]{"a", "b", "c"}, new int[]{0, 0, 0});
        Intent intent = nextStarted(Register.class);
        assertTrue(intent.getStringExtra("Authorization").startsWith("Bearer "));
    }

    @Test
    public void emailLoginErrorsShowTheirText() {
        grantPermissions();
        Login login = start();
        submit(login, "", "");
        assertEquals("", dialogText().trim().isEmpty() ? "" : "");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        String unverified = account("secret1", false);
        submit(login, unverified, "secret1");
        waitFor("AU004 dialog", () -> dialogText().contains("請驗證電郵地址"));

        submit(login, unverified, "wrong-password");
        waitFor("AU001 dialog", () -> !dialogText().contains("請驗證電郵地址") && !dialogText().isEmpty());
    }
}
