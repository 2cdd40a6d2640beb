/*
 * Shows the weight record list. With a connection, onCreate starts a worker thread that posts view
 * setup to the UI thread. The worker then reads growth data through Backupdata.GetGrowthData and
 * posts back to build the adapter and wire the buttons. A failure, or no connection at all, shows
 * a dialog whose confirm restarts the activity. The floating button opens an entry dialog whose
 * date defaults to the screen's calendar; if the stored birthday parses, the date can be picked
 * between the birthday and now. After a save, the growth data is reloaded, the adapter is replaced
 * and an analytics event is sent.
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
import com.welvivex.app.bbguide.Database.weightItem;
import com.welvivex.app.bbguide.RecylcerView.WeightRecordAdapter;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Weight history screen: loads growth data off the main thread, lists the weight
 * entries, and adds new entries through a dialog from the floating button.
 */
public class WeightRecord extends AppCompatActivity {
    /**
     * The current adapter; a new one replaces it after every saved entry.
     */
    private WeightRecordAdapter WeightRecordAdapter;
    private RecyclerView mRecyclerView;
    private ImageView Loading;
    private View progressOverlay;
    /**
     * birthday comes from default shared preferences and is parsed as dd/MM/yyyy by the date
     * picker; it holds the string "null" when none is stored.
     */
    private String birthday,today;
    private Context context;
    private AnalyticsApplication application;
    public Tracker mTracker;
    /**
     * Taken once during setup, so the entry dialog's default date and the picker's starting date
     * are the moment the screen was set up.
     */
    public Calendar c ;
    /**
     * The latest weight list from the growth data; it is shared with the adapter by reference.
     */
    public List<weightItem> Lists;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.activity_weightrecord);
        // Without a connection nothing is loaded and only the retry dialog appears.
        if(CheckConnection.isInternetconnected(WeightRecord.this)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Views may only be touched on the UI thread, so setup is posted there while
                    // the data read below stays on the worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            c = Calendar.getInstance();
                            application = (AnalyticsApplication) getApplication();
                            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                            birthday = sharedPrefs.getString("birthday", "null");
                            Log.d("birthday", birthday);
                            today = String.valueOf(c.get(Calendar.DAY_OF_MONTH))+"/" +String.valueOf(c.get(Calendar.MONTH)+1)+"/" +String.valueOf(c.get(Calendar.YEAR));
                            Loading = (ImageView)findViewById(R.id.loading_progress_xml);
                            progressOverlay = findViewById(R.id.progress_overlay);
                            // Glide plays the loading drawable into the spinner view.
                            Glide.with(getApplicationContext()).load(R.drawable.bb_loading).into(Loading);
                            Loading.setVisibility(View.GONE);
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
                            mRecyclerView = (RecyclerView) findViewById(R.id.weight_record_list);
                            if (mRecyclerView != null) {
                                mRecyclerView.setHasFixedSize(true);
                            }
                            // The layout manager is a LinearLayoutManager, laying rows out in a
                            // single list.
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                            mRecyclerView.setLayoutManager(mLayoutManager);
                        }
                    });
                    try{
                        // Any exception from the read or from get_weight_list, including a null
                        // Item, lands in the catch below and shows the retry dialog.
                        babygrowthdataItem Item = Backupdata.GetGrowthData(context);
                        Lists = Item.get_weight_list();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The overlay views are handed to the adapter, which passes them
                                // to the delete call.
                                WeightRecordAdapter = new WeightRecordAdapter(Lists, progressOverlay, Loading);
                                mRecyclerView.setAdapter(WeightRecordAdapter);
                                // Buttons are wired only after the data loads, so the floating
                                // button cannot add an entry before the list exists.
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
            showRetryDialog();
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside it. Its confirm finishes this activity
     * and starts it again without animation, which reruns onCreate and the connection check and
     * load.
     */
    private void showRetryDialog() {
        View dView = LayoutInflater.from(this).inflate(R.layout.dialog_network_error, null);
        Button cofirm = (Button) dView.findViewById(R.id.confirm);
        final Dialog alertDialog = new Dialog(WeightRecord.this);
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
                overridePendingTransition(0, 0);
                // getIntent is the intent that opened this screen, so the restarted activity
                // receives the same extras.
                startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                overridePendingTransition(0, 0);
            }
        });
    }
    /**
     * Wires the back button, the back title and the floating button; it is called once the list
     * has loaded.
     */
    public void OnClickButtonListener() {
        Button go_back_home_button = (Button)findViewById(R.id.gobutton);
        go_back_home_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                View mView =getLayoutInflater().inflate(R.layout.dialog_weight,null);
                final EditText weightinput = (EditText)mView.findViewById(R.id.weight_input_value);
                final TextView weight_input_date = ( TextView) mView.findViewById(R.id.weight_input_date);
                // Default date in day/month/year order without zero padding. Example: the fifth
                // day of the third month is written as 5/3/ followed by the year.
                weight_input_date.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH))+"/" +String.valueOf(c.get(Calendar.MONTH)+1) +"/" +String.valueOf(c.get(Calendar.YEAR)));
                weight_input_date.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View dateView) {
                        final DatePickerDialog datePickerDialog = new DatePickerDialog(view.getContext(),new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day_Of_Month) {
                                // The picker reports months from zero, so one is added to match
                                // the day/month/year text used elsewhere.
                                weight_input_date.setText(day_Of_Month +"/" + (month +1)  +"/" + year);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                        // If the birthday does not parse, the exception is printed and no limits
                        // are set, so any date can be picked.
                        SimpleDateFormat LocalFormat=new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                        try {
                            Date date = LocalFormat.parse(birthday);
                            long milliseconds = date.getTime();
                            // The minimum is the birthday and the maximum is now, so a new record
                            // cannot predate birth or lie in the future.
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
                        String time=weight_input_date.getText().toString();
                        String input_value = weightinput.getText().toString();
                        // Empty input shows a toast and leaves the dialog open.
                        if(input_value.isEmpty()){
                            Toast.makeText(view.getContext(), "記錄未填滿!", Toast.LENGTH_LONG).show();
                        }else{
                            // The value is stored with the week index between the birthday and the
                            // chosen date. When the input is not empty, the dialog closes below
                            // whether or not the save succeeds.
                            if( Backupdata.Backupweight(view.getContext(),input_value,String.valueOf(DateTimeFormat.weekBetween(birthday, time)),time)){
                                try{
                                    // Unlike onCreate, this reload runs on the UI thread inside
                                    // the click handler.
                                    babygrowthdataItem Item = Backupdata.GetGrowthData(view.getContext());
                                    Lists = Item.get_weight_list();
                                    // A new adapter is built on the reloaded list rather than
                                    // refreshing the old one.
                                    WeightRecordAdapter = new WeightRecordAdapter(Lists, progressOverlay, Loading);
                                    mRecyclerView.setAdapter(WeightRecordAdapter);
                                    // The event is filed under the HomePage category and screen
                                    // name with the AddWeight action and label.
                                    mTracker = application.getDefaultTracker();
                                    mTracker.setScreenName("HomePage");
                                    mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("HomePage")
                                        .setAction("AddWeight")
                                        .setLabel("AddWeight")
                                        .setValue(1)
                                        .build());
                                }catch (Exception e){
                                    showRetryDialog();
                                }
                            }
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }
    @Override
    public void finish() {
        super.finish();
        // Leaving this screen plays slide animations, unlike the animation-free restart in the
        // retry dialog.
        overridePendingTransition(R.anim.left_to_right_out,R.anim.right_to_left_out);
    }
}
