/*
 * Lists height records in a RecyclerView, with each row showing the value, the record date, and
 * the age in months and days from the "birthday" preference to that date. The edit button opens a
 * prefilled dialog whose confirm button passes a non-empty value to Backupdata.Backupheight; only
 * a true result updates the row and the item and closes the dialog. The delete button opens a
 * confirm dialog, asks Backupdata to delete the record by id using the overlay and loading image
 * given to the constructor, and then removes the item from the backing list with removeAt.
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
import com.welvivex.app.bbguide.Database.heightItem;
import com.welvivex.app.bbguide.R;

import java.util.Calendar;
import java.util.List;

public class HeightRecordAdapter extends RecyclerView.Adapter<HeightRecordAdapter.ViewHolder>{

    /**
     * This is the caller's list object itself, so removeAt shrinks it for the caller too.
     */
    private List<heightItem> Lists;
    public heightItem heightrecord;
    private View v;
    /**
     * Captured in onCreateViewHolder, which RecyclerView always calls before it binds a holder;
     * binding and the dialogs depend on it.
     */
    private Context context;
    /**
     * Only forwarded to Backupdata.deleteheightrecord; nothing in this adapter shows or hides
     * them.
     */
    private ImageView Loading;
    private View progressOverlay;

    public HeightRecordAdapter(List<heightItem> heightList, View progressOverlay, ImageView progressbar) {
        this.Lists = heightList;
        this.progressOverlay = progressOverlay;
        this.Loading = progressbar;
    }

    /**
     * Replaces the list and redraws all rows; the delete handler calls it with the same list only
     * to force a redraw.
     */
    public void refresh(List<heightItem> list) {
        Lists = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        // Keeps the parent's Context for the preference lookup and dialogs in onBindViewHolder.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.height_record_list_item, parent, false);
        context = parent.getContext();
        return new ViewHolder(v);
    }

    /**
     * Every bind reads the birthday again and replaces both button listeners with ones that
     * capture this item and position.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final SharedPreferences preCount = PreferenceManager.getDefaultSharedPreferences(context);
        // If no birthday is stored, the text "null" is passed to the DateTimeFormat helpers.
        String birthday=preCount.getString("birthday","null");
        Log.d("birthday",birthday);

        Calendar calendar = Calendar.getInstance();
        final String today=String.valueOf(calendar.get(Calendar.DATE))+"/"+String.valueOf(calendar.get(Calendar.MONTH)+1)+"/"+String.valueOf(calendar.get(Calendar.YEAR));
        final heightItem List = Lists.get(position);
        holder.height_value.setText(String.valueOf(List.getheightvalue()));
        holder.record_date.setText(String.valueOf(List.getheighttime()));
        // Ages run from the birthday to the record's own date, not to today.
        final String Month=String.valueOf(DateTimeFormat.monthBetween(birthday,String.valueOf(List.getheighttime())));
        final String Day = String.valueOf(DateTimeFormat.birthdayBetween(birthday, String.valueOf(List.getheighttime())));
        String Week=String.valueOf(DateTimeFormat.weekBetween(birthday,String.valueOf(List.getheighttime())));
        holder.month_value.setText(Month);
        holder.day_value.setText(Day);

        holder.height_record_edit_button.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(final View v){
                        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                        View view = LayoutInflater.from(context).inflate(R.layout.dialog_height, null);
                        final EditText heightinput = (EditText) view.findViewById(R.id.height_input_value);
                        final TextView height_input_date=(TextView) view.findViewById(R.id.height_input_date);
                        // The date is display-only, so a confirm always saves the record's
                        // original date with the edited value.
                        height_input_date.setText(String.valueOf(List.getheighttime()));
                        heightinput.setText(String.valueOf(List.getheightvalue()));
                        heightinput.requestFocus();
                        dialog.setView(view);
                        final AlertDialog successDialog = dialog.create();
                        // The transparent window background lets only the dialog layout's own
                        // background show.
                        successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        successDialog.show();
                        final Button comfirmbutton = (Button) view.findViewById(R.id.confirm);
                        comfirmbutton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String date=height_input_date.getText().toString();
                                String height_input=heightinput.getText().toString();

                                // Empty input only shows a toast; the dialog stays open, and any
                                // non-empty text passes without a numeric check.
                                if(height_input.isEmpty()){
                                    Toast toast = Toast.makeText(view.getContext(), "記錄未填滿!", Toast.LENGTH_LONG);
                                    toast.show();
                                }else{
                                    // The week passed to the backup counts up to the record date.
                                    String week=String.valueOf(DateTimeFormat.weekBetween(birthday,date));
                                    // If this returns false, the row, the item and the dialog are
                                    // all left unchanged.
                                    if(Backupdata.Backupheight(view.getContext(),height_input,week,date)){
                                        successDialog.dismiss();
                                        holder.height_value.setText(height_input);
                                        // Updating the item keeps the new value after the row is
                                        // recycled and rebound.
                                        List.setheightvalue(height_input);
                                    }
                                }

                            }
                        });
                    }
                }
        );

        holder.height_record_delete_button.setOnClickListener(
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
                                // Dismissed first, so the dialog closes even if the delete or
                                // removal throws.
                                successDialog.dismiss();
                                try{
                                    // The local row is removed once this call returns; only an
                                    // exception skips that step.
                                    Backupdata.deleteheightrecord(context,progressOverlay,Loading,(int)List.getheightid());
                                    // Uses the bind-time position; errors from the delete or
                                    // removal are logged and shown as an error.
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
     * Removes in place, then notifies with the new size as the range count; for example, removing
     * index 2 from four items sends notifyItemRemoved(2) and notifyItemRangeChanged(2, 3). An
     * out-of-range index throws from List.remove before any notice.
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
         * Views of the shared row layout, looked up once in the constructor and reused on every
         * bind.
         */
        public TextView height_value;
        public TextView record_date;
        public TextView month_value;
        public TextView day_value;
        public ConstraintLayout height_item_layout;
        public Button height_record_edit_button;
        public Button height_record_delete_button;


        public ViewHolder(View itemView) {
            super(itemView);
            height_value = (TextView) itemView.findViewById(R.id.height_value);
            record_date = (TextView) itemView.findViewById(R.id.record_date);
            month_value = (TextView) itemView.findViewById(R.id.month_value);
            day_value = (TextView) itemView.findViewById(R.id.day_value);
            height_item_layout = (ConstraintLayout) itemView.findViewById(R.id.height_item_layout);
            height_record_edit_button = (Button) itemView.findViewById(R.id.height_record_edit_button);
            height_record_delete_button = (Button) itemView.findViewById(R.id.height_record_delete_button);

        }

    }
}
