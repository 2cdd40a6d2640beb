/*
 * Lists head length records in a RecyclerView, with each row showing the value, the record date,
 * and the child's age at that date in months and days, both derived from the "birthday" entry in
 * the default SharedPreferences. A row's edit button opens a dialog prefilled with the record.
 * Confirming a non-empty value passes it to Backupdata.Backupheadlength, and only a true result
 * closes the dialog and updates both the row text and the item. The delete button opens a confirm
 * dialog, asks Backupdata to delete the record by id using the overlay and loading image given to
 * the constructor, and then drops the item from the backing list.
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
import com.welvivex.app.bbguide.Database.headlengthItem;
import com.welvivex.app.bbguide.R;

import java.util.Calendar;
import java.util.List;

public class HeadlengthRecordAdapter extends RecyclerView.Adapter<HeadlengthRecordAdapter.ViewHolder>  {

    /**
     * The constructor stores the caller's list object itself, so removeAt shrinks the caller's
     * list as well.
     */
    private List<headlengthItem> Lists;
    public headlengthItem headlengthrecord;
    private View v;
    /**
     * Set from the parent in every onCreateViewHolder call; RecyclerView creates a holder before
     * binding one, so binding and the dialog handlers can rely on it being set.
     */
    private Context context;
    /**
     * These two views are never changed here; they are only forwarded to
     * Backupdata.deleteheadLengthrecord when a row is deleted.
     */
    private ImageView Loading;
    private View progressOverlay;

    /**
     * The list must not be null, since getItemCount calls size() on it as soon as the RecyclerView
     * lays out.
     */
    public HeadlengthRecordAdapter(List<headlengthItem> list, View progressOverlay, ImageView progressbar) {
        this.Lists = list;
        this.progressOverlay = progressOverlay;
        this.Loading = progressbar;
    }

    /**
     * Replaces the backing list and redraws every row; the delete handler also calls it with the
     * current list just to force a full redraw.
     */
    public void refresh(List<headlengthItem> list) {
        Lists = list;
        notifyDataSetChanged();
    }

    /**
     * Inflates the row layout shared with the height list, which is why the holder looks up
     * height_* ids, and keeps the parent's Context for the dialogs.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.height_record_list_item, parent, false);
        context = parent.getContext();

        return new ViewHolder(v);
    }

    /**
     * Runs on every bind, so the birthday is re-read each time, and both button listeners are
     * replaced with ones that capture this row's item and position.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final SharedPreferences preCount = PreferenceManager.getDefaultSharedPreferences(context);
        // When no birthday has been stored, the literal text "null" is what the date helpers
        // receive.
        String birthday=preCount.getString("birthday","null");
        Log.d("birthday",birthday);

        Calendar calendar = Calendar.getInstance();
        final String today=String.valueOf(calendar.get(Calendar.DATE))+"/"+String.valueOf(calendar.get(Calendar.MONTH)+1)+"/"+String.valueOf(calendar.get(Calendar.YEAR));
        // This record is captured by the edit and delete handlers, which keep acting on it until
        // the holder is rebound and its listeners are replaced.
        final headlengthItem List = Lists.get(position);
        holder.headlength_value.setText(String.valueOf(List.getheadlengthvalue()));
        holder.record_date.setText(String.valueOf(List.getheadlengthtime()));
        // Both ages are measured from the birthday to this record's own date rather than to today,
        // so for a given record they do not change from one day to the next.
        final String Month=String.valueOf(DateTimeFormat.monthBetween(birthday,String.valueOf(List.getheadlengthtime())));
        final String Day = String.valueOf(DateTimeFormat.birthdayBetween(birthday, String.valueOf(List.getheadlengthtime())));
        String Week=String.valueOf(DateTimeFormat.weekBetween(birthday,String.valueOf(List.getheadlengthtime())));
        holder.month_value.setText(Month);
        holder.day_value.setText(Day);

        holder.headlength_record_edit_button.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(final View v){
                        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                        View view = LayoutInflater.from(context).inflate(R.layout.dialog_headlength, null);
                        final EditText headlengthinput = (EditText) view.findViewById(R.id.headlength_input_value);
                        final TextView headlength_input_date=(TextView) view.findViewById(R.id.headlength_input_date);
                        // The date is shown in a TextView, not in an editable field, so confirming
                        // always resubmits the record's original date with the new value.
                        headlength_input_date.setText(String.valueOf(List.getheadlengthtime()));
                        headlengthinput.requestFocus();
                        headlengthinput.setText(String.valueOf(List.getheadlengthvalue()));
                        dialog.setView(view);
                        final AlertDialog successDialog = dialog.create();
                        // A transparent window background lets only the inflated dialog layout's
                        // own background show.
                        successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        successDialog.show();
                        final Button comfirmbutton = (Button) view.findViewById(R.id.confirm);
                        comfirmbutton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String date=headlength_input_date.getText().toString();
                                String headlength_input=headlengthinput.getText().toString();
                                // Empty input shows a toast and leaves the dialog open for another
                                // try; any non-empty text is accepted as it is, with no numeric
                                // check here.
                                if(headlength_input.isEmpty()){
                                    Toast toast = Toast.makeText(view.getContext(), "記錄未填滿!", Toast.LENGTH_LONG);
                                    toast.show();
                                }else{
                                    // The week passed to the backup is counted up to the record
                                    // date.
                                    String week=String.valueOf(DateTimeFormat.weekBetween(birthday,date));
                                    // On a false result nothing is updated and the dialog stays
                                    // open.
                                    if(Backupdata.Backupheadlength(view.getContext(),headlength_input,week,date)){
                                        successDialog.dismiss();
                                        holder.headlength_value.setText(headlength_input);
                                        // Writing the value into the item keeps it correct when
                                        // the row is rebound later; changing only the row text
                                        // would let the old value return after scrolling.
                                        List.setheadlengthvalue(headlength_input);
                                    }
                                }
                            }
                        });
                    }
                }
        );
        holder.headlength_record_delete_button.setOnClickListener(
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
                                // The dialog is dismissed before the delete runs, so it closes
                                // even when the delete throws.
                                successDialog.dismiss();
                                try{
                                    // The local row is removed as soon as this call returns; only
                                    // an exception thrown here or during the removal skips that
                                    // step.
                                    Backupdata.deleteheadLengthrecord(context,progressOverlay,Loading,(int)List.getheadlengthid());
                                    // The position captured at bind time is used; if rows shifted
                                    // since then, a different item or an out-of-range index may be
                                    // removed, and the exception is logged and shown as an error.
                                    refresh(Lists);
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
        return Lists.size();
    }

    /**
     * Removes the item in place, then notifies three ways, passing the new size as the range
     * count. For example, removing index 1 from five items calls notifyItemRemoved(1) and then
     * notifyItemRangeChanged(1, 4). An index outside 0 to size-1 throws from List.remove before
     * any notice is sent.
     */
    public void removeAt(int position) {
        Lists.remove(position);
        notifyDataSetChanged();
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, Lists.size());
    }

    /**
     * 建立ViewHolder, 取得列表項目中的各個元件
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The head length value is written into the view with the height_value id, because the row
         * layout is shared with the height list.
         */
        public TextView headlength_value;
        public TextView record_date;
        public ConstraintLayout headlength_item_layout;
        public Button headlength_record_edit_button;
        public Button headlength_record_delete_button;
        public TextView month_value;
        public TextView day_value;

        /**
         * Looks up each row view once per holder, so binding does not repeat findViewById calls.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            headlength_value = (TextView) itemView.findViewById(R.id.height_value);
            record_date = (TextView) itemView.findViewById(R.id.record_date);
            headlength_item_layout = (ConstraintLayout) itemView.findViewById(R.id.height_item_layout);
            headlength_record_edit_button = (Button) itemView.findViewById(R.id.height_record_edit_button);
            headlength_record_delete_button = (Button) itemView.findViewById(R.id.height_record_delete_button);
            month_value = (TextView) itemView.findViewById(R.id.month_value);
            day_value = (TextView) itemView.findViewById(R.id.day_value);
        }
    }

}
