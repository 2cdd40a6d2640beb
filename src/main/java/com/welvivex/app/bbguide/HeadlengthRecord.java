/*
 * Lists a child's head-length records in a RecyclerView and lets the user add new records through
 * a dialog. When the device is online, onCreate starts a worker thread that first posts view and
 * state setup to the UI thread, then loads the growth data and posts the adapter and button wiring
 * after it. Both posts come from the same thread, so they run in order, and the fab dialog can
 * rely on c, birthday and mRecyclerView being set. The add dialog bounds its date picker by the
 * stored birthday, saves through Backupdata, reloads the list and sends an analytics event. Load
 * failures and offline starts show a dialog that restarts the activity.
 */
package com.welvivex.app.bbguide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvivex.app.bbguide.Component.AnalyticsApplication;
import com.welvivex.app.bbguide.Component.Backupdata;
import com.welvivex.app.bbguide.Component.CheckConnection;
import com.welvivex.app.bbguide.Component.DateTimeFormat;
import com.welvivex.app.bbguide.Database.babygrowthdataItem;
import com.welvivex.app.bbguide.Database.headlengthItem;
import com.welvivex.app.bbguide.RecylcerView.HeadlengthRecordAdapter;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HeadlengthRecord extends AppCompatActivity {
    private HeadlengthRecordAdapter HeadlengthRecordAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Set to false during setup and not read anywhere in this class.
     */
    private boolean end;
    private ImageView Loading;
    private View progressOverlay;
    /**
     * birthday comes from shared preferences in d/M/yyyy-style text and bounds the date picker;
     * today is built in the same unpadded form.
     */
    private String birthday,today;
    private Context context;
    private AnalyticsApplication application;
    public Tracker mTracker;
    /**
     * Captured once during setup, so the add dialog's default date and the picker's starting date
     * are the moment the screen loaded, not the moment of the tap.
     */
    public Calendar c ;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Replaced on each load or save with the list from the latest growth data; the adapter is
     * rebuilt around it rather than notified.
     */
    public List<headlengthItem> Lists;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.activity_headlengthrecord);
        // Offline, no thread starts and no views are set up; showRetryDialog needs none of them.
        if(CheckConnection.isInternetconnected(HeadlengthRecord.this)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Posted before the data load below, and runOnUiThread called from this worker
                    // thread queues its runnables in order, so setup always runs before the
                    // adapter runnable.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            c = Calendar.getInstance();
                            application = (AnalyticsApplication) getApplication();
                            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                            // Falls back to the literal text "null" when no birthday is stored,
                            // which later makes the date parse fail.
                            birthday = sharedPrefs.getString("birthday", "null");
                            Log.d("birthday", birthday);
                            // Calendar months are zero-based, hence +1; fields are not
                            // zero-padded, so day 5 becomes "5", not "05".
                            today = String.valueOf(c.get(Calendar.DAY_OF_MONTH))+"/" +String.valueOf(c.get(Calendar.MONTH)+1)+"/" +String.valueOf(c.get(Calendar.YEAR));
                            Loading = (ImageView)findViewById(R.id.loading_progress_xml);
                            progressOverlay = findViewById(R.id.progress_overlay);
                            Glide.with(getApplicationContext()).load(R.drawable.bb_loading).into(Loading);
                            Loading.setVisibility(View.GONE);
                            // The listener would show the overlay after 3000 ms; the next two
                            // lines set it GONE and then VISIBLE, so it is visible while the data
                            // loads.
                            progressOverlay.animate().setDuration(3000).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    progressOverlay.setVisibility(View.VISIBLE);
                                }
                            });
                            progressOverlay.setVisibility(View.GONE);
                            progressOverlay.setVisibility(View.VISIBLE);
                            Loading.setVisibility(View.VISIBLE);
                            end = false;
                            mRecyclerView = (RecyclerView) findViewById(R.id.headlength_record_list);
                            if (mRecyclerView != null) {
                                //to enable optimization of recyclerview
                                mRecyclerView.setHasFixedSize(true);
                            }
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                            mRecyclerView.setLayoutManager(mLayoutManager);
                        }
                    });
                    try{
                        // Runs on the worker thread so the load does not block the UI; any
                        // exception from it or from reading the list leads to the retry dialog.
                        babygrowthdataItem Item = Backupdata.GetGrowthData(context);
                        Lists = Item.get_head_length_list();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter also receives the overlay and spinner views, so it
                                // can show or hide them itself.
                                HeadlengthRecordAdapter = new HeadlengthRecordAdapter(Lists, progressOverlay, Loading);
                                mRecyclerView.setAdapter(HeadlengthRecordAdapter);
                                // Buttons are wired only after a successful load, so the fab does
                                // nothing until the list is showing.
                                OnClickButtonListener();
                                progressOverlay.setVisibility(View.GONE);
                                Loading.setVisibility(View.GONE);
                            }
                        });
                    }catch(Exception e){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showRetryDialog();
                                progressOverlay.setVisibility(View.GONE);
                                Loading.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }).start();

        }else{
            // Offline starts go straight to the retry dialog, and the screen behind it is not set
            // up.
            showRetryDialog();
        }
    }

    /**
     * The confirm button restarts the activity with its original intent, which repeats the
     * connectivity check and the load.
     */
    private void showRetryDialog() {
        View dView = LayoutInflater.from(this).inflate(R.layout.dialog_network_error, null);
        Button cofirm = (Button) dView.findViewById(R.id.confirm);
        final Dialog alertDialog = new Dialog(HeadlengthRecord.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(dView);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();
        cofirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                finish();
                // finish() in this class sets a slide transition; calling
                // overridePendingTransition(0, 0) after it replaces that slide, so the restart
                // shows no animation.
                overridePendingTransition(0, 0);
                startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                overridePendingTransition(0, 0);
            }
        });
    }
    public void OnClickButtonListener() {
        FloatingActionButton select_mode_fab = (FloatingActionButton) findViewById(R.id.fab);
        // A view holds only one click listener, so the fab listener set further down replaces this
        // empty one.
        select_mode_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        Button go_back_home_button = (Button)findViewById(R.id.gobutton);
        go_back_home_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed finishes the activity, so the overridden finish plays the
                // slide-out transition.
                onBackPressed();
            }
        });
        TextView go_back_home_title = (TextView) findViewById(R.id.backtitle);
        go_back_home_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AlertDialog.Builder builder =new AlertDialog.Builder(view.getContext());
                View mView =getLayoutInflater().inflate(R.layout.dialog_headlength,null);
                final EditText headlengthinput = (EditText)mView.findViewById(R.id.headlength_input_value);
                final TextView headlength_input_date = ( TextView) mView.findViewById(R.id.headlength_input_date);
                // Defaults the record date to c's day/month/year in the same unpadded form that
                // onDateSet writes.
                headlength_input_date.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH))+"/" +String.valueOf(c.get(Calendar.MONTH)+1) +"/" +String.valueOf(c.get(Calendar.YEAR)));
                headlength_input_date.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View dateView) {
                        // The picker opens on c's date; onDateSet adds 1 to the zero-based month
                        // before writing the text back.
                        final DatePickerDialog datePickerDialog = new DatePickerDialog(view.getContext(),new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day_Of_Month) {
                                headlength_input_date.setText(day_Of_Month +"/" + (month +1)  +"/" + year);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                        // dd/MM/yyyy also parses single-digit day and month values as stored. If
                        // the birthday is the default "null" or unparseable, ParseException skips
                        // both bounds, and the picker is neither held after the birthday nor
                        // before today.
                        SimpleDateFormat LocalFormat=new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                        try {
                            Date date = LocalFormat.parse(birthday);
                            long milliseconds = date.getTime();
                            datePickerDialog.getDatePicker().setMinDate(milliseconds);
                            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        datePickerDialog.show();
                    }
                });
                builder.setView(mView);
                final AlertDialog dialog = builder.create();

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.show();
                Button confirm = (Button)mView.findViewById(R.id.confirm);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View confirmView) {
                        String time=headlength_input_date.getText().toString();
                        String input_value = headlengthinput.getText().toString();
                        // Only an empty field is rejected; the toast leaves the dialog open so the
                        // user can finish the entry.
                        if(input_value.isEmpty()){
                            Toast.makeText(view.getContext(), "記錄未填滿!", Toast.LENGTH_LONG).show();
                        }else{
                            // The week count is worked out from the birthday to the chosen record
                            // date. If saving fails, the dialog closes with no message.
                            if( Backupdata.Backupheadlength(view.getContext(),input_value,String.valueOf(DateTimeFormat.weekBetween(birthday, time)),time)){
                                try{
                                    // After a successful save, the full list is read again and a
                                    // new adapter is set, so the new record shows in the order
                                    // GetGrowthData returns.
                                    babygrowthdataItem Item = Backupdata.GetGrowthData(view.getContext());
                                    Lists = Item.get_head_length_list();
                                    HeadlengthRecordAdapter = new HeadlengthRecordAdapter(Lists, progressOverlay, Loading);
                                    mRecyclerView.setAdapter(HeadlengthRecordAdapter);
                                    // Each successful save sends one HomePage/AddHeadLength event
                                    // with value 1.
                                    mTracker = application.getDefaultTracker();
                                    mTracker.setScreenName("HomePage");
                                    mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("HomePage")
                                        .setAction("AddHeadLength")
                                        .setLabel("AddHeadLength")
                                        .setValue(1)
                                        .build());
                                }catch (Exception e){
                                    showRetryDialog();
                                }
                            }
                            // Reached after the save call whatever its result, so the add dialog
                            // closes on every non-empty submission.
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }
    @Override
    public void finish() {
        // Every exit path, including onBackPressed and the retry restart, passes through here; the
        // restart then overrides this slide with no animation.
        super.finish();
        overridePendingTransition(R.anim.left_to_right_out,R.anim.right_to_left_out);
    }
}
