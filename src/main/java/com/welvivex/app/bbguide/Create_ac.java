/*
 * Account registration screen that checks the email, password and confirmation fields on the
 * device, then posts them to the register endpoint with Ion and acts on the JSON reply. The local
 * checks run in a fixed order: all fields filled, email format, password of at least 6 characters,
 * then the two passwords matching. The first check that fails shows an error dialog. On success it
 * opens confirm_register with the email and password as extras. Every outcome hides the loading
 * image and overlay shown at the start of a click, and the retry button of the network error
 * dialog runs the whole flow again by clicking the done button.
 */
package com.welvivex.app.bbguide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivex.app.bbguide.Component.CheckConnection;
import com.welvivex.app.bbguide.Component.WebViewActivity;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class Create_ac extends AppCompatActivity {

    public EditText email;
    public EditText pw;
    public EditText pw_confirm;
    public String Register_API_url = "https://app.example/api/register";
    private ImageView Loading;
    private View progressOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the opening transition; finish does the same for closing, so the screen
        // appears and leaves without animation.
        overridePendingTransition(0,0);
        setContentView(R.layout.activity_create_ac);

        email = (EditText)findViewById(R.id.email_value);
        pw = (EditText)findViewById(R.id.pw_value);
        pw_confirm = (EditText)findViewById(R.id.pw_confirm_value);
        Button done = (Button)findViewById(R.id.button);
        Loading = (ImageView) findViewById(R.id.loading_progress_xml);
        progressOverlay = findViewById(R.id.progress_overlay);

        // The animated loading drawable is loaded into the ImageView once and hidden; the click
        // handler shows it while validation and the request run.
        Glide.with(getApplicationContext())
                .load(R.drawable.bb_loading)
                .into(Loading);
        Loading.setVisibility(View.GONE);


        progressOverlay.animate().setDuration(3000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressOverlay.setVisibility(View.VISIBLE);
            }

        });

        // Hidden at start; it is shown and hidden together with the loading image.
        progressOverlay.setVisibility(View.GONE);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both loading views are shown before any check, so every branch below, including
                // each local validation failure, has to hide them again.
                Loading.setVisibility(View.VISIBLE);
                progressOverlay.setVisibility(View.VISIBLE);

                //Validation
                if(!(isEmptyString(email.getText().toString()) || isEmptyString(pw.getText().toString()) || isEmptyString(pw_confirm.getText().toString()))){

                    // checking email is it valid?
                    if(!isEmailValid(email.getText().toString())){
                        // The email failed the platform's EMAIL_ADDRESS pattern, so the loading
                        // views are hidden and the error dialog is shown with its message.
                        Loading.setVisibility(View.GONE);
                        progressOverlay.setVisibility(View.GONE);
                        // The error layout is inflated on its own and handed to a Dialog built on
                        // this activity; the transparent window background lets the layout's own
                        // background show instead of the default dialog frame.
                        final View dialogView = View.inflate(getBaseContext(), R.layout.dialog_error, null);
                        final Dialog dialog = new Dialog(Create_ac.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(dialogView);
                        TextView content = (TextView) dialogView.findViewById(R.id.content);
                        content.setText("請輸入正確電郵");
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();

                        //password needs at least 6 characters
                    }else if(pw.getText().toString().length()<6){
                        // Only pw is measured here; the confirmation is compared in the next
                        // branch, so a pair like "abcde"/"abcde" stops at this check.
                        Loading.setVisibility(View.GONE);
                        progressOverlay.setVisibility(View.GONE);
                        final View dialogView = View.inflate(getBaseContext(), R.layout.dialog_error, null);
                        final Dialog dialog = new Dialog(Create_ac.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(dialogView);
                        TextView content = (TextView) dialogView.findViewById(R.id.content);
                        content.setText("請輸入六位的密碼");
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();

                        //password Confirmation
                    }else if(!(pw.getText().toString().equals(pw_confirm.getText().toString()))){
                        // Exact, case-sensitive comparison; e.g. "secret1" and "Secret1" differ
                        // and stop here.
                        Loading.setVisibility(View.GONE);
                        progressOverlay.setVisibility(View.GONE);
                        final View dialogView = View.inflate(getBaseContext(), R.layout.dialog_error, null);
                        final Dialog dialog = new Dialog(Create_ac.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(dialogView);
                        TextView content = (TextView) dialogView.findViewById(R.id.content);
                        content.setText("密碼跟確認密碼不一樣");
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();

                    }else{
                        //Connected
                        if(CheckConnection.isInternetconnected(Create_ac.this)){
                            try{
                                // Sends the form fields, including a fixed name value, with a
                                // 10000 ms timeout. Ion reports the outcome later through the
                                // callback, either as an exception in e or as the parsed JSON
                                // object in result.
                                Ion.with(getBaseContext())
                                        .load(Register_API_url)
                                        .setTimeout(10000)
                                        .setBodyParameter("name","Android_user")
                                        .setBodyParameter("email",email.getText().toString())
                                        .setBodyParameter("password",pw.getText().toString())
                                        .setBodyParameter("password_confirm",pw_confirm.getText().toString())
                                        .asJsonObject()
                                        .setCallback(new FutureCallback<JsonObject>() {
                                            @Override
                                            public void onCompleted(Exception e, JsonObject result) {
                                                // On a network failure the loading views are hidden
                                                // and the network error dialog is shown; touching
                                                // outside does not close it, its retry button does.
                                                if(e!=null){
                                                    Log.d("error", e.toString());
                                                    Loading.setVisibility(View.GONE);
                                                    progressOverlay.setVisibility(View.GONE);
                                                    final View dialogView = View.inflate(getBaseContext(), R.layout.dialog_network_error, null);
                                                    final Button dialogbutton = (Button) dialogView.findViewById(R.id.confirm);
                                                    final Dialog dialog = new Dialog(Create_ac.this);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(dialogView);
                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                    dialog.show();
                                                    // The retry button dismisses the dialog and clicks
                                                    // the done button, which repeats validation and the
                                                    // request with whatever the fields now hold.
                                                    dialogbutton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            dialog.dismiss();
                                                            done.performClick();
                                                        }
                                                    });

                                                } else if(result.has("success") && result.get("success").getAsBoolean()) {
                                                    Log.d("result","success");
                                                    final View dialogView = View.inflate(getBaseContext(), R.layout.dialog_confirm, null);
                                                    Loading.setVisibility(View.GONE);
                                                    progressOverlay.setVisibility(View.GONE);

                                                    // FLAG_ACTIVITY_SINGLE_TOP reuses confirm_register
                                                    // if it is already on top of the task instead of
                                                    // stacking another copy. The email and password
                                                    // travel as the Email and Password extras, and this
                                                    // activity stays open underneath.
                                                    Intent intent = new Intent(Create_ac.this, confirm_register.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                    intent.putExtra("Email",email.getText().toString());
                                                    intent.putExtra("Password", pw.getText().toString());
                                                    startActivity(intent);

                                                }else if(result.has("code") && result.get("code").getAsString().equals("AU006")){
                                                    Loading.setVisibility(View.GONE);
                                                    progressOverlay.setVisibility(View.GONE);
                                                    final View dialogView = View.inflate(getBaseContext(), R.layout.dialog_error, null);
                                                    final Dialog dialog = new Dialog(Create_ac.this);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(dialogView);
                                                    TextView content = (TextView) dialogView.findViewById(R.id.content);
                                                    content.setText("電郵已經註冊了");
                                                    content.setTextSize(14f);
                                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                    dialog.show();
                                                }else{
                                                    Loading.setVisibility(View.GONE);
                                                    progressOverlay.setVisibility(View.GONE);
                                                    final View dialogView = View.inflate(getBaseContext(), R.layout.dialog_error, null);
                                                    final Dialog dialog = new Dialog(Create_ac.this);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(dialogView);
                                                    TextView content = (TextView) dialogView.findViewById(R.id.content);
                                                    content.setText("發生未知錯誤");
                                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                    dialog.show();
                                                }
                                            }
                                        });
                            }catch(Exception e){
                                Loading.setVisibility(View.GONE);
                                progressOverlay.setVisibility(View.GONE);
                                final View dialogView = View.inflate(getBaseContext(), R.layout.dialog_error, null);
                                final Dialog dialog = new Dialog(Create_ac.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(dialogView);
                                TextView content = (TextView) dialogView.findViewById(R.id.content);
                                content.setText("發生網絡錯誤");
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.show();
                            }
                        }else{
                            // CheckConnection reports no connection, so no request is made and the
                            // same network error message as the catch branch is shown.
                            Loading.setVisibility(View.GONE);
                            progressOverlay.setVisibility(View.GONE);
                            final View dialogView = View.inflate(getBaseContext(), R.layout.dialog_error, null);
                            final Dialog dialog = new Dialog(Create_ac.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(dialogView);
                            TextView content = (TextView) dialogView.findViewById(R.id.content);
                            content.setText("發生網絡錯誤");
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.show();
                        }
                    }
                }else {
                    // At least one field is empty, blank or the text "null". The dialog is shown
                    // without setting its content text, so the content view shows what the layout
                    // gives it.
                    Loading.setVisibility(View.GONE);
                    progressOverlay.setVisibility(View.GONE);
                    final View dialogView = View.inflate(getBaseContext(), R.layout.dialog_error, null);
                    final Dialog dialog = new Dialog(Create_ac.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(dialogView);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                }
            }
        });

        TextView term = (TextView) findViewById(R.id.term);
        // fromHtml turns the two font tags into colored spans; the &nbsp; keeps a space between
        // the two parts.
        term.setText(fromHtml("<font color='#774D0E'>*註冊用戶即代表同意</font><font color='#90b5bf'>&nbsp;使用條款</font>"));
        term.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The terms page opens in WebViewActivity, whose address is passed in the Url
                // extra.
                Intent intent_term = new Intent(getApplicationContext(), WebViewActivity.class);
                intent_term.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent_term.putExtra("Url",  "http://app.example/term");
                // Started from the clicked view's context, which is this activity, so the intent
                // needs no new-task flag even though it was built with the application context.
                v.getContext().startActivity(intent_term);
            }
        });

    }

    /**
     * Same rule as BookmarkFragment.isEmptyString: null, "", "   " and " null " all count as
     * empty.
     */
    public static boolean isEmptyString(String text) {
        return (text == null || text.trim().equals("null") || text.trim().length() <= 0) ? true
                : false;
    }

    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * API 24 (N) and later use the overload that takes flags, where the one-argument form is
     * deprecated; FROM_HTML_MODE_LEGACY keeps the older parsing, and older releases use the
     * one-argument form.
     */
    public static Spanned fromHtml(String html){
        Spanned result;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the closing transition is replaced with none, matching
        // onCreate.
        overridePendingTransition(0, 0);
    }
}
