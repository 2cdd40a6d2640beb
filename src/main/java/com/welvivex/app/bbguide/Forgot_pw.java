/*
 * Runs a password-recovery screen that asks for an email address and sends it to a recovery
 * endpoint. Tapping the submit button shows the loading overlay, checks that the field is neither
 * blank nor malformed, and only then calls trysenddata, which checks connectivity before making
 * the request. A successful reply opens resend_confirm; a reply without success shows an "address
 * not registered" dialog. Offline, request-building and reply-parsing failures all show a
 * network-error dialog whose confirm button calls trysenddata again. Loading and progressOverlay
 * are shared by every path, and each branch that ends without leaving the screen hides them.
 */
package com.welvivex.app.bbguide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivex.app.bbguide.Component.CheckConnection;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class Forgot_pw extends AppCompatActivity {
    public String email_value;
    private View progressOverlay;
    private ImageView Loading;
    public String pw_value;
    public EditText email_input_value;
    /**
     * Endpoint that trysenddata posts the email form parameter to.
     */
    private String recover_API_url = "https://app-service.example/api/recover";
    /**
     * True for null, for text that is "null" after trimming, and for empty or whitespace-only
     * text; for example "  " trims to length 0 and " null " trims to "null", so both count as
     * empty.
     */
    public static  boolean isEmptyString (String s) {
        return s == null || s.trim().equals("null") || s.trim().length() <= 0;
    }
    /**
     * Matches the whole text against the platform email pattern; callers pass the field text
     * untrimmed, so surrounding spaces stay part of what is matched.
     */
    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void finish() {
        // The exit slide is set after super.finish() so that it applies to this activity's closing
        // transition.
        super.finish();
        overridePendingTransition(R.anim.left_to_right_out,R.anim.right_to_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the slide-in transition for this screen's entry, before the layout is built.
        overridePendingTransition(R.anim.right_to_left_in,R.anim.left_to_right_in);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pw);
        Loading = (ImageView)findViewById(R.id.loading_progress_xml);
        progressOverlay = findViewById(R.id.progress_overlay);
        // Glide plays the bb_loading drawable in the spinner view, which then starts hidden until
        // a request begins.
        Glide.with(getApplicationContext()).load(R.drawable.bb_loading).into(Loading);
        Loading.setVisibility(View.GONE);
        // The end listener makes the overlay visible after a 3000 ms animation, but the overlay is
        // set to GONE on the next line, so the screen opens without it.
        progressOverlay.animate().setDuration(3000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressOverlay.setVisibility(View.VISIBLE);
            }
        });
        progressOverlay.setVisibility(View.GONE);
        Button backbutton = (Button)findViewById(R.id.backbutton);
        // Returns to Login with the reverse slide; SINGLE_TOP reuses an existing Login only if it
        // is already at the top of the task.
        backbutton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Forgot_pw.this,Login.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                view.getContext().startActivity(intent);
                overridePendingTransition(R.anim.left_to_right_out,R.anim.right_to_left_out);
            }
        });
        TextView backtitle = (TextView)findViewById(R.id.backtitle);
        // The back title does the same as the back button, so either tap target returns to Login.
        backtitle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Forgot_pw.this,Login.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                view.getContext().startActivity(intent);
                overridePendingTransition(R.anim.left_to_right_out,R.anim.right_to_left_out);
            }
        });
        Button button = (Button)findViewById(R.id.button);
        email_input_value = (EditText)findViewById(R.id.email_input_value);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loader is shown before validation, so each failing branch below must hide it
                // again before showing its dialog.
                Loading.setVisibility(View.VISIBLE);
                progressOverlay.setVisibility(View.VISIBLE);
                // Blank input is checked first and gets a "please enter the required information"
                // message; only non-blank text is then checked for email format.
                if(!isEmptyString(email_input_value.getText().toString())){
                    if(isEmailValid(email_input_value.getText().toString())){
                        trysenddata();
                    }else{
                        Loading.setVisibility(View.GONE);
                        progressOverlay.setVisibility(View.GONE);
                        // The error layout is inflated into a title-less dialog with a transparent
                        // window background, so only the layout's own shape is drawn; the content
                        // text is set per case.
                        View dView = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_error, null);
                        final Dialog dialog = new Dialog(Forgot_pw.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(dView);
                        TextView dialog_content = (TextView)dView.findViewById(R.id.content);
                        dialog_content.setText("請輸入正確電郵");
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.show();
                    }
                }else{
                    Loading.setVisibility(View.GONE);
                    progressOverlay.setVisibility(View.GONE);
                    View dView = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_error, null);
                    final Dialog dialog = new Dialog(Forgot_pw.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(dView);
                    TextView dialog_content = (TextView)dView.findViewById(R.id.content);
                    dialog_content.setText("請輸入所需資料");
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.show();
                }
            }
        });
    }

    /**
     * Sends the recovery request if the device is online, otherwise shows the retry dialog; every
     * retry button calls this method again, so connectivity is checked again on each attempt.
     */
    private void trysenddata() {
        if(CheckConnection.isInternetconnected(Forgot_pw.this)){
            try{
                // Shown again here because a retry reaches this method straight from a dialog
                // after the overlay was hidden.
                Loading.setVisibility(View.VISIBLE);
                progressOverlay.setVisibility(View.VISIBLE);
                // The typed email is sent as the "email" body parameter, and the request gives up
                // after 15000 ms (15 seconds).
                Ion.with(getBaseContext())
                        .load(recover_API_url)
                        .setTimeout(15000)
                        .setBodyParameter("email",email_input_value.getText().toString())
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                try{
                                    // If the request failed, result is null, and if the reply has
                                    // no "success" field, get returns null; either way the call
                                    // throws and the catch below shows the network-error dialog
                                    // instead of the not-registered one.
                                    if (result.get("success").getAsBoolean() == true) {
                                        Log.d("forgot_pw", result.toString());

                                        Loading.setVisibility(View.GONE);
                                        progressOverlay.setVisibility(View.GONE);
                                        // Only a true success field leads to the confirmation
                                        // screen; the loader is hidden first so it is not left
                                        // showing if the user comes back.
                                        Intent intent = new Intent(Forgot_pw.this,resend_confirm.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                    }else {
                                        Loading.setVisibility(View.GONE);
                                        progressOverlay.setVisibility(View.GONE);
                                        View dView = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_error, null);
                                        final Dialog dialog = new Dialog(Forgot_pw.this);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(dView);
                                        TextView dialog_content = (TextView)dView.findViewById(R.id.content);
                                        // A reply that parses but has success false is treated as
                                        // an unregistered address.
                                        dialog_content.setText("該電郵地址尚未註冊");
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                        dialog.show();
                                    }
                                }catch (Exception e2){
                                    Loading.setVisibility(View.GONE);
                                    progressOverlay.setVisibility(View.GONE);

                                    View dView = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_network_error, null);
                                    Button cofirm = (Button) dView.findViewById(R.id.confirm);
                                    final Dialog alertDialog = new Dialog(Forgot_pw.this);
                                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    alertDialog.setContentView(dView);
                                    // Taps outside the dialog do not close it, so the user leaves
                                    // it through the confirm button, which retries.
                                    alertDialog.setCanceledOnTouchOutside(false);
                                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                    alertDialog.show();
                                    cofirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            alertDialog.dismiss();
                                            // Retrying restarts the whole send, including the
                                            // connectivity check.
                                            trysenddata();
                                        }
                                    });
                                }
                            }
                        });
            }catch(Exception e){
                Loading.setVisibility(View.GONE);
                progressOverlay.setVisibility(View.GONE);

                View dView = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_network_error, null);
                Button cofirm = (Button) dView.findViewById(R.id.confirm);
                final Dialog alertDialog = new Dialog(Forgot_pw.this);
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.setContentView(dView);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                alertDialog.show();
                cofirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        trysenddata();
                    }
                });
            }
        }else{
            Loading.setVisibility(View.GONE);
            progressOverlay.setVisibility(View.GONE);

            View dView = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_network_error, null);
            Button cofirm = (Button) dView.findViewById(R.id.confirm);
            final Dialog alertDialog = new Dialog(Forgot_pw.this);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(dView);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            alertDialog.show();
            cofirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    trysenddata();
                }
            });
        }
    }

}
