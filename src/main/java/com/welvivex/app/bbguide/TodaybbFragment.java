/*
 * Runs the home screen for a baby's growth records: name, age, latest height, weight and head
 * length, avatar and week-specific reminder tips, plus dialogs to add measurements, rename the
 * baby, change the avatar and save a watermarked screenshot. onCreateView starts a background
 * thread that loads the profile and checks the stored login token, then posts one main-thread
 * runnable that binds views, listeners and data. A failed check, or no connection, shows a retry
 * dialog that detaches and reattaches the fragment. Most listeners rely on fields that runnable
 * sets. Avatar changes pass through the picker, permission and crop callbacks to one cropped.jpeg
 * file.
 */
package com.welvivex.app.bbguide;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.welvivex.app.bbguide.Component.AnalyticsApplication;
import com.welvivex.app.bbguide.Component.Backupdata;
import com.welvivex.app.bbguide.Component.CheckConnection;
import com.welvivex.app.bbguide.Component.ReminderAdapter;
import com.welvivex.app.bbguide.Component.ReminderItem;
import com.welvivex.app.bbguide.Database.headlengthItem;
import com.welvivex.app.bbguide.Database.headlengthItemDAO;
import com.welvivex.app.bbguide.Database.heightItem;
import com.welvivex.app.bbguide.Database.heightItemDAO;
import com.welvivex.app.bbguide.Database.markItem;
import com.welvivex.app.bbguide.Database.markItemDAO;
import com.welvivex.app.bbguide.Database.userItem;
import com.welvivex.app.bbguide.Database.userItemDAO;
import com.welvivex.app.bbguide.Database.userprofileItem;
import com.welvivex.app.bbguide.Database.weightItem;
import com.welvivex.app.bbguide.Database.weightItemDAO;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import github.nisrulz.screenshott.ScreenShott;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.welvivex.app.bbguide.BookmarkFragment.BookMarkFragment;
import static com.welvivex.app.bbguide.NewsFragment.NewsFragment_2;
import static com.welvivex.app.bbguide.Component.Checktext.CheckChintext;
import static com.welvivex.app.bbguide.Component.DateTimeFormat.FindAgeGroup;
import static com.welvivex.app.bbguide.Component.DateTimeFormat.birthdayBetween;
import static com.welvivex.app.bbguide.Component.DateTimeFormat.monthBetween;
import static com.welvivex.app.bbguide.Component.DateTimeFormat.weekBetween;
import static com.welvivex.app.bbguide.DateTimeFormat.dateBetween;
import static com.welvivex.app.bbguide.DateTimeFormat.dayBetween;
import static com.theartofdev.edmodo.cropper.CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE;

public class TodaybbFragment extends Fragment {


    /**
     * Milliseconds between flips of the age display. updateTextRunnable reposts itself with this
     * delay, so the display alternates between its two forms every 5 seconds for as long as the
     * loop runs.
     */
    protected static final long TIME_DELAY = 5000;

    /**
     * Calendar captured once when the profile loads. today, the date header and the default date
     * in each measurement dialog all come from it, so they stay at the moment of loading rather
     * than advancing while the screen stays open.
     */
    public Calendar c;
    public Context context;
    public View view;
    public TextSwitcher monthvalue, monthtitle, dayvalue, daytitle;
    public TextView weight_value, headlength_value, height_value, weight_kg, headlength_cm, height_cm;
    public Animation in, out;
    /**
     * Largest record time, in epoch milliseconds, seen by Loadheightdata. The loader only replaces
     * it with a larger value and never resets it, so across several calls it holds the maximum
     * over all of them. The two fields below do the same for weight and head length.
     */
    public long latestrecorddate = 0;
    public long weight_latestrecorddate = 0;
    public long headlength_latestrecorddate = 0;
    public int width;
    final List<Entry> entries1 = new ArrayList<>();
    final List<Entry> entries2 = new ArrayList<>();
    final List<Entry> entries3 = new ArrayList<>();
    public long[] recorddate;

    public float[] height, position;

    public long[] weight_recorddate;
    public float[] weight, weight_position;
    public long[] headlength_recorddate;
    public float[] headlength, headlength_position;
    public Tracker mTracker;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs the
     * fragment. The posts made from the background thread in onCreateView assume that is the main
     * thread, and updateTextRunnable reposts itself here.
     */
    Handler handler = new Handler();
    int count = 0;
    private String name;
    private boolean checkloginornot;
    private String birthday;
    private headlengthItem latest_head_length;
    private weightItem latest_weight;
    private heightItem latest_height;
    private String mamaname;
    /**
     * Today as day/month/year with no zero padding. The measurement dialogs build their date text
     * the same way, so comparing the two strings with equals tells whether an entry is for today.
     */
    public String today;
    private String sex;
    private TextView HomepageName, HomepageName_empty, mamaName;
    private AnalyticsApplication application;
    /**
     * Overlay and loader are views of the activity layout, not of this fragment's view;
     * checkloginornot and the posted runnables toggle them.
     */
    private View progressOverlay;
    private ImageView Loading;
    /**
     * Raw result array of the last reminder response; replaced on each successful fetch in
     * Add_reminder_data.
     */
    private JsonArray Postdata;
    private markItemDAO markItemDAO_2;
    private RecyclerView.LayoutManager layoutManager;
    public RecyclerView recyclerView;
    private ReminderAdapter mAdapter;
    /**
     * Picked image held while the storage permission request is pending, so
     * onRequestPermissionsResult can resume the crop with it once granted.
     */
    public Uri mCropImageUri;
    /**
     * Points at cropped.jpeg in app files. The crop activity writes there and the avatar loads
     * from it, so both must name the same file; it is set in the populate runnable.
     */
    public Uri myUri;

    public headlengthItemDAO headlengthitemDAO;
    public heightItemDAO heightitemDAO;
    public weightItemDAO weightitemDAO;
    private userItemDAO userItemDAO;
    private List<ReminderItem> Lists;
    private userItem userrecord;
    private userprofileItem userprofileItem;
    private heightItem heightrecord;
    private String heightvalue;
    private String heighttime;
    private weightItem weightrecord;
    private String weightvalue;
    private String weighttime;
    private headlengthItem headlengthrecord;
    private String headlengthvalue;
    private String headlengthtime;

    /**
     * Shared click handler for the height, weight and head-length cards: each card's value, unit,
     * add button and title open the same entry dialog for that measure. The three branches differ
     * in layout, save call, unit and analytics label. Each dialog defaults its date to c, bounds
     * the picker from the birthday to now, saves through Backupdata with the age in weeks,
     * refreshes the card only for today's date and then offers to open the Result screen.
     */
    private View.OnClickListener InputValue = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case R.id.height_value:
                case R.id.height_cm:
                case R.id.add_height_button:
                case R.id.height_title2:
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_height, null);
                    final EditText heightinput = dialogLayout.findViewById(R.id.height_input_value);
                    final TextView height_input_date = dialogLayout.findViewById(R.id.height_input_date);
                    // The default date text uses the same unpadded day/month/year form as today,
                    // so a measurement left at the default date matches today in the confirm
                    // check.
                    height_input_date.setText(String.valueOf(c.get(Calendar.DATE)) + "/" + String.valueOf((c.get(Calendar.MONTH)) + 1) + "/" + String.valueOf(c.get(Calendar.YEAR)));
                    height_input_date.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picker opens at c's date and writes back the same unpadded form.
                            // monthOfYear is zero-based, hence the +1.
                            DatePickerDialog dialog = new DatePickerDialog(view.getContext(), new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    height_input_date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                }
                            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                            // Birthday is parsed as dd/MM/yyyy. SimpleDateFormat accepts
                            // single-digit day and month when parsing, so unpadded strings parse
                            // too. If parsing fails, the picker is shown with no bounds at all,
                            // because both setMinDate and setMaxDate sit inside the try.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                            {
                                long startMillis = 0;
                                try {
                                    Date startDate = sdf.parse(birthday);
                                    startMillis = startDate.getTime();
                                    dialog.getDatePicker().setMinDate(startMillis);
                                    Date enddate = new Date();
                                    long endtime = enddate.getTime();
                                    // Max date is the current moment, so future dates cannot be
                                    // picked, and the min date keeps entries from before the
                                    // birthday out.
                                    dialog.getDatePicker().setMaxDate(endtime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            dialog.show();
                        }
                    });
                    builder.setView(dialogLayout);
                    // The transparent window background lets only the inflated layout draw,
                    // without the default dialog frame behind it.
                    final AlertDialog dialog = builder.create();
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                    // The confirm listener is attached after show(). The dialog has no default
                    // buttons, so it stays open until this listener dismisses it or the user
                    // cancels it.
                    Button Dconfirm = (Button) dialogLayout.findViewById(R.id.confirm);
                    Dconfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            heighttime = height_input_date.getText().toString();
                            heightvalue = heightinput.getText().toString();
                            // An empty value only shows a toast and leaves the dialog open so the
                            // user can fill it in. The number itself is not checked here.
                            if (heightvalue.isEmpty()) {
                                Toast.makeText(view.getContext(), "記錄未填滿!", Toast.LENGTH_LONG).show();

                            } else {
                                // The week value is computed from birthday and the chosen date
                                // rather than today, and is sent as text with the value and date.
                                // Backupheight's boolean decides whether the dialog closes with
                                // the follow-up prompt or closes silently.
                                String week = String.valueOf(weekBetween(birthday, heighttime));
                                if (Backupdata.Backupheight(view.getContext(), heightvalue, week, heighttime)) {

                                    dialog.dismiss();
                                    // Only an entry dated today replaces the card value. A
                                    // backdated entry is saved, but the card keeps the latest
                                    // value that was loaded with the profile.
                                    if (heighttime.equals(today)) {
                                        height_value.setText(heightvalue);
                                        height_cm.setText("cm");
                                    }
                                    // mTracker was set by the populate runnable before this
                                    // listener was attached, so it is non-null by the time a click
                                    // arrives.
                                    mTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory("HomePage")
                                            .setAction("AddHeight")
                                            .setLabel("AddHeight")
                                            .setValue(1)
                                            .build());
                                    // Follow-up dialog: confirm opens the Result screen and cancel
                                    // only closes it. In this branch the Result screen is started
                                    // through an implicit intent by action string, which needs a
                                    // matching intent filter. The weight and head-length branches
                                    // use an explicit Result.class intent.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                    View dialogLayout_result = getLayoutInflater().inflate(R.layout.dialog_checkgraph, null);
                                    Button confirm = dialogLayout_result.findViewById(R.id.confirm);
                                    Button cancel = dialogLayout_result.findViewById(R.id.cancel);
                                    builder.setView(dialogLayout_result);
                                    final AlertDialog dialog_hight_result = builder.create();
                                    confirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog_hight_result.dismiss();
                                            Intent intent = new Intent("com.welvivex.app.bbguide.Result");
                                            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing
                                            // Result activity in the task to the front instead of
                                            // stacking a new one.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            startActivity(intent);
                                        }
                                    });
                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog_hight_result.dismiss();
                                        }
                                    });
                                    dialog_hight_result.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    dialog_hight_result.show();

                                } else {
                                    // A false save result closes the entry dialog with no message
                                    // to the user; only a debug log line is written.
                                    Log.d("false", "false");
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                    break;
                // Weight branch: the same flow as height, saved through Backupweight and shown
                // with kg as the unit.
                case R.id.weight_value:
                case R.id.weight_kg:
                case R.id.add_weight_button:
                case R.id.weight_title:
                    AlertDialog.Builder builder_weight = new AlertDialog.Builder(view.getContext());
                    View dialogLayout_weight = getLayoutInflater().inflate(R.layout.dialog_weight, null);
                    final EditText weightinput = dialogLayout_weight.findViewById(R.id.weight_input_value);
                    final TextView weight_input_date = dialogLayout_weight.findViewById(R.id.weight_input_date);
                    weight_input_date.setText(String.valueOf(c.get(Calendar.DATE)) + "/" + String.valueOf((c.get(Calendar.MONTH)) + 1) + "/" + String.valueOf(c.get(Calendar.YEAR)));
                    weight_input_date.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DatePickerDialog dialog = new DatePickerDialog(view.getContext(), new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    weight_input_date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                }
                            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                            {
                                long startMillis = 0;
                                try {//限制日期範圍
                                    Date startDate = sdf.parse(birthday);
                                    startMillis = startDate.getTime();
                                    dialog.getDatePicker().setMinDate(startMillis);
                                    Date enddate = new Date();
                                    long endtime = enddate.getTime();
                                    dialog.getDatePicker().setMaxDate(endtime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            dialog.show();
                        }
                    });
                    builder_weight.setView(dialogLayout_weight);
                    final AlertDialog dialog_weight = builder_weight.create();
                    dialog_weight.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog_weight.show();
                    Button WeightConfirm = (Button) dialogLayout_weight.findViewById(R.id.confirm);

                    WeightConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            weighttime = weight_input_date.getText().toString();
                            weightvalue = weightinput.getText().toString();
                            if (weightvalue.isEmpty()) {
                                Toast.makeText(view.getContext(), "記錄未填滿!", Toast.LENGTH_LONG).show();

                            } else {
                                // As with height, the week comes from the chosen date, so a
                                // backdated weight is paired with the week for that date.
                                String week = String.valueOf(weekBetween(birthday, weighttime));
                                if (Backupdata.Backupweight(view.getContext(), weightvalue, week, weighttime)) {
                                    dialog_weight.dismiss();
                                    if (weighttime.equals(today)) {
                                        weight_value.setText(weightvalue);
                                        weight_kg.setText("kg");
                                    }
                                    mTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory("HomePage")
                                            .setAction("AddWeight")
                                            .setLabel("AddWeight")
                                            .setValue(1)
                                            .build());
                                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                    View dialogLayout_result = getLayoutInflater().inflate(R.layout.dialog_checkgraph, null);
                                    Button confirm = dialogLayout_result.findViewById(R.id.confirm);
                                    Button cancel = dialogLayout_result.findViewById(R.id.cancel);
                                    builder.setView(dialogLayout_result);
                                    final AlertDialog dialog_wight_result = builder.create();

                                    confirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog_wight_result.dismiss();
                                            // Explicit intent to Result.class. REORDER_TO_FRONT
                                            // reuses an existing instance, as in the height
                                            // branch.
                                            Intent intent = new Intent(getActivity(), Result.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            startActivity(intent);
                                        }
                                    });

                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog_wight_result.dismiss();

                                        }
                                    });
                                    dialog_wight_result.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    dialog_wight_result.show();
                                } else {
                                    // On a failed save the dialog closes without feedback and the
                                    // entered value is not kept anywhere.
                                    dialog_weight.dismiss();
                                }
                            }
                        }
                    });

                    break;
                // Head-length branch: the same flow through Backupheadlength, shown in cm. Here
                // the card is updated before the entry dialog is dismissed.
                case R.id.headlength_value:
                case R.id.headlength_cm:
                case R.id.add_headlength_button:
                case R.id.headlength_title:
                    AlertDialog.Builder builder_headlength = new AlertDialog.Builder(view.getContext());
                    View dialogLayout_headlength = getLayoutInflater().inflate(R.layout.dialog_headlength, null);
                    final EditText headlengthinput = dialogLayout_headlength.findViewById(R.id.headlength_input_value);
                    final TextView headlength_input_date = dialogLayout_headlength.findViewById(R.id.headlength_input_date);
                    headlength_input_date.setText(String.valueOf(c.get(Calendar.DATE)) + "/" + String.valueOf((c.get(Calendar.MONTH)) + 1) + "/" + String.valueOf(c.get(Calendar.YEAR)));
                    headlength_input_date.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DatePickerDialog dialog = new DatePickerDialog(view.getContext(), new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    headlength_input_date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                }
                            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                            {
                                long startMillis = 0;
                                try {

                                    Date startDate = sdf.parse(birthday);
                                    startMillis = startDate.getTime();
                                    dialog.getDatePicker().setMinDate(startMillis);
                                    Date enddate = new Date();
                                    long endtime = enddate.getTime();
                                    dialog.getDatePicker().setMaxDate(endtime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            dialog.show();
                        }
                    });
                    builder_headlength.setView(dialogLayout_headlength);
                    final AlertDialog dialog_headlength = builder_headlength.create();
                    dialog_headlength.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog_headlength.show();
                    Button headlengthConfirm = (Button) dialogLayout_headlength.findViewById(R.id.confirm);
                    headlengthConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            headlengthtime = headlength_input_date.getText().toString();
                            headlengthvalue = headlengthinput.getText().toString();
                            if (headlengthvalue.isEmpty()) {
                                Toast.makeText(view.getContext(), "記錄未填滿!", Toast.LENGTH_LONG).show();
                            }
                            else {
                                String week = String.valueOf(weekBetween(birthday, headlengthtime));
                                if (Backupdata.Backupheadlength(view.getContext(), headlengthvalue, week, headlengthtime)) {
                                    if (headlengthtime.equals(today)) {
                                        headlength_value.setText(headlengthvalue);
                                        headlength_cm.setText("cm");
                                    }
                                    dialog_headlength.dismiss();
                                    mTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory("HomePage")
                                            .setAction("AddHeadLength")
                                            .setLabel("AddHeadLength")
                                            .setValue(1)
                                            .build());
                                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                    View dialogLayout_result = getLayoutInflater().inflate(R.layout.dialog_checkgraph, null);
                                    Button confirm = dialogLayout_result.findViewById(R.id.confirm);
                                    Button cancel = dialogLayout_result.findViewById(R.id.cancel);
                                    builder.setView(dialogLayout_result);
                                    final AlertDialog dialog_headlength_result = builder.create();
                                    confirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog_headlength_result.dismiss();
                                            Intent intent = new Intent(getActivity(), Result.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            startActivity(intent);
                                        }
                                    });
                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog_headlength_result.dismiss();

                                        }
                                    });
                                    dialog_headlength_result.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    dialog_headlength_result.show();
                                } else {
                                    dialog_headlength.dismiss();
                                }
                            }
                        }
                    });

                    break;
            }
        }
    };
    /**
     * Alternates the age display every TIME_DELAY ms between two forms: months plus leftover days,
     * and total days since birth. The current text of monthvalue decides which form comes next. If
     * monthBetween gives 3 and birthdayBetween gives 0, the months form shows 3 with the day part
     * hidden, and the next tick switches to dayBetween's total. The runnable reposts itself, so a
     * new post has to remove pending callbacks first or two loops run.
     */
    Runnable updateTextRunnable = new Runnable() {
        @Override
        public void run() {
            count++;
            // All three values are recomputed on each tick from birthday and today. today is fixed
            // at load time, so the numbers do not roll over at midnight while the screen stays
            // open.
            String month = String.valueOf(monthBetween(birthday, today));
            String day = String.valueOf(birthdayBetween(birthday, today));
            String days = String.valueOf(dayBetween(birthday, today));
            // Animations are reapplied on each tick. TextSwitcher.setText then fades the old child
            // out and the new one in.
            monthvalue.setInAnimation(in);
            monthvalue.setOutAnimation(out);
            monthtitle.setInAnimation(in);
            monthtitle.setOutAnimation(out);
            dayvalue.setInAnimation(in);
            dayvalue.setOutAnimation(out);
            daytitle.setInAnimation(in);
            daytitle.setOutAnimation(out);
            // TextSwitcher.setText puts the text on the hidden child and shows it, so
            // getCurrentView returns what was set on the last tick. A non-empty month means the
            // months form is showing; an empty one means the days form is showing.
            String str = ((TextView) monthvalue.getCurrentView()).getText().toString();
            if (str.length() > 0) {

                // Total-days form: the month parts are cleared and hidden and dayvalue shows
                // dayBetween. daytitle keeps the unit text set in the populate runnable, because
                // this runnable never changes it.
                monthvalue.setText("");
                monthtitle.setText("");
                dayvalue.setText(days);
                monthvalue.setVisibility(View.GONE);
                monthtitle.setVisibility(View.GONE);
                dayvalue.setVisibility(View.VISIBLE);
                daytitle.setVisibility(View.VISIBLE);


            } else {
                monthvalue.setText(month);
                monthtitle.setText("月");
                dayvalue.setText(day);
                monthvalue.setVisibility(View.VISIBLE);
                monthtitle.setVisibility(View.VISIBLE);
                // A day remainder of "0" hides the day part, so an exact month count shows only
                // the month.
                if (day.equals("0")) {

                    dayvalue.setVisibility(View.GONE);
                    daytitle.setVisibility(View.GONE);

                } else {

                    dayvalue.setVisibility(View.VISIBLE);
                    daytitle.setVisibility(View.VISIBLE);
                }

            }
            // Reposting at the end keeps the loop going. It stops only when onDestroyView, or the
            // populate runnable before its own post, removes the callbacks.
            handler.postDelayed(this, TIME_DELAY);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The populate runnable reads application to get the analytics tracker, so that runnable
        // depends on this method having run first.
        application = (AnalyticsApplication) getActivity().getApplication();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is returned at once. Every binding happens later in posted runnables,
        // so the layout first appears with its XML defaults.
        view = inflater.inflate(R.layout.fragment_todaybb, container, false);
        // With no connection at creation, loading is skipped entirely and the retry dialog at the
        // bottom of this method is shown.
        if (CheckConnection.isInternetconnected(getActivity())) {


            // The work runs off the main thread because checkloginornot blocks while waiting on a
            // network request through Ion's get(), which would freeze the UI on the main thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Shows the loading overlay and the animated loader image. Both belong to the
                    // activity layout, so they are found through getActivity().
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressOverlay = getActivity().findViewById(R.id.progress_overlay);
                            Loading = getActivity().findViewById(R.id.loading_progress_xml);
                            Glide.with(getActivity()).load(R.drawable.bb_loading).into(Loading);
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
                        }
                    });
                    // context is captured here for the runnables below; they check getActivity()
                    // for null but then build their dialogs and views with this field.
                    context = getActivity();

                    // The profile load comes first, then the blocking login check; together their
                    // results decide which runnable is posted.
                    userprofileItem = Backupdata.GetProfileData(view.getContext());

                    checkloginornot = checkloginornot();


                    // A failed profile load or login check (e.g. timed out) shows the retry dialog.
                    if (userprofileItem == null || !checkloginornot) {
                        Log.d("case1", "casse1");
                        // Posted through the fragment's handler: getActivity() is null once the user has left.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) return;
                                progressOverlay.setVisibility(View.GONE);
                                Loading.setVisibility(View.GONE);
                                View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_network_error, null);
                                Button Cconfirm = (Button) dialogLayout.findViewById(R.id.confirm);
                                final Dialog dialog_error = new Dialog(context);
                                dialog_error.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog_error.setContentView(dialogLayout);
                                dialog_error.setCanceledOnTouchOutside(false);
                                dialog_error.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog_error.show();
                                Cconfirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog_error.dismiss();
                                        // Detach then attach recreates this fragment's view, which
                                        // calls onCreateView again and reruns the whole load on a
                                        // new thread.
                                        getFragmentManager().beginTransaction().detach(TodaybbFragment.this).attach(TodaybbFragment.this).commit();

                                        // BookMarkFragment and NewsFragment_2 are static fields of
                                        // those classes. Each one that is set is refreshed too, so
                                        // one retry reloads all three screens.
                                        BookmarkFragment BookMarkFragment_3 = (BookmarkFragment) BookMarkFragment;
                                        String tag = "BookMarkFragment";
                                        if (BookMarkFragment_3 != null) {
                                            BookMarkFragment_3.getFragmentManager().findFragmentByTag(tag);
                                            BookMarkFragment_3.refreshFragment();
                                        }
                                        NewsFragment NewsFragment_3 = (NewsFragment) NewsFragment_2;
                                        String tag1 = "NewsFragment";
                                        if (NewsFragment_3 != null) {
                                            NewsFragment_3.getFragmentManager().findFragmentByTag(tag1);
                                            NewsFragment_3.refreshFragment();
                                        }

                                    }
                                });
                            }
                        });
                    } else {
                        if (userprofileItem != null && checkloginornot == true) {
                            name = userprofileItem.getname();
                            // CheckChintext's result decides whether the stored name is
                            // URL-decoded as UTF-8. On UnsupportedEncodingException the raw string
                            // is kept and only an error is logged.
                            if (CheckChintext(name)) {
                                try {
                                    name = URLDecoder.decode(name, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    Log.e("Yourapp", "UnsupportedEncodingException");
                                }
                            }

                            // Profile values are copied into fields before posting, so the
                            // runnable and later listeners read one snapshot. The latest_* items
                            // may be null; the display code below turns that into N / A.
                            birthday = userprofileItem.getbirth();
                            latest_head_length = userprofileItem.getlatest_head_length();
                            latest_weight = userprofileItem.getlatest_weight();
                            latest_height = userprofileItem.getlatest_height();
                            mamaname = userprofileItem.getmamaname();
                            sex = userprofileItem.getsex();
                            c = Calendar.getInstance();
                            // Calendar months are zero-based, hence the +1, and no zero padding is
                            // added, which matches the dialog date strings.
                            today = String.valueOf(c.get(Calendar.DATE)) + "/" + String.valueOf((c.get(Calendar.MONTH)) + 1) + "/" + String.valueOf(c.get(Calendar.YEAR));


                            // Populate runnable: binds the listeners first, then views, fonts,
                            // names, age, reminders, latest measurements and avatar, and finally
                            // starts the age loop. checkloginornot is true whenever this runnable
                            // is posted.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;

                                    OnClickButtonListener(view);


                                    // application comes from onActivityCreated. mTracker must be
                                    // set here, before any add, avatar or screenshot click sends
                                    // an event.
                                    mTracker = application.getDefaultTracker();
                                    mTracker.setScreenName("HomePage");

                                    markItemDAO_2 = new markItemDAO(getActivity());
                                    in = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
                                    out = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);


                                    // The value and unit texts of all three cards route to
                                    // InputValue, which switches on the view id, so each id here
                                    // must match a case there.
                                    height_value = (TextView) view.findViewById(R.id.height_value);
                                    weight_value = (TextView) view.findViewById(R.id.weight_value);
                                    headlength_value = (TextView) view.findViewById(R.id.headlength_value);
                                    height_value.setOnClickListener(InputValue);
                                    weight_value.setOnClickListener(InputValue);
                                    headlength_value.setOnClickListener(InputValue);

                                    height_cm = (TextView) view.findViewById(R.id.height_cm);
                                    weight_kg = (TextView) view.findViewById(R.id.weight_kg);
                                    headlength_cm = (TextView) view.findViewById(R.id.headlength_cm);
                                    height_cm.setOnClickListener(InputValue);
                                    weight_kg.setOnClickListener(InputValue);
                                    headlength_cm.setOnClickListener(InputValue);

                                    //homepage的3個跳轉按鈕
                                    Button height_button = (Button) view.findViewById(R.id.add_height_button);
                                    Button weight_button = (Button) view.findViewById(R.id.add_weight_button);
                                    Button headlength_button = (Button) view.findViewById(R.id.add_headlength_button);
                                    TextView height_title = (TextView) view.findViewById(R.id.height_title2);
                                    TextView weight_title = (TextView) view.findViewById(R.id.weight_title);
                                    TextView headlength_title = (TextView) view.findViewById(R.id.headlength_title);

                                    //homepage的3個跳轉按鈕
                                    height_button.setOnClickListener(InputValue);
                                    weight_button.setOnClickListener(InputValue);
                                    headlength_button.setOnClickListener(InputValue);
                                    height_title.setOnClickListener(InputValue);
                                    weight_title.setOnClickListener(InputValue);
                                    headlength_title.setOnClickListener(InputValue);

                                    // Both fonts are loaded once and captured by the four
                                    // factories below. Each TextSwitcher calls its factory twice
                                    // to create the two children it swaps between.
                                    Typeface futura_medium_bt = ResourcesCompat.getFont(getActivity(), R.font.futura_medium_bt);
                                    Typeface notosanscjktc_medium = ResourcesCompat.getFont(getActivity(), R.font.notosanscjktc_medium);
                                    // Value switchers use 24sp text in the first font and the
                                    // title switchers use 11sp in the second. A factory must be
                                    // set before setCurrentText or setText, which otherwise have
                                    // no child to write into.
                                    monthvalue = (TextSwitcher) view.findViewById(R.id.monthvalue);
                                    monthvalue.setFactory(new ViewSwitcher.ViewFactory() {
                                        @Override
                                        public View makeView() {
                                            TextView textView = new TextView(context);
                                            textView.setTextSize(24.0F);
                                            textView.setPadding(0, 0, 0, 0);
                                            textView.setLetterSpacing(0.125F);
                                            textView.setTypeface(futura_medium_bt);
                                            textView.setTextColor(getResources().getColor(R.color.homepagetitleColor));
                                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                            textView.setLayoutParams(lp);
                                            return textView;
                                        }
                                    });

                                    dayvalue = (TextSwitcher) view.findViewById(R.id.dayvalue);
                                    dayvalue.setFactory(new ViewSwitcher.ViewFactory() {
                                        @Override
                                        public View makeView() {
                                            TextView textView = new TextView(context);
                                            textView.setTextSize(24.0F);
                                            textView.setPadding(0, 0, 0, 0);
                                            textView.setLetterSpacing(0.125F);
                                            textView.setTypeface(futura_medium_bt);
                                            textView.setTextColor(getResources().getColor(R.color.homepagetitleColor));
                                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                            textView.setLayoutParams(lp);
                                            return textView;
                                        }
                                    });


                                    monthtitle = (TextSwitcher) view.findViewById(R.id.monthtitle);
                                    monthtitle.setFactory(new ViewSwitcher.ViewFactory() {
                                        @Override
                                        public View makeView() {
                                            TextView textView = new TextView(context);
                                            textView.setTextSize(11.0F);
                                            textView.setPadding(0, 0, 0, 0);
                                            textView.setLetterSpacing(0.125F);
                                            textView.setTypeface(notosanscjktc_medium);
                                            textView.setTextColor(getResources().getColor(R.color.homepagetitleColor));
                                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                            textView.setLayoutParams(lp);
                                            return textView;
                                        }
                                    });

                                    daytitle = (TextSwitcher) view.findViewById(R.id.daytitle);
                                    daytitle.setFactory(new ViewSwitcher.ViewFactory() {
                                        @Override
                                        public View makeView() {
                                            TextView textView = new TextView(context);

                                            textView.setTextSize(11.0F);
                                            textView.setPadding(0, 0, 0, 0);
                                            textView.setLetterSpacing(0.125F);
                                            textView.setTypeface(notosanscjktc_medium);
                                            textView.setTextColor(getResources().getColor(R.color.homepagetitleColor));
                                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                            textView.setLayoutParams(lp);
                                            return textView;
                                        }
                                    });
                                    ((TextView) view.findViewById(R.id.TodayView)).setText(String.valueOf(c.get(Calendar.YEAR)) + "年" + String.valueOf((c.get(Calendar.MONTH)) + 1) + "月" + String.valueOf(c.get(Calendar.DATE) + "日"));

                                    HomepageName = (TextView) view.findViewById(R.id.homepage_name);
                                    HomepageName_empty = (TextView) view.findViewById(R.id.homepage_name_empty);
                                    mamaName = view.findViewById(R.id.reminder_mamaname);
                                    String str = PreferenceManager.getDefaultSharedPreferences(context).getString("header", "null");
                                    // only whether a login token is stored, never the token itself
                                    Log.d("header", String.valueOf(!str.equals("null")));
                                    // Before rendering, birthday and name are stored in default
                                    // shared preferences under the keys birthday and babyname.
                                    if (checkloginornot == true) {
                                        try {

                                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                                            editor.putString("birthday", birthday);
                                            editor.putString("babyname", name);
                                            editor.apply();
                                            Log.d("birthday", birthday);

                                            // Display names are cut at 10 characters when
                                            // CheckChintext is true and at 15 otherwise, plus an
                                            // ellipsis. A 12-character flagged name shows its
                                            // first 10 followed by …, while a 12-character
                                            // unflagged name shows whole.
                                            if (CheckChintext(name)) {

                                                if (name.length() > 10) {
                                                    HomepageName.setText(name.substring(0, 10).concat("…"));
                                                    HomepageName_empty.setText(name.substring(0, 10).concat("…"));
                                                } else {
                                                    HomepageName.setText(name);
                                                    HomepageName_empty.setText(name);
                                                }
                                            } else {
                                                if (name.length() > 15) {
                                                    HomepageName.setText(name.substring(0, 15).concat("…"));
                                                    HomepageName_empty.setText(name.substring(0, 15).concat("…"));
                                                } else {
                                                    HomepageName.setText(name);
                                                    HomepageName_empty.setText(name);
                                                }
                                            }

                                            // mamaname uses tighter limits: 5 characters when
                                            // flagged and 10 otherwise.
                                            if (CheckChintext(mamaname)) {

                                                if (mamaname.length() > 5) {
                                                    mamaName.setText(mamaname.substring(0, 5).concat("…"));
                                                } else {
                                                    mamaName.setText(mamaname);
                                                }
                                            } else {
                                                if (mamaname.length() > 10) {
                                                    mamaName.setText(mamaname.substring(0, 10).concat("…"));
                                                } else {
                                                    mamaName.setText(mamaname);
                                                }
                                            }


                                            // Age values for the first frame are set with
                                            // setCurrentText, which writes without animation. The
                                            // week index also selects which reminder tips are
                                            // fetched.
                                            String month = String.valueOf(monthBetween(birthday, today));
                                            String day = String.valueOf(birthdayBetween(birthday, today));
                                            String week = String.valueOf(weekBetween(birthday, today));

                                            Add_reminder_data(week);
                                            monthvalue.setCurrentText(month);
                                            monthtitle.setCurrentText("月");
                                            dayvalue.setCurrentText(day);
                                            daytitle.setCurrentText("日");

                                        } catch (Exception e2) {
                                            // Any exception in this block, from preferences
                                            // through name truncation to the age setup, sends the
                                            // user to Login and finishes the host activity.
                                            Log.e("e2", e2.toString());
                                            startActivity(new Intent(context, Login.class));
                                            getActivity().finish();
                                        }
                                        // The token is fetched asynchronously with a listener tied
                                        // to the activity, so it is dropped if the activity stops
                                        // first. The token is sent only when it differs from the
                                        // value stored under FCM_Token, and the log line never
                                        // contains it.
                                        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(getActivity(), new OnSuccessListener<InstanceIdResult>() {
                                            @Override
                                            public void onSuccess(InstanceIdResult instanceIdResult) {
                                                String oldtoken = PreferenceManager.getDefaultSharedPreferences(context).getString("FCM_Token", "null");
                                                String newToken = instanceIdResult.getToken();
                                                Log.e("FCM_Token", "token received");
                                                if (!newToken.equals(oldtoken)) {
                                                    Backupdata.Send_FCM_Token(newToken, context);
                                                }
                                            }
                                        });
                                    }


                                    // A missing latest item throws NullPointerException inside the
                                    // try, and the card falls back to N / A with an empty unit.
                                    // Any other failure in the getter shows the same fallback.
                                    try {
                                        height_value.setText(latest_height.getheightvalue());
                                        height_cm.setText("cm");
                                    } catch (Exception e) {
                                        height_value.setText(" N / A ");
                                        height_cm.setText("");
                                    }

                                    try {
                                        weight_value.setText(latest_weight.getweightvalue());
                                        weight_kg.setText("kg");
                                    } catch (Exception e) {
                                        weight_value.setText(" N / A ");
                                        weight_kg.setText("");
                                    }

                                    try {
                                        headlength_value.setText(latest_head_length.getheadlengthvalue());
                                        headlength_cm.setText("cm");
                                    } catch (Exception e) {
                                        headlength_value.setText(" N / A ");
                                        headlength_cm.setText("");
                                    }
                                    // myUri is set here, so the crop result handler can only
                                    // display the avatar after this runnable has run.
                                    myUri = Uri.fromFile(new File(getContext().getFilesDir(), "cropped.jpeg"));

                                    File file = new File(myUri.getPath());
                                    if (file.exists()) {
                                        // Both Glide caches are off because the avatar path never
                                        // changes; a cached copy would hide a newly cropped
                                        // picture.
                                        Glide.with(getActivity().getBaseContext()).load(myUri).apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into((CircleImageView) view.findViewById(R.id.profile_image));
                                        SharedPreferences.Editor reloadflag_result = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).edit();
                                        // reloadflag_Result is set to 1 in default preferences
                                        // whenever an avatar is shown or changed; this fragment
                                        // only writes the flag and never reads it.
                                        reloadflag_result.putString("reloadflag_Result", "1");
                                        reloadflag_result.apply();
                                        showbabyicon(0, view);
                                    } else {
                                        showbabyicon(1, view);
                                    }
                                    // Removing before posting keeps a single age loop even when a
                                    // retry reattaches the fragment and this runnable runs again.
                                    handler.removeCallbacks(updateTextRunnable);
                                    handler.post(updateTextRunnable);
                                }
                            });

                        }
                    }
                }
            });
            thread.start();
        } else {
            // No connection: the same retry dialog as the failed-check path, shown directly
            // because this branch already runs on the main thread. An outside tap does not dismiss
            // it.
            View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_network_error, null);
            Button Cconfirm = (Button) dialogLayout.findViewById(R.id.confirm);
            final Dialog dialog_error = new Dialog(getActivity());
            dialog_error.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_error.setContentView(dialogLayout);
            dialog_error.setCanceledOnTouchOutside(false);
            dialog_error.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_error.show();
            Cconfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_error.dismiss();
                    getFragmentManager().beginTransaction().detach(TodaybbFragment.this).attach(TodaybbFragment.this).commit();

                    BookmarkFragment BookMarkFragment_3 = (BookmarkFragment) BookMarkFragment;
                    String tag = "BookMarkFragment";
                    if (BookMarkFragment_3 != null) {
                        BookMarkFragment_3.getFragmentManager().findFragmentByTag(tag);
                        BookMarkFragment_3.refreshFragment();
                    }
                    NewsFragment NewsFragment_3 = (NewsFragment) NewsFragment_2;
                    String tag1 = "NewsFragment";
                    if (NewsFragment_3 != null) {
                        NewsFragment_3.getFragmentManager().findFragmentByTag(tag1);
                        NewsFragment_3.refreshFragment();
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The age text runnable reposts itself; it starts again with the next view.
        handler.removeCallbacks(updateTextRunnable);
    }

    /**
     * Appends one chart entry per height record, with x from dateBetween(birthday, record time)
     * and y the parsed value, then sorts the entries by x and returns the y of the largest x as a
     * string. For example, records at x 10 with 48.0 and x 30 with 50.5 sort to [10, 30] and
     * return "50.5". A non-numeric value makes Float.valueOf throw, and an empty entries list
     * makes get(size - 1) throw, so callers need at least one record.
     */
    private String Loadheightdata(List<Entry> entries1, List<heightItem> heightrecord) {

        int count = 0;


        for (int i = 0; i < heightrecord.size(); i++) {
            count++;
            recorddate = new long[count];
            height = new float[count];
            position = new float[count];
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            // A record whose date fails to parse is still charted; only the latest-date update is
            // skipped for it.
            try {
                Date date = sdf.parse(heightrecord.get(i).getheighttime());
                if (date.getTime() > latestrecorddate) {
                    latestrecorddate = date.getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            position[i] = dateBetween(birthday, heightrecord.get(i).getheighttime());
            height[i] = Float.valueOf(heightrecord.get(i).getheightvalue());
            entries1.add(new Entry(position[i], height[i]));

        }

        // EntryXComparator orders by x only, so the returned value belongs to the record dated
        // furthest from the birthday, not to the last record in the input list.
        Collections.sort(entries1, new EntryXComparator());
        String latestheight = String.valueOf(entries1.get(entries1.size() - 1).getY());
        return latestheight;

    }


    /**
     * Same steps as Loadheightdata for weight records, raising weight_latestrecorddate and
     * returning the weight at the largest x.
     */
    private String Loadweightdata(List<Entry> entries2, List<weightItem> weightrecord) {


        int count = 0;


        for (int i = 0; i < weightrecord.size(); i++) {
            count++;
            weight_recorddate = new long[count];
            weight = new float[count];
            weight_position = new float[count];
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            try {
                Date wightdate = sdf.parse(weightrecord.get(i).getweighttime());
                if (wightdate.getTime() > weight_latestrecorddate) {
                    weight_latestrecorddate = wightdate.getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            weight_position[i] = dateBetween(birthday, weightrecord.get(i).getweighttime());
            weight[i] = Float.valueOf(weightrecord.get(i).getweightvalue());
            entries2.add(new Entry(weight_position[i], weight[i]));

        }
        Collections.sort(entries2, new EntryXComparator());
        String latestweight = String.valueOf(entries2.get(entries2.size() - 1).getY());
        return latestweight;
    }

    /**
     * Same steps as Loadheightdata for head-length records, raising headlength_latestrecorddate
     * and returning the head length at the largest x.
     */
    private String Loadheadlengthdata(List<Entry> entries3, List<headlengthItem> headlengthrecord) {


        int count = 0;


        for (int i = 0; i < headlengthrecord.size(); i++) {
            count++;
            headlength_recorddate = new long[count];
            headlength = new float[count];
            headlength_position = new float[count];
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            try {
                Date headlengthdate = sdf.parse(headlengthrecord.get(i).getheadlengthtime());
                if (headlengthdate.getTime() > headlength_latestrecorddate) {
                    headlength_latestrecorddate = headlengthdate.getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            headlength_position[i] = dateBetween(birthday, headlengthrecord.get(i).getheadlengthtime());
            headlength[i] = Float.valueOf(headlengthrecord.get(i).getheadlengthvalue());
            entries3.add(new Entry(headlength_position[i], headlength[i]));

        }
        Collections.sort(entries3, new EntryXComparator());
        String latestheadlength = String.valueOf(entries3.get(entries3.size() - 1).getY());
        return latestheadlength;
    }


    /**
     * Attaches the avatar, screenshot and rename listeners to views inside the given root.
     * profile_image and imagebutton open the same picker dialog: choose starts image selection and
     * logs ChangeAvatar, and remove shows the default icon, deletes cropped.jpeg and sets
     * reloadflag_Result. The defaultbaby dialog chooses without logging, and its cancel only swaps
     * the icons. The populate runnable calls it once with its root view.
     */
    public void OnClickButtonListener(final View view) {
        //抓想蓋的元件ID 然後設定onClickListener
        ImageView profile_image = view.findViewById(R.id.profile_image);
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_picturepicker, null);
                builder.setView(dialogLayout);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                Button TakePhoto = (Button) dialogLayout.findViewById(R.id.button_imagepicker);

                TakePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSelectImageClick(v);
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("HomePage")
                                .setAction("ChangeAvatar")
                                .setLabel("ChangeAvatar")
                                .setValue(1)
                                .build());
                        dialog.dismiss();

                    }
                });
                Button Cancelimage = (Button) dialogLayout.findViewById(R.id.button_cancelimage);
                Cancelimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The icon is swapped before the file is deleted, and the flag is written
                        // only when there was a file to delete.
                        showbabyicon(1, getView());
                        String path = getContext().getFilesDir().getAbsolutePath() + "/cropped.jpeg";
                        File file = new File(path);
                        if (file.exists()) {
                            try {
                                // delete() reports failure through its return value, not an
                                // exception, so the flag is written whether or not the file
                                // actually went away.
                                file.delete();
                                SharedPreferences.Editor reloadflag_result = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).edit();
                                reloadflag_result.putString("reloadflag_Result", "1");
                                reloadflag_result.apply();
                            } catch (Exception e) {

                            }
                        }
                        dialog.dismiss();

                    }
                });
            }
        });
        // imagebutton opens the same dialog as profile_image, with the same two actions.
        ImageView imagebutton = (ImageView) view.findViewById(R.id.imagebutton);
        imagebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_picturepicker, null);
                builder.setView(dialogLayout);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                Button TakePhoto = (Button) dialogLayout.findViewById(R.id.button_imagepicker);

                TakePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSelectImageClick(v);
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("HomePage")
                                .setAction("ChangeAvatar")
                                .setLabel("ChangeAvatar")
                                .setValue(1)
                                .build());
                        dialog.dismiss();

                    }
                });
                Button Cancelimage = (Button) dialogLayout.findViewById(R.id.button_cancelimage);
                Cancelimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showbabyicon(1, getView());
                        String path = getContext().getFilesDir().getAbsolutePath() + "/cropped.jpeg";
                        File file = new File(path);
                        if (file.exists()) {
                            try {
                                file.delete();
                                SharedPreferences.Editor reloadflag_result = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).edit();
                                reloadflag_result.putString("reloadflag_Result", "1");
                                reloadflag_result.apply();
                            } catch (Exception e) {

                            }
                        }
                        dialog.dismiss();

                    }
                });
            }
        });
        // defaultbaby is the placeholder icon that showbabyicon(1) shows when no cropped avatar
        // exists.
        ImageView defaultbaby = (ImageView) view.findViewById(R.id.defaultbaby);
        defaultbaby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_picturepicker, null);
                builder.setView(dialogLayout);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                Button TakePhoto = (Button) dialogLayout.findViewById(R.id.button_imagepicker);
                TakePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSelectImageClick(v);
                        dialog.dismiss();

                    }
                });
                Button Cancelimage = (Button) dialogLayout.findViewById(R.id.button_cancelimage);
                Cancelimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the other two dialogs, this cancel leaves cropped.jpeg and the
                        // reload flag untouched, so the photo comes back on the next load.
                        showbabyicon(1, getView());
                        dialog.dismiss();

                    }
                });
            }
        });

        // The screenshot button opens a confirmation dialog; only its confirm button runs
        // takeScreenshot.
        Button screencapbutton = (Button) view.findViewById(R.id.screencapbutton);
        screencapbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_screenshot, null);
                builder.setView(dialogLayout);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                Button TakePhoto = (Button) dialogLayout.findViewById(R.id.button_screenshot);
                TakePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // takeScreenshot may only request the permission instead of capturing, yet
                        // the CapScreen event is sent either way.
                        takeScreenshot();
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("HomePage")
                                .setAction("CapScreen")
                                .setLabel("CapScreen")
                                .setValue(1)
                                .build());
                        dialog.dismiss();

                    }
                });
                Button Cancelscreenshot = (Button) dialogLayout.findViewById(R.id.button_cancelscreenshot);
                Cancelscreenshot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
            }
        });
        //點選icon或文字可以改名字
        Button editicon = (Button) view.findViewById(R.id.edit_icon);
        TextView OnclickEditName = (TextView) view.findViewById(R.id.homepage_name);
        // Shared by the edit icon and the name text. The dialog is prefilled with the current
        // name, and an empty entry only shows a toast and keeps the dialog open.
        View.OnClickListener editNameListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_changename, null);
                final EditText nameinput = dialogLayout.findViewById(R.id.name_input_value);
                nameinput.setText(name);
                builder.setView(dialogLayout);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                Button nameconfirm = (Button) dialogLayout.findViewById(R.id.confirm);
                nameconfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String BabyName = nameinput.getText().toString();
                        if (BabyName.isEmpty()) {
                            Toast.makeText(view.getContext(), "記錄未填滿!", Toast.LENGTH_LONG).show();

                        } else {
                            try {
                                // On a true result from BackupUserName, the name field and both
                                // labels are updated with the same 10 or 15 character truncation
                                // used at load. On false nothing changes, and the dialog still
                                // closes.
                                if (Backupdata.BackupUserName(view.getContext(), BabyName)) {
                                    name = BabyName;

                                    TextView HomepageName = getView().findViewById(R.id.homepage_name);
                                    TextView HomepageName_empty = getView().findViewById(R.id.homepage_name_empty);
                                    if (CheckChintext(BabyName)) {

                                        if (BabyName.length() > 10) {
                                            HomepageName.setText(BabyName.substring(0, 10).concat("…"));
                                            HomepageName_empty.setText(BabyName.substring(0, 10).concat("…"));
                                        } else {
                                            HomepageName.setText(BabyName);
                                            HomepageName_empty.setText(BabyName);
                                        }
                                    } else {
                                        if (BabyName.length() > 15) {
                                            HomepageName.setText(BabyName.substring(0, 15).concat("…"));
                                            HomepageName_empty.setText(BabyName.substring(0, 15).concat("…"));
                                        } else {
                                            HomepageName.setText(BabyName);
                                            HomepageName_empty.setText(BabyName);
                                        }

                                    }


                                }
                            } catch (Error e) {

                            }
                            dialog.dismiss();
                        }


                    }
                });


            }
        };
        editicon.setOnClickListener(editNameListener);
        OnclickEditName.setOnClickListener(editNameListener);
    }

    /**
     * Deletes any existing cropped.jpeg, then launches the cropper on the picked image with a
     * fixed 1:1 oval crop, rotation allowed and flipping off, writing to that same file. Starting
     * it with this fragment routes the result to onActivityResult with
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE. The old file is gone before the crop finishes, so
     * cancelling the crop leaves no avatar file, although the view keeps the old image until it
     * reloads.
     */
    private void startCropImageActivity(Uri imageUri) {
        Uri uri = Uri.fromFile(new File(getContext().getFilesDir(), "cropped.jpeg"));
        String path = getContext().getFilesDir().getAbsolutePath() + "/" + "cropped.jpeg";
        File file = new File(path);
        if (file.exists()) {
            try {
                file.delete();
            } catch (Exception e) {
                System.out.println("file not deleted");

            }
        }
        CropImage.activity(imageUri)
                .setAllowRotation(true)
                .setAllowFlipping(false)
                .setActivityTitle(getResources().getString(R.string.cropimage_title))
                .setCropShape(CropImageView.CropShape.OVAL)
                .setAspectRatio(1, 1)
                .setFixAspectRatio(true)
                .setOutputUri(uri)
                .start(getContext(), this);
    }

    /**
     * When the cropper library reports that the camera permission must be granted explicitly, it
     * is requested first and the picker opens from onRequestPermissionsResult. Otherwise the
     * chooser opens directly and its result comes back to this fragment.
     */
    @SuppressLint("NewApi")
    public void onSelectImageClick(View view) {
        if (CropImage.isExplicitCameraPermissionRequired(getContext())) {
            // request permissions and handle the result in onRequestPermissionsResult()
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE);
        } else {
            // The chooser's result returns to onActivityResult under
            // PICK_IMAGE_CHOOSER_REQUEST_CODE.
            CropImage.startPickImageActivity(getContext(), this);
        }
    }

    /**
     * Handles two steps of the avatar flow. A picker result becomes a crop request, routed through
     * a storage-permission request first when the picked URI needs it. A crop result reloads the
     * avatar from myUri, sets the reload flag and shows the photo layout. Other request codes and
     * results that are not RESULT_OK fall through with no action.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("PICK_IMAGE_CHOOSER_REQUEST_CODE", String.valueOf(PICK_IMAGE_CHOOSER_REQUEST_CODE));
        Log.d("Activity.RESULT_OK", String.valueOf(Activity.RESULT_OK));
        Log.d("resultCode", String.valueOf(resultCode));

        if (requestCode == PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            Uri imageUri = CropImage.getPickImageResultUri(getContext(), data);//照片 URI
            // Reading the picked URI may need the external storage permission
            boolean requirePermissions = false;
            if (CropImage.isReadExternalStoragePermissionsRequired(getActivity(), imageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                requirePermissions = true;
                // The URI is kept so the permission callback can resume the crop with the same
                // image.
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
            }
            if (!requirePermissions) {
                Log.d("case 1 ", String.valueOf(requestCode));
                startCropImageActivity(imageUri);
            }

        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The avatar loads from myUri rather than from the result data because the crop output
            // was directed to that same file.
            Glide.with(getActivity().getBaseContext()).load(myUri).apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into((CircleImageView) getView().findViewById(R.id.profile_image));
            SharedPreferences.Editor reloadflag_result = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).edit();
            reloadflag_result.putString("reloadflag_Result", "1");
            reloadflag_result.apply();
            showbabyicon(0, getView());
        }

    }

    /**
     * Resumes the step that was waiting on a permission: a camera grant opens the picker, and a
     * storage grant crops the held mCropImageUri. An empty grantResults array, which the platform
     * passes when the request is interrupted, counts as a denial and shows the cancelling toast.
     * Request code 0 from takeScreenshot matches neither branch, so a storage grant there takes
     * effect on the next screenshot tap.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CropImage.startPickImageActivity(getContext(), this);
            } else {
                Toast.makeText(getActivity(), "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        }
        if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE) {
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImageActivity(mCropImageUri);
            } else {
                Toast.makeText(getActivity(), "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Captures the picture layout only when WRITE_EXTERNAL_STORAGE is already granted; otherwise
     * it requests that permission with code 0 and returns without capturing. Capture, watermark
     * and save sit inside one catch of Throwable, so any failure, including running out of memory
     * while copying the bitmap, is only printed.
     */
    private void takeScreenshot() {
        String dateTime = android.text.format.DateFormat.format("yyyyMMdd_HHmmss", new java.util.Date()).toString();
        List<String> PermissionNeed = new ArrayList<String>();
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionNeed.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            try {
                ConstraintLayout constraintLayout = (ConstraintLayout) getView().findViewById(R.id.picture);
                Bitmap bitmap = ScreenShott.getInstance().takeScreenShotOfView(constraintLayout);
                saveScreenshot(bitmap);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (PermissionNeed == null || PermissionNeed.size() == 0)
            return;
        // Reached only when the list is non-empty, which here means the write permission was
        // missing.
        String[] permissions = PermissionNeed.toArray(new String[PermissionNeed.size()]);
        requestPermissions(permissions, 0);
    }

    private void openScreenshot(File imageFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(getActivity(), "com.welvivex.app.bbguide.fileprovider", imageFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        String type = "*/*";
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (mime.hasExtension(ext)) {
            type = mime.getMimeTypeFromExtension(ext);
        }
        intent.setDataAndType(uri, type);
        startActivity(intent);
    }

    /**
     * The watermarked copy, not the raw capture, is saved through ScreenShott and opened only if
     * the file exists afterwards. Exceptions are printed and no viewer opens.
     */
    private void saveScreenshot(Bitmap bitmap) {
        try {
            File imageFile = ScreenShott.getInstance().saveScreenshotToPicturesFolder(getActivity(), addWaterMark(bitmap), "BBGuide");
            if (imageFile.exists()) {
                openScreenshot(imageFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns a new bitmap of the same size and config with the original drawn unchanged and the
     * watermark logo in the bottom-left corner. The logo is scaled so its height is 6% of the
     * image height: a 2000-pixel-high capture and a 300-pixel-high logo give scalefactor 2000 *
     * 0.06 / 300 = 0.4. That makes a 120-pixel logo whose top sits at 2000 - 120 - 16 = 1864. The
     * logo bitmap is recycled after drawing; the input bitmap is left as is.
     */
    private Bitmap addWaterMark(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);

        float scalefactor = (float) (h * 0.06 / logo.getHeight());//logo大小
        Matrix m1 = new Matrix();//logo的大小
        m1.postScale(scalefactor, scalefactor);
        Matrix matrix = new Matrix();
        matrix.postScale(scalefactor, scalefactor);
        // mapRect applies the scale to the logo bounds so the translation below can use the scaled
        // height.
        RectF drawnRect = new RectF(0, 0, logo.getWidth(), logo.getHeight());
        matrix.mapRect(drawnRect);
        // place the logo in the bottom-left corner with a 16px margin
        matrix.postTranslate(16, h - drawnRect.height() - 16);
        // Bitmap filtering and anti-aliasing smooth the downscaled logo.
        canvas.drawBitmap(logo, matrix, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        logo.recycle();
        return result;
    }

    /**
     * Mode 0 shows the photo layout and hides the default icon, and mode 1 does the reverse; any
     * other mode changes nothing. The given view must contain both ids, so callers pass the
     * fragment root.
     */
    private void showbabyicon(int mode, View view) {
        switch (mode) {
            case 0:
                ImageView defaultbaby = (ImageView) view.findViewById(R.id.defaultbaby);
                defaultbaby.setVisibility(View.GONE);
                ConstraintLayout baby = (ConstraintLayout) view.findViewById(R.id.baby);
                baby.setVisibility(View.VISIBLE);
                break;
            case 1:
                ImageView defaultbaby1 = (ImageView) view.findViewById(R.id.defaultbaby);
                defaultbaby1.setVisibility(View.VISIBLE);
                ConstraintLayout baby1 = (ConstraintLayout) view.findViewById(R.id.baby);
                baby1.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Uses the system display density and truncates toward zero: at density 2.75, 100 px gives 100
     * / 2.75 = 36.36, returned as 36.
     */
    public static int pxToDp(final int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The inverse conversion, also truncated: at density 2.75, 100 dp gives 275 px and 15 dp gives
     * 41.25, returned as 41. A round trip can lose a unit, since 41 px converts back to 14 dp.
     */
    public static int dpToPx(final int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Fetches the count for the baby's age group (FindAgeGroup of birthday) and the given mark
     * type, and stores it in the static Register.taskno. It then inserts a markItem for that mark
     * and age group, with 0 as the last constructor argument, only when none exists yet, so
     * repeated calls do not duplicate rows. The request is asynchronous, and a failed request
     * leaves Register.taskno and the database unchanged.
     */
    public void Insert_taskno_to_db(int mark) {
        int Agegroup = FindAgeGroup(birthday);
        String url = "http://api.growth-app.example/api/assessment_count?age=" + Agegroup + "&type=" + mark;
        try {
            Ion.with(this).load(url)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            if (e == null) {
                                markItem markitem = markItemDAO_2.get(mark, Agegroup);

                                markItemDAO_2 = new markItemDAO(context);
                                Register.taskno = result.get("count").getAsInt();
                                if (markitem == null) {
                                    markItem markitem2 = new markItem(mark, Register.taskno, Agegroup, 0);
                                    markItemDAO_2.insert(markitem2);
                                }
                            }

                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Blocks the calling thread until the login-check request answers or its 3000 ms timeout
     * passes, so it must run off the main thread, as in onCreateView. Returns true only when a
     * token is stored under header and the response carries success true; the token is sent as the
     * Authorization header. With no stored token it returns false without a request. A timeout or
     * parse error also returns false and leaves the overlay for the error-dialog runnable to hide.
     */
    private boolean checkloginornot() {
        //獲取token
        String str = PreferenceManager.getDefaultSharedPreferences(view.getContext()).getString("header", "null");
        // only whether a login token is stored, never the token itself
        Log.d("header", String.valueOf(!str.equals("null")));
        // The overlay is shown through the handler because this method runs on the background
        // thread, and views may only be changed on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressOverlay.setVisibility(View.VISIBLE);
                Loading.setVisibility(View.VISIBLE);
            }
        });

        if (!str.equals("null")) {

            try {
                JsonObject result = Ion.with(this)
                        .load("https://api.growth-app.example/api/check_login")
                        .setTimeout(3000)
                        .setHeader("Authorization", str)
                        .asJsonObject()
                        .get();
                boolean success = result.get("success").getAsBoolean();
                if (success) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressOverlay.setVisibility(View.GONE);
                            Loading.setVisibility(View.GONE);
                        }
                    });
                    return true;
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressOverlay.setVisibility(View.GONE);
                            Loading.setVisibility(View.GONE);
                        }
                    });
                    return false;
                }
            } catch (Exception e1) {
                Log.d("Err", e1.toString());
                return false;

            }
        } else {
            return false;
        }
    }


    /**
     * Returns the name of the userItem found by passing the DAO's current row count to get. Any
     * exception, including getname on a null lookup result, yields an empty string.
     */
    private String getlocalusername() {
        userItemDAO userItemDAO = new userItemDAO(getContext());
        try {
            int count = userItemDAO.getCount();
            userItem userrecord = userItemDAO.get(count);
            return userrecord.getname();
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Sets up the reminder RecyclerView and loads the tips for week_index asynchronously, with
     * provider data included. On success the cover layer is shown while each result object becomes
     * a ReminderItem, then the adapter is replaced and the list is shown. A failed request or a
     * timeout after 3000 ms leaves the list as it was.
     */
    public void Add_reminder_data(String week_index) {
        layoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) view.findViewById(R.id.reminder_recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // week_index goes into the filter query parameter as given; the populate runnable passes
        // the weekBetween result as text.
        String url = "http://api.growth-app.example/api/reminder/list?filter[week_id]=" + week_index + "&include=provider";
        try {
            Ion.with(getActivity()).load(url)
                    .setTimeout(3000)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            if (e == null) {
                                RecyclerView cover = view.findViewById(R.id.coverlayer);
                                RecyclerView list = view.findViewById(R.id.reminder_recyclerview);
                                cover.setVisibility(View.VISIBLE);
                                list.setVisibility(View.GONE);
                                Postdata = result.getAsJsonArray("result");
                                Lists = new ArrayList<>();

                                int tipsnum = 0;
                                for (int i = 0; i < Postdata.size(); i++) {
                                    JsonObject object = Postdata.get(i).getAsJsonObject();
                                    String imageurl = "http://api.growth-app.example/images/provider_avatar/" + object.get("provider").getAsJsonObject().get("avatar_url").getAsString();
                                    // Spaces in the avatar file name are percent-encoded so the
                                    // image URL loads; all other characters are used as they come.
                                    imageurl = imageurl.replaceAll(" ", "%20");
                                    Long tipsID = object.get("id").getAsLong();
                                    String content = object.get("content").getAsString();
                                    String provider = object.get("provider").getAsJsonObject().get("name").getAsString();
                                    String provider_title = object.get("provider").getAsJsonObject().get("provider_title").getAsString();
                                    String profile_url = object.get("provider").getAsJsonObject().get("profile_url").getAsString();
                                    // tipsnum is pre-incremented, so labels run #Tips 1, #Tips 2
                                    // and so on in response order.
                                    ReminderItem Listitem = new ReminderItem("#Tips " + String.valueOf(++tipsnum), content, provider, provider_title, imageurl, profile_url);
                                    Lists.add(Listitem);
                                }
                                mAdapter = new ReminderAdapter(Lists);
                                recyclerView.setAdapter(mAdapter);
                                cover.setVisibility(View.GONE);
                                list.setVisibility(View.VISIBLE);

                            }
                        }
                    });
        } catch (Exception e) {
            Log.d("error", e.toString());
        }

    }


}
