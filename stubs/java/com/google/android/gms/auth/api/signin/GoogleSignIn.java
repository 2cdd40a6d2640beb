// Stand-in for the Google Sign-In API's GoogleSignIn (not served by any registry here; uses play-services-base's real options and account).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

/**
 * Sign-in here never contacts Google. The account comes from an email typed into a local screen
 * and kept in SharedPreferences, and getClient ignores its options.
 */
public final class GoogleSignIn {
    static final String EXTRA_EMAIL = "email";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("google_signin", Context.MODE_PRIVATE);
    }

    /** An account whose id token and server auth code are "google:" + email. */
    static GoogleSignInAccount account(String email) {
        String code = "google:" + email;
        return new GoogleSignInAccount(3, email, code, email, null, null, code, Long.MAX_VALUE, email,
                new ArrayList<Scope>(), null, null);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = prefs(context).getString(EXTRA_EMAIL, null);
        return email == null ? null : account(email);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null) return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        return Tasks.forResult(account(email));
    }
}
