// Stand-in for the Facebook SDK's CallbackManager (not served by any registry here).
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

/** Turns the stand-in login screen's result into a call on the callback registered with it. */
public class CallbackManager {
    public static final int REQUEST_CODE = 0xFB0;
    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void setCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) return false;
        String email = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_EMAIL);
        if (resultCode != Activity.RESULT_OK || email == null) {
            callback.onCancel();
            return true;
        }
        AccessToken token = new AccessToken("fb:" + email, email);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
        return true;
    }
}
