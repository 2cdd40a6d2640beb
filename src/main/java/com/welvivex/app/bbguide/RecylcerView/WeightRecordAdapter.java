/*
 * Shows weight records in the height-record row layout, one row per weightItem. Each row shows the
 * baby's age in months and days at that record's date, computed by DateTimeFormat from the
 * birthday stored in default shared preferences. The edit button opens a dialog prefilled with the
 * record's date and value. Confirming saves through Backupdata.Backupweight with the week index
 * for that date and, on success, updates the row and the held item in place. The delete button
 * asks for confirmation, then calls Backupdata.deleteweightrecord with the hosting screen's
 * overlay views and removes the entry from the shared list.
 */
package com.welvivex.app.bbguide.RecylcerView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvivex.app.bbguide.Component.Backupdata;
import com.welvivex.app.bbguide.Component.DateTimeFormat;
import com.welvivex.app.bbguide.Database.weightItem;
import com.welvivex.app.bbguide.R;

import java.util.Calendar;
import java.util.List;

/**
 * Adapter for the weight record list; each row shows the value, the record date and the baby's age
 * in months and days at that date, with edit and delete dialogs.
 */
public class WeightRecordAdapter extends RecyclerView.Adapter<WeightRecordAdapter.ViewHolder>{

    /**
     * Held by reference, so removeAt also removes the entry from the caller's list.
     */
    private List<weightItem> Lists;
    public weightItem weightrecord;
    private View v;
    /**
     * Taken from the parent in onCreateViewHolder; it is the context used for preferences, dialogs
     * and toasts in binding and in the click handlers.
     */
    private Context context;
    /**
     * Overlay views owned by the hosting screen, passed on to the delete call.
     */
    private ImageView Loading;
    private View progressOverlay;

    public WeightRecordAdapter(List<weightItem> weightList, View progressOverlay, ImageView progressbar) {
        this.Lists = weightList;
        this.progressOverlay = progressOverlay;
        this.Loading = progressbar;
    }

    /**
     * Replaces the backing list and redraws every row.
     */
    public void refresh(List<weightItem> list) {
        Lists = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        // The height-record row layout is reused for weights, which is why ViewHolder looks up
        // height ids.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.height_record_list_item, parent, false);
        context = parent.getContext();
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final SharedPreferences preCount = PreferenceManager.getDefaultSharedPreferences(context);
        // Read again on every bind; when no birthday is stored, the string "null" is passed to
        // DateTimeFormat as is.
        String birthday=preCount.getString("birthday","null");
        Log.d("birthday",birthday);

        Calendar calendar = Calendar.getInstance();
        final String today=String.valueOf(calendar.get(Calendar.DATE))+"/"+String.valueOf(calendar.get(Calendar.MONTH)+1)+"/"+String.valueOf(calendar.get(Calendar.YEAR));
        final weightItem List = Lists.get(position);
        holder.weight_value.setText(String.valueOf(List.getweightvalue()));
        holder.record_date.setText(String.valueOf(List.getweighttime()));
        // Month and Day are the age at this record's date, both computed from the stored birthday
        // and the record date by DateTimeFormat.
        final String Month=String.valueOf(DateTimeFormat.monthBetween(birthday,String.valueOf(List.getweighttime())));
        final String Day = String.valueOf(DateTimeFormat.birthdayBetween(birthday, String.valueOf(List.getweighttime())));
        String Week=String.valueOf(DateTimeFormat.weekBetween(birthday,String.valueOf(List.getweighttime())));
        holder.month_value.setText(Month);
        holder.day_value.setText(Day);

        holder.weight_record_edit_button.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(final View v){
                        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                        View view = LayoutInflater.from(context).inflate(R.layout.dialog_weight, null);
                        final EditText weightinput = (EditText) view.findViewById(R.id.weight_input_value);
                        final TextView weight_input_date=(TextView) view.findViewById(R.id.weight_input_date);
                        // The date is shown but gets no picker in this dialog, so an edit keeps
                        // the record's original date.
                        weight_input_date.setText(String.valueOf(List.getweighttime()));
                        weightinput.setText(String.valueOf(List.getweightvalue()));
                        weightinput.requestFocus();
                        dialog.setView(view);
                        final AlertDialog successDialog = dialog.create();
                        // A transparent window background lets the dialog layout's own shape show
                        // instead of the default frame.
                        successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        successDialog.show();
                        // The confirm button is a view inside the layout, not a dialog button, so
                        // the dialog stays open until it is dismissed below after a successful
                        // save.
                        final Button comfirmbutton = (Button) view.findViewById(R.id.confirm);
                        comfirmbutton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String date=weight_input_date.getText().toString();
                                String weight_input=weightinput.getText().toString();

                                // Empty input only shows a toast; the dialog stays open for
                                // another try.
                                if(weight_input.isEmpty()){
                                    Toast toast = Toast.makeText(view.getContext(), "記錄未填滿!", Toast.LENGTH_LONG);
                                    toast.show();
                                }else{
                                    // The week index between the birthday and the record's date is
                                    // saved with the new value. Backupweight's result decides
                                    // whether the row and the item are updated.
                                    String week=String.valueOf(DateTimeFormat.weekBetween(birthday,date));
                                    if(Backupdata.Backupweight(view.getContext(),weight_input,week,date)){
                                        successDialog.dismiss();
                                        // Updates both the visible text and the held item, so a
                                        // later rebind of this row shows the new value without
                                        // reloading.
                                        holder.weight_value.setText(weight_input);
                                        List.setweightvalue(weight_input);
                                    }
                                }

                            }
                        });
                    }
                }
        );

        holder.weight_record_delete_button.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
                        Button log_out_confirm = (Button) view.findViewById(R.id.confirm);
                        Button log_out_cancel = (Button) view.findViewById(R.id.cancel);
                        dialog.setView(view);
                        final AlertDialog successDialog = dialog.create();
                        successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        successDialog.show();
                        log_out_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The confirmation dialog closes before the delete runs, so a
                                // failure is reported only by the toast below.
                                successDialog.dismiss();
                                try{
                                    Backupdata.deleteweightrecord(context,progressOverlay,Loading,(int)List.getweightid());
                                    refresh(Lists);
                                    // Uses the position captured when this row was bound to remove
                                    // the matching index from the shared list.
                                    removeAt(position);
                                    notifyItemChanged(position);
                                }catch (Exception e){
                                    Log.d("deleteerror",e.toString());
                                    Toast.makeText(context, "發生未知錯誤", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        log_out_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                successDialog.dismiss();
                            }
                        });
                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        // No null check here: the list passed in must not be null.
        return Lists.size();
    }

    /**
     * Removes the item from the shared list and notifies the view; the list must be mutable.
     */
    public void removeAt(int position) {
        // Removes by index, so the list must be mutable and the position in range. Example: with
        // five records, removing index 2 leaves four, and the rows from 2 onward are rebound to
        // their new positions.
        Lists.remove(position);
        notifyDataSetChanged();
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, Lists.size());
    }

    /**
     * 建立ViewHolder, 取得列表項目中的各個元件
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView weight_value;
        public TextView record_date;
        public TextView month_value;
        public TextView day_value;
        public ConstraintLayout weight_item_layout;
        public Button weight_record_edit_button;
        public Button weight_record_delete_button;


        public ViewHolder(View itemView) {
            super(itemView);
            // These ids belong to the height-record layout, because that layout is inflated for
            // weight rows too.
            weight_value = (TextView) itemView.findViewById(R.id.height_value);
            record_date = (TextView) itemView.findViewById(R.id.record_date);
            month_value = (TextView) itemView.findViewById(R.id.month_value);
            day_value = (TextView) itemView.findViewById(R.id.day_value);
            weight_item_layout = (ConstraintLayout) itemView.findViewById(R.id.height_item_layout);
            weight_record_edit_button = (Button) itemView.findViewById(R.id.height_record_edit_button);
            weight_record_delete_button = (Button) itemView.findViewById(R.id.height_record_delete_button);

        }

    }
}
