/*
 * Runs the screen shown after sign-up, where the user can resend the confirmation email or log in
 * with the email and password passed in the starting Intent. Both network paths use Ion requests
 * with a 10-second timeout. Each first shows the shared progress overlay and loading image, and
 * hides them again in its callback or error branch. A successful login writes the bearer header
 * and token to default SharedPreferences. It then picks the next screen from the server's
 * isProfileAdded flag and from isfirsttimeuser. Resend can be started from two text views and from
 * the retry dialog, and failures are reported in dialogs built from dialog_error or
 * dialog_network_error.
 */
package com.welvivex.app.bbguide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivex.app.bbguide.Component.Backupdata;
import com.welvivex.app.bbguide.Component.CheckConnection;
import com.welvivex.app.bbguide.Database.userItemDAO;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.net.URLEncoder;

public class confirm_register extends AppCompatActivity {
    /**
     * Email and password are read once from the Intent extras in onCreate, and every later login
     * or resend request reuses them unchanged.
     */
    private String Email;
    private String Pw;
    /**
     * Animated loading image whose visibility is always switched in step with progressOverlay.
     */
    private ImageView Loading;
    /**
     * Login endpoint, to which loginEmail sends the email and password as body parameters.
     */
    private String Email_API_url = "https://api.example/api/login";
    private View progressOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate so the slide-in applies while this
        // screen opens.
        overridePendingTransition(R.anim.right_to_left_in,R.anim.left_to_right_in);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_register);
        Email = getIntent().getStringExtra("Email"); //取得email
        Pw = getIntent().getStringExtra("Password"); //取得密碼
        // The GIF is bound to Loading while Loading is still hidden, so later code only needs to
        // switch its visibility.
        Loading = (ImageView)findViewById(R.id.loading_progress_xml);
        progressOverlay = findViewById(R.id.progress_overlay);
        //設置載入gif
        Glide.with(this.getApplicationContext())
                .load(R.drawable.bb_loading)
                .into(Loading);
        //隱藏載入gif
        Loading.setVisibility(View.GONE);
        //隱藏loading預設  (暫無效用)
        progressOverlay.animate().setDuration(3000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressOverlay.setVisibility(View.VISIBLE);
            }
        });
        progressOverlay.setVisibility(View.GONE);
        //設置回上頁
        Button backbutton = (Button)findViewById(R.id.backbutton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SINGLE_TOP reuses a Create_ac instance that is already at the top of the stack
                // instead of stacking a second copy.
                Intent create_ac = new Intent(confirm_register.this, Create_ac.class);
                create_ac.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                v.getContext().startActivity(create_ac);
                // Called right after startActivity so the reverse slide replaces the default
                // transition for this switch.
                overridePendingTransition(R.anim.left_to_right_out,R.anim.right_to_left_out);
                // The back button finishes this screen, but the back-title text does not, so
                // the two leave different back stacks.
                finish();
            }
        });
        //回上頁文字
        TextView backtitle = (TextView)findViewById(R.id.backtitle);
        backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent create_ac = new Intent(confirm_register.this, Create_ac.class);
                create_ac.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                v.getContext().startActivity(create_ac);
                overridePendingTransition(R.anim.left_to_right_out,R.anim.right_to_left_out);

            }
        });
        //登入
        Button button = (Button)findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs in with the credentials taken from the Intent in onCreate.
                loginEmail(Email, Pw);
            }
        });
        //重新發送郵件
        TextView resend = (TextView)findViewById(R.id.resend);
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is shown before the connectivity check. On the offline branch it is
                // hidden again before the retry dialog shows.
                progressOverlay.setVisibility(View.VISIBLE);
                Loading.setVisibility(View.VISIBLE);
                //判斷網路是否正常
                if (CheckConnection.isInternetconnected(confirm_register.this)) {
                    // This runs only when CheckConnection reports a connection, and the overlay
                    // stays up until tryresend's callback or catch hides it.
                    tryresend(confirm_register.this);
                }else{
                    progressOverlay.setVisibility(View.GONE);
                    Loading.setVisibility(View.GONE);
                    showRetryDialog();
                }

            }
        });
        //重新發送郵件
        TextView text4 = (TextView)findViewById(R.id.text4);
        // A second resend trigger that behaves the same as the resend text view above.
        text4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressOverlay.setVisibility(View.VISIBLE);
                Loading.setVisibility(View.VISIBLE);
                //判斷網路是否正常
                if (CheckConnection.isInternetconnected(confirm_register.this)) {
                    tryresend(confirm_register.this);
                }else{
                    progressOverlay.setVisibility(View.GONE);
                    Loading.setVisibility(View.GONE);
                    showRetryDialog();
                }
            }
        });
    }
    //重試dialog(網路錯誤)
    private void showRetryDialog() {
        // Builds the offline dialog from dialog_network_error and inflates it with a null parent
        // because the Dialog hosts the view.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_network_error, null);
        Button confirm = (Button) dialogView.findViewById(R.id.confirm);
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        // Touching outside does not close the dialog, so the user leaves through confirm or the
        // back key.
        dialog.setCanceledOnTouchOutside(false);
        // The transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm retries at once without running the connectivity check again. A failed
                // response is reported by tryresend's own dialogs, and a synchronous exception
                // reopens this dialog.
                dialog.dismiss();
                progressOverlay.setVisibility(View.VISIBLE);
                Loading.setVisibility(View.VISIBLE);
                tryresend(confirm_register.this);
            }
        });
    }
    //重新發送郵件 (API)
    private void tryresend(final Context context) {
        // The try only catches exceptions thrown while the request is being built, such as from
        // URLEncoder; network errors arrive later in onCompleted.
        try{
            Ion.with(context)
                    .load("https://api.example/api/user/verify/again?email="+URLEncoder.encode(String.valueOf(Email), "UTF-8"))
                    .setTimeout(10000)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // The overlay is hidden first, so it clears on success, on server
                            // failure and on transport errors alike.
                            progressOverlay.setVisibility(View.GONE);
                            Loading.setVisibility(View.GONE);
                            // Success needs a non-null body whose success field is true. A null
                            // result, as happens after a 10000 ms timeout or any exception e,
                            // falls through to the network error dialog.
                            if(result != null && result.get("success").getAsBoolean()){
                                //顯示重新發送成功
                                View dialogView= LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_error, null);
                                Dialog dialog = new Dialog(confirm_register.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(dialogView);
                                TextView error_content = (TextView)dialogView.findViewById(R.id.content);
                                TextView title = (TextView)dialogView.findViewById(R.id.title);
                                title.setText("成 功");
                                error_content.setText("已重新發送確認郵件");
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.show();
                            }else {
                                //顯示網絡錯誤
                                View dialogView= LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_error, null);
                                Dialog dialog = new Dialog(confirm_register.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(dialogView);
                                TextView error_content = (TextView)dialogView.findViewById(R.id.content);
                                error_content.setText("發生網絡錯誤");
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.show();
                            }
                        }
                    });
        } catch (Exception e) {
            //顯示連接錯誤
            progressOverlay.setVisibility(View.GONE);
            Loading.setVisibility(View.GONE);
            showRetryDialog();
        }
    }

    //登入
    private void loginEmail(String email,String pw) {
        // The overlay is shown before the connectivity check. Each failure branch below hides it
        // again, while the success paths either start another screen or pass both views on to
        // Backupdata.
        progressOverlay.setVisibility(View.VISIBLE);
        Loading.setVisibility(View.VISIBLE);
        //判斷網路是否正常
        if (CheckConnection.isInternetconnected(this)) {
            try {
                // Uses getBaseContext rather than the activity, sends the email and password as
                // body parameters, and gives up after 10000 ms.
                Ion.with(getBaseContext())
                        .load(Email_API_url)
                        .setTimeout(10000)
                        .setBodyParameter("email", email)
                        .setBodyParameter("password", pw)
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                // Success needs a non-null body with success true, and that body
                                // must then also carry isProfileAdded and token.
                                if(result != null && result.get("success").getAsBoolean()){
                                    //抽取我們請求後返回的isProfileAdded與token
                                    Boolean isProfileAdded  = result.get("isProfileAdded").getAsBoolean();
                                    Log.d("isProfileAdded",isProfileAdded.toString());
                                    String token  = result.get("token").getAsString();
                                    // There are three cases. A first-time user with no profile
                                    // goes to Register, a returning user with no profile backs up
                                    // local data first, and any user with isProfileAdded true
                                    // restores data first. isfirsttimeuser runs its DAO lookup
                                    // again in the second condition.
                                    if (isfirsttimeuser()&&!isProfileAdded) { //用戶從未登入,而滙種沒有任何檔案
                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                        //將新的authorization與現有token寫入內部儲存器
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        // For example, token abc123 is stored under token as
                                        // abc123 and under header as Bearer abc123. apply writes
                                        // in the background, and the same header value is also
                                        // passed in the Intent.
                                        editor.putString("header","Bearer "+token );
                                        editor.putString("token",token);
                                        editor.apply();
                                        Intent Register = new Intent(getApplicationContext(), com.welvivex.app.bbguide.Register.class);
                                        Register.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        Register.putExtra("Authorization", "Bearer " + token); //傳入Authorization
                                        startActivity(Register);
                                        // Finishing removes this screen, so pressing back from
                                        // Register does not return here.
                                        finish();
                                    } else if(!isfirsttimeuser()&&!isProfileAdded) { //用戶曾經有登入,而滙種沒有任何檔案
                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                        //將新的authorization與現有token寫入內部儲存器
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("header","Bearer "+token );
                                        editor.putString("token",token);
                                        editor.apply();
                                        // Navigation waits on the Boolean that BackupUserData
                                        // returns; when it is false, the activity stays open and
                                        // nothing further is done here.
                                        Boolean Result = Backupdata.BackupUserData(getBaseContext(),progressOverlay,Loading);  //append用戶檔案進入滙種
                                        if(Result) {
                                            Intent gotomain = new Intent(getApplicationContext(), com.welvivex.app.bbguide.Homepage.class);
                                            gotomain.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            gotomain.putExtra("Authorization","Bearer "+token); //傳入Authorization
                                            startActivity(gotomain);
                                            finish();
                                        }
                                    } else if(isProfileAdded) { //當用戶曾經有資料在雲言
                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                        //將新的authorization與現有token寫入內部儲存器
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("header","Bearer "+token );
                                        editor.putString("token",token);
                                        editor.apply();
                                        // Same gating as the branch above, but driven by the
                                        // Boolean from GetBackUserInfo.
                                        Boolean Result = Backupdata.GetBackUserInfo(getBaseContext(),progressOverlay,Loading); //從雲言取回用戶檔案
                                        if(Result) {
                                            Intent gotomain = new Intent(getApplicationContext(), com.welvivex.app.bbguide.Homepage.class);
                                            gotomain.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            gotomain.putExtra("Authorization","Bearer "+token); //傳入Authorization
                                            startActivity(gotomain);
                                            finish();
                                        }
                                    }
                                } else{
                                    //顯示哪種錯誤
                                    progressOverlay.setVisibility(View.GONE);
                                    Loading.setVisibility(View.GONE);
                                    // A null result, such as a timeout or no response, gives an
                                    // empty code and shows the network error dialog.
                                    String code = result == null ? "" : result.get("code").getAsString();
                                    if (code.equals("AU004")) {  //未確認郵箱
                                        View dialogView= LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_error, null);
                                        Dialog dialog = new Dialog(confirm_register.this);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(dialogView);
                                        TextView error_content = (TextView)dialogView.findViewById(R.id.content);
                                        error_content.setText("請驗證電郵地址");
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        dialog.show();
                                    } else if (code.equals("SY002")){
                                        View dialogView= LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_error, null);
                                        Dialog dialog = new Dialog(confirm_register.this);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(dialogView);
                                        TextView error_content = (TextView)dialogView.findViewById(R.id.content);
                                        error_content.setText("發生未知錯誤");
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        dialog.show();
                                    } else if (result == null) {
                                        View dialogView= LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_error, null);
                                        Dialog dialog = new Dialog(confirm_register.this);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(dialogView);
                                        TextView error_content = (TextView)dialogView.findViewById(R.id.content);
                                        error_content.setText("發生網絡錯誤");
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        dialog.show();
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                // Reached when building the request throws synchronously. It shows the same
                // network-error text as the offline branch, with no retry action.
                progressOverlay.setVisibility(View.GONE);
                Loading.setVisibility(View.GONE);
                View dialogView= LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_error, null);
                Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(dialogView);
                TextView error_content = (TextView)dialogView.findViewById(R.id.content);
                error_content.setText("發生網絡錯誤");
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        } else {
            // An offline login gets a plain error dialog with no retry button, unlike the resend
            // paths.
            progressOverlay.setVisibility(View.GONE);
            Loading.setVisibility(View.GONE);
            //顯示連接錯誤
            View dialogView= LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_error, null);
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            TextView error_content = (TextView)dialogView.findViewById(R.id.content);
            error_content.setText("發生網絡錯誤");
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }
    }

    //判斷是否首次使用
    private boolean isfirsttimeuser(){
        // Judges first use by whether the DAO can return the item at index getCount and read its
        // name. Any exception from those calls counts as first use and a completed lookup counts
        // as returning, and a new DAO is built on each call.
        userItemDAO dao = new userItemDAO(getBaseContext());
        try{
            int count = dao.getCount();
            dao.get(count).getname();
            return false;
        } catch (Exception e){
            return true;
        }
    }
}
