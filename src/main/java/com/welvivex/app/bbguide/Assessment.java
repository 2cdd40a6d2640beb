/*
 * Shows a baby's development tasks for the age group that matches the stored birthday, one of four
 * task types at a time, with a toggle that switches to the unfinished tasks. onCreate checks the
 * network first. A worker thread then reads the birthday and name from the default
 * SharedPreferences, runs CheckPhase on the UI thread to set Agegroup and the title, wires the
 * type buttons and finally calls GetData for type 1. GetData reads tasks through Backupdata, fills
 * parallel lists and installs a new AssessmentAdapter, turning the loading overlay on and off
 * through runOnUiThread. The type buttons and the history toggle call GetData again with the
 * shared Agegroup, typestates and historybuttonpos fields, while a "reloadflag_Assessment"
 * preference of "1" makes several lifecycle methods clear it and finish, most of them also
 * relaunching the screen.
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
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivex.app.bbguide.Component.AnalyticsApplication;
import com.welvivex.app.bbguide.Component.AssessmentAdapter;
import com.welvivex.app.bbguide.Component.Backupdata;
import com.welvivex.app.bbguide.Component.BottomNavigationBar;
import com.welvivex.app.bbguide.Component.CheckConnection;
import com.welvivex.app.bbguide.Component.Checktext;
import com.welvivex.app.bbguide.Component.DateTimeFormat;
import com.welvivex.app.bbguide.Database.assessmentItem;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.FutureTask;

public class Assessment extends AppCompatActivity {
    /**
     * Position of this screen's item in the bottom navigation menu; onCreate and onNewIntent both
     * mark that item as checked.
     */
    private static final int ACTIVITY_NUM = 1;
    private Context context;

    // show whole page
    private ConstraintLayout constraintLayout;
    /**
     * Age group id "1" to "15" as a string, set only by CheckPhase and parsed by GetData with
     * Integer.valueOf, so it must be set before any load.
     */
    private String Agegroup;
    private String birthday;
    private String name;
    /**
     * Day difference from the birthday to today as returned by DateTimeFormat.birthdayBetween;
     * CheckPhase looks only at its sign, and only when diffMonth is 0.
     */
    private int diffDay;
    /**
     * Whole months from the birthday to today, from DateTimeFormat.monthBetween; CheckPhase maps
     * it to Agegroup.
     */
    private int diffMonth;
    /**
     * Titles of the loaded tasks, which GetData also returns; index i here and in Taskids,
     * Agegroupids, IsCompleteds and TaskSubTypes belongs to the same task.
     */
    private List<String> Lists = new ArrayList<>();
    //icons
    private Button Recognition_button;
    private Button Social_button;
    private Button Lang_button;
    private Button Movement_button;
    private AdView mAdView;

    // show progress bar
    private View progressOverlay;
    private ImageView Loading;
    private ImageView bg_view;
    //page type
    private TextView phase_title;
    /**
     * Selected task type, passed to GetData as a string: 1 movement, 2 recognition, 3 language, 4
     * social, following the button handlers. It starts at 1 because the movement button is drawn
     * as selected first.
     */
    private int typestates = 1;
    // 當月階段:0, 歷史紀錄:1
    private int historybuttonpos = 0;
    /**
     * Toggle image, switched between now_button and before_button to match historybuttonpos.
     */
    private ImageView historybutton;

    private List<String> Agegroupids = new ArrayList<>();
    private List<Integer> Taskids = new ArrayList<>();
    private List<Boolean> IsCompleteds = new ArrayList<>();
    /**
     * One list of subtask strings per task, from assessmentItem.getsubtasks, kept in step with the
     * other per-task lists.
     */
    private List<List<String>> TaskSubTypes = new ArrayList<>();

    private RecyclerView recyclerView;
    private AssessmentAdapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Colour resource chosen by the history toggle when it returns to current tasks; it is written
     * only there.
     */
    int color;


    /**
     * Analytics tracker from the application, used once to send this screen's view hit.
     */
    public Tracker mTracker;

    /**
     * Shared handler for the four type buttons. Each case marks its own button as selected and the
     * other three as unselected, stores the type in typestates and reloads the list with that
     * type's colour. It runs on the UI thread, so here GetData's Backupdata read also happens on
     * the UI thread.
     */
    private OnClickListener ClickButton = new OnClickListener() {
        @Override
        public void onClick(View v) {
            recyclerView = (RecyclerView) findViewById(R.id.assessment_list);

            switch (v.getId()) {
                case R.id.recognition_button:
                    typestates = 2;
                    Recognition_button.setBackground(getDrawable(R.drawable.ic_recognition));
                    Movement_button.setBackground(getDrawable(R.drawable.ic_movement_unclick));
                    Social_button.setBackground(getDrawable(R.drawable.ic_social_unclick));
                    Lang_button.setBackground(getDrawable(R.drawable.ic_lang_unclick));
                    GetData(Agegroup, "2", R.color.recognition);
                    break;
                case R.id.movement_button:
                    typestates = 1;
                    Recognition_button.setBackground(getDrawable(R.drawable.ic_recognition_unclick));
                    Social_button.setBackground(getDrawable(R.drawable.ic_social_unclick));
                    Lang_button.setBackground(getDrawable(R.drawable.ic_lang_unclick));
                    Movement_button.setBackground(getDrawable(R.drawable.ic_movement));
                    GetData(Agegroup, "1", R.color.movement);
                    break;
                case R.id.social_button:
                    typestates = 4;
                    Movement_button.setBackground(getDrawable(R.drawable.ic_movement_unclick));
                    Social_button.setBackground(getDrawable(R.drawable.ic_social));
                    Recognition_button.setBackground(getDrawable(R.drawable.ic_recognition_unclick));
                    Lang_button.setBackground(getDrawable(R.drawable.ic_lang_unclick));
                    GetData(Agegroup, "4", R.color.social);
                    break;
                case R.id.lang_button:
                    typestates = 3;
                    Movement_button.setBackground(getDrawable(R.drawable.ic_movement_unclick));
                    Social_button.setBackground(getDrawable(R.drawable.ic_social_unclick));
                    Recognition_button.setBackground(getDrawable(R.drawable.ic_recognition_unclick));
                    Lang_button.setBackground(getDrawable(R.drawable.ic_lang));
                    GetData(Agegroup, "3", R.color.lang);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Turns off window transition animations, so switching between bottom-bar screens shows no
        // animation; overridePendingTransition(0, 0) is repeated after starts and in the lifecycle
        // methods for the same reason.
        getWindow().getAttributes().windowAnimations = R.style.NoPageAnimation;
        overridePendingTransition(0, 0);
        // A stored flag of "1" asks for a rebuild. It is cleared before the restart so the
        // relaunched instance does not hit the same branch again, then the activity finishes and
        // starts again with its own intent.
        if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("reloadflag_Assessment", "0").equals("1")) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
            editor.putString("reloadflag_Assessment", "0");
            editor.apply();
            finish();
            startActivity(getIntent());
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment);
        CircleImageView centericon = (CircleImageView) findViewById(R.id.center_icon);
        // Raises the centre icon above its sibling views so it stays visible and can be tapped.
        centericon.bringToFront();

        BottomNavigationViewEx bnve = (BottomNavigationViewEx) findViewById(R.id.bottombar);
        // Hands the bottom bar's item clicks to BottomNavigationBar, tagged with this screen's
        // name "Assessment".
        BottomNavigationBar.clickevent(bnve, this, "Assessment");
        overridePendingTransition(0, 0);

        Menu menu = bnve.getMenu();
        MenuItem menuItem = menu.getItem(ACTIVITY_NUM);
        menuItem.setChecked(true);

        //get the application context
        context = getApplicationContext();

        /*
         * Testing network connection
         * If connection is not good: showing the network error dialog with a retry button
         * If is good,go next step
         */
        if (CheckConnection.isInternetconnected(this)) {
            //ads
            MobileAds.initialize(this, "ca-app-pub-3872275272123685~7271456606");
            // The ad is requested only after the connection check passes. Without a connection
            // onCreate shows only the retry dialog, and none of the views that GetData uses are
            // set up.
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            /*
             * This thread is for getting birthday,baby's name and using it to calculate the age group
             */
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
                    //Get birthday& babyName from sharedPreference
                    birthday = pre.getString("birthday", "null");
                    name = pre.getString("babyname", " ");
                    // Names that Checktext.CheckChintext accepts are URL-decoded as UTF-8 before
                    // display; if decoding fails, the raw stored value stays in name.
                    if (Checktext.CheckChintext(name)) {
                        try {
                            name = URLDecoder.decode(name, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            Log.e("Yourapp", "UnsupportedEncodingException");
                        }
                    }
                    Log.d("babyname", name);
                    Log.d("birthday", birthday);
                    // The screen-view hit is built and sent from this worker thread.
                    AnalyticsApplication application = (AnalyticsApplication) getApplication();
                    mTracker = application.getDefaultTracker();
                    mTracker.setScreenName("AssessmentPage");
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                    // Looked up before the phase task because CheckPhase writes phase_title and
                    // GetData shows or hides bg_view.
                    bg_view = (ImageView) findViewById(R.id.bg_view);
                    phase_title = (TextView) findViewById(R.id.phase_title);
                    // CheckPhase must run before GetData because it sets Agegroup. GetData parses
                    // Agegroup with Integer.valueOf. It, the name and the listeners touch views, so
                    // they run on the UI thread while this thread waits for them.
                    FutureTask<Void> phase = new FutureTask<>(new Runnable() {
                        @Override
                        public void run() {
                    CheckPhase();

                    //顯示名字
                    TextView show_name = (TextView) findViewById(R.id.babyname);
                    // Names that CheckChintext accepts are cut to 4 characters and others to 5,
                    // with "…" added. For example, a 7-character name of the second kind shows its
                    // first 5 characters plus "…", while a 5-character one shows unchanged.
                    if (Checktext.CheckChintext(name)) {
                        if (name.length() > 4) {
                            show_name.setText(name.substring(0, 4).concat("…"));
                        } else {
                            show_name.setText(name);
                        }
                    } else {
                        if (name.length() > 5) {
                            show_name.setText(name.substring(0, 5).concat("…"));
                        } else {
                            show_name.setText(name);
                        }
                    }
                    //Set button's listener
                    OnClickButtonListener();
                        }
                    }, null);
                    // runOnUiThread queues the task, and phase.get() blocks this worker until it
                    // has run; an exception thrown inside it comes back here wrapped and is only
                    // logged.
                    runOnUiThread(phase);
                    try {
                        phase.get();
                    } catch (Exception e) {
                        Log.e("Assessment", e.toString());
                    }
                    //Set Button's image,must running on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layoutManager = new LinearLayoutManager(getApplicationContext());
                            recyclerView = (RecyclerView) findViewById(R.id.assessment_list);
                            recyclerView.setLayoutManager(layoutManager);
                            progressOverlay = findViewById(R.id.progress_overlay);
                            Loading = (ImageView) findViewById(R.id.loading_progress_xml);
                            Recognition_button = (Button) findViewById(R.id.recognition_button);
                            Movement_button = (Button) findViewById(R.id.movement_button);
                            Social_button = (Button) findViewById(R.id.social_button);
                            Lang_button = (Button) findViewById(R.id.lang_button);
                            // The first state matches typestates 1: only the movement button uses
                            // its selected drawable.
                            Recognition_button.setBackground(getDrawable(R.drawable.ic_recognition_unclick));
                            Movement_button.setBackground(getDrawable(R.drawable.ic_movement));
                            Social_button.setBackground(getDrawable(R.drawable.ic_social_unclick));
                            Lang_button.setBackground(getDrawable(R.drawable.ic_lang_unclick));
                            Recognition_button.setOnClickListener(ClickButton);
                            Movement_button.setOnClickListener(ClickButton);
                            Social_button.setOnClickListener(ClickButton);
                            Lang_button.setOnClickListener(ClickButton);
                            // Glide puts the bb_loading drawable into the ImageView that GetData
                            // shows while a load runs.
                            Glide.with(getApplicationContext()).load(R.drawable.bb_loading).into(Loading);
                        }
                    });
                    // load the movement tasks first
                    typestates = 1;
                    // The first load runs on this worker thread, so its Backupdata read stays off
                    // the UI thread.
                    GetData(Agegroup, "1", R.color.movement);
                }
            }).start();
        } else {
            showRetryDialog();
        }
    }

    /**
     * Network error dialog for the first connection check. Its confirm button starts a fresh
     * Assessment and finishes this one, so the whole onCreate path runs again. A touch outside
     * cannot close it, and the transparent window background leaves only the inflated layout
     * visible.
     */
    private void showRetryDialog() {
        View dialog_layout = LayoutInflater.from(this).inflate(R.layout.dialog_network_error, null);
        Button makesure = (Button) dialog_layout.findViewById(R.id.confirm);
        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(dialog_layout);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        makesure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(Assessment.this, Assessment.class);//切換畫面
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });
    }


    /**
     * Wires the centre icon and the history toggle. It is called from the phase task in onCreate
     * after CheckPhase, because the toggle handler uses phase_title and Agegroup.
     */
    public void OnClickButtonListener() {
        CircleImageView centericon = (CircleImageView) findViewById(R.id.center_icon);
        centericon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Homepage.class);
                // REORDER_TO_FRONT brings an existing Homepage instance forward instead of
                // stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
        historybutton = (ImageView) findViewById(R.id.historybutton);
        historybutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going from 0 to 1 switches to the unfinished tasks of the current type and
                // replaces the title with bold text; this load passes R.color.movement as its
                // colour for every type.
                if (historybuttonpos == 0) {
                    historybutton.setImageResource(R.drawable.before_button);
                    phase_title.setText(fromHtml("<b>未完成</b>"));
                    historybuttonpos = 1;
                    GetData(Agegroup, Integer.toString(typestates), R.color.movement);
                } else if (historybuttonpos == 1) {
                    // Going back to current tasks: CheckPhase recomputes Agegroup from today's
                    // date and restores the age-range title, then the colour is chosen to match
                    // typestates.
                    CheckPhase();
                    historybutton.setImageResource(R.drawable.now_button);
                    historybuttonpos = 0;
                    // typestates is only ever set to 1 to 4 in this class, so one case always sets
                    // color.
                    switch (typestates) {
                        case 1:
                            color = R.color.movement;
                            break;
                        case 2:
                            color = R.color.recognition;
                            break;
                        case 3:
                            color = R.color.lang;
                            break;
                        case 4:
                            color = R.color.social;
                            break;
                    }
                    GetData(Agegroup, Integer.toString(typestates), color);
                }
            }
        });
    }

    /*
    Add your DATA & TextView in CheckPhase();
       1. Check the present date difference from baby's birthday -> Set the age month
       2. Based on each growing phase , setting  the right agegroup & TextView
    */
    public void CheckPhase() {
        // Today's date is written as day/month/year without zero padding; Calendar.MONTH counts
        // from zero, hence the +1. For example, day 7 of the first month gives "7/1/" followed by
        // the year.
        Calendar c = Calendar.getInstance();
        String curday = String.valueOf(c.get(Calendar.DATE)) + "/" + String.valueOf(c.get(Calendar.MONTH) + 1) + "/" + String.valueOf(c.get(Calendar.YEAR));
        // Both helpers get the birthday string exactly as read from preferences, together with
        // this day/month/year string.
        diffMonth = DateTimeFormat.monthBetween(birthday, curday);
        diffDay = DateTimeFormat.birthdayBetween(birthday, curday);
        // Month ranges map to age group ids "1" to "15". Month 0 counts only when the day
        // difference is not negative. For example, 5 months gives group "3" ("4-6"), and 24 months
        // gives group "11". Outside 0-36 months (older, or a birthday ahead) the last group is
        // used, as DateTimeFormat.FindAgeGroup does for the report's scores.
        if (diffMonth == 0 && diffDay >= 0) {
            Agegroup = "1";
            phase_title.setText(fromHtml("0-1<b>個月</b>"));
        } else if (diffMonth >= 1 && diffMonth < 4) {
            Agegroup = "2";
            phase_title.setText(fromHtml("1-3 <b>個月</b>"));
        } else if (diffMonth >= 4 && diffMonth < 7) {
            Agegroup = "3";
            phase_title.setText(fromHtml("4-6 <b>個月</b>"));
        } else if (diffMonth >= 7 && diffMonth < 10) {
            Agegroup = "4";
            phase_title.setText(fromHtml("7-9 <b>個月</b>"));
        } else if (diffMonth >= 10 && diffMonth < 13) {
            Agegroup = "5";
            phase_title.setText(fromHtml("10-12 <b>個月</b>"));
        } else if (diffMonth >= 13 && diffMonth < 15) {
            Agegroup = "6";
            phase_title.setText(fromHtml("13-14 <b>個月</b>"));
        } else if (diffMonth >= 15 && diffMonth < 17) {
            Agegroup = "7";
            phase_title.setText(fromHtml("15-16 <b>個月</b>"));
        } else if (diffMonth >= 17 && diffMonth < 19) {
            Agegroup = "8";
            phase_title.setText(fromHtml("17-18 <b>個月</b>"));
        } else if (diffMonth >= 19 && diffMonth < 21) {
            Agegroup = "9";
            phase_title.setText(fromHtml("19-20 <b>個月</b>"));
        } else if (diffMonth >= 21 && diffMonth < 23) {
            Agegroup = "10";
            phase_title.setText(fromHtml("21-22 <b>個月</b>"));
        } else if (diffMonth >= 23 && diffMonth < 25) {
            Agegroup = "11";
            phase_title.setText(fromHtml("23-24 <b>個月</b>"));
        } else if (diffMonth >= 25 && diffMonth < 28) {
            Agegroup = "12";
            phase_title.setText(fromHtml("25-27 <b>個月</b>"));
        } else if (diffMonth >= 28 && diffMonth < 31) {
            Agegroup = "13";
            phase_title.setText(fromHtml("28-30 <b>個月</b>"));
        } else if (diffMonth >= 31 && diffMonth < 34) {
            Agegroup = "14";
            phase_title.setText(fromHtml("31-33 <b>個月</b>"));
        } else {
            Agegroup = "15";
            phase_title.setText(fromHtml("34-36 <b>個月</b>"));
        }
    }

    /*
    GetData();
       1. Hide the list and show the loading overlay
       2. Read the current (or, in history mode, the unfinished) tasks of the given type and age group
       3. Build the AssessmentAdapter and set it on the UI thread
       Without network connection, a dialog lets the user retry.
       The loading thread and a tab tap both fill the shared lists, so one load runs at a time.
    */
    public synchronized List<String> GetData(final String agegroup, final String type, final int color) {
        // The connection is checked again on every load, not only in onCreate. When offline
        // nothing is read, and Lists, the returned value, stays as the previous load built it.
        if(CheckConnection.isInternetconnected(this)) {
            // When GetData runs on the UI thread, runOnUiThread runs this at once; from the worker
            // it is queued. The overlay is shown right away, and the listener sets it visible
            // again when the 3000 ms animation ends.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                   recyclerView.setVisibility(View.GONE);
                    Loading.setVisibility(View.VISIBLE);
                    progressOverlay.animate().setDuration(3000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            progressOverlay.setVisibility(View.VISIBLE);
                        }
                    });
                    progressOverlay.setVisibility(View.VISIBLE);
                }
            });

            // historybuttonpos chooses the source: 0 reads through GetAssessmentData and 1 through
            // GetHistoryAssessmentData. The two branches differ only in that call, one log line
            // and the adapter's last argument.
            if (historybuttonpos == 0) {
                List<assessmentItem> assessmentItems = Backupdata.GetAssessmentData(context, Integer.valueOf(type), Integer.valueOf(agegroup));
                // The lists are replaced with new ones rather than cleared. Each item adds one
                // entry to all five lists, so they always have the same length.
                Lists = new ArrayList<>();
                Taskids = new ArrayList<>();
                Agegroupids = new ArrayList<>();
                IsCompleteds = new ArrayList<>();
                TaskSubTypes = new ArrayList<>();
                // When the read returns null, the adapter and the list visibility are left as they
                // were; only the loading overlay is taken away.
                if (assessmentItems != null) {
                    for (assessmentItem item : assessmentItems) {
                        Lists.add(item.gettitle());
                        Taskids.add(item.gettask_id());
                        Agegroupids.add(String.valueOf(item.getagegroup_id()));
                        IsCompleteds.add(item.getiscompleted());
                        TaskSubTypes.add(item.getsubtasks());
                    }
                    // type is passed twice, parsed once with parseInt and once with valueOf; the
                    // final false is the flag that the history branch sets to true.
                    mAdapter = new AssessmentAdapter(Lists, color, Agegroupids, Integer.parseInt(type), Taskids, IsCompleteds, TaskSubTypes, Integer.valueOf(type), false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setAdapter(mAdapter);
                            // An empty result shows bg_view in place of rows; a non-empty result
                            // hides it.
                            if(mAdapter.getItemCount()==0)
                                bg_view.setVisibility(View.VISIBLE);
                            else {
                                bg_view.setVisibility(View.GONE);
                            }
                            // The list, hidden at the start of this load, is shown again only once
                            // the new adapter is in place.
                            recyclerView.setVisibility(View.VISIBLE);
                            progressOverlay.setVisibility(View.GONE);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressOverlay.setVisibility(View.GONE);
                        }
                    });
                }
            } else {

                List<assessmentItem> assessmentItems = Backupdata.GetHistoryAssessmentData(context, Integer.valueOf(type), Integer.valueOf(agegroup));
                Lists = new ArrayList<>();
                Taskids = new ArrayList<>();
                Agegroupids = new ArrayList<>();
                IsCompleteds = new ArrayList<>();
                TaskSubTypes = new ArrayList<>();
                if (assessmentItems != null) {
                    for (assessmentItem item : assessmentItems) {
                        Lists.add(item.gettitle());
                        Taskids.add(item.gettask_id());
                        Agegroupids.add(String.valueOf(item.getagegroup_id()));
                        Log.d("Agegroupids", String.valueOf(item.getagegroup_id()));
                        IsCompleteds.add(item.getiscompleted());
                        TaskSubTypes.add(item.getsubtasks());
                    }
                    mAdapter = new AssessmentAdapter(Lists, color, Agegroupids, Integer.parseInt(type), Taskids, IsCompleteds, TaskSubTypes, Integer.valueOf(type), true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setAdapter(mAdapter);
                            if(mAdapter.getItemCount()==0)
                                bg_view.setVisibility(View.VISIBLE);
                            else {
                                bg_view.setVisibility(View.GONE);
                            }
                            recyclerView.setVisibility(View.VISIBLE);
                            progressOverlay.setVisibility(View.GONE);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressOverlay.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }
        else
        {
            // GetData also runs on the loading thread, so the dialog is built on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
            View dialog_layout = LayoutInflater.from(Assessment.this).inflate(R.layout.dialog_network_error,null);
            Button makesure = (Button) dialog_layout.findViewById(R.id.confirm);
            final Dialog alertDialog = new Dialog(Assessment.this);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(dialog_layout);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
            makesure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // Confirm retries the same load with the same arguments, now on the UI thread;
                    // if the device is still offline, another dialog appears.
                    GetData(agegroup,type,color);
                }
            });
                }
            });
        }
        // Returned on every path; the callers in this class ignore it.
        return Lists;
    }

    /**
     * Builds styled text for the phase titles from simple HTML such as <b>. API 24 and later need
     * the overload with flags, while older versions have only the single-argument form.
     */
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this activity, so the
        // screen is still there when the user returns.
        moveTaskToBack(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when an existing instance receives a new intent: it marks this screen's menu item
        // again and applies the same reload flag check as onCreate.
        super.onNewIntent(intent);
        overridePendingTransition(0, 0);
        BottomNavigationViewEx bnve = (BottomNavigationViewEx) findViewById(R.id.bottombar);
        Menu menu = bnve.getMenu();
        MenuItem menuItem = menu.getItem(ACTIVITY_NUM);
        menuItem.setChecked(true);
        if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("reloadflag_Assessment", "0").equals("1")) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
            editor.putString("reloadflag_Assessment", "0");
            editor.apply();
            finish();
            startActivity(getIntent());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        overridePendingTransition(0, 0);
        // Checked on every resume, so a flag set while another screen was in front rebuilds this
        // one when it comes back.
        if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("reloadflag_Assessment", "0").equals("1")) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
            editor.putString("reloadflag_Assessment", "0");
            editor.apply();
            finish();
            startActivity(getIntent());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
        // Same reload check when leaving the screen: it only finishes, so the next visit gets a
        // fresh instance and the screen the user went to stays in front.
        if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("reloadflag_Assessment", "0").equals("1")) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
            editor.putString("reloadflag_Assessment", "0");
            editor.apply();
            finish();
        }
    }
}
