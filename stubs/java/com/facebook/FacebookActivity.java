// Stand-in for the Facebook SDK's login screen (not served by any registry here).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Asks for an email; OK (button1) returns it, Cancel (button2) cancels. */
public class FacebookActivity extends Activity {
    static final String EXTRA_EMAIL = "email";

    /**
     * Unlike the SDK's activity, this stub builds its own screen: OK returns the trimmed email
     * typed, and Cancel finishes without setting a result.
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
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_EMAIL, email.getText().toString().trim()));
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
