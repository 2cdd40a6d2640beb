// Stand-in for the Google Sign-In account screen (not served by any registry here).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Asks for an email; OK (button1) signs in with it and remembers it, Cancel (button2) cancels. */
public class SignInActivity extends Activity {
    /**
     * Stands in for the account picker. The trimmed email becomes the account and is saved for
     * getLastSignedInAccount. Cancel sends back no intent, so the sign-in is reported as canceled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText email = new EditText(this);
        email.setId(android.R.id.edit);
        email.setHint("Email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText("確定");
        ok.setOnClickListener(v -> {
            String value = email.getText().toString().trim();
            GoogleSignIn.prefs(this).edit().putString(GoogleSignIn.EXTRA_EMAIL, value).apply();
            setResult(RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, value));
            finish();
        });
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> finish());
        layout.addView(email);
        layout.addView(ok);
        layout.addView(cancel);
        setContentView(layout);
    }
}
