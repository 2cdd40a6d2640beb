/*
 * Binds a list of tasks to RecyclerView rows. Each row has a name, a completion toggle, colored
 * subtype tags and, in history mode, an age-period label. The constructor takes parallel lists
 * indexed by position: names, task ids, age groups, completion flags and subtype lists, each read
 * at the same index as the names list. onCreateViewHolder captures the context, the stored
 * authorization header and the analytics tracker that the click handlers need. A toggle tap sends
 * a completed or incompleted request for that task and week. Success sets a reload flag in shared
 * preferences; failure puts the toggle back and shows an error dialog.
 */
package com.welvivex.app.bbguide.Component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvivex.app.bbguide.Database.userItem;
import com.welvivex.app.bbguide.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.nex3z.togglebuttongroup.MultiSelectToggleGroup;

import java.util.Calendar;
import java.util.List;

public class AssessmentAdapter extends RecyclerView.Adapter<AssessmentAdapter.ViewHolder> {

    /**
     * Row names. Its size is the item count, and add and remove change only this list, not the
     * other parallel lists.
     */
    private List<String> values;
    /**
     * DrawableColor is a color-state-list resource id used as every toggle's background tint.
     */
    private int Type, DrawableColor;
    /**
     * Sets the tag color for all rows: values 1 to 4 each map to one fixed color, and any other
     * value draws no tags.
     */
    public int Tasktype;
    private List<Integer> Taskids;
    /**
     * Age groups as text, parsed with Integer.valueOf in history mode. A non-numeric entry throws
     * NumberFormatException during binding.
     */
    private List<String> Agegroup;
    private List<Boolean> IsCompleteds;
    /**
     * context and header are assigned in onCreateViewHolder, so click handlers and
     * addTaskSubTypeView depend on at least one holder having been created.
     */
    private Context context;
    private String key = "Completedtask", header;
    /**
     * Fixed at construction. It chooses the row layout and whether rows have a period label.
     */
    private boolean Ishistory;
    public  Tracker mTracker ;
    /**
     * Keeps the most recently inflated row. onBindViewHolder uses it only to reach Resources for
     * the tint.
     */
    private View v;
    private List<List<String>> TaskSubtypes;
    private userItem userrecord;

    /**
     * Finds each row's views once. period is looked up only in history mode and stays null
     * otherwise.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View Layout;
        public TextView txtHeader;
        public ToggleButton toggleButton;
        public TextView period;
        public MultiSelectToggleGroup MultiSelectToggleGroup;

        public ViewHolder(View v) {
            super(v);
            Layout = v;
            txtHeader = (TextView) v.findViewById(R.id.height_value);
            toggleButton = (ToggleButton) v.findViewById(R.id.icon);
            MultiSelectToggleGroup = (com.nex3z.togglebuttongroup.MultiSelectToggleGroup) v.findViewById(R.id.group_toggle);
            if (Ishistory) {
                period = (TextView) v.findViewById(R.id.period);
            }
        }
    }

    public void add(int position, String item) {
        values.add(position, item);
        // Notifies one inserted row so the RecyclerView animates it without rebinding the whole
        // list.
        notifyItemInserted(position);
    }

    public void remove(int position) {
        values.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Keeps references to the caller's lists rather than copies, so later changes to them show up
     * on the next bind.
     */
    public AssessmentAdapter(List<String> myDataset, int DrawableWork, List<String> AgeGroup, int type1, List<Integer> ID, List<Boolean> IsComplete, List<List<String>> TaskSubtypes1, int tasktype,boolean Ishistory) {
        values = myDataset;
        DrawableColor = DrawableWork;
        Agegroup = AgeGroup;
        Type = type1;
        Taskids = ID;
        IsCompleteds = IsComplete;
        TaskSubtypes = TaskSubtypes1;
        Tasktype = tasktype;
        this.Ishistory = Ishistory;
    }

    @Override
    public AssessmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // History rows use their own layout, which has the period view.
        if(!Ishistory) {
             v = inflater.inflate(R.layout.listview_layout, parent, false);
        }else{
             v = inflater.inflate(R.layout.listview_history_layout, parent, false);
        }
        // Refreshed on every holder creation. The context must belong to an Activity whose
        // application is an AnalyticsApplication, or the casts below throw.
        context = parent.getContext();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing header is stored as the text "null" and later sent as is.
        header = sharedPref.getString("header", "null");
        AnalyticsApplication application = (AnalyticsApplication) ((Activity) context).getApplication();
        mTracker = application.getDefaultTracker();
        // Each holder creation sets the tracker's screen name again.
        mTracker.setScreenName("AssessmentPage");
        ViewHolder v1 = new ViewHolder(v);
        return v1;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
       // Every parallel list is read at this position, so any list shorter than values throws
       // IndexOutOfBoundsException here.
       final String name = values.get(position);
        final int id = Taskids.get(position);
        String Agegoup = Agegroup.get(position);
        Boolean Iscompleted = IsCompleteds.get(position);
        List<String> TaskSubType = TaskSubtypes.get(position);
        int Tasktype1 = Tasktype;
        boolean Ishistory1 = Ishistory;
        Log.d("TaskSubTypes1", String.valueOf(TaskSubType.size()));
        if(Ishistory1){
            // For example, age group 5 shows the 10-12 month label, and a group outside 1 to 15
            // shows a blank.
            holder.period.setText(GetAgeGroupPeriod(Integer.valueOf(Agegoup)));
        }
        // setChecked does not fire the click listener, so binding a row sends no request.
        holder.toggleButton.setChecked(Iscompleted);
        holder.txtHeader.setText(name);
        // The tint is applied on every bind, because recycled holders may have been tinted by
        // another adapter instance.
        holder.toggleButton.setBackgroundTintList(v.getResources().getColorStateList(DrawableColor, null));
        // The toggle has already flipped when onClick runs, so isChecked is the state the user
        // chose and selects the request.
        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                String birthday = sharedPreferences.getString("birthday", "null");
                Log.d("birthday", birthday);
                // Built the same way as the date for the click report: day/month/year with no zero
                // padding and the month shifted from zero-based.
                String today = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))+"/"+String.valueOf( calendar.get(Calendar.MONTH)+1) + "/" + String.valueOf(calendar.get(Calendar.YEAR));

                // Week count from the stored birthday to today. A missing birthday passes the text
                // "null".
                String week_id = String.valueOf(DateTimeFormat.weekBetween(birthday, today));
                if (holder.toggleButton.isChecked()) {
                    try {
                        // Sends task id, week and a fixed baby_id of 1, with the stored header for
                        // authorization.
                        Ion.with(context)
                                .load("https://app-service.example/api/user/task_completed?task_id=" + id + "&week_id=" + week_id+"&baby_id="+String.valueOf(1))
                                .setHeader("Authorization", header)
                                .asJsonObject()
                                .setCallback(new FutureCallback<JsonObject>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonObject result) {
                                        if (e != null) {
                                            // Not saved: the tick is taken back and the error shown.
                                            holder.toggleButton.setChecked(false);
                                            showNetworkError();
                                            return;
                                        } else if (result.get("success").getAsBoolean()) {
                                            // A success reply sets "reloadflag_Result" to "1".
                                            // apply() writes it in the background without blocking
                                            // the UI thread.
                                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putString("reloadflag"+"_"+"Result", "1");
                                            editor.apply();
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        // Reached when building the request throws. The toggle is unchecked, since
                        // no save was sent.
                        holder.toggleButton.setChecked(false);
                            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_error, null);
                            final Dialog myDialog_error = new Dialog(context);
                        myDialog_error.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            myDialog_error.setContentView(dialogView);
                            TextView error_message = (TextView) dialogView.findViewById(R.id.content);
                            error_message.setText("發生網絡錯誤");
                            myDialog_error.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            myDialog_error.show();
                    }
                    // Sent on each check as soon as the request is queued, whatever the server
                    // later replies.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("AssessmentPage")
                            .setAction("CompletedTask")
                            .setLabel("CompletedTask")
                            .setValue(1)
                            .build());
                } else {
                    try {
                        // Unchecking sends the incompleted request, with the same week and header
                        // handling as the completed branch.
                        Ion.with(context)
                                .load("https://app-service.example/api/user/task_incompleted?task_id=" + id + "&week_id=" + week_id+"&baby_id="+String.valueOf(1))
                                .setHeader("Authorization", header)
                                .asJsonObject()
                                .setCallback(new FutureCallback<JsonObject>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonObject result) {
                                        if (e != null) {
                                            // Not saved: the task stays ticked and the error shown.
                                            holder.toggleButton.setChecked(true);
                                            showNetworkError();
                                            return;
                                        } else if (result.get("success").getAsBoolean()) {
                                            // Sets the same reload flag as a completed save, so
                                            // either change marks the result page for reloading.
                                            SharedPreferences sharedPreferences =PreferenceManager.getDefaultSharedPreferences(context);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putString("reloadflag"+"_"+"Result", "1");
                                            editor.apply();
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        // The toggle is checked again, since the un-tick was never sent.
                        holder.toggleButton.setChecked(true);
                        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_error, null);
                        final Dialog myDialog_error = new Dialog(context);
                        myDialog_error.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        myDialog_error.setContentView(dialogView);
                        TextView error_message = (TextView)  dialogView.findViewById(R.id.content);
                        error_message.setText("發生網絡錯誤");
                        myDialog_error.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        myDialog_error.show();


                    }
                }
            }
        });

        Log.d("TaskSubType", String.valueOf(TaskSubType.size()));
        // Recycled holders still hold the previous row's tags, so they are removed before this
        // row's are added.
        holder.MultiSelectToggleGroup.removeAllViews();
        for (int i = 0; i < TaskSubType.size(); i++) {
            Log.d("tasktype", String.valueOf(Tasktype1));
                // For example, Tasktype 2 with two subtypes adds two tags, both in the second
                // color.
                if (Tasktype1 == 1) {
                    addTaskSubTypeView( holder.MultiSelectToggleGroup, "#FFE088", TaskSubType.get(i));
                }
                if (Tasktype1 == 2) {
                    addTaskSubTypeView( holder.MultiSelectToggleGroup,"#fa8b89", TaskSubType.get(i));
                }
                if (Tasktype1 == 3) {
                    addTaskSubTypeView( holder.MultiSelectToggleGroup,"#b6daef", TaskSubType.get(i));
                }
                if (Tasktype1 == 4) {
                    addTaskSubTypeView( holder.MultiSelectToggleGroup,"#507fc5", TaskSubType.get(i));
                }
        }
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * Shows the error dialog with a transparent window background so the layout's own shape is
     * what the user sees. It uses the context from the latest onCreateViewHolder.
     */
    private void showNetworkError() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_error, null);
        Dialog myDialog_error = new Dialog(context);
        myDialog_error.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog_error.setContentView(dialogView);
        ((TextView) dialogView.findViewById(R.id.content)).setText("發生網絡錯誤");
        myDialog_error.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog_error.show();
    }

    /**
     * Each tag is a new TextView with white bold text on the rounded-corner background filled with
     * the given color. Padding and margins are raw pixels, so spacing does not scale with screen
     * density.
     */
    public  void addTaskSubTypeView( MultiSelectToggleGroup layout, String color, String task) {
        TextView datagroup = new TextView(context);
        datagroup.setPadding(8, 8, 8, 8);
        datagroup.setText(task);
        datagroup.setTextSize(12);
        Typeface typeFace = ResourcesCompat.getFont(context, R.font.notosans_bold) ;
        datagroup.setTypeface(typeFace);
        datagroup.setTextColor(Color.parseColor("#ffffff"));
        datagroup.setBackgroundResource(R.drawable.tags_rounded_corners);
        // mutate() gives this tag its own copy of the drawable's state, so setColor does not
        // recolor other views that share the resource.
        GradientDrawable drawable = (GradientDrawable) datagroup.getBackground().mutate();
        // Color.parseColor accepts "#RRGGBB" strings such as the four passed from
        // onBindViewHolder.
        drawable.setColor(Color.parseColor(color));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(24, 0, 0, 20);
        datagroup.setLayoutParams(params);
        layout.addView(datagroup);
    }

    /**
     * Maps age groups 1 to 15 to their month-range labels. Any other value returns a single space,
     * so the period view is never given an empty string.
     */
    public String GetAgeGroupPeriod(int agegroup){
        if(agegroup == 1){
            return "0-1個月";
        }else if(agegroup == 2){
            return "1-3 個月";
        }else if(agegroup == 3){
            return "4-6 個月";
        }else if(agegroup == 4){
            return "7-9 個月";
        }else if(agegroup == 5){
            return "10-12 個月";
        }else if(agegroup == 6){
            return "13-14 個月";
        }else if(agegroup == 7){
            return "15-16 個月";
        }else if(agegroup == 8){
            return "17-18 個月";
        }else if(agegroup == 9){
            return "19-20 個月";
        }else if(agegroup == 10){
            return "21-22 個月";
        }else if(agegroup == 11){
            return "23-24 個月";
        }else if(agegroup == 12){
            return "25-27 個月";
        }else if(agegroup == 13){
            return "28-30 個月";
        }else if(agegroup == 14){
            return "31-33 個月";
        }else if(agegroup == 15){
            return "34-36 個月";
        }
        return  " ";
    }
}
