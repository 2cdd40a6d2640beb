/*
 * Builds a report screen for one baby: a radar chart of four task scores, and three line charts
 * that plot recorded height, weight and headlength against five reference curves for months 0 to
 * 36. onCreate checks for a connection and then starts a worker thread. That thread checks the
 * login over the network and loads the profile, the growth records and the score for the age group
 * into fields. Runnables posted to the UI thread then read those fields to build the views.
 * compare_result turns the latest point's gap from the middle curve into HTML text, and a
 * repeating handler task swaps that text with the raw latest values. A "reloadflag_Result"
 * preference, checked in onCreate, onNewIntent, onResume and onPause, makes the activity restart
 * once, and the flag is cleared before each restart.
 */
package com.welvivex.app.bbguide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.welvivex.app.bbguide.Component.AnalyticsApplication;
import com.welvivex.app.bbguide.Component.Backupdata;
import com.welvivex.app.bbguide.Component.BottomNavigationBar;
import com.welvivex.app.bbguide.Component.CheckConnection;
import com.welvivex.app.bbguide.Component.Checktext;
import com.welvivex.app.bbguide.Database.babygrowthdataItem;
import com.welvivex.app.bbguide.Database.headlengthItem;
import com.welvivex.app.bbguide.Database.heightItem;
import com.welvivex.app.bbguide.Database.scoreItem;
import com.welvivex.app.bbguide.Database.userprofileItem;
import com.welvivex.app.bbguide.Database.weightItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.koushikdutta.ion.Ion;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Activity behind the report tab; all state lives in instance fields that the worker thread writes
 * and the UI-thread runnables later read.
 */
public class Result extends AppCompatActivity {

    private static final int ACTIVITY_NUM =3 ;
    private RadarChart chart;
    private LineDataSet dataSet1;
    /**
     * Scratch arrays that the Load* methods reallocate on every loop pass; the chart points
     * themselves are kept in the Entry lists, not in these arrays.
     */
    public float[] height, weight, headlength,position, weight_position, headlength_position;
    public long[] recorddate, weight_recorddate, headlength_recorddate ;
    /**
     * Largest record timestamp in epoch milliseconds seen so far; each Load* pass only raises it
     * and nothing resets it, so repeated loads keep the overall maximum.
     */
    public long latestrecorddate = 0;
    public long weight_latestrecorddate = 0;
    public long headlength_latestrecorddate = 0;
    private String birthday = "";
    private String babyname = "";
    private TextView name;
    private TextView sex;
    TextView no_day ;
    private AdView mAdView ;
    private String babysex = "";

    private View progressOverlay;
    private ImageView Loading;
    private heightItem latest_height;
    private weightItem latest_weight;
    private headlengthItem latest_head_length;
    /**
     * Stays null when the profile is missing or Backupdata returns nothing; the Task fields then
     * keep their default 0 and every radar axis shows "-/-".
     */
    public scoreItem ScoreData = null;
    private babygrowthdataItem GrowthData;
    private boolean checkloginornot;
    private userprofileItem userprofileItem;
    Context context;
    /**
     * Latest measurement strings read from the profile; they stay empty when the latest item is
     * null, and the text swapper compares the shown text against them.
     */
    public String height_value_db = "" ;
    public String weight_value_db = "" ;
    public String headlength_value_db = "" ;
    /**
     * HTML snippets from compare_result describing the gap from the middle curve; they stay empty
     * when no records exist for that measure.
     */
    public String height_value_diff = "";
    public String weight_value_diff = "";
    public String headlength_value_diff = "";
    /**
     * Each switcher shows either the latest value or the comparison snippet; its factory is set in
     * onCreate before any text is assigned.
     */
    public TextSwitcher height_value,weight_value,headlength_value ;
    /**
     * Task_n is the score and Task_n_no the count for task n; onCreate scales each pair into a
     * radar value and a "score/count" label.
     */
    private int Task_1, Task_2, Task_3, Task_4, Task_1_no, Task_2_no, Task_3_no, Task_4_no;
    /**
     * Created on the main thread, so the runnables posted here run on the UI thread and may touch
     * views.
     */
    Handler handler = new Handler();
    /**
     * Interval between swaps of each measurement switcher between value and comparison.
     */
    protected static final long TIME_DELAY = 4000; // 4 seconds to slide again
    public Tracker mTracker;
    /**
     * Start as empty lists so the size checks in chart building work when GrowthData is null.
     */
    List<heightItem> heightitems = new ArrayList<>() ;
    List<weightItem> weightitems = new ArrayList<>() ;
    List<headlengthItem> headlengthitems = new ArrayList<>() ;

    int count = 0;

    /**
     * Swaps each switcher between its raw value and its comparison text every TIME_DELAY ms,
     * fading between them. For each measure, if the current text equals the stored value, the unit
     * label is hidden and the diff markup is shown; otherwise the value comes back with its unit.
     * A switcher showing " - " is left alone, so a missing measurement never cycles.
     */
    Runnable updateTextRunnable = new Runnable() {

        public void run() {
            count++;
            Animation in = AnimationUtils.loadAnimation(Result.this, android.R.anim.fade_in);
            Animation out = AnimationUtils.loadAnimation(Result.this, android.R.anim.fade_out);

            //set the animation type to TextSwitcher
            headlength_value.setInAnimation(in);
            headlength_value.setOutAnimation(out);
            height_value.setInAnimation(in);
            height_value.setOutAnimation(out);
            weight_value.setInAnimation(in);
            weight_value.setOutAnimation(out);

            TextView headlength_cm = (TextView) findViewById(R.id.headlength_cm);
            TextView height_cm = (TextView) findViewById(R.id.height_cm);
            TextView weight_kg = (TextView) findViewById(R.id.weight_kg);

            // getCurrentView returns the child TextView made by the factory; reading its text
            // tells which of the two states is on screen.
            TextView height_compare = (TextView) height_value.getCurrentView() ;
            TextView weight_compare = (TextView) weight_value.getCurrentView() ;
            TextView headlength_compare = (TextView) headlength_value.getCurrentView() ;

            // " - " is set when no latest value exists; skipping it keeps the placeholder fixed.
            if(!height_compare.getText().toString().equals(" - ")) {
                // Equality with the stored value means the raw value is on screen, so the next
                // state is the comparison. Example: showing "75.7" with height_value_db "75.7"
                // switches to the diff text and hides "cm".
                if(height_compare.getText().toString().equals(height_value_db)) {
                    height_cm.setVisibility(View.GONE);
                    // The rendered diff is a Spanned and never equals height_value_db as a plain
                    // string, so the next pass takes the else branch and restores the value.
                    height_value.setText(fromHtml("<font color='#774D0E'><small><b>" + height_value_diff +"</b></small></font> "));
                }else {
                    height_cm.setVisibility(View.VISIBLE);
                    height_value.setText(height_value_db);
                }
            }
            if(!weight_compare.getText().toString().equals(" - ")) {
                if(weight_compare.getText().toString().equals(weight_value_db)) {
                    weight_kg.setVisibility(View.GONE);
                    weight_value.setText(fromHtml("<font color='#774D0E'><small><b>" + weight_value_diff +"</b></small></font> "));
                }else {
                    weight_kg.setVisibility(View.VISIBLE);
                    weight_value.setText(weight_value_db);
                }
            }

            if(!headlength_compare.getText().toString().equals(" - ")) {
                if(headlength_compare.getText().toString().equals(headlength_value_db)) {
                    headlength_cm.setVisibility(View.GONE);
                    headlength_value.setText(fromHtml("<font color='#774D0E'><small><b>" + headlength_value_diff +"</b></small></font> "));
                }else {
                    headlength_cm.setVisibility(View.VISIBLE);
                    headlength_value.setText(headlength_value_db);
                }
            }


            // Reposting itself keeps the cycle running until the screen is destroyed.
            if (!isDestroyed()) {
                handler.postDelayed(this, TIME_DELAY);
            }
        }
    };

    /**
     * Same swap cycle as updateTextRunnable, reading and writing the same fields and views and
     * rescheduling itself in the same way.
     */
    Runnable updateUIRunnable = new Runnable() {

        public void run() {
            count++;
            Animation in = AnimationUtils.loadAnimation(Result.this, android.R.anim.fade_in);
            Animation out = AnimationUtils.loadAnimation(Result.this, android.R.anim.fade_out);

            //set the animation type to TextSwitcher
            headlength_value.setInAnimation(in);
            headlength_value.setOutAnimation(out);
            height_value.setInAnimation(in);
            height_value.setOutAnimation(out);
            weight_value.setInAnimation(in);
            weight_value.setOutAnimation(out);

            TextView headlength_cm = (TextView) findViewById(R.id.headlength_cm);
            TextView height_cm = (TextView) findViewById(R.id.height_cm);
            TextView weight_kg = (TextView) findViewById(R.id.weight_kg);

            TextView height_compare = (TextView) height_value.getCurrentView() ;
            TextView weight_compare = (TextView) weight_value.getCurrentView() ;
            TextView headlength_compare = (TextView) headlength_value.getCurrentView() ;

            // Same placeholder rule: a " - " switcher is never touched.
            if(!height_compare.getText().toString().equals(" - ")) {
                if(height_compare.getText().toString().equals(height_value_db)) {
                    height_cm.setVisibility(View.GONE);
                    height_value.setText(fromHtml("<font color='#774D0E'><small><b>" + height_value_diff +"</b></small></font> "));
                }else {
                    height_cm.setVisibility(View.VISIBLE);
                    height_value.setText(height_value_db);
                }
            }
            if(!weight_compare.getText().toString().equals(" - ")) {
                if(weight_compare.getText().toString().equals(weight_value_db)) {
                    weight_kg.setVisibility(View.GONE);
                    weight_value.setText(fromHtml("<font color='#774D0E'><small><b>" + weight_value_diff +"</b></small></font> "));
                }else {
                    weight_kg.setVisibility(View.VISIBLE);
                    weight_value.setText(weight_value_db);
                }
            }

            if(!headlength_compare.getText().toString().equals(" - ")) {
                if(headlength_compare.getText().toString().equals(headlength_value_db)) {
                    headlength_cm.setVisibility(View.GONE);
                    headlength_value.setText(fromHtml("<font color='#774D0E'><small><b>" + headlength_value_diff +"</b></small></font> "));
                }else {
                    headlength_cm.setVisibility(View.VISIBLE);
                    headlength_value.setText(headlength_value_db);
                }
            }


            // Reschedules itself every TIME_DELAY ms exactly as the other runnable does.
            if (!isDestroyed()) {
                handler.postDelayed(this, TIME_DELAY);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clears the window animation so tab switches through the bottom bar show no transition.
        getWindow().getAttributes().windowAnimations = R.style.NoPageAnimation;
        overridePendingTransition(0,0);

        //若reloadflag為1時，則在onCreate時重開
        if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("reloadflag_Result","0").equals("1")){
            // The flag is reset to "0" before restarting; otherwise the new instance would see "1"
            // again and restart without end.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
            editor.putString("reloadflag_Result","0");
            editor.apply();
            finish();
            // Restarts with the same intent; the rest of onCreate still runs for the finishing
            // instance.
            startActivity(getIntent());
        }
        //end
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, including those made later in
        // the posted runnables.
        setContentView(R.layout.activity_result);

        context = getApplicationContext();
        CircleImageView Centerimageview = (CircleImageView) findViewById(R.id.center_icon);
        // Raises the centre icon above the bottom navigation bar so it draws over it and receives
        // its clicks.
        Centerimageview.bringToFront();
        // 設定BottomNav
        BottomNavigationViewEx bottomNavigationViewEx = (BottomNavigationViewEx) findViewById(R.id.bottombar);
        // Wires the bottom bar's navigation; the "Result" tag names the current screen.
        BottomNavigationBar.clickevent(bottomNavigationViewEx,this,"Result");
        //將該bar頁面為checked，顯示該顯示的顏色
        Menu menu = bottomNavigationViewEx.getMenu();
        // Menu item 3 is marked checked so the bottom bar highlights this tab.
        MenuItem menuItem = menu.getItem(ACTIVITY_NUM);
        menuItem.setChecked(true);
        // 設定廣告
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // Loads a banner ad into the layout's AdView; this runs before the connection check, so it
        // happens in both branches.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // 用來確認當前時候有網絡
        if(!CheckConnection.isInternetconnected(this)){
            // With no connection no data is loaded; the dialog's button relaunches this activity.
            showRetryDialog();
        }else {

            // The work runs off the main thread because checkloginornot blocks on a network call
            // and the Backupdata reads may be slow. Views are touched only inside runOnUiThread.
            Thread myThread = new Thread(new Runnable() {
                @Override
                public void run() {

                // Shows the loading overlay and animated loading image while the background work
                // runs; the views are looked up here so the later runnables can hide them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressOverlay = findViewById(R.id.progress_overlay);
                        Loading = (ImageView) findViewById(R.id.loading_progress_xml);
                        Glide.with(getApplicationContext()).load(R.drawable.bb_loading).into(Loading);
                        Loading.setVisibility(View.GONE);
                        progressOverlay.animate().setDuration(3000).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator anim) {
                                super.onAnimationEnd(anim);
                                progressOverlay.setVisibility(View.VISIBLE);
                            }
                        });
                        progressOverlay.setVisibility(View.GONE);
                        progressOverlay.setVisibility(View.VISIBLE);
                        Loading.setVisibility(View.VISIBLE);
                    }
                });

                // 開始Get Analytic ID 等
                AnalyticsApplication application = (AnalyticsApplication) getApplication();
                // Sends one screen-view hit for this report screen through the application's
                // default analytics tracker.
                mTracker = application.getDefaultTracker();
                mTracker.setScreenName("ReportPage");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                // 結束Get ID
                userprofileItem = Backupdata.GetProfileData(getBaseContext());
                // Blocking network check; its result decides whether the profile part of the
                // screen (name, sex, photo, latest values, radar chart) is filled in.
                checkloginornot = checkloginornot();
                GrowthData = Backupdata.GetGrowthData(getBaseContext());

            // A null profile hides the overlay and shows the error dialog. The chart runnable
            // below is still posted afterwards, so the line charts are built with empty data and
            // the male reference tables.
            if(userprofileItem == null) {
                Log.d("case1", "casse1");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Loading.setVisibility(View.GONE);
                        progressOverlay.setVisibility(View.GONE);
                        // Inflated with the base context because this runs on the UI thread inside
                        // the worker's posted runnable; the Dialog itself needs the activity
                        // context.
                        View layout = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_network_error, null);
                        // get dialog button
                        Button confirm = (Button) layout.findViewById(R.id.confirm);
                        // create dialog
                        final Dialog myDialog = new Dialog(Result.this);
                        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        myDialog.setContentView(layout);
                        myDialog.setCanceledOnTouchOutside(false);
                        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        // show dialog impl
                        myDialog.show();
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myDialog.dismiss();
                                // Finishes and relaunches with the same intent so the whole load
                                // starts over.
                                finish();
                                startActivity(getIntent());
                            }
                        });
                    }
                });

            }else {

                //Get some data prepared
                if(userprofileItem!=null) {
                    //設置目前所需要顯示的資料，如生辰，姓名
                    birthday = userprofileItem.getbirth();
                    // The age group comes from the birth date and selects which stored score
                    // record Backupdata returns.
                    int agegp = com.welvivex.app.bbguide.Component.DateTimeFormat.FindAgeGroup(birthday);
                    Log.d("agegp",String.valueOf(agegp));
                    // Can be null; the Task fields are only read from it after the null check
                    // further down.
                    ScoreData = Backupdata.GetScore(getBaseContext(),agegp);
                    babyname = userprofileItem.getname();
                    // A name that passes CheckChintext is stored URL-encoded, so it is decoded as
                    // UTF-8; if the decode fails the encoded form is kept.
                    if(Checktext.CheckChintext(babyname)) {
                        try {
                            babyname = URLDecoder.decode(babyname, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            Log.e("Yourapp", "UnsupportedEncodingException");
                        }
                    }
                    babysex = userprofileItem.getsex();
                    // Each latest item may be null; the UI runnable turns a null into " - " by
                    // catching the exception from calling its getter.
                    latest_head_length = userprofileItem.getlatest_head_length();
                    latest_weight = userprofileItem.getlatest_weight();
                    latest_height = userprofileItem.getlatest_height();
                }
                // Without growth data the three lists stay empty, the record series are not added,
                // and compare_result is not called.
                if(GrowthData!=null) {
                    heightitems = GrowthData.get_height_list();
                    weightitems = GrowthData.get_weight_list();
                    headlengthitems = GrowthData.get_head_length_list();
                }

                if(ScoreData!=null) {
                    // Copies the four scores and counts so the radar math in the UI runnable does
                    // not touch ScoreData again.
                    Task_1 = ScoreData.getscore_1();
                    Task_2 = ScoreData.getscore_2();
                    Task_3 = ScoreData.getscore_3();
                    Task_4 = ScoreData.getscore_4();
                    Task_1_no = ScoreData.gettask_1_count();
                    Task_2_no = ScoreData.gettask_2_count();
                    Task_3_no = ScoreData.gettask_3_count();
                    Task_4_no = ScoreData.gettask_4_count();
                }
            }

                // Builds all views and charts on the UI thread from the fields the worker just
                // filled.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Loaded once and captured by the three factories below so every switcher
                        // child uses the same font.
                        Typeface typeface = ResourcesCompat.getFont(Result.this, R.font.futura_medium_bt);


                        //Action Bar的姓名跟圖
                        name = (TextView) findViewById(R.id.name);
                        sex = (TextView) findViewById(R.id.sex);

                        height_value = (TextSwitcher) findViewById(R.id.height_value);
                        // A TextSwitcher needs a factory before setText/setCurrentText; it calls
                        // makeView twice, once for each child it flips between.
                        height_value.setFactory(new ViewSwitcher.ViewFactory() {

                            @Override
                            public View makeView() {
                                // create new textView and set the properties like colour, size etc
                                TextView myText = new TextView(Result.this);
                                myText.setTextSize(18);
                                myText.setPadding(0, 0, 0, 0);
                                myText.setTypeface(typeface);
                                myText.setTextColor(ContextCompat.getColor(Result.this, R.color.resultmarkColor));
                                myText.setLayoutParams(
                                        new FrameLayout.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT));
                                return myText;
                            }
                        });


                        weight_value = (TextSwitcher) findViewById(R.id.weight_value);
                        weight_value.setFactory(new ViewSwitcher.ViewFactory() {

                            @Override
                            public View makeView() {
                                // create new textView and set the properties like colour, size etc
                                TextView myText = new TextView(Result.this);
                                myText.setTextSize(18);
                                myText.setPadding(0, 0, 0, 0);
                                myText.setTypeface(typeface);
                                myText.setTextColor(ContextCompat.getColor(Result.this, R.color.resultmarkColor));
                                myText.setLayoutParams(
                                        new FrameLayout.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT));
                                return myText;
                            }
                        });

                        headlength_value = (TextSwitcher) findViewById(R.id.headlength_value);
                        headlength_value.setFactory(new ViewSwitcher.ViewFactory() {

                            @Override
                            public View makeView() {
                                // create new textView and set the properties like colour, size etc
                                TextView myText = new TextView(Result.this);
                                myText.setTextSize(18);
                                myText.setPadding(0, 0, 0, 0);
                                myText.setTypeface(typeface);
                                myText.setTextColor(ContextCompat.getColor(Result.this, R.color.resultmarkColor));
                                myText.setLayoutParams(
                                        new FrameLayout.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT));
                                return myText;
                            }
                        });

                        // Starts the swap cycle right away; its first pass finds the texts as set
                        // just below, since both run on the UI thread in order.
                        handler.post(updateTextRunnable);

                        // Name, sex, photo, latest values, buttons and the radar chart are filled
                        // only when the server confirmed the login.
                        if(checkloginornot) {
                            if(Checktext.CheckChintext(babyname)){
                                // Names for which CheckChintext is true are cut to 5 characters
                                // and others to 6, with an ellipsis appended. Example: "Alexander"
                                // becomes "Alexan…", while a 4-character name is shown whole.
                                if(babyname.length()>5){
                                    name.setText(babyname.substring(0,5).concat("…"));}
                                else {
                                    name.setText(babyname);}}
                            else {
                                if(babyname.length()>6){
                                    name.setText(babyname.substring(0,6).concat("…"));}
                                else {
                                    name.setText(babyname);}}

                            // Any value other than "M" shows as 女. The chart code below takes 女,
                            // or the unconverted "F" when this branch did not run, for the female
                            // tables.
                            if(babysex.equals("M")) {
                                babysex = "男" ;
                            } else {
                                babysex = "女";
                            }
                            sex.setText(babysex);
                            // The profile photo is read from "cropped.jpeg" in the app's files
                            // directory; the default drawable is used when that file does not
                            // exist.
                            File app_dir = new File(getFilesDir(),"cropped.jpeg") ;
                            Uri file = Uri.fromFile(app_dir);
                            String filePath = file.getPath();
                            if(new File(filePath).exists()){
                                // Disk and memory caching are off, so a newly cropped photo saved
                                // under the same name is shown instead of a cached copy.
                                Glide.with(getBaseContext()).load(file).apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)).into((CircleImageView)findViewById(R.id.profile_image));
                            }else {
                                Glide.with(getBaseContext()).load(R.drawable.ipbaby).apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)).into((CircleImageView)findViewById(R.id.profile_image));
                            }


                            // A null latest item throws here, and the catch shows " - " instead;
                            // the swap cycle then leaves that switcher unchanged.
                            try{
                                height_value_db = latest_height.getheightvalue();
                                height_value.setCurrentText(height_value_db);
                            }catch (Exception e) {
                                height_value.setCurrentText(" - ");
                            }
                            try{
                                weight_value_db = latest_weight.getweightvalue();
                                weight_value.setCurrentText(weight_value_db);
                            }catch (Exception e) {
                                weight_value.setCurrentText(" - ");
                            }
                            try{
                                headlength_value_db = latest_head_length.getheadlengthvalue();
                                headlength_value.setCurrentText(headlength_value_db);
                            }catch (Exception e) {
                                headlength_value.setCurrentText(" - ");
                            }

                            no_day = (TextView) findViewById(R.id.no_day);
                            // The birthday text from DateTimeFormat may contain HTML, so it goes
                            // through fromHtml.
                            no_day.setText(fromHtml(com.welvivex.app.bbguide.Component.DateTimeFormat.Getbirthofday(birthday)));

                            //啟動edit及其他的按鈕事件
                            OnClickButtonListener();

                            // 設定報告介面數據
                            chart = (RadarChart) findViewById(R.id.chart);

                            // Radar chart styling: white background, visible outer web lines and
                            // zero-width inner lines.
                            chart.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));     //背景色
                            // no description text
                            chart.getDescription().setEnabled(false);
                            chart.setWebLineWidth(1f);                                                          // 設定外圈線條粗度
                            chart.setWebColor(ContextCompat.getColor(getApplicationContext(), R.color.primaryText)); // 設定外圈線條顏色
                            chart.setWebLineWidthInner(0f);                                                     // 設定內圈線條為不可視
                            chart.setWebColorInner(ContextCompat.getColor(getApplicationContext(), R.color.primaryText)); // 設定內圈線條顏色
                            chart.setWebAlpha(100);

                            TextView action_mark = (TextView) findViewById(R.id.action_mark);
                            TextView recognition_mark = (TextView) findViewById(R.id.recognition_mark);
                            TextView lang_mark = (TextView) findViewById(R.id.lang_mark);
                            TextView social_mark = (TextView) findViewById(R.id.social_mark);
                            float action = 0;
                            float recognition = 0 ;
                            float social = 0;
                            float _lang = 0;
                            // A zero count shows "-/-" and leaves the axis at 0, which also avoids
                            // dividing by zero.
                            if(Task_1_no!=0){
                                // Integer arithmetic runs before the float assignment, so the
                                // result is truncated. Example: score 3 of count 5 gives 3*120/5 =
                                // 72; score 2 of 3 gives 240/3 = 80; score 1 of 3 gives 120/3 =
                                // 40.
                                action = Task_1*120/Task_1_no ;
                                action_mark.setText(String.valueOf(Task_1)+"/"+String.valueOf(Task_1_no));}else{
                                action_mark.setText("-/-");
                            }
                            if(Task_2_no!=0){
                                recognition = Task_2*120/Task_2_no ;
                                recognition_mark.setText(String.valueOf(Task_2)+"/"+String.valueOf(Task_2_no));}else{
                                recognition_mark.setText("-/-");
                            }
                            // The social axis takes task 4 and the language axis task 3; the
                            // arguments to setRaderData are ordered to match the label order in
                            // the formatter below.
                            if(Task_4_no!=0){
                                social = Task_4*120/Task_4_no ;
                                social_mark.setText(String.valueOf(Task_4)+"/"+String.valueOf(Task_4_no));}else{
                                social_mark.setText("-/-");
                            }
                            if(Task_3_no!=0){
                                _lang = Task_3*120/Task_3_no ;
                                lang_mark.setText(String.valueOf(Task_3)+"/"+String.valueOf(Task_3_no));}else{
                                lang_mark.setText("-/-");
                            }
                            // Order is action, recognition, social, language, matching the x
                            // labels index 0 to 3.
                            setRaderData(action,recognition,social,_lang);

                            chart.animateXY(1400, 1400);

                            XAxis xAxis = chart.getXAxis();
                            xAxis.setTextSize(9f);
                            xAxis.setYOffset(0f);
                            xAxis.setXOffset(0f);
                            // Radar x values are the entry indices 0 to 3; the formatter maps each
                            // index to its label.
                            xAxis.setValueFormatter(new IAxisValueFormatter() {

                                private final String[] mActivities = {"動 作", "認 知", "自 理 及 社 交", "語 言"};

                                @Override
                                public String getFormattedValue(float value, AxisBase axis) {
                                    // The modulo keeps any index inside the four labels, so index
                                    // 4 would show the first label again.
                                    return mActivities[(int) value % mActivities.length];
                                }
                            });
                            xAxis.setTextColor(Color.BLACK);

                            YAxis yAxis = chart.getYAxis();
                            // Four y steps without forcing, and labels hidden below, so only the
                            // web rings are drawn.
                            yAxis.setLabelCount(4, false);
                            yAxis.setTextSize(9f);
                            chart.getYAxis().calculate(0, 100);
                            chart.setExtraOffsets(50, 50, 50, 50);
                            yAxis.setDrawLabels(false);

                            // 設定數據結束
                        }


                            // Runs outside the login check, so the three line charts are always
                            // built, with records when GrowthData had any.
                            LineChart heightchart = (LineChart) findViewById(R.id.heightchart);
                            // Reference values indexed by month from 0 to 36, one array per curve
                            // and sex; every array must keep the same length, since the loops
                            // index all five with the 50 array's length.
                            float[] maleheight_age50 =  {49.9f,54.7f,58.4f,61.4f,63.9f,65.9f,67.6f,69.2f,70.6f,72.0f,73.3f,74.5f,75.7f,76.9f,78.0f,79.1f,80.2f,81.2f,82.3f,83.2f,84.2f,85.1f,86.0f,86.9f,87.8f,88.0f,88.8f,89.6f,90.4f,91.2f,91.9f,92.7f,93.4f,94.1f,94.8f,95.4f,96.1f};
                            float[] maleheight_age97 = {53.4f,58.4f,62.2f,65.3f,67.8f,69.9f,71.6f,73.2f,74.7f,76.2f,77.6f,78.9f,80.2f,81.5f,82.7f,83.9f,85.1f,86.2f,87.3f,88.4f,89.5f,90.5f,91.6f,92.6f,93.6f,93.8f,94.8f,95.7f,96.6f,97.5f,98.3f,99.2f,100.0f,100.8f,101.5f,102.3f,103.1f};
                            float[] maleheight_age85 = {51.8f,56.7f,60.5f,63.5f,66.0f,68.1f,69.8f,71.4f,72.9f,74.3f,75.6f,77.0f,78.2f,79.4f,80.6f,81.8f,82.9f,84.0f,85.1f,86.1f,87.1f,88.1f,89.1f,90.0f,91.0f,91.2f,92.1f,93.0f,93.8f,94.7f,95.5f,96.2f,97.0f,97.8f,98.5f,99.2f,99.9f};
                            float[] maleheight_age3 = {46.3f,51.1f,54.7f,57.6f,60.0f,61.9f,63.6f,65.1f,66.5f,67.7f,69.0f,70.2f,71.3f,72.4f,73.4f,74.4f,75.4f,76.3f,77.2f,78.1f,78.9f,79.7f,80.5f,81.3f,82.1f,82.1f,82.8f,83.5f,84.2f,84.9f,85.5f,86.2f,86.8f,87.4f,88.0f,88.5f,89.1f};
                            float[] maleheight_age15 = {47.9f,52.7f,56.4f,59.3f,61.7f,63.7f,65.4f,66.9f,68.3f,69.6f,70.9f,72.1f,73.3f,74.4f,75.5f,76.5f,77.5f,78.5f,79.5f,80.4f,81.3f,82.2f,83.0f,83.8f,84.6f,84.7f,85.5f,86.3f,87.0f,87.7f,88.4f,89.1f,89.7f,90.4f,91.0f,91.6f,92.2f};
                            float[] femaleheight_age50 = {49.1f,53.7f,57.1f,59.8f,62.1f,64.0f,65.7f,67.3f,68.7f,70.1f,71.5f,72.8f,74.0f,75.2f,76.4f,77.5f,78.6f,79.7f,80.7f,81.7f,82.7f,83.7f,84.6f,85.5f,86.4f,86.6f,87.4f,88.3f,89.1f,89.9f,90.7f,91.4f,92.2f,92.9f,93.6f,94.4f,95.1f};
                            float[] femaleheight_age97 = {52.7f,57.4f,60.9f,63.8f,66.2f,68.2f,70.0f,71.6f,73.2f,74.7f,76.1f,77.5f,78.9f,80.2f,81.4f,82.7f,83.9f,85.0f,86.2f,87.3f,88.4f,89.4f,90.5f,91.5f,92.5f,92.8f,93.7f,94.6f,95.6f,96.4f,97.3f,98.2f,99.0f,99.8f,100.6f,101.4f,102.2f};
                            float[] femaleheight_age85 = {51.1f,55.7f,59.2f,62.0f,64.3f,66.3f,68.1f,69.7f,71.2f,72.6f,74.0f,75.4f,76.7f,77.9f,79.2f,80.3f,81.5f,82.6f,83.7f,84.8f,85.8f,86.8f,87.8f,88.8f,89.8f,90.0f,90.9f,91.8f,92.7f,93.5f,94.3f,95.2f,95.9f,96.7f,97.5f,98.3f,99.0f};
                            float[] femaleheight_age3 = {45.6f,50.0f,53.2f,55.8f,58.0f,59.9f,61.5f,62.9f,64.3f,65.6f,66.8f,68.0f,69.2f,70.3f,71.3f,72.4f,73.3f,74.3f,75.2f,76.2f,77.0f,77.9f,78.7f,79.6f,80.3f,80.4f,81.2f,81.9f,82.6f,83.4f,84.0f,84.7f,85.4f,86.0f,86.7f,87.3f,87.9f};
                            float[] femaleheight_age15 = {47.2f,51.7f,55.0f,57.6f,59.8f,61.7f,63.4f,64.9f,66.3f,67.6f,68.9f,70.2f,71.3f,72.5f,73.6f,74.7f,75.7f,76.7f,77.7f,78.7f,79.6f,80.5f,81.4f,82.2f,83.1f,83.2f,84.0f,84.8f,85.5f,86.3f,87.0f,87.7f,88.4f,89.1f,89.8f,90.5f,91.1f};


                            // Receives the baby's own height points when records exist;
                            // compare_result reads its last entry.
                            List<Entry> height = new ArrayList<>();
                            List<Entry> age50_height = new ArrayList<>() ;
                            List<Entry> age97_height = new ArrayList<>() ;
                            List<Entry> age85_height = new ArrayList<>() ;
                            List<Entry> age15_height = new ArrayList<>() ;
                            List<Entry> age3_height = new ArrayList<>() ;

                            // babysex is 女 when the logged-in branch converted it, and still the
                            // profile's "F" when that branch did not run; anything else uses the
                            // male arrays.
                            if("女".equals(babysex) || "F".equals(babysex)) {
                                for (int i = 0; i < femaleheight_age50.length; i++) {
                                    age50_height.add(new Entry(i, femaleheight_age50[i]));
                                    age97_height.add(new Entry(i, femaleheight_age97[i]));
                                    age85_height.add(new Entry(i, femaleheight_age85[i]));
                                    age15_height.add(new Entry(i, femaleheight_age15[i]));
                                    age3_height.add(new Entry(i, femaleheight_age3[i]));
                                }
                            }
                            else {
                                for (int i = 0; i < maleheight_age50.length; i++) {
                                    age50_height.add(new Entry(i, maleheight_age50[i]));
                                    age97_height.add(new Entry(i, maleheight_age97[i]));
                                    age85_height.add(new Entry(i, maleheight_age85[i]));
                                    age15_height.add(new Entry(i, maleheight_age15[i]));
                                    age3_height.add(new Entry(i, maleheight_age3[i]));
                                }
                            }
                            // The five reference sets are added first, so the record series added
                            // by Loadheightdata is drawn last, on top.
                            LineData heightdata = new LineData();
                            LineDataSet age50_dataset = new LineDataSet(age50_height, "平均");
                            // Colours pair the curves symmetrically: green for the middle, orange
                            // for 85th and 15th, red for 97th and 3rd.
                            Createdataset(age50_dataset, Color.rgb(17, 140, 73),heightdata);
                            LineDataSet age97_dataset = new LineDataSet(age97_height, "97th");
                            Createdataset(age97_dataset, Color.rgb(229,24,54), heightdata);
                            LineDataSet age85_dataset = new LineDataSet(age85_height, "85th");
                            Createdataset(age85_dataset, Color.rgb(244,115,13), heightdata);
                            LineDataSet age15_dataset = new LineDataSet(age15_height, "15th");
                            Createdataset(age15_dataset, Color.rgb(244,115,13), heightdata);
                            LineDataSet age3_dataset = new LineDataSet(age3_height, "3rd");
                            Createdataset(age3_dataset, Color.rgb(229,24,54), heightdata);
                            // Only the left y axis is shown.
                            heightchart.getAxisRight().setEnabled(false);
                            YAxis leftheightAxis = heightchart.getAxisLeft();
                            // Index 0 labels the birth month and 1 to 36 the following months,
                            // matching the reference arrays' 37 points.
                            final String[] quarters = new String[]{"出生月", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36"};

                            IAxisValueFormatter formatterheight = new IAxisValueFormatter() {

                                @Override
                                public String getFormattedValue(float value, AxisBase axis) {
                                    // Cast to int and used as a direct index; an x value
                                    // outside 0 to 36 (a record dated after month 36) gets no
                                    // label.
                                    return value >= 0 && value < quarters.length ? quarters[(int) value] : "";
                                }
                            };

                            // height data loading
                            if(heightitems.size()>0) {
                                // The record series is only built when records exist, since
                                // Loadheightdata labels and styles a new data set even for an
                                // empty list.
                                Loadheightdata(height, heightitems, heightdata);
                            }

                            XAxis heightxAxis = heightchart.getXAxis();
                            // Granularity 1 keeps axis labels on whole months, so every label
                            // matches a quarters index.
                            heightxAxis.setGranularity(1f);
                            heightxAxis.setValueFormatter(formatterheight);
                            heightxAxis.setPosition(XAxis.XAxisPosition.TOP);
                            heightxAxis.setDrawGridLines(false);

                            heightchart.animateXY(1000, 1000);
                            // Data is set after the animation call; the chart invalidates after
                            // the window settings below.
                            heightchart.setData(heightdata);
                            // 限制X方向可見區域
                            heightchart.setVisibleXRangeMaximum(5);
                            // enable touch gestures and scaling
                            heightchart.setTouchEnabled(true);
                            heightchart.getDescription().setText("");
                            heightchart.setAutoScaleMinMaxEnabled(true);
                            heightchart.getDescription().setPosition(3f, 3f);
                            // Auto-scale lets the y range follow the visible 5-month window rather
                            // than the full 0 to 36 span.
                            heightchart.invalidate();

                            if(heightitems.size()>0) {
                                // Entries were sorted by x in Loadheightdata, so the last entry is
                                // the latest month on record.
                                float x = height.get(height.size() - 1).getX();
                                // Shifts the window so the latest record sits about two months in
                                // from the left of the 5-month view. Example: last x 10 moves the
                                // view to start at 8; last x 1 gives -1, so the view stays at 0.
                                float moveTo = x - 2;
                                if (moveTo > 0) {
                                    heightchart.moveViewToX(moveTo);
                                }
                                // Type 0 writes height_value_diff, which the swap cycle shows next
                                // to the latest height.
                                compare_result(height, age50_height, 0);
                            }
                            // end of height chart

                            // weight data manual loading
                            LineChart weight_chart = (LineChart) findViewById(R.id.weightchart);
                            // Weight reference values per month from 0 to 36 follow the same
                            // layout as the height tables; each array length must equal the 50
                            // array's.
                            float[] maleweight_age50 =  {3.3f,4.5f,5.6f,6.4f,7.0f,7.5f,7.9f,8.3f,8.6f,8.9f,9.2f,9.4f,9.6f,9.9f,10.1f,10.3f,10.5f,10.7f,10.9f,11.1f,11.3f,11.5f,11.8f,12.0f,12.2f,12.4f,12.5f,12.7f,12.9f,13.1f,13.3f,13.5f,13.7f,13.8f,14.0f,14.2f,14.3f};
                            float[] maleweight_age97 = {4.3f,5.7f,7.0f,7.9f,8.6f,9.2f,9.7f,10.2f,10.5f,10.9f,11.2f,11.5f,11.8f,12.1f,12.4f,12.7f,12.9f,13.2f,13.5f,13.7f,14.0f,14.3f,14.5f,14.8f,15.1f,15.3f,15.6f,15.9f,16.1f,16.4f,16.6f,16.9f,17.1f,17.3f,17.6f,17.8f,18.0f};
                            float[] maleweight_age85 = {3.9f,5.1f,6.3f,7.2f,7.9f,8.4f,8.9f,9.3f,9.6f,10.0f,10.3f,10.5f,10.8f,11.1f,11.3f,11.6f,11.8f,12.0f,12.3f,12.5f,12.7f,13.0f,13.2f,13.4f,13.7f,13.9f,14.1f,14.4f,14.6f,14.8f,15.0f,15.2f,15.5f,15.7f,15.9f,16.1f,16.3f};
                            float[] maleweight_age3 = {2.5f,3.4f,4.4f,5.1f,5.6f,6.1f,6.4f,6.7f,7.0f,7.2f,7.5f,7.7f,7.8f,8.0f,8.2f,8.4f,8.5f,8.7f,8.9f,9.0f,9.2f,9.3f,9.5f,9.7f,9.8f,10.0f,10.1f,10.2f,10.4f,10.5f,10.7f,10.8f,10.9f,11.1f,11.2f,11.3f,11.4f};
                            float[] maleweight_age15 = {2.9f,3.9f,4.9f,5.6f,6.2f,6.7f,7.1f,7.4f,7.7f,7.9f,8.2f,8.4f,8.6f,8.8f,9.0f,9.2f,9.4f,9.6f,9.7f,9.9f,10.1f,10.3f,10.5f,10.6f,10.8f,11.0f,11.1f,11.3f,11.5f,11.6f,11.8f,11.9f,12.1f,12.2f,12.4f,12.5f,12.7f};
                            float[] femaleweight_age50 = {3.2f,4.2f,5.1f,5.8f,6.4f,6.9f,7.3f,7.6f,7.9f,8.2f,8.5f,8.7f,8.9f,9.2f,9.4f,9.6f,9.8f,10.0f,10.2f,10.4f,10.6f,10.9f,11.1f,11.3f,11.5f,11.7f,11.9f,12.1f,12.3f,12.5f,12.7f,12.9f,13.1f,13.3f,13.5f,13.7f,13.9f};
                            float[] femaleweight_age97 = {4.2f,5.4f,6.5f,7.4f,8.1f,8.7f,9.2f,9.6f,10.0f,10.4f,10.7f,11.0f,11.3f,11.6f,11.9f,12.2f,12.5f,12.7f,13.0f,13.3f,13.5f,13.8f,14.1f,14.3f,14.6f,14.9f,15.2f,15.4f,15.7f,16.0f,16.2f,16.5f,16.8f,17.0f,17.3f,17.6f,17.8f};
                            float[] femaleweight_age85 = {3.7f,4.8f,5.9f,6.7f,7.3f,7.8f,8.3f,8.7f,9.0f,9.3f,9.6f,9.9f,10.2f,10.4f,10.7f,10.9f,11.2f,11.4f,11.6f,11.9f,12.1f,12.4f,12.6f,12.8f,13.1f,13.3f,13.6f,13.8f,14.0f,14.3f,14.5f,14.7f,15.0f,15.2f,15.4f,15.7f,15.9f};
                            float[] femaleweight_age3 = {2.8f,3.6f,4.5f,5.1f,5.6f,6.1f,6.4f,6.7f,7.0f,7.3f,7.5f,7.7f,7.9f,8.1f,8.3f,8.5f,8.7f,8.8f,9.0f,9.2f,9.4f,9.6f,9.8f,9.9f,10.1f,10.3f,10.5f,10.7f,10.8f,11.0f,11.2f,11.3f,11.5f,11.7f,11.8f,12.0f,12.1f};
                            float[] femaleweight_age15 = {2.4f,3.2f,4.0f,4.6f,5.1f,5.5f,5.8f,6.1f,6.3f,6.6f,6.8f,7.0f,7.1f,7.3f,7.5f,7.7f,7.8f,8.0f,8.2f,8.3f,8.5f,8.7f,8.8f,9.0f,9.2f,9.3f,9.5f,9.6f,9.8f,10.0f,10.1f,10.3f,10.4f,10.5f,10.7f,10.8f,11.0f};


                            List<Entry> age50_weight = new ArrayList<>() ;
                            List<Entry> weight = new ArrayList<>();
                            List<Entry> age97_weight = new ArrayList<>() ;
                            List<Entry> age85_weight = new ArrayList<>() ;
                            List<Entry> age15_weight = new ArrayList<>() ;
                            List<Entry> age3_weight = new ArrayList<>() ;
                            // Same sex choice as for height: the female arrays for 女 or "F".
                            if("女".equals(babysex) || "F".equals(babysex)) {
                                for (int i = 0; i < femaleweight_age50.length; i++) {
                                    age50_weight.add(new Entry(i, femaleweight_age50[i]));
                                    age97_weight.add(new Entry(i, femaleweight_age97[i]));
                                    age85_weight.add(new Entry(i, femaleweight_age85[i]));
                                    age15_weight.add(new Entry(i, femaleweight_age15[i]));
                                    age3_weight.add(new Entry(i, femaleweight_age3[i]));
                                }
                            }
                            else {
                                for (int i = 0; i < maleweight_age50.length; i++) {
                                    age50_weight.add(new Entry(i, maleweight_age50[i]));
                                    age97_weight.add(new Entry(i, maleweight_age97[i]));
                                    age85_weight.add(new Entry(i, maleweight_age85[i]));
                                    age15_weight.add(new Entry(i, maleweight_age15[i]));
                                    age3_weight.add(new Entry(i, maleweight_age3[i]));
                                }
                            }
                            LineData data_weight = new LineData();

                            LineDataSet age50_weight_dataset = new LineDataSet(age50_weight, "平均");
                            Createdataset(age50_weight_dataset, Color.rgb(17, 140, 73), data_weight);

                            LineDataSet age97_weight_dataset = new LineDataSet(age97_weight, "97th");
                            Createdataset(age97_weight_dataset, Color.rgb(229,24,54), data_weight);

                            LineDataSet age85_weight_dataset = new LineDataSet(age85_weight, "85th");
                            Createdataset(age85_weight_dataset, Color.rgb(244,115,13), data_weight);

                            LineDataSet age15_weight_dataset = new LineDataSet(age15_weight, "15th");
                            Createdataset(age15_weight_dataset, Color.rgb(244,115,13), data_weight);

                            LineDataSet age3_weight_dataset = new LineDataSet(age3_weight, "3rd");
                            Createdataset(age3_weight_dataset, Color.rgb(229,24,54), data_weight);
                            // Weight chart follows the same steps as the height chart: reference
                            // curves, optional record series, top month axis and a 5-month window.
                            weight_chart.getAxisRight().setEnabled(false);

                            YAxis weightleftAxis = heightchart.getAxisLeft();
                            final String[] weightquarters = new String[]{"出生月", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36"};

                            IAxisValueFormatter formatterweight = new IAxisValueFormatter() {

                                @Override
                                public String getFormattedValue(float value, AxisBase axis) {
                                    // Same direct indexing as for height: only x values 0 to 36
                                    // have a label.
                                    return value >= 0 && value < weightquarters.length ? weightquarters[(int) value] : "";
                                }
                            };

                            // weight data loading
                            if(weightitems.size()>0) {
                                // Adds the weight series on top of the reference curves and
                                // updates weight_latestrecorddate.
                                Loadweightdata(weight, weightitems, data_weight);
                            }

                            XAxis xAxis_weight = weight_chart.getXAxis();
                            xAxis_weight.setGranularity(1f);
                            xAxis_weight.setValueFormatter(formatterweight);
                            xAxis_weight.setPosition(XAxis.XAxisPosition.TOP);
                            xAxis_weight.setDrawGridLines(false);

                            weight_chart.animateXY(1000, 1000);
                            weight_chart.setData(data_weight);
                            // 限制X方向可見區域
                            weight_chart.setVisibleXRangeMaximum(5);

                            // enable touch gestures and scaling
                            weight_chart.setTouchEnabled(true);
                            weight_chart.getDescription().setText("");
                            weight_chart.setAutoScaleMinMaxEnabled(true);
                            weight_chart.getDescription().setPosition(3f, 3f);
                            weight_chart.invalidate();
                            if(weightitems.size()>0) {
                                // Last entry after sorting is the latest month; the same x - 2
                                // window shift follows.
                                float x = weight.get(weight.size() - 1).getX();

                                float moveTo = x - 2;

                                if (moveTo > 0) {
                                    weight_chart.moveViewToX(moveTo);
                                }
                                // Type 1 fills weight_value_diff from the gap to the 50 curve at
                                // the latest month.
                                compare_result(weight, age50_weight, 1);
                            }

                            // end of weight chart

                            // headlength chart

                            LineChart headlength_chart = (LineChart) findViewById(R.id.headlengthchart);
                            // Headlength reference arrays follow the same month-indexed layout
                            // from 0 to 36.
                            float[] maleheadlength_age3 = {32.1f,35.1f,36.9f,38.3f,39.4f,40.3f,41.0f,41.7f,42.2f,42.6f,43.0f,43.4f,43.6f,43.9f,44.1f,44.3f,44.5f,44.7f,44.9f,45.0f,45.2f,45.3f,45.4f,45.6f,45.7f,45.8f,45.9f,46.0f,46.1f,46.2f,46.3f,46.4f,46.5f,46.6f,46.6f,46.7f,46.8f};
                            float[] maleheadlength_age15 = {33.1f,36.1f,37.9f,39.3f,40.4f,41.3f,42.1f,42.7f,43.2f,43.7f,44.1f,44.4f,44.7f,45.0f,45.2f,45.5f,45.6f,45.8f,46.0f,46.2f,46.3f,46.4f,46.6f,46.7f,46.8f,47.0f,47.1f,47.2f,47.3f,47.4f,47.5f,47.6f,47.7f,47.8f,47.8f,47.9f,48.0f};
                            float[] maleheadlength_age50 = {34.5f,37.3f,39.1f,40.5f,41.6f,42.6f,43.3f,44.0f,44.5f,45.0f,45.4f,45.8f,46.1f,46.3f,46.6f,46.8f,47.0f,47.2f,47.4f,47.5f,47.7f,47.8f,48.0f,48.1f,48.3f,48.4f,48.5f,48.6f,48.7f,48.8f,48.9f,49.0f,49.1f,49.2f,49.3f,49.4f,49.5f};
                            float[] maleheadlength_age85 = {35.8f,38.5f,40.3f,41.7f,42.9f,43.8f,44.6f,45.3f,45.8f,46.3f,46.7f,47.1f,47.4f,47.7f,47.9f,48.2f,48.4f,48.6f,48.7f,48.9f,49.1f,49.2f,49.4f,49.5f,49.7f,49.8f,49.9f,50.0f,50.2f,50.3f,50.4f,50.5f,50.6f,50.7f,50.8f,50.8f,50.9f};
                            float[] maleheadlength_age97 = {36.9f,39.5f,41.3f,42.7f,43.9f,44.8f,45.6f,46.3f,46.9f,47.4f,47.8f,48.2f,48.5f,48.8f,49.0f,49.3f,49.5f,49.7f,49.9f,50.0f,50.2f,50.4f,50.5f,50.7f,50.8f,50.9f,51.1f,51.2f,51.3f,51.4f,51.6f,51.7f,51.8f,51.9f,52.0f,52.0f,52.1f};
                            float[] femaleheadlength_age3 = {31.7f,34.3f,36.0f,37.2f,38.2f,39.0f,39.7f,40.4f,40.9f,41.3f,41.7f,42.0f,42.3f,42.6f,42.9f,43.1f,43.3f,43.5f,43.6f,43.8f,44.0f,44.1f,44.3f,44.4f,44.6f,44.7f,44.8f,44.9f,45.1f,45.2f,45.3f,45.4f,45.5f,45.6f,45.7f,45.8f,45.9f};
                            float[] femaleheadlength_age15 = {32.7f,35.3f,37.0f,38.2f,39.3f,40.1f,40.8f,41.5f,42.0f,42.4f,42.8f,43.2f,43.5f,43.8f,44.0f,44.2f,44.4f,44.6f,44.8f,45.0f,45.1f,45.3f,45.4f,45.6f,45.7f,45.9f,46.0f,46.1f,46.3f,46.4f,46.5f,46.6f,46.7f,46.8f,46.9f,47.0f,47.0f};
                            float[] femaleheadlength_age50 = {33.9f,36.5f,38.3f,39.5f,40.6f,41.5f,42.2f,42.8f,43.4f,43.8f,44.2f,44.6f,44.9f,45.2f,45.4f,45.7f,45.9f,46.1f,46.2f,46.4f,46.6f,46.7f,46.9f,47.0f,47.2f,47.3f,47.5f,47.6f,47.7f,47.8f,47.9f,48.0f,48.1f,48.2f,48.3f,48.4f,48.5f};
                            float[] femaleheadlength_age85 = {35.1f,37.8f,39.5f,40.8f,41.9f,42.8f,43.5f,44.2f,44.7f,45.2f,45.6f,46.0f,46.3f,46.6f,46.8f,47.1f,47.3f,47.5f,47.7f,47.8f,48.0f,48.2f,48.3f,48.5f,48.6f,48.8f,48.9f,49.0f,49.2f,49.3f,49.4f,49.5f,49.6f,49.7f,49.8f,49.9f,50.0f};
                            float[] femaleheadlength_age97 = {36.1f,38.8f,40.5f,41.9f,43.0f,43.9f,44.6f,45.3f,45.9f,46.3f,46.8f,47.1f,47.5f,47.7f,48.0f,48.2f,48.5f,48.7f,48.8f,49.0f,49.2f,49.4f,49.5f,49.7f,49.8f,49.9f,50.1f,50.2f,50.3f,50.5f,50.6f,50.7f,50.8f,50.9f,51.0f,51.1f,51.2f};



                            List<Entry> headlength = new ArrayList<>();
                            List<Entry> age50_headlength = new ArrayList<>() ;
                            List<Entry> age97_headlength = new ArrayList<>() ;
                            List<Entry> age85_headlength = new ArrayList<>() ;
                            List<Entry> age15_headlength = new ArrayList<>() ;
                            List<Entry> age3_headlength = new ArrayList<>() ;
                            // Same comparison chooses the female arrays.
                            if("女".equals(babysex) || "F".equals(babysex)) {
                                for (int i = 0; i < femaleheadlength_age50.length; i++) {
                                    age50_headlength.add(new Entry(i, femaleheadlength_age50[i]));
                                    age97_headlength.add(new Entry(i, femaleheadlength_age97[i]));
                                    age85_headlength.add(new Entry(i, femaleheadlength_age85[i]));
                                    age15_headlength.add(new Entry(i, femaleheadlength_age15[i]));
                                    age3_headlength.add(new Entry(i, femaleheadlength_age3[i]));
                                }
                            }
                            else {
                                for (int i = 0; i < maleheadlength_age50.length; i++) {
                                    age50_headlength.add(new Entry(i, maleheadlength_age50[i]));
                                    age97_headlength.add(new Entry(i, maleheadlength_age97[i]));
                                    age85_headlength.add(new Entry(i, maleheadlength_age85[i]));
                                    age15_headlength.add(new Entry(i, maleheadlength_age15[i]));
                                    age3_headlength.add(new Entry(i, maleheadlength_age3[i]));
                                }
                            }
                            LineData headlengthdata = new LineData();
                            LineDataSet age50_headlength_dataset = new LineDataSet(age50_headlength, "平均");
                            Createdataset(age50_headlength_dataset, Color.rgb(17, 140, 73),headlengthdata);
                            LineDataSet age97_headlength_dataset = new LineDataSet(age97_headlength, "97th");
                            Createdataset(age97_headlength_dataset, Color.rgb(229,24,54), headlengthdata);
                            LineDataSet age85_headlength_dataset = new LineDataSet(age85_headlength, "85th");
                            Createdataset(age85_headlength_dataset, Color.rgb(244,115,13), headlengthdata);
                            LineDataSet age15_headlength_dataset = new LineDataSet(age15_headlength, "15th");
                            Createdataset(age15_headlength_dataset, Color.rgb(244,115,13), headlengthdata);
                            LineDataSet age3_headlength_dataset = new LineDataSet(age3_headlength, "3rd");
                            Createdataset(age3_headlength_dataset, Color.rgb(229,24,54), headlengthdata);
                            headlength_chart.getAxisRight().setEnabled(false);

                            YAxis headlengthleftAxis = headlength_chart.getAxisLeft();
                            final String[] headlengthquarters = new String[]{"出生月", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36"};

                            IAxisValueFormatter formatterheadlength = new IAxisValueFormatter() {

                                @Override
                                public String getFormattedValue(float value, AxisBase axis) {

                                    // Direct index into the 37 labels; x outside 0 to 36 gets none.
                                    return value >= 0 && value < headlengthquarters.length ? headlengthquarters[(int) value] : "";
                                }
                            };

                            // headlength data loading
                            if(headlengthitems.size()>0) {
                                // Adds the headlength series and updates
                                // headlength_latestrecorddate.
                                Loadheadlengthdata(headlength, headlengthitems, headlengthdata);
                            }

                            XAxis headlengthxAxis = headlength_chart.getXAxis();
                            headlengthxAxis.setGranularity(1f);
                            headlengthxAxis.setValueFormatter(formatterheadlength);
                            headlengthxAxis.setPosition(XAxis.XAxisPosition.TOP);
                            headlengthxAxis.setDrawGridLines(false);

                            headlength_chart.animateXY(1000, 1000);
                            headlength_chart.setData(headlengthdata);
                            // 限制X方向可見區域
                            headlength_chart.setVisibleXRangeMaximum(5);
                            // enable touch gestures and scaling
                            headlength_chart.setTouchEnabled(true);
                            headlength_chart.getDescription().setText("");
                            headlength_chart.setAutoScaleMinMaxEnabled(true);
                            headlength_chart.getDescription().setPosition(3f, 3f);
                            headlength_chart.invalidate();

                            if(headlengthitems.size()>0) {
                                // The latest month comes from the sorted list's last element.
                                float x = headlength.get(headlength.size() - 1).getX();

                                float moveTo = x - 2;

                                if (moveTo > 0) {
                                    headlength_chart.moveViewToX(moveTo);
                                }
                                // Type 2 fills headlength_value_diff.
                                compare_result(headlength, age50_headlength, 2);
                            }

                            // end of headlength chart



                        }

                });

                // Posted after the chart runnable, so it runs after the charts are built; this
                // also hides the overlay when checkloginornot's exception path left it visible.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Loading.setVisibility(View.GONE);
                        progressOverlay.setVisibility(View.GONE);
                    }
                });
                }
            });
        // The thread is started once per onCreate; nothing joins or stops it.
        myThread.start();


        }
        }

    /**
     * Offline dialog with a single button; its layout is the same one used for the missing-profile
     * case.
     */
    private void showRetryDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_network_error, null);
        // get dialog button
        Button confirm = (Button) layout.findViewById(R.id.confirm);
        // create dialog
        final Dialog myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(layout);
        // Outside touches are ignored so the only way out is the button, which always relaunches.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // show dialog impl
        myDialog.show();
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                // Starts a fresh instance and then finishes this one, with no transition, so the
                // connection check runs again.
                Intent intent = new Intent(Result.this, Result.class) ;
                startActivity(intent);
                overridePendingTransition(0,0);
                finish();
            }
        });
    }
    /**
     * Puts the four radar values on a 0 to 100 scale with fixed bounds so different score sets
     * draw to the same size. Entries are added in axis order, and the single filled data set draws
     * with values and the legend hidden.
     */
    private void setRaderData(float action,float recognition, float social, float language) {

        ArrayList<RadarEntry> entries0 = new ArrayList<>();
        // Fixed min and max stop the chart from rescaling to the data; values above 100 can come
        // from the 120 multiplier in onCreate.
        chart.getYAxis().setAxisMinimum(0);
        chart.getYAxis().setAxisMaximum(100);
        chart.getYAxis().calculate(0, 100);
        chart.setExtraOffsets(50, 50, 50, 50);
        // RadarEntry has no x value; position in the list gives the axis index 0 to 3 used by the
        // label formatter.
        entries0.add(new RadarEntry(action));
        entries0.add(new RadarEntry(recognition));
        entries0.add(new RadarEntry(social));
        entries0.add(new RadarEntry(language));

        RadarDataSet set0 = new RadarDataSet(entries0, "");
        set0.setColor(ContextCompat.getColor(this,R.color.chartlineColor));
        set0.setFillColor(ContextCompat.getColor(this,R.color.chartColor));
        set0.setDrawFilled(true);
        set0.setFillAlpha(180);
        set0.setLineWidth(2f);
        set0.setDrawHighlightCircleEnabled(true);
        set0.setDrawHighlightIndicators(false);

        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set0);

        // One data set only; values are not drawn, so the text size and colour settings take no
        // visible effect.
        RadarData data = new RadarData(sets);
        data.setValueTextSize(8f);
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);
        // 設定值
        chart.setData(data);
        chart.invalidate();
        chart.getLegend().setEnabled(false);
    }
    /**
     * Adds a plain reference curve to data and styles it: 1px line, no circles, no fill and no
     * value labels.
     */
    void Createdataset(LineDataSet dataSet, int color, LineData data) {
        // The set is added before styling; styling still applies since the data holds the same
        // object.
        data.addDataSet(dataSet);
        dataSet.setDrawCircleHole(false);
        dataSet.setDrawCircles(false);
        dataSet.setLineWidth(1f);
        dataSet.setDrawFilled(false);
        dataSet.setDrawValues(false);
        dataSet.setColor(color);
    }

    /**
     * Wires the three edit buttons to their record screens and the centre icon to the home screen;
     * called only in the logged-in branch.
     */
    public void OnClickButtonListener(){

        Button height_editbutton = (Button)findViewById(R.id.height_edit_button);
        height_editbutton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent = new Intent(getApplicationContext(),HeightRecord.class);
                // SINGLE_TOP reuses an instance already at the top of the stack instead of
                // stacking a duplicate.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        Button weight_editbutton = (Button)findViewById(R.id.weight_edit_button);
        weight_editbutton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent = new Intent(getApplicationContext(),WeightRecord.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        Button headlength_editbutton = (Button)findViewById(R.id.headlength_edit_button);
        headlength_editbutton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent = new Intent(getApplicationContext(),HeadlengthRecord.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        CircleImageView Centerimageview = (CircleImageView) findViewById(R.id.center_icon);
        Centerimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getApplicationContext();
                Intent intent = new Intent(context,Homepage.class);
                // REORDER_TO_FRONT brings an existing home screen instance forward instead of
                // creating a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(0,0);
            }
        });

    }


    /**
     * Turns height records into chart entries: x from DateTimeFormat.dateBetween(birthday, record
     * date), y from the stored value string. It also raises latestrecorddate to the newest
     * parseable date, then sorts entries by x and adds a styled series, titled with the baby's
     * name, to data.
     */
    void Loadheightdata(List<Entry> entries,List<heightItem> myDataset, LineData data){

        for(int i = 0;i<myDataset.size();i++){
            // Each pass allocates new arrays of length i+1 and writes only index i; the values
            // that reach the chart are in entries.
            recorddate = new long[i+1];
            height = new float[i+1];
            position = new float[i+1];
            // Record dates are expected as day/month/year; Locale.ENGLISH keeps parsing
            // independent of the device locale.
            SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            try {
                Date date = dateformat.parse(myDataset.get(i).getheighttime());
                long dateInMillis = date.getTime();
                // Keeps the maximum, so the order of records in the list does not matter.
                if(dateInMillis>latestrecorddate){
                    latestrecorddate = dateInMillis;
                }
            } catch (ParseException e) {
                // An unparseable date is only printed; the record is still plotted, since position
                // is computed separately below.
                e.printStackTrace();}
            // The x value is whatever dateBetween returns for the birthday and the record date;
            // the axis formatter expects it in 0 to 36.
            position[i] = DateTimeFormat.dateBetween(birthday,myDataset.get(i).getheighttime());
            // A value string that is not a number throws NumberFormatException here and is not
            // caught, which ends the whole chart-building runnable.
            height[i] = Float.valueOf(myDataset.get(i).getheightvalue());
            entries.add(new Entry(position[i],height[i]));

        }

        // LineChart needs entries in ascending x; records can arrive in any order, and the last
        // element must be the latest for the window shift and compare_result.
        Collections.sort(entries, new EntryXComparator());

        // Stored in a field that each Load* call replaces, so after all three calls it holds the
        // headlength series.
        dataSet1 = new LineDataSet(entries, babyname+"的身高");
        dataSet1.setDrawCircleHole(false);
        dataSet1.setDrawCircles(true);
        dataSet1.setLineWidth(2f);
        dataSet1.setDrawFilled(false);
        dataSet1.setDrawValues(false);
        dataSet1.setFillColor(Color.rgb(135, 206, 235));
        dataSet1.setColor(Color.rgb(0, 191, 255));
        dataSet1.setCircleColor(Color.rgb(0, 191, 255));
        dataSet1.setCircleRadius(3f);



        // Added after the five reference sets, so the record line is drawn above them.
        data.addDataSet(dataSet1);
    }

    /**
     * Same conversion as Loadheightdata for weight records, updating weight_latestrecorddate and
     * adding a weight series to data.
     */
    void Loadweightdata(List<Entry> entries,List<weightItem> myDataset, LineData data){

        for(int i = 0;i<myDataset.size();i++){
            weight_recorddate = new long[i+1];
            weight = new float[i+1];
            weight_position = new float[i+1];
            SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            try {
                // Same day/month/year format; a parse failure only skips the timestamp update.
                Date date = dateformat.parse(myDataset.get(i).getweighttime());
                long dateInMillis = date.getTime();
                if(dateInMillis>weight_latestrecorddate){
                    weight_latestrecorddate = dateInMillis;
                }
            } catch (ParseException e) {
                e.printStackTrace();}
            weight_position[i] = DateTimeFormat.dateBetween(birthday,myDataset.get(i).getweighttime());
            // A non-numeric weight string throws out of this method.
            weight[i] = Float.valueOf(myDataset.get(i).getweightvalue());
            entries.add(new Entry(weight_position[i],weight[i]));

        }

        // Sorting keeps the last element the latest month for the window shift and compare_result.
        Collections.sort(entries, new EntryXComparator());

        dataSet1 = new LineDataSet(entries, babyname+"的體重");
        dataSet1.setDrawCircleHole(false);
        dataSet1.setDrawCircles(true);
        dataSet1.setLineWidth(2f);
        dataSet1.setDrawFilled(false);
        dataSet1.setDrawValues(false);
        dataSet1.setFillColor(Color.rgb(135, 206, 235));
        dataSet1.setColor(Color.rgb(0, 191, 255));
        dataSet1.setCircleColor(Color.rgb(0, 191, 255));
        dataSet1.setCircleRadius(3f);

        data.addDataSet(dataSet1);
    }

    /**
     * Same conversion for headlength records, updating headlength_latestrecorddate and adding the
     * headlength series to data.
     */
    void Loadheadlengthdata(List<Entry> entries,List<headlengthItem> myDataset, LineData data){

        for(int i = 0;i<myDataset.size();i++){
            headlength_recorddate = new long[i+1];
            headlength = new float[i+1];
            headlength_position = new float[i+1];
            SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            try {
                Date date = dateformat.parse(myDataset.get(i).getheadlengthtime());
                long dateInMillis = date.getTime();
                if(dateInMillis>headlength_latestrecorddate){
                    headlength_latestrecorddate = dateInMillis;
                }
            } catch (ParseException e) {
                e.printStackTrace();}
            headlength_position[i] = DateTimeFormat.dateBetween(birthday,myDataset.get(i).getheadlengthtime());
            // A non-numeric value string throws here as in the other loaders.
            headlength[i] = Float.valueOf(myDataset.get(i).getheadlengthvalue());
            entries.add(new Entry(headlength_position[i],headlength[i]));

        }

        // Ascending x order is required by the line chart and by compare_result's use of the last
        // element.
        Collections.sort(entries, new EntryXComparator());

        dataSet1 = new LineDataSet(entries, babyname+"的頭圍");
        dataSet1.setDrawCircleHole(false);
        dataSet1.setDrawCircles(true);
        dataSet1.setLineWidth(2f);
        dataSet1.setDrawFilled(false);
        dataSet1.setDrawValues(false);
        dataSet1.setFillColor(Color.rgb(135, 206, 235));
        dataSet1.setColor(Color.rgb(0, 191, 255));
        dataSet1.setCircleColor(Color.rgb(0, 191, 255));
        dataSet1.setCircleRadius(3f);

        data.addDataSet(dataSet1);
    }

    /**
     * Runs the same conversion as Loadheightdata and returns the y value of the entry with the
     * greatest x as a string, without adding any data set. An empty record list throws
     * IndexOutOfBoundsException at the final get.
     */
    private String LoadheightString(List<Entry> entries,List<heightItem> myDataset){

        for(int i = 0;i<myDataset.size();i++){
            recorddate = new long[i+1];
            height = new float[i+1];
            position = new float[i+1];
            SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            try {
                Date date = dateformat.parse(myDataset.get(i).getheighttime());
                long dateInMillis = date.getTime();
                if(dateInMillis>latestrecorddate){
                    latestrecorddate = dateInMillis;
                }
            } catch (ParseException e) {
                e.printStackTrace();}
            position[i] = DateTimeFormat.dateBetween(birthday,myDataset.get(i).getheighttime());
            height[i] = Float.valueOf(myDataset.get(i).getheightvalue());
            entries.add(new Entry(position[i],height[i]));

        }

        Collections.sort(entries, new EntryXComparator());
        // Example: records at months 3 and 5 with heights 61.4 and 65.9 give "65.9" whatever their
        // list order.
        return String.valueOf(entries.get(entries.size()-1).getY());
    }

    /**
     * Weight form of LoadheightString: returns the weight at the latest month and also updates
     * weight_latestrecorddate.
     */
    private String LoadweightString(List<Entry> entries,List<weightItem> myDataset){

        for(int i = 0;i<myDataset.size();i++){
            weight_recorddate = new long[i+1];
            weight = new float[i+1];
            weight_position = new float[i+1];
            SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            try {
                Date date = dateformat.parse(myDataset.get(i).getweighttime());
                long dateInMillis = date.getTime();
                if(dateInMillis>weight_latestrecorddate){
                    weight_latestrecorddate = dateInMillis;
                }
            } catch (ParseException e) {
                e.printStackTrace();}
            weight_position[i] = DateTimeFormat.dateBetween(birthday,myDataset.get(i).getweighttime());
            weight[i] = Float.valueOf(myDataset.get(i).getweightvalue());
            entries.add(new Entry(weight_position[i],weight[i]));

        }

        Collections.sort(entries, new EntryXComparator());

        // Needs at least one record; an empty list makes the index -1.
        return String.valueOf(entries.get(entries.size()-1).getY());
    }

    /**
     * Headlength form of LoadheightString, returning the value at the greatest x.
     */
    private String LoadheadlengthString(List<Entry> entries,List<headlengthItem> myDataset){

        for(int i = 0;i<myDataset.size();i++){
            headlength_recorddate = new long[i+1];
            headlength = new float[i+1];
            headlength_position = new float[i+1];
            SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            try {
                Date date = dateformat.parse(myDataset.get(i).getheadlengthtime());
                long dateInMillis = date.getTime();
                if(dateInMillis>headlength_latestrecorddate){
                    headlength_latestrecorddate = dateInMillis;
                }
            } catch (ParseException e) {
                e.printStackTrace();}
            headlength_position[i] = DateTimeFormat.dateBetween(birthday,myDataset.get(i).getheadlengthtime());
            headlength[i] = Float.valueOf(myDataset.get(i).getheadlengthvalue());
            entries.add(new Entry(headlength_position[i],headlength[i]));

        }

        Collections.sort(entries, new EntryXComparator());

        // Needs at least one record, as in the other two string loaders.
        return String.valueOf(entries.get(entries.size()-1).getY());
    }

    /**
     * Parses HTML into a Spanned, using FROM_HTML_MODE_LEGACY on API 24 and later and the
     * one-argument form on older versions.
     */
    public static Spanned fromHtml(String html){
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    /**
     * Compares the latest recorded point with the reference curve at the same rounded month and
     * stores an HTML snippet in the diff field selected by type (0 height, 1 weight, 2
     * headlength). Needs a non-empty last_list; a latest x that rounds outside avg_list's range 0
     * to 36 has no curve point to compare with and leaves the diff field as it was.
     */
    public void compare_result(List<Entry> last_list,List<Entry> avg_list, int type) {
        // Rounding maps a fractional month to its nearest index. Example: x 9.6 uses index 10.
        int index = Math.round(last_list.get(last_list.size() - 1).getX());
        if (index < 0 || index >= avg_list.size()) {
            return;
        }
        float average = avg_list.get(index).getY();
        // A positive result means the record is below the curve and a negative one means above it.
        float result = average-last_list.get(last_list.size()-1).getY();
        // The float difference carries binary noise, for example -1.3000031; passing it through
        // Float.toString and rounding half-up to 2 places gives -1.3.
        result = new BigDecimal(Float.toString(result)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        switch (type) {
            case 0:
                // Example: curve 75.7, record 77.0, result -1.3, giving the text "> 平均 1.3".
                if(result < 0){
                    height_value_diff = "<small><b>"+"> 平均 "+"</b></small>"+ String.valueOf(Math.abs(result));
                }else if (result > 0) {
                    height_value_diff = "<small><b>"+"< 平均 "+"</b></small>" + String.valueOf(Math.abs(result));
                }else if (result == 0) {
                    // Reached only when rounding to 2 places leaves exactly 0, so gaps under 0.005
                    // count as equal to the curve.
                    height_value_diff = "<small><b>"+"~ 平均 </b></small>";
                }
                break;
            case 1:
                if(result < 0){
                    weight_value_diff = "<small><b>"+"> 平均 "+"</b></small>"+ String.valueOf(Math.abs(result));
                }else if (result > 0) {
                    weight_value_diff = "<small><b>"+"< 平均 "+"</b></small>" + String.valueOf(Math.abs(result));
                }else if (result == 0) {
                    weight_value_diff = "<small><b>"+"~ 平均 </b></small>";
                }
                break;
            case 2:
                if(result < 0){
                    headlength_value_diff = "<small><b>"+"> 平均 "+"</b></small>"+ String.valueOf(Math.abs(result));
                }else if (result > 0) {
                    headlength_value_diff = "<small><b>"+"< 平均 "+"</b></small>" + String.valueOf(Math.abs(result));
                }else if (result == 0) {
                    headlength_value_diff = "<small><b>"+"~ 平均 </b></small>";
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so back from this tab never
        // returns to an earlier screen in the stack.
        moveTaskToBack(true);
    }

    /**
     * Returns true only when a stored "header" exists and the server replies with success true.
     * Blocks the calling thread on the network request, so it must not run on the main thread;
     * onCreate calls it from the worker. Any failure, including a missing header, returns false.
     */
    private boolean checkloginornot(){

        // Ask the server whether the stored login header is still valid
        String header = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("header", "null");
        // Logs only whether a header is stored, never its value.
        Log.d("header", header.equals("null") ? "null" : "set");

        boolean success = false;
        // The default "null" string marks a missing header, and no request is made then.
        if(!header.equals("null")) {
            // get the return value
            try {
                // Looks up and shows the overlay here as well, because this method may run before
                // the worker's own overlay runnable has been handled.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressOverlay = findViewById(R.id.progress_overlay);
                        Loading = (ImageView) findViewById(R.id.loading_progress_xml);
                        Glide.with(getApplicationContext()).load(R.drawable.bb_loading).into(Loading);
                        progressOverlay.setVisibility(View.VISIBLE);
                        Loading.setVisibility(View.VISIBLE);
                    }
                });
                // get() waits for the response; the 1000 ms timeout bounds how long the worker
                // blocks before the exception path returns false.
                JsonObject posetJsonObject = Ion.with(this)
                        .load("https://growth-app.example/api/check_login")
                        .setTimeout(1000)
                        .setHeader("Authorization", header)
                        .asJsonObject().get();
                JsonElement responsecode = posetJsonObject.get("success");
                // A response without "success" makes responsecode null, and the NPE lands in the
                // catch, which means false.
                success = responsecode.getAsBoolean();

                if(success){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressOverlay.setVisibility(View.GONE);
                            Loading.setVisibility(View.GONE);
                        }
                    });
                    return true;
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressOverlay.setVisibility(View.GONE);
                            Loading.setVisibility(View.GONE);
                        }
                    });
                    return false;
                }
            } catch (Exception e) {
                // The exception path does not hide the overlay; onCreate's final runnable does
                // that.
                Log.d("error",e.toString());
            }

        }

        // Reached when no header is stored or the request or parsing failed.
        return false;
    }

    /**
     * Called when an intent reaches an existing instance, for example through SINGLE_TOP or
     * REORDER_TO_FRONT. It rewires the bottom bar, rechecks the tab, and applies the reload flag
     * with the new intent.
     */
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        overridePendingTransition(0,0);

        // The bar is wired again so this instance registers itself with the "Result" tag once
        // more.
        BottomNavigationViewEx bottomNavigationViewEx = (BottomNavigationViewEx) findViewById(R.id.bottombar);
        BottomNavigationBar.clickevent(bottomNavigationViewEx,this,"Result");

        Menu menu = bottomNavigationViewEx.getMenu();
        // Tab index 3 is checked again because another screen may have changed the shared
        // selection.
        MenuItem menuItem = menu.getItem(ACTIVITY_NUM);
        menuItem.setChecked(true);

        // Same reload rule as onCreate: clear the flag, finish, and start with the incoming
        // intent.
        if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("reloadflag_Result","0").equals("1")){
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
            editor.putString("reloadflag_Result","0");
            editor.apply();
            finish();
            startActivity(intent);
        }

    }
    @Override
    //若頁面開啟時檢測reloadflag，讓需要的頁面重新Reload
    public void onResume(){
        super.onResume();
        if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("reloadflag_Result","0").equals("1")){
            // Clearing the flag first keeps the relaunched instance from restarting again in its
            // own onResume.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
            editor.putString("reloadflag_Result","0");
            editor.apply();
            finish();
            startActivity(getIntent());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sets the transition played when leaving this screen.
        overridePendingTransition(R.anim.right_to_left_in,R.anim.left_to_right_in);
        //若reloadflag為1時，則重開

        if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("reloadflag_Result","0").equals("1")){
            // The flag is also checked on pause, so a flag set while this screen is still visible
            // makes it restart once.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
            editor.putString("reloadflag_Result","0");
            editor.apply();
            finish();
            startActivity(getIntent());
        }
    }
}
