package com.welvivex.app.bbguide;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.Cancellable;
import com.koushikdutta.async.future.SimpleCancellable;
import com.koushikdutta.async.http.SimpleMiddleware;
import com.koushikdutta.ion.Ion;
import com.welvivex.app.bbguide.Database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up for the tests: they run under Robolectric against the backend stand-in
 * (stubs/backend), which the README's test command starts. Helpers here talk to the stand-in
 * directly (to make accounts and read its state) and wait for the app's network replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** While set, the app's requests whose address contains this text fail as on a dropped network. */
    private static volatile String failing;
    private static Object failingClient;

    /** Makes the app's requests whose address contains the given text fail until the test ends. */
    protected void failRequests(String addressPart) {
        failing = addressPart;
        Object client = Ion.getDefault(app).getHttpClient();
        if (failingClient != client) {
            failingClient = client;
            Ion.getDefault(app).getHttpClient().insertMiddleware(new SimpleMiddleware() {
                @Override
                public Cancellable getSocket(GetSocketData data) {
                    String part = failing;
                    if (part == null || !data.request.getUri().toString().contains(part)) {
                        return null;
                    }
                    data.connectCallback.onConnectCompleted(new IOException("network dropped"), null);
                    return new SimpleCancellable();
                }
            });
        }
    }

    @After
    public void closeDatabase() {
        failing = null;
        // The helper caches one handle in a static field; close it so the next test opens its own file.
        DatabaseHelper.getDatabase(app).close();
        Glide.tearDown();
    }

    protected void grantPermissions() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA, READ_EXTERNAL_STORAGE);
    }

    /** Idles the main looper until the condition holds; fails after 20 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the app's pending posts and background work run for the given time. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected Intent nextStarted(Class<? extends Activity> expected) {
        final Intent[] found = new Intent[1];
        waitFor(expected.getSimpleName() + " to start", () -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            while (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(expected.getName()))) {
                i = shadowOf(app).getNextStartedActivity();
            }
            found[0] = i;
            return i != null;
        });
        return found[0];
    }

    /** All texts of the dialog shown last, joined by newlines, or "" when none shows. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    protected static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static String newEmail() {
        return "t" + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
    }

    /** Calls the backend stand-in; form is name, value pairs (a POST body when method is POST). */
    protected static JsonObject call(String method, String url, String header, String... form) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            if (method.equals("GET") && body.length() > 0) {
                url = url + (url.contains("?") ? "&" : "?") + body;
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            if (header != null) {
                c.setRequestProperty("Authorization", header);
            }
            if (method.equals("POST")) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(bytes);
            }
            String text = bytes.toString("UTF-8");
            return text.startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            throw new RuntimeException(url, e);
        }
    }

    /** Registers an account on the stand-in, verified when asked, and returns its email. */
    protected static String account(String password, boolean verified) {
        String email = newEmail();
        call("POST", "https://app.example/api/register", null, "name", "Tester", "email", email,
                "password", password, "password_confirm", password);
        if (verified) {
            String link = call("GET", "http://app.example/test/outbox", null, "email", email).get("link").getAsString();
            call("GET", link, null);
        }
        return email;
    }

    /** Logs in on the stand-in and stores the login as the app does; returns the header. */
    protected String logIn(String email, String password) {
        String token = call("POST", "https://backend.example/api/login", null, "email", email, "password", password)
                .get("token").getAsString();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("header", "Bearer " + token).putString("token", token).commit();
        return "Bearer " + token;
    }

    /** A verified, logged-in account with a baby profile born on the given d/M/yyyy date. */
    protected String accountWithProfile(String birthday) {
        String email = account("secret1", true);
        String header = logIn(email, "secret1");
        call("GET", "http://app-backend.example/api/user/profile_combined/add", header, "name", "媽媽",
                "baby_birthday", birthday, "baby_name", "小寶", "baby_sex", "M");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("birthday", birthday).putString("babyname", "小寶").commit();
        return header;
    }
}
