package com.welvivex.app.bbguide;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.welvivex.app.bbguide.Database.userItem;
import com.welvivex.app.bbguide.Database.userItemDAO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 4: Google and Facebook login through their account screens, then the routing. */
public class SocialLoginTest extends AppTest {

    private static final String[] ASKED = {"a", "b", "c"};
    private static final int[] GRANTED = {0, 0, 0};

    /** Takes the account screen Login started for a result, signs in there with the email, returns its result. */
    private void signIn(Login login, Class<? extends Activity> screen, String email) {
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        while (request.getComponent() == null) {  // skips the permission request
            request = shadowOf(login).getNextStartedActivityForResult().intent;
        }
        assertEquals(screen.getName(), request.getComponent().getClassName());
        Activity account = Robolectric.buildActivity(screen, request).setup().get();
        ((EditText) account.findViewById(android.R.id.edit)).setText(email);
        account.findViewById(android.R.id.button1).performClick();
        shadowOf(login).receiveResult(request, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
    }

    private String header() {
        return PreferenceManager.getDefaultSharedPreferences(app).getString("header", "null");
    }

    @Test
    public void googleLoginWithEitherButtonSignsInAndRoutes() {
        String email = newEmail();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The sign-in button is a frame; the user taps the button inside it.
        ((ViewGroup) login.findViewById(R.id.Google_login_button)).getChildAt(0).performClick();
        // Permissions are asked first; granting them opens the account screen.
        assertEquals(Login.MULTIPLE_PERMISSIONS_GOOGLE, shadowOf(login).getLastRequestedPermission().requestCode);
        grantPermissions();
        login.onRequestPermissionsResult(Login.MULTIPLE_PERMISSIONS_GOOGLE, ASKED, GRANTED);
        signIn(login, SignInActivity.class, email);
        assertTrue(nextStarted(Register.class).getStringExtra("Authorization").startsWith("Bearer "));

        // The new account gets a profile; signing in again through the other button fetches it.
        call("GET", "http://app-backend.example/api/user/profile_combined/add", header(), "name", "媽媽",
                "baby_birthday", "3/1/2026", "baby_name", "小明", "baby_sex", "M");
        login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.google_button).performClick();
        signIn(login, SignInActivity.class, email);
        nextStarted(Homepage.class);
        userItemDAO dao = new userItemDAO(app);
        userItem user = dao.get(dao.getCount());
        assertEquals("小明 男 3/1/2026", user.getname() + " " + user.getsex() + " " + user.getbirth());
    }

    @Test
    public void facebookLoginSignsInAndRoutes() {
        String email = newEmail();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.facebook_button).performClick();
        assertEquals(Login.MULTIPLE_PERMISSIONS_FB, shadowOf(login).getLastRequestedPermission().requestCode);
        grantPermissions();
        login.onRequestPermissionsResult(Login.MULTIPLE_PERMISSIONS_FB, ASKED, GRANTED);
        signIn(login, FacebookActivity.class, email);
        assertTrue(nextStarted(Register.class).getStringExtra("Authorization").startsWith("Bearer "));
        // The backend made the account and the stored header works for it.
        assertTrue(call("GET", "https://backend.example/api/check_login", header()).get("success").getAsBoolean());
    }

    /** Signs in on the given button's account screen, the permissions already granted; waits for what follows. */
    private void tryLogin(Login login, int button, Class<? extends Activity> screen, String email, String what, BooleanSupplier shown) {
        login.findViewById(button).performClick();
        signIn(login, screen, email);
        waitFor(what, shown);
        assertEquals(View.GONE, login.findViewById(R.id.progress_overlay).getVisibility());
    }

    @Test
    public void googleLoginRefusedOrDroppedFreesTheScreen() {
        grantPermissions();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // "someone" is no email, so the backend refuses the code.
        tryLogin(login, R.id.google_button, SignInActivity.class, "someone", "refusal", () -> dialogText().contains("發生未知錯誤"));
        failRequests("google_login");
        tryLogin(login, R.id.google_button, SignInActivity.class, newEmail(), "error toast", () -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void facebookLoginRefusedOrDroppedShowsAnError() {
        grantPermissions();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        tryLogin(login, R.id.facebook_button, FacebookActivity.class, "someone", "refusal", () -> dialogText().contains("發生未知錯誤"));
        failRequests("fb_login");
        tryLogin(login, R.id.facebook_button, FacebookActivity.class, newEmail(), "network error", () -> dialogText().contains("發生網絡錯誤"));
    }
}
