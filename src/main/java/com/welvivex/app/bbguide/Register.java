/*
 * Shows a registration form for a baby's name, mother's name, sex and birth date, checks storage
 * and camera permissions, and then sends the profile to a backend. Pressing the confirm button
 * first asks for any missing permissions; once all are held, the form is checked and sendinfo
 * posts it with the stored Authorization header. A successful reply saves the profile through
 * userItemDAO and opens Homepage. The form text, the chosen date string, the DAO and the loading
 * overlay are fields shared by the click handlers, the permission result callback and the network
 * callbacks.
 */
package com.welvivex.app.bbguide;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvivex.app.bbguide.Component.CheckConnection;
import com.welvivex.app.bbguide.Component.DateTimeFormat;
import com.welvivex.app.bbguide.Database.markItem;
import com.welvivex.app.bbguide.Database.markItemDAO;
import com.welvivex.app.bbguide.Database.userItem;
import com.welvivex.app.bbguide.Database.userItemDAO;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Register extends AppCompatActivity{

    private Button button;
    private ImageView Loading;
    private View progressOverlay;
    private Context context;
    private Uri mImageUri;
    /**
     * Read-only looking date field; its text is set only by the date picker callback, while
     * validation and upload use dateTime instead.
     */
    private EditText date;
    private EditText Name;
    private EditText Mamaname;
    private String baby_sex;
    /**
     * Starts empty so validation reports the date as missing until a date is picked; it then holds
     * a zero-padded dd/MM/yyyy string.
     */
    private String dateTime = "";
    /**
     * Permissions that checkPermissions verifies one by one before the form may be submitted.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Request code that onRequestPermissionsResult matches to resume the submit flow.
     */
    public static final int MULTIPLE_PERMISSIONS = 1;
    private Button confirm;
    private EditText sex;
    /**
     * Created in the confirm click or permission callback, before sendinfo runs, because
     * sendinfo's success callback and Insert_taskno_to_db both use it.
     */
    private userItemDAO userItemDAO;
    private markItemDAO markItemDAO;
    private String profile_API_url = "https://app-backend.example/api/user/profile_combined/add";
    /**
     * Static, so the count last stored by Insert_taskno_to_db's callback is shared by every
     * instance of this activity.
     */
    static int taskno;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        // Must run after setContentView, because the listener setup looks up views in the inflated
        // layout.
        OnClickButtonListener();
        Loading = findViewById(R.id.loading_progress_xml);
        progressOverlay = findViewById(R.id.progress_overlay);
        // Glide loads the bb_loading drawable into the spinner, which then stays hidden until a
        // submit starts.
        Glide.with(getApplicationContext()).load(R.drawable.bb_loading).into(Loading);
        Loading.setVisibility(View.GONE);
        // Registers a listener that makes the overlay visible when its view animation ends; the
        // overlay itself starts hidden.
        progressOverlay.animate().setDuration(3000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressOverlay.setVisibility(View.VISIBLE);
            }
        });
        progressOverlay.setVisibility(View.GONE);

    }

    /**
     * Wires three controls: the confirm button, which checks permissions and the form, and the sex
     * and date fields, which fill themselves from dialogs.
     */
    public void OnClickButtonListener(){
        confirm = (Button) findViewById(R.id.button);
        confirm.setOnClickListener(new OnClickListener()   {
            @Override
            public void onClick(View v) {
                // When a permission is missing, checkPermissions returns false after asking for
                // it, and onRequestPermissionsResult repeats the checks below once the user
                // answers.
                if (checkPermissions()) {
                        // Shows the spinner and overlay first; they are hidden again on a
                        // validation failure or when any sendinfo path ends.
                        Loading.setVisibility(View.VISIBLE);
                        progressOverlay.setVisibility(View.VISIBLE);
                        Name = (EditText) findViewById(R.id.text3);
                        Mamaname = findViewById(R.id.text11);
                        userItemDAO = new userItemDAO(v.getContext());

                        // Blocks submission if any of the four values is empty or is the literal
                        // text "null", as isEmptyString defines it.
                        if (isEmptyString(Name.getText().toString()) || isEmptyString(Mamaname.getText().toString()) || isEmptyString(sex.getText().toString()) || isEmptyString(dateTime.toString())) {
                            Loading.setVisibility(View.GONE);
                            progressOverlay.setVisibility(View.GONE);
                            String fill="";
                            if (isEmptyString(Name.getText().toString())) {
                                fill = fill + "名字,";
                            }
                            if (isEmptyString(Mamaname.getText().toString())) {
                                fill = fill + "媽媽名字,";
                            }
                            if (isEmptyString(sex.getText().toString())) {
                                fill = fill + "性別,";
                            }
                            if (isEmptyString(dateTime.toString())) {
                                fill = fill + "日期,";
                            }
                            // At least one name was appended in this branch, so dropping the last
                            // character only removes the trailing comma, e.g. "名字,日期," becomes
                            // "名字,日期".
                            String reviseInfo = fill.substring(0,fill.length() - 1);
                            Toast.makeText(v.getContext(), "還未填寫" + reviseInfo,Toast.LENGTH_LONG).show();
                        }
                        else{
                            sendinfo();
                        }
                }
            }
        });


        // ---------- sex --------------
        sex = (EditText) findViewById(R.id.sex);
        TextView sex_txt = (TextView) findViewById(R.id.text4);

        // Single-choice dialog with the first entry preselected; a tap writes the space-padded
        // label into the field and closes the dialog, and sendinfo trims it before comparing.
        OnClickListener sex_select = new OnClickListener(){
            @Override
            public void onClick(View v) {
                final String[] icArray = new String[]{" 男 "," 女 "};
                AlertDialog ad = new AlertDialog.Builder(v.getContext())
                        .setTitle("性別")
                        .setSingleChoiceItems(icArray,0,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sex.setText(icArray[which]);
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        };

        // The label and the field share one listener, so tapping either one opens the same dialog.
        sex.setOnClickListener(sex_select);
        sex_txt.setOnClickListener(sex_select);
        // ---------- sex --------------

        // ---------- date --------------
        date = (EditText) findViewById(R.id.date);

        TextView date_txt = (TextView) findViewById(R.id.text6);
        OnClickListener date_select =  new OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(v.getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months run from zero, so one is added: picking 5 March 2023
                        // gives month 2 and builds "5/3/2023".
                        dateTime = String.valueOf(day) + '/' + String.valueOf(month + 1) + '/' + String.valueOf(year);
                        SimpleDateFormat fmtIn = new SimpleDateFormat("dd/MM/yyyy");
                        // Parsing and formatting again pad day and month, turning "5/3/2023" into
                        // "05/03/2023"; if parsing throws, dateTime keeps the unpadded string and
                        // the field text is not updated.
                        try {
                            java.util.Date date = fmtIn.parse(dateTime);

                            SimpleDateFormat fmtOut = new SimpleDateFormat("dd/MM/yyyy");
                            dateTime = fmtOut.format(date);
                            Register.this.date.setText(dateTime);
                        }
                        catch (Exception e) {
                        }
                    }
                }, now.get(Calendar.YEAR) , now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

                // Birth date may be at most three years in the past
                Calendar minDate = Calendar.getInstance();
                minDate.add(Calendar.YEAR,-3);

                // Pickable dates run from three years before today up to today, so a future birth
                // date cannot be chosen.
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
                dialog.show();
            }
        };

        date.setOnClickListener(date_select);
        date_txt.setOnClickListener(date_select);
    }


    /**
     * Collects every permission not yet granted; if any remain, it asks for just those in one
     * request and returns false, and it returns true only when all three are held.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p:permissions) {
            result = ContextCompat.checkSelfPermission(this,p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),MULTIPLE_PERMISSIONS );
            return false;
        }
        return true;
    }

    /**
     * Shows a picker preset to today's date; the date chosen there is not stored anywhere.
     */
    public void datePicker(View v) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(v.getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();

    }

    /**
     * Trims before testing, so null, whitespace only, and the text "null" in any padding, such as
     * " null ", all count as empty.
     */
    public static boolean isEmptyString(String text) {
        return (text == null || text.trim().equals("null") || text.trim().length() <= 0);
    }
    /**
     * Asks the backend how many assessments exist for the latest user's age group and the given
     * type, then stores that count as a markItem row.
     */
    public void Insert_taskno_to_db(final int type) {


        final int count = userItemDAO.getCount();
        // Reads the record at the index returned by getCount and derives its age group from the
        // stored birth date.
        final int Agegroup = DateTimeFormat.FindAgeGroup(userItemDAO.get(count).getbirth());

        String base_URL = "http://app-backend.example";
        String assessment_count_url = "api/assessment_count";


        final String Query_URL = base_URL + '/' + assessment_count_url + "?age=" + Agegroup + "&type=" + type;


        try {
            Ion.with(this)
                    .load(Query_URL)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // On a request error the callback returns at once, leaving taskno
                            // unchanged and inserting no row.
                            if (e != null) {
                                return;
                            }
                            markItemDAO = new markItemDAO(context);
                            // Reads the integer "count" field of the reply and keeps it in the
                            // static taskno before building the row.
                            taskno = result.get("count").getAsInt();
                            markItem insertModel = new markItem(type,taskno,Agegroup,0);
                            markItemDAO.insert(insertModel);
                        }
                    });
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the request made by checkPermissions is handled, and only when the result array is
        // non-empty.
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS:
                if (grantResults.length > 0) {
                    String permissionsDenied = "";
                    // Counts granted entries starting at -1 so that it equals the index of the
                    // last one when every entry is granted: three grants move it to 0, 1, 2 and
                    // match i = 2.
                    int permission_int = -1;
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            permissionsDenied += "\n" + permissions[i];
                        }
                        else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            permission_int ++;
                            // Proceed only once every requested permission has been granted
                            if (i == permissions.length - 1 && permission_int == i) {
                                Loading.setVisibility(View.VISIBLE);
                                progressOverlay.setVisibility(View.VISIBLE);
                                Name = (EditText) findViewById(R.id.text3);
                                Mamaname = findViewById(R.id.text11);
                                // Uses the base context, where the click path uses the view's
                                // context, to build the DAO that sendinfo's success callback later
                                // writes to.
                                userItemDAO = new userItemDAO(getBaseContext());

                                // Runs the same validation and missing-field message as the
                                // confirm click, so the submit resumes without a second tap.
                                if (isEmptyString(Name.getText().toString()) || isEmptyString(Mamaname.getText().toString()) || isEmptyString(sex.getText().toString()) || isEmptyString(dateTime.toString())) {
                                    Loading.setVisibility(View.GONE);
                                    progressOverlay.setVisibility(View.GONE);
                                    String fill="";
                                    if (isEmptyString(Name.getText().toString())) {
                                        fill = fill + "名字,";
                                    }
                                    if (isEmptyString(Mamaname.getText().toString())) {
                                        fill = fill + "媽媽名字,";
                                    }
                                    if (isEmptyString(sex.getText().toString())) {
                                        fill = fill + "性別,";
                                    }
                                    if (isEmptyString(dateTime.toString())) {
                                        fill = fill + "日期,";
                                    }
                                    String reviseInfo = fill.substring(0,fill.length() - 1);
                                    Toast.makeText(getBaseContext(), "還未填寫" + reviseInfo,Toast.LENGTH_LONG).show();
                                }
                                else{
                                    sendinfo();
                                }
                            }


                        }
                    }
                }
        }
    }

    /**
     * Blocks the calling thread with get() until the check_login reply arrives; it returns false
     * with no stored header, on any exception, or when the reply's success field is false.
     */
    private boolean checkloginornot(){
        String header;
        boolean success;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // "null" is the default, so an absent header and a stored literal "null" both count as not
        // logged in.
        header = preferences.getString("header", "null");

        if (!header.equals("null")) {
            try {
//      If Login
                JsonObject result = Ion.with(this)
                        .load("https://app-backend.example/api/check_login")
                        .setHeader("Authorization", header)
                        .asJsonObject()
                        .get();

                success = result.get("success").getAsBoolean();
            } catch (Exception ee) {
                Log.d("check_valid_error",ee.toString());
                return false;
            }
            if (success) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    /**
     * Sends the form only when CheckConnection reports a connection; both offline and any thrown
     * exception hide the overlay and show a retry dialog.
     */
    private void sendinfo() {
        if (CheckConnection.isInternetconnected(this)) {
            try {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                String header = preferences.getString("header", "null");




                // The dialog stores " 男 " or " 女 ", so trimming is needed to map the choice to "M"
                // or "F".
                if (sex.getText().toString().trim().equals("男")) {
                    baby_sex = "M";
                } else if (sex.getText().toString().trim().equals("女")) {
                    baby_sex = "F";
                }
                // Each value is URL-encoded as UTF-8 and sent in the query string, with the
                // birthday in the padded dd/MM/yyyy form.
                String encodeurl = profile_API_url + "?name=" + URLEncoder.encode(Mamaname.getText().toString(), "UTF-8") + "&baby_birthday=" + URLEncoder.encode(dateTime, "UTF-8") + "&baby_name=" + URLEncoder.encode(Name.getText().toString(), "UTF-8") + "&baby_sex=" + URLEncoder.encode(baby_sex, "UTF-8");
                // Logs the base endpoint, not the encoded URL with its values.
                Log.d("encodedurl",profile_API_url);
                Ion.with(getBaseContext())
                        .load(encodeurl)
                        .setHeader("Authorization", header)
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                // A transport or parse error only hides the overlay; the user is
                                // not told and no local row is written.
                                if (e != null) {
                                    Log.d("result_error",e.toString());
                                    Loading.setVisibility(View.GONE);
                                    progressOverlay.setVisibility(View.GONE);
                                    return;
                                }
                                if (result.get("success").getAsBoolean()) {


                                    // Saves the trimmed form values, the padded sex label and
                                    // dateTime with id 0, only after the backend reports success.
                                    userItem insertModel = new userItem(0, Name.getText().toString().trim(), Mamaname.getText().toString().trim(), sex.getText().toString().trim(), dateTime);
                                    userItemDAO.insert(insertModel);
                                    Loading.setVisibility(View.GONE);
                                    progressOverlay.setVisibility(View.GONE);
                                    // Opens Homepage with a fade; this activity is not finished
                                    // here, so it stays on the back stack.
                                    Intent intent = new Intent(Register.this, Homepage.class);
                                    startActivity(intent);
                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                } else {
                                    Loading.setVisibility(View.GONE);
                                    progressOverlay.setVisibility(View.GONE);
                                    Toast.makeText(context, "發生未知錯誤", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            } catch (Exception ee) {
                // Any exception thrown while building or starting the request falls back to the
                // same network error dialog as the offline path.
                Loading.setVisibility(View.GONE);
                progressOverlay.setVisibility(View.GONE);
                View chargepointtypeLayout = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_network_error, null);
                Button cancel_btn = (Button) chargepointtypeLayout.findViewById(R.id.confirm);
                final Dialog alertDialog = new Dialog(this);
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.setContentView(chargepointtypeLayout);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                alertDialog.show();
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        // Confirm closes the dialog and calls sendinfo again, which repeats the
                        // connection check before sending.
                        sendinfo();

                    }
                });
            }
        }
        else {
            // Offline: hides the loading views and shows a dialog that cannot be closed by
            // touching outside; its button retries the send.
            Loading.setVisibility(View.GONE);
            progressOverlay.setVisibility(View.GONE);
            View chargepointtypeLayout = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_network_error, null);
            Button cancel_btn = (Button) chargepointtypeLayout.findViewById(R.id.confirm);
            final Dialog alertDialog = new Dialog(this);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(chargepointtypeLayout);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            alertDialog.show();
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    sendinfo();

                }
            });

        }
    }


}
