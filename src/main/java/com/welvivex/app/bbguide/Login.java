/*
 * Runs the sign-in screen, which offers email and password, Google and Facebook login against a
 * backend through Ion form POSTs. Each flow first makes sure the storage and camera permissions
 * are granted; when they have to be requested, the flow resumes in onRequestPermissionsResult. The
 * backend reply's isProfileAdded flag, combined with whether the local user database already holds
 * an entry (isfirsttimeuser), picks one of four outcomes: open Register, back up local data,
 * restore server data, or ask the user before restoring. Each path that moves on first saves the
 * bearer header and the raw token in the default SharedPreferences. The loading image, the overlay
 * and the dialog layouts are shared by all three flows.
 */
package com.welvivex.app.bbguide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvivex.app.bbguide.Component.CheckConnection;
import com.welvivex.app.bbguide.Database.userItemDAO;
import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.welvivex.app.bbguide.Component.Backupdata.BackupUserData;
import static com.welvivex.app.bbguide.Component.Backupdata.GetBackUserInfo;

/**
 * Holds the views, sign-in clients and request codes that the three login flows share. Loading,
 * progressOverlay, callbackManager, loginButton and mGoogleSignInClient are assigned only in the
 * connected branch of onCreate.
 */
public class Login extends AppCompatActivity {

    /**
     * Backend endpoints. Email and password are posted to Email_API_url, the Facebook access token
     * to API_url and the Google server auth code to Google_API_url, each as form body parameters,
     * and each reply is parsed as a JSON object.
     */
    private String Email_API_url = "https://backend.example/api/login";
    private SignInButton signInButton;
    /**
     * Built in onCreate from options that ask for email, an ID token and a server auth code. The
     * click handlers use it to revoke an earlier account, and loginGoogle uses it to get the
     * sign-in intent.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private String API_url =  "https://backend.example/api/fb_login";
    private String Google_API_url =  "https://backend.example/api/google_login";
    private String recover_API_url = "https://backend.example/api/recover";
    /**
     * onActivityResult forwards every result to whatever instance this field holds. loginFB
     * replaces it with a new instance and registers the Facebook callback on that one, so the
     * field always refers to the manager the callback lives on.
     */
    private CallbackManager callbackManager;
    private AccessToken accessToken;
    private LoginManager loginManager;
    private LoginButton loginButton;
    public EditText email, pw;
    /**
     * email_value and pw_value are read from the input fields on submit, and read again after a
     * permission grant. Google_auth_code is filled by handleSignInResult and is the only Google
     * value posted to the backend.
     */
    public String email_value, pw_value, Google_auth_code, Google_token;
    public Dialog dialog;
    /**
     * Loading and progressOverlay form the busy indicator. Each network path shows both while it
     * waits and hides both on every reply, error, cancel or permission result.
     */
    private ImageView Loading;
    private View progressOverlay;
    public Context context;
    private static EditText date, sex;
    private static Button confirm;
    /**
     * Request codes passed to checkPermissions and matched in onRequestPermissionsResult to decide
     * which login to resume: 1 resumes email, 2 resumes Google and 3 resumes Facebook. The
     * permissions array declared below lists the three permissions checked before each login.
     */
    public static final int MULTIPLE_PERMISSIONS_EMAIL = 1;
    public static final int MULTIPLE_PERMISSIONS_GOOGLE = 2;
    public static final int MULTIPLE_PERMISSIONS_FB = 3;
    // Define array for requesting permission
    String[] permissions = new String[]{WRITE_EXTERNAL_STORAGE, CAMERA, READ_EXTERNAL_STORAGE};

    /**
     * Builds the whole screen only when a connection is detected. Otherwise it shows the retry
     * dialog and leaves every view, client and listener below unassigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Kept so that the network callbacks can pass this activity to CheckConnection and
        // GetBackUserInfo.
        context = this;

        //Detect Network connecction
        if (!CheckConnection.isInternetconnected(this)) {
            // Offline: only the retry dialog is shown. Its confirm button relaunches this
            // activity, so the connection check runs again from the start.
            showRetryDialog();
        }else{

            // The login branches store "header" as "Bearer " plus the token. The default value,
            // the literal text "null", means no header has been saved yet.
            String header_exists = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("header", "null");

            // The notice dialog appears only when the local user database already holds an entry
            // but no header is stored. It cannot be closed by touching outside, and its confirm
            // button only dismisses it.
            if ((!isfirsttimeuser()) && header_exists.equals("null")) {
                LayoutInflater inflater = LayoutInflater.from(Login.this);
                final View mView = inflater.inflate(R.layout.dialog_new_user, null);
                final Button confirm = (Button)mView.findViewById(R.id.confirm);
                final Dialog dialog = new Dialog(Login.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(mView);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }

            Loading = (ImageView) findViewById(R.id.loading_progress_xml);
            progressOverlay = findViewById(R.id.progress_overlay);
            // Glide loads the bb_loading drawable into the loading image using the application
            // context. The image is then hidden until a request starts.
            Glide.with(this.getApplicationContext()).load(R.drawable.bb_loading).into(Loading);
            Loading.setVisibility(View.GONE);

            // Sets a 3000 ms duration on the overlay's animator and adds an end listener that
            // makes the overlay visible whenever an animation on it ends. The overlay itself
            // starts hidden.
            progressOverlay.animate().setDuration(3000)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            progressOverlay.setVisibility(View.VISIBLE);
                        }
                    });
            progressOverlay.setVisibility(View.GONE);

            // Configure sign-in to request the user's ID, email address, and basic
            // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(getString(R.string.server_client_id))
                    .requestServerAuthCode(getString(R.string.server_client_id))
                    .build();

            // Build a GoogleSignInClient with the options specified by gso.
            mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

            // The Google client built just above requests an ID token and a server auth code for
            // server_client_id. This button shows only the icon, and its click runs the same steps
            // as the plain google_button below.
            signInButton = (SignInButton) findViewById(R.id.Google_login_button);
            signInButton.setSize(SignInButton.SIZE_ICON_ONLY);
            signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // Check for existing Google Sign In account, if the user is already signed in
                    // the GoogleSignInAccount will be non-null.
                    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(view.getContext());

                    // If an account is remembered from an earlier sign-in, its access is revoked
                    // first. The Task returned by revokeAccess is not awaited, so the sign-in
                    // intent can start while revocation is still running.
                    if(account != null)
                    {
                        mGoogleSignInClient.revokeAccess();
                    }
                    // checkPermissions returns false after requesting missing permissions. In that
                    // case loginGoogle runs later from onRequestPermissionsResult under code 2,
                    // and only if every requested permission was granted.
                    if (checkPermissions(MULTIPLE_PERMISSIONS_GOOGLE)){
                        loginGoogle();
                    }
                }
            });

            // Same steps as the SignInButton handler: revoke any remembered account, check
            // permissions, then start the Google sign-in intent.
            Button Google_button = (Button) findViewById(R.id.google_button);
            Google_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // Check for existing Google Sign In account, if the user is already signed in
                    // the GoogleSignInAccount will be non-null.
                    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(view.getContext());
                    if(account != null)
                    {
                        mGoogleSignInClient.revokeAccess();
                    }
                    if(checkPermissions(MULTIPLE_PERMISSIONS_GOOGLE)){
                        loginGoogle();
                    }
                }
            });

            //FB login
            FacebookSdk.sdkInitialize(getApplicationContext());
            // The SDK is initialised just before this activation call, and before LoginManager and
            // CallbackManager are obtained. The login callback itself is registered later, in
            // loginFB.
            AppEventsLogger.activateApp(this);
            loginManager = LoginManager.getInstance();
            callbackManager = CallbackManager.Factory.create();

            loginButton = (LoginButton) findViewById(R.id.FB_login_button);
            // Asks Facebook for the public profile and email read permissions when this button
            // runs a login.
            loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // Shows the busy indicator right away. loginFB hides it again, and onSuccess
                    // shows it once more while the backend request runs.
                    Loading.setVisibility(View.VISIBLE);
                    progressOverlay.setVisibility(View.VISIBLE);
                    if (AccessToken.getCurrentAccessToken() != null) {
                        Log.d("Login:", AccessToken.getCurrentAccessToken().getUserId());
                    }
                    //To login with new active user, logged user must be logged out first
                    boolean isLoggedIn = AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired();
                    // An expired token is not logged out here; only a current, unexpired token
                    // triggers logOut.
                    if (isLoggedIn)
                    {
                        LoginManager.getInstance().logOut();
                    }
                    // Each click registers the Facebook callback again, on a new CallbackManager
                    // stored in the field that onActivityResult forwards to.
                    loginFB();
                }
            });

            // Sends the Facebook login through the permission check and then clicks the
            // LoginButton, so both buttons end in the same path. If permissions are requested,
            // code 3 clicks the LoginButton after a full grant.
            Button Facebook_button = (Button) findViewById(R.id.facebook_button);
            Facebook_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    if (checkPermissions(MULTIPLE_PERMISSIONS_FB)){
                        loginButton.performClick();
                    }
                }
            });

            //Email
            email = (EditText)findViewById(R.id.email_value);
            // The password field, read on submit and again when the email flow resumes after a
            // permission grant.
            pw = (EditText)findViewById(R.id.pw_value);

            Button submit_button = (Button) findViewById(R.id.submit_button);
            submit_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    email_value = email.getText().toString();
                    pw_value = pw.getText().toString();

                    // isEmptyString also treats whitespace-only text and the literal text "null"
                    // as empty. Either value opens the blank-input dialog instead of sending a
                    // request.
                    if(isEmptyString(email_value) || isEmptyString(pw_value)){
                        LayoutInflater inflater = LayoutInflater.from(Login.this);
                        final View mView = inflater.inflate(R.layout.dialog_blank, null);
                        final Dialog dialog = new Dialog(Login.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(mView);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                    }else{
                        // The busy indicator is shown before the permission check. If permissions
                        // are requested, onRequestPermissionsResult hides it first and loginEmail
                        // shows it again.
                        Loading.setVisibility(View.VISIBLE);
                        progressOverlay.setVisibility(View.VISIBLE);
                        if(checkPermissions(MULTIPLE_PERMISSIONS_EMAIL)){
                            loginEmail(email_value, pw_value);
                        }
                    }

                }
            });

            // Opens Forgot_pw without finishing this activity, so Login stays on the back stack.
            TextView forgot_pw = (TextView) findViewById(R.id.forgot_pw_button);
            forgot_pw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    startActivity(new Intent(getApplicationContext(),Forgot_pw.class));
                }
            });

            // Opens Create_ac without finishing this activity; Back returns to this screen.
            LinearLayout create_ac = (LinearLayout) findViewById(R.id.creat_ac_layout);
            create_ac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    startActivity(new Intent(getApplicationContext(),Create_ac.class));
                }
            });

        }
    }

    /**
     * Every result goes to the Facebook callbackManager first. Only request code 200, the code
     * loginGoogle uses, is then treated as a Google sign-in result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass the activity result back to the Facebook SDK
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // The Task returned from this call is always completed, no need to attach
        // a listener.
        if (requestCode == 200) {
            // The Task from getSignedInAccountFromIntent is already complete, so
            // handleSignInResult reads its result synchronously.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            Log.d("task", task.toString());
            handleSignInResult(task);
        }
    }

    //Login with FB
    public void loginFB()
    {
        // Starts by selecting the native Facebook app login with fallback and hiding the busy
        // indicator. It then registers a callback that posts the Facebook token to API_url and
        // routes the reply through the same four-way branch used by the email and Google flows.
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        Loading.setVisibility(View.GONE);
        progressOverlay.setVisibility(View.GONE);
        // Replaces the CallbackManager created in onCreate. Because onActivityResult reads this
        // field, Facebook results reach the manager the callback is registered on.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>()
                {
                    @Override
                    public void onSuccess(LoginResult result) {
                        // The token is kept in the accessToken field, and its string form is
                        // posted as the access_token body parameter.
                        accessToken=result.getAccessToken();

                        // Checks the connection again, since the Facebook dialog may have taken
                        // the user away for some time.
                        if(CheckConnection.isInternetconnected(context)){
                            try {
                                progressOverlay.setVisibility(View.VISIBLE);
                                Loading.setVisibility(View.VISIBLE);
                                // Posts the Facebook access token. The reply is expected as a JSON
                                // object carrying "token" and "isProfileAdded".
                                Ion.with(Login.this)
                                        .load(API_url)
                                        .setBodyParameter("access_token", accessToken.getToken())
                                        .asJsonObject()
                                        .setCallback(new FutureCallback<JsonObject>() {
                                            @Override
                                            public void onCompleted(Exception e, JsonObject result)
                                            {

                                                // The busy indicator is hidden before the reply is
                                                // examined; branches that call the backup helpers
                                                // pass these views on to them.
                                                progressOverlay.setVisibility(View.GONE);
                                                Loading.setVisibility(View.GONE);
                                                // A failed request or a reply without a token shows an error and
                                                // stops here; otherwise the "token" and "isProfileAdded"
                                                // fields of the result are read directly.
                                                if (e != null || !result.has("token")) {
                                                    LayoutInflater inflater = LayoutInflater.from(Login.this);
                                                    final View mView = inflater.inflate(R.layout.dialog_error, null);
                                                    final Dialog dialog = new Dialog(Login.this);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(mView);
                                                    final TextView content = (TextView)mView.findViewById(R.id.content);
                                                    // A request exception shows the network-error text;
                                                    // a reply without "token" shows the unknown-error
                                                    // text.
                                                    content.setText(e != null ? "發生網絡錯誤" : "發生未知錯誤");
                                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                    dialog.show();
                                                    return;
                                                }
                                                final String token = result.get("token").getAsString();
                                                final Boolean isProfileAdded = result.get("isProfileAdded").getAsBoolean();
                                                Log.d("isprofileadded", isProfileAdded.toString());
                                                Log.d("isprofileadded", Boolean.valueOf(isfirsttimeuser()).toString());

                                                //isProfileAdded : true -> already added info | isfirsttimeuser: false -> Not new device
                                                if (isfirsttimeuser() && !isProfileAdded) {
                                                    SharedPreferences.Editor editor = PreferenceManager
                                                            .getDefaultSharedPreferences(Login.this).edit();
                                                    // For a token "abc", this stores header "Bearer abc"
                                                    // and token "abc"; the same header travels as the
                                                    // Authorization extra.
                                                    editor.putString("header", "Bearer " + token);
                                                    editor.putString("token", token);
                                                    editor.apply();
                                                    Intent Register_intent = new Intent(Login.this, Register.class);
                                                    Register_intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                    Register_intent.putExtra("Authorization", "Bearer " + token);
                                                    // Register opens with Login left underneath, because
                                                    // finish is not called in this branch.
                                                    startActivity(Register_intent);
                                                } else if (!isfirsttimeuser() && !isProfileAdded) {
                                                    SharedPreferences.Editor editor = PreferenceManager
                                                            .getDefaultSharedPreferences(Login.this).edit();
                                                    editor.putString("header", "Bearer " + token);
                                                    editor.putString("token", token);
                                                    editor.apply();
                                                    // Homepage opens only when BackupUserData returns
                                                    // true. Otherwise the user stays on this screen with
                                                    // the views handed to the helper.
                                                    if (BackupUserData(Login.this, progressOverlay, Loading)) {
                                                        Intent intent = new Intent(getApplicationContext(), Homepage.class);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                        intent.putExtra("Authorization", "Bearer " + token);
                                                        startActivity(intent);
                                                        // Finishing removes Login, so Back from Homepage
                                                        // does not return to the sign-in screen.
                                                        finish();
                                                    }
                                                } else if (isProfileAdded && isfirsttimeuser()) {
                                                    SharedPreferences.Editor editor = PreferenceManager
                                                            .getDefaultSharedPreferences(Login.this).edit();
                                                    editor.putString("header", "Bearer " + token);
                                                    editor.putString("token", token);
                                                    editor.apply();
                                                    // Same pattern as the backup branch, but
                                                    // GetBackUserInfo is called; Homepage opens only on
                                                    // a true result.
                                                    if (GetBackUserInfo(Login.this, progressOverlay, Loading)) {
                                                        Intent intent = new Intent(getApplicationContext(), Homepage.class);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                        intent.putExtra("Authorization", "Bearer " + token);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                } else if (isProfileAdded && !isfirsttimeuser()) {

                                                    // Unlike the other branches, nothing is saved before
                                                    // the dialog. The header and token are written only
                                                    // when the user confirms, and cancel leaves
                                                    // preferences unchanged.
                                                    progressOverlay.setVisibility(View.GONE);
                                                    Loading.setVisibility(View.GONE);
                                                    LayoutInflater inflater = LayoutInflater.from(Login.this);
                                                    final View mView = inflater.inflate(R.layout.dialog_delete_or_nothing, null);
                                                    final Button confirm_button = (Button) mView.findViewById(R.id.confirm);
                                                    Button cancel_button = (Button) mView.findViewById(R.id.cancel);
                                                    final Dialog dialog = new Dialog(Login.this);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(mView);
                                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                    dialog.show();
                                                    confirm_button.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            SharedPreferences.Editor editor = PreferenceManager
                                                                    .getDefaultSharedPreferences(Login.this).edit();
                                                            editor.putString("header", "Bearer " + token);
                                                            editor.putString("token", token);
                                                            editor.apply();
                                                            // Passes the context field, which refers to this
                                                            // same activity.
                                                            if (GetBackUserInfo(context, progressOverlay, Loading)) {
                                                                Intent intent = new Intent(getApplicationContext(), Homepage.class);
                                                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                                intent.putExtra("Authorization", "Bearer " + token);
                                                                startActivity(intent);
                                                                finish();
                                                            }
                                                        }
                                                    });
                                                    cancel_button.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                                }
                                            }
                                        });
                            }catch (Exception err){
                                // Catches only exceptions thrown while the request is built and
                                // started. Failures delivered later reach onCompleted as e
                                // instead.
                                progressOverlay.setVisibility(View.GONE);
                                Loading.setVisibility(View.GONE);
                                //Show network error
                                LayoutInflater inflater = LayoutInflater.from(Login.this);
                                final View mView = inflater.inflate(R.layout.dialog_error, null);
                                final Dialog dialog = new Dialog(Login.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(mView);
                                final TextView content = (TextView)mView.findViewById(R.id.content);
                                content.setText("發生網絡錯誤");
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.show();
                            }
                        }else{

                            // Offline after Facebook login: the indicator is hidden and the
                            // network-error dialog is shown, with no retry button.
                            progressOverlay.setVisibility(View.GONE);
                            Loading.setVisibility(View.GONE);
                            //Show network error
                            LayoutInflater inflater = LayoutInflater.from(Login.this);
                            final View mView = inflater.inflate(R.layout.dialog_error, null);
                            final Dialog dialog = new Dialog(Login.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(mView);
                            final TextView content = (TextView)mView.findViewById(R.id.content);
                            content.setText("發生網絡錯誤");
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.show();
                        }
                    }

                    @Override
                    public void onCancel()
                    {
                        // A cancelled Facebook login only hides the busy indicator; no dialog is
                        // shown.
                        Log.d("fbexcancel","fbexcancel");
                        progressOverlay.setVisibility(View.GONE);
                        Loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(FacebookException e)
                    {
                        // The exception message is logged and the indicator hidden; the user sees
                        // no dialog.
                        Log.d("fbexception:", e.getMessage());
                        progressOverlay.setVisibility(View.GONE);
                        Loading.setVisibility(View.GONE);
                    }
                });
    }

    //Login with Google account
    private void loginGoogle()
    {
        // Starts the Google account chooser under request code 200, which onActivityResult matches
        // to route the result into handleSignInResult.
        Log.d("loginGoogle", "loginGoogle");
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 200);
    }

    //Login with Email
    private void loginEmail(String user_email, String user_pw)
    {
        // Posts the credentials to Email_API_url. When offline, or when starting the request
        // throws, it shows a retry dialog whose confirm calls loginEmail again with the same
        // arguments, as many times as the user confirms.
        progressOverlay.setVisibility(View.VISIBLE);
        Loading.setVisibility(View.VISIBLE);
        Log.d("loginEmail","loginEmail");

        if(CheckConnection.isInternetconnected(context)){
            try {
                Ion.with(this)
                        .load(Email_API_url)
                        .setBodyParameter("email", user_email)
                        .setBodyParameter("password", user_pw)
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result)
                            {
                                // A transport or parse failure shows the network-error dialog and
                                // ends the login.
                                if(e != null){
                                    progressOverlay.setVisibility(View.GONE);
                                    Loading.setVisibility(View.GONE);
                                    //Show network error
                                    LayoutInflater inflater = LayoutInflater.from(Login.this);
                                    final View mView = inflater.inflate(R.layout.dialog_error, null);
                                    final Dialog dialog = new Dialog(Login.this);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(mView);
                                    final TextView content = (TextView)mView.findViewById(R.id.content);
                                    content.setText("發生網絡錯誤");
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    dialog.show();
                                    return;
                                }
                                // On success the reply is routed through the same four branches as
                                // Facebook. In the restore branch the busy views stay visible and
                                // are handed to GetBackUserInfo.
                                if(result.get("success").getAsBoolean()){

                                    // Read before the token; both fields are taken from the reply
                                    // as they are.
                                    Boolean isProfileAdded = result.get("isProfileAdded").getAsBoolean();
                                    Log.d("isProfileAdded",isProfileAdded.toString());
                                    final String token = result.get("token").getAsString();
                                    Log.d("isfirsttimeuser:",String.valueOf(isfirsttimeuser()));
                                    //Check if is first time user, if yes > no backuploadding
                                    if(isfirsttimeuser() && !isProfileAdded){
                                        SharedPreferences.Editor editor = PreferenceManager
                                                .getDefaultSharedPreferences(Login.this).edit();
                                        editor.putString("header", "Bearer " + token);
                                        editor.putString("token", token);
                                        editor.apply();

                                        // Hidden here because this branch does not hand the views
                                        // to a helper before opening Register.
                                        progressOverlay.setVisibility(View.GONE);
                                        Loading.setVisibility(View.GONE);
                                        Intent Register_intent = new Intent(getApplicationContext(),Register.class);
                                        Register_intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        Register_intent.putExtra("Authorization", "Bearer " + token);
                                        startActivity(Register_intent);

                                    }else if(!isfirsttimeuser() && !isProfileAdded){

                                        progressOverlay.setVisibility(View.GONE);
                                        Loading.setVisibility(View.GONE);

                                        SharedPreferences.Editor editor = PreferenceManager
                                                .getDefaultSharedPreferences(Login.this).edit();
                                        editor.putString("header", "Bearer " + token);
                                        editor.putString("token", token);
                                        editor.apply();

                                        //Add additional device
                                        if(BackupUserData(Login.this, progressOverlay, Loading)){
                                            Log.d("backup_success", "success");
                                            Intent intent = new Intent(getApplicationContext(), Homepage.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent.putExtra("Authorization", "Bearer " + token);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }else if (isProfileAdded.booleanValue() && isfirsttimeuser()){
                                        SharedPreferences.Editor editor = PreferenceManager
                                                .getDefaultSharedPreferences(Login.this).edit();
                                        editor.putString("header", "Bearer " + token);
                                        editor.putString("token", token);
                                        editor.apply();

                                        //Get 1st backup
                                        if(GetBackUserInfo(Login.this, progressOverlay, Loading)){
                                            Intent intent = new Intent(getApplicationContext(), Homepage.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent.putExtra("Authorization", "Bearer " + token);
                                            startActivity(intent);
                                            finish();
                                        }

                                    }else if (isProfileAdded.booleanValue() && !isfirsttimeuser()){

                                        Log.d("hi2","hi2");

                                        // The indicator is hidden because the next step waits on
                                        // the user's choice in the dialog.
                                        progressOverlay.setVisibility(View.GONE);
                                        Loading.setVisibility(View.GONE);
                                        //DO YOU WANT TO DELETE ORI DATA
                                        LayoutInflater inflater = LayoutInflater.from(Login.this);
                                        final View mView = inflater.inflate(R.layout.dialog_delete_or_nothing, null);

                                        final Button confirm_button = (Button) mView.findViewById(R.id.confirm);
                                        Button cancel_button = (Button) mView.findViewById(R.id.cancel);
                                        final Dialog dialog = new Dialog(Login.this);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(mView);
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        dialog.show();

                                        confirm_button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Header and token are saved only on confirm.
                                                // Cancelling leaves the previous preferences in
                                                // place.
                                                SharedPreferences.Editor editor = PreferenceManager
                                                        .getDefaultSharedPreferences(Login.this).edit();
                                                editor.putString("header", "Bearer " + token);
                                                editor.putString("token", token);
                                                editor.apply();
                                                if(GetBackUserInfo(Login.this, progressOverlay, Loading)){
                                                    Intent intent = new Intent(getApplicationContext(), Homepage.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                    intent.putExtra("Authorization", "Bearer " + token);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        });
                                        cancel_button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.cancel();
                                            }
                                        });
                                    }
                                }else{

                                    // A reply with success false hides the busy views, then picks
                                    // its message from the "code" field.
                                    progressOverlay.setVisibility(View.GONE);
                                    Loading.setVisibility(View.GONE);
                                    // Three codes each show their own message in the error dialog.
                                    // Any other code only hides the busy views and shows nothing.
                                    if(result.get("code").getAsString().equals("AU004")){
                                        //Show Email Error
                                        LayoutInflater inflater = LayoutInflater.from(Login.this);
                                        final View mView = inflater.inflate(R.layout.dialog_error, null);
                                        final Dialog dialog = new Dialog(Login.this);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(mView);
                                        final TextView content = (TextView)mView.findViewById(R.id.content);
                                        content.setText("請驗證電郵地址");
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        dialog.show();
                                    }else if (result.get("code").getAsString().equals("AU001")) {
                                        //Show Email Error
                                        LayoutInflater inflater = LayoutInflater.from(Login.this);
                                        final View mView = inflater.inflate(R.layout.dialog_error, null);
                                        final Dialog dialog = new Dialog(Login.this);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(mView);
                                        final TextView content = (TextView)mView.findViewById(R.id.content);
                                        content.setText("輸入的電郵地址或密碼錯誤");
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        dialog.show();
                                    }else if (result.get("code").getAsString().equals("SY002")) {
                                        //Show unknown error
                                        LayoutInflater inflater = LayoutInflater.from(Login.this);
                                        final View mView = inflater.inflate(R.layout.dialog_error, null);
                                        final Dialog dialog = new Dialog(Login.this);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(mView);
                                        final TextView content = (TextView)mView.findViewById(R.id.content);
                                        content.setText("發生未知錯誤");
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        dialog.show();
                                    }
                                }
                            }
                        });
                }catch (Exception err){
                    Loading.setVisibility(View.GONE);
                    progressOverlay.setVisibility(View.GONE);
                    //Show network error
                    LayoutInflater inflater = LayoutInflater.from(Login.this);
                    // A dialog that cannot be closed by touching outside. Its confirm button
                    // closes it and retries loginEmail with the same email and password.
                    final View mView = inflater.inflate(R.layout.dialog_network_error, null);
                    final Button confirm = (Button) mView.findViewById(R.id.confirm);
                    final Dialog dialog = new Dialog(Login.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(mView);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();

                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Captures the method's parameters, so the retry sends exactly the
                            // credentials of the failed attempt.
                            loginEmail(user_email, user_pw);
                        }
                    });
                }
            }else{
            Loading.setVisibility(View.GONE);
            progressOverlay.setVisibility(View.GONE);
            //Show network error
            LayoutInflater inflater = LayoutInflater.from(Login.this);
            // Same retry dialog as the catch path, used when no connection is detected before
            // sending.
            final View mView = inflater.inflate(R.layout.dialog_network_error, null);
            final Button confirm = (Button) mView.findViewById(R.id.confirm);
            final Dialog dialog = new Dialog(Login.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(mView);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    loginEmail(user_email, user_pw);
                }
            });
        }
    }

    //Google login method
    private void handleSignInResult(@NonNull Task<GoogleSignInAccount> completedTask)
    {
        // getResult(ApiException.class) throws when the sign-in did not succeed. A null server
        // auth code also throws here, when its length is logged. Either case hides the busy views
        // and ends the login without a dialog.
        try
        {
            progressOverlay.setVisibility(View.VISIBLE);
            Loading.setVisibility(View.VISIBLE);
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Google_token = account.getIdToken();
            Google_auth_code = account.getServerAuthCode();
            Log.d("Google_auth_code", "length " + account.getServerAuthCode().length());
        }
        catch (Exception e)
        {
            Log.e("google_error", e.toString());
            progressOverlay.setVisibility(View.GONE);
            Loading.setVisibility(View.GONE);
            return;
        }

        // Connection is checked only after the account result has been read, so a failed sign-in
        // never shows the network dialog.
        if(CheckConnection.isInternetconnected(context)){
            try {
                progressOverlay.setVisibility(View.VISIBLE);
                Loading.setVisibility(View.VISIBLE);
                // Posts only the server auth code, as "code"; the ID token stays in Google_token.
                Ion.with(this)
                        .load(Google_API_url)
                        .setBodyParameter("code",Google_auth_code)
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result)
                            {
                                // A request error is shown as a toast, and the login stops there with the
                                // loading views hidden.
                                if(e != null){
                                    // Unlike the other flows, a request failure is shown as a long
                                    // toast with the exception text rather than a dialog.
                                    Toast.makeText(Login.this, e.toString(), Toast.LENGTH_LONG).show();
                                    progressOverlay.setVisibility(View.GONE);
                                    Loading.setVisibility(View.GONE);
                                    return;
                                }
                                if(result.get("success").getAsBoolean()){//Api return success
                                    final Boolean isProfileAdded;
                                    final String token;

                                    // Hidden before branching; the backup and restore branches
                                    // hand these views to the helpers anyway.
                                    progressOverlay.setVisibility(View.GONE);
                                    Loading.setVisibility(View.GONE);
                                    token = result.get("token").getAsString();
                                    isProfileAdded = result.get("isProfileAdded").getAsBoolean();

                                    //First time user && !isProfileAdded(have added info)
                                    if(isfirsttimeuser() && !isProfileAdded){
                                        SharedPreferences.Editor editor = PreferenceManager
                                                .getDefaultSharedPreferences(Login.this).edit();
                                        editor.putString("header", "Bearer " + token);
                                        editor.putString("token", token);
                                        editor.apply();

                                        // Register opens without finishing Login, as in the other
                                        // flows.
                                        Intent Register_intent = new Intent(getApplicationContext(), Register.class);
                                        Register_intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        Register_intent.putExtra("Authorization", "Bearer " + token);
                                        startActivity(Register_intent);

                                    }else if(!isfirsttimeuser() && !isProfileAdded){
                                        SharedPreferences.Editor editor = PreferenceManager
                                                .getDefaultSharedPreferences(Login.this).edit();
                                        editor.putString("header", "Bearer " + token);
                                        editor.putString("token", token);
                                        editor.apply();

                                        //Add additional device
                                        if(BackupUserData(Login.this, progressOverlay, Loading)) {
                                            Intent intent = new Intent(getApplicationContext(), Homepage.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent.putExtra("Authorization", "Bearer " + token);
                                            startActivity(intent);
                                            finish();
                                        }

                                    }else if (isProfileAdded && isfirsttimeuser()){
                                        SharedPreferences.Editor editor = PreferenceManager
                                                .getDefaultSharedPreferences(Login.this).edit();
                                        editor.putString("header", "Bearer " + token);
                                        editor.putString("token", token);
                                        editor.apply();

                                        if(GetBackUserInfo(Login.this, progressOverlay, Loading)){
                                            Intent intent = new Intent(getApplicationContext(), Homepage.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent.putExtra("Authorization", "Bearer " + token);
                                            startActivity(intent);
                                            finish();
                                        }

                                    }
                                    else if (isProfileAdded && !isfirsttimeuser()){

                                        // In this flow the header and token are saved before the
                                        // dialog appears, so they stay stored even if the user
                                        // cancels.
                                        SharedPreferences.Editor editor = PreferenceManager
                                                .getDefaultSharedPreferences(Login.this).edit();
                                        editor.putString("header", "Bearer " + token);
                                        editor.putString("token", token);
                                        editor.apply();

                                        progressOverlay.setVisibility(View.GONE);
                                        Loading.setVisibility(View.GONE);
                                        //DO YOU WANT TO DELETE ORI DATA
                                        LayoutInflater inflater = LayoutInflater.from(Login.this);
                                        final View mView = inflater.inflate(R.layout.dialog_delete_or_nothing, null);
                                        final Button confirm_button = (Button) mView.findViewById(R.id.confirm);
                                        Button cancel_button = (Button) mView.findViewById(R.id.cancel);
                                        final Dialog dialog = new Dialog(Login.this);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(mView);
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        dialog.show();

                                        confirm_button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Confirm only restores and navigates, since
                                                // preferences were already written before the
                                                // dialog.
                                                if(GetBackUserInfo(Login.this, progressOverlay, Loading)){
                                                    Intent intent = new Intent(getApplicationContext(), Homepage.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                    intent.putExtra("Authorization", "Bearer " + token);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        });
                                        cancel_button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.cancel();
                                            }
                                        });
                                    }
                                }else{
                                    // success false shows the unknown-error dialog whatever else
                                    // the reply contains.
                                    progressOverlay.setVisibility(View.GONE);
                                    Loading.setVisibility(View.GONE);
                                    //Show the refusal
                                    LayoutInflater inflater = LayoutInflater.from(Login.this);
                                    final View mView = inflater.inflate(R.layout.dialog_error, null);
                                    final Dialog dialog = new Dialog(Login.this);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(mView);
                                    final TextView content = (TextView)mView.findViewById(R.id.content);
                                    content.setText("發生未知錯誤");
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    dialog.show();
                                }
                            }
                        });
            }catch (Exception err){
                // Covers exceptions thrown while starting the request; the error text is also
                // logged.
                progressOverlay.setVisibility(View.GONE);
                Loading.setVisibility(View.GONE);
                //Show network error
                LayoutInflater inflater = LayoutInflater.from(Login.this);
                final View mView = inflater.inflate(R.layout.dialog_error, null);
                final Dialog dialog = new Dialog(Login.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(mView);
                final TextView content = (TextView)mView.findViewById(R.id.content);
                content.setText("發生網絡錯誤");
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                Log.d("Googlemail", err.toString());
            }
        }else{
            // Offline after Google sign-in: the network-error dialog is shown with no retry
            // action.
            progressOverlay.setVisibility(View.GONE);
            Loading.setVisibility(View.GONE);
            //Show network error
            LayoutInflater inflater = LayoutInflater.from(Login.this);
            final View mView = inflater.inflate(R.layout.dialog_error, null);
            final Dialog dialog = new Dialog(Login.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(mView);
            final TextView content = (TextView)mView.findViewById(R.id.content);
            content.setText("發生網絡錯誤");
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }

    }

    /**
     * True for null, for whitespace-only text and for text that trims to the literal "null". For
     * example, " null " gives true and "a@b" gives false.
     */
    public static boolean isEmptyString(String text)
    {
        return (text == null || text.trim().equals("null") || text.trim().length() <= 0);
    }

    //Check if is first time user
    //True = Blank
    //False = Not Blank
    private boolean isfirsttimeuser(){
        // Opens a new userItemDAO on each call, asks for the entry at position getCount() and
        // reads its name. Any exception along the way returns true; otherwise it returns false.
        userItemDAO userDB;
        userDB = new userItemDAO(this);
        try {
            userDB.get(userDB.getCount()).getname();
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * Collects every permission in the permissions array that is not yet granted. If any are
     * missing, it requests just those under the given code and returns false. For example, with
     * only CAMERA missing and code 2, it requests {CAMERA} and returns false. An unknown code
     * breaks out of the switch and returns true.
     */
    private  boolean checkPermissions(int permission_code) {

        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();

        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }

        if (!listPermissionsNeeded.isEmpty()) {
            Log.d("PERMISSON_CODE", String.valueOf(permission_code));
            switch (permission_code){
                case MULTIPLE_PERMISSIONS_EMAIL:
                    ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS_EMAIL);
                    return false;
                case MULTIPLE_PERMISSIONS_GOOGLE:
                    ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS_GOOGLE);
                    return false;
                case MULTIPLE_PERMISSIONS_FB:
                    ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS_FB);
                    return false;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Hides the busy views, then resumes the login named by requestCode, but only if every
     * returned result is a grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        Loading.setVisibility(View.GONE);
        progressOverlay.setVisibility(View.GONE);
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS_EMAIL: {
                // An empty grantResults array resumes nothing.
                if (grantResults.length > 0) {
                    String permissionsDenied = "";
                    // The counter starts at -1 and rises once per grant, so it equals the index of
                    // the last entry only if all entries were granted. With three entries all
                    // granted it reaches 0, 1, 2 and login runs at i = 2. If the second is denied,
                    // it is 1 at i = 2 and nothing runs.
                    int permissions_no = -1;
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            permissionsDenied += "\n" + permissions[i];

                        }else if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
                            permissions_no++;
                            if((i==permissions.length-1) && (permissions_no==i)){
                                // The fields are read again, because the values typed before the
                                // permission prompt were not kept for this path.
                                email_value = email.getText().toString();
                                pw_value = pw.getText().toString();
                                loginEmail(email_value, pw_value);
                            }
                        }
                    }
                }
            }
            break;
            case MULTIPLE_PERMISSIONS_GOOGLE:{
                if (grantResults.length > 0){
                    String permissionsDenied = "";
                    int permissions_no = -1;
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            permissionsDenied += "\n" + permissions[i];

                        }else if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
                            permissions_no++;
                            if((i==permissions.length-1) && (permissions_no==i)){
                                // Google sign-in resumes only after a full grant; any denial
                                // leaves the user on the screen with nothing shown.
                                loginGoogle();
                            }
                        }
                    }
                }
            }
            break;
            case MULTIPLE_PERMISSIONS_FB:{
                if (grantResults.length > 0){
                    String permissionsDenied = "";
                    int permissions_no = -1;
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            permissionsDenied += "\n" + permissions[i];

                        }else if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
                            permissions_no++;
                            Log.d("fbpermissions_no:", String.valueOf(permissions_no));
                            if((i==permissions.length-1) && (permissions_no==i)){
                                // Resumes the Facebook path by clicking the LoginButton, which
                                // logs out any current token and registers the callback again.
                                loginButton.performClick();
                            }
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by touching outside. Its confirm button restarts
     * this activity so that onCreate repeats the connection check.
     */
    private void showRetryDialog(){
        //Show network error
        LayoutInflater inflater = LayoutInflater.from(Login.this);
        final View mView = inflater.inflate(R.layout.dialog_network_error, null);
        final Button confirm = (Button) mView.findViewById(R.id.confirm);
        final Dialog dialog = new Dialog(Login.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Starts a fresh Login with no transition animation and finishes the current one,
                // so only one sign-in screen stays on the stack.
                Intent intent = new Intent(Login.this,Login.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });
    }

}
