/*
 * Binds AboutItem entries into list rows, each showing a drawable looked up by name and a title.
 * Tapping a row starts WebViewActivity with the row's URL under the "Url" extra.
 */
package com.welvivex.app.bbguide.RecylcerView;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivex.app.bbguide.Component.WebViewActivity;
import com.welvivex.app.bbguide.R;

import java.util.ArrayList;

/**
 * Rows of the about list; a tap opens the row's page in the in-app web view.
 */
public class AboutAdapter extends ArrayAdapter<AboutItem> {
    private Context context;
    private int resource;

    public AboutAdapter(Context context, int resource, ArrayList<AboutItem> list) {
        super(context, resource, list);
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list passes one. Otherwise it inflates the constructor's
        // layout without attaching it, because the list attaches the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resource, parent, false);
        }
        final AboutItem item = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.imageView);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        // getIdentifier resolves the drawable name at run time and returns 0 when no drawable has
        // that name.
        icon.setImageResource(context.getResources().getIdentifier(item.geticon(), "drawable", context.getPackageName()));
        title.setText(item.gettitle());
        // A new listener is set on every bind and replaces the old one, so a recycled row opens
        // the URL of the item it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("Url", item.geturl());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
