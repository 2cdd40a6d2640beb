/*
 * Binds a list of ReminderItem objects to RecyclerView rows. Each row shows a header, content
 * text, a provider name and position, and a round provider image loaded by Glide.
 * onCreateViewHolder inflates the row and records the parent's context, which onBindViewHolder
 * then passes to Glide. Tapping the name, position or image opens the item's URL with an
 * ACTION_VIEW intent.
 */
package com.welvivex.app.bbguide.Component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvivex.app.bbguide.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ReminderAdapter
        extends RecyclerView.Adapter<ReminderAdapter.ViewHolder> {
    /**
     * Overwritten by each new row; it only carries the inflated view into the ViewHolder.
     */
    private View v;
    private Context context;
    /**
     * Held by reference, not copied, so binding and getItemCount follow later changes to the
     * caller's list once the adapter is notified.
     */
    private List<ReminderItem> Lists;

    public ReminderAdapter(List<ReminderItem> modelList)
    {
        Lists = modelList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.reminder_list_item,
                viewGroup, false);
        // Set here because the constructor receives no Context. A holder is always created before
        // it is bound, so context is set by the time Glide uses it.
        context = viewGroup.getContext();
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        ReminderItem model = Lists.get(position);
        String header = model.getHeader();
        String content = model.getContent();
        String name = model.getName();
        String position_ = model.getPosition();
        String image = model.getImage();
        // Final so that the click listeners below can capture it.
        final String urltext = model.getUrl();

        viewHolder.header.setText(header);
        viewHolder.content.setText(content);
        viewHolder.provider_name.setText(name);
        viewHolder.provider_position.setText(position_);

        // Images are center-cropped to 200 by 200 pixels. The placeholder shows while the image
        // loads and again if loading fails.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(200, 200)
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder);

        Glide.with(context)
                .load(image)
                .apply(options)
                .into(viewHolder.provider_image);

        // These listeners are set on every bind and replace the earlier ones, so a recycled row
        // opens the URL of the item it now shows.
        viewHolder.provider_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urltext));
                view.getContext().startActivity(browserIntent);
            }
        });

        viewHolder.provider_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urltext));
                view.getContext().startActivity(browserIntent);
            }
        });

        viewHolder.provider_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urltext));
                view.getContext().startActivity(browserIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return Lists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView header;
        public TextView content;
        public TextView provider_name;
        public TextView provider_position;
        public CircleImageView provider_image;

        public ViewHolder(View itemView) {
            super(itemView);
            // The header text goes in the view with id height_value.
            header = (TextView)itemView.findViewById(R.id.height_value);
            content = (TextView)itemView.findViewById(R.id.content);
            provider_name = (TextView)itemView.findViewById(R.id.Provider_name);
            provider_position = (TextView)itemView.findViewById(R.id.Provider_position);
            provider_image = (CircleImageView) itemView.findViewById(R.id.Provider_image);

        }
    }
}
