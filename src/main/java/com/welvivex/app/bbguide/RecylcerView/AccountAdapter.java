/*
 * Adapter for account rows, which use the same icon-and-title item as the about list. On a tap it
 * first shows the hosting screen's loading overlay. It then sends a request through Ion to the
 * row's URL, with the stored authorization header attached. The callback removes the stored header
 * and token, hides the overlay and opens Login as the root of a new task. The overlay views belong
 * to the caller and are only toggled here.
 */
package com.welvivex.app.bbguide.RecylcerView;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivex.app.bbguide.Login;
import com.welvivex.app.bbguide.R;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

/**
 * Rows of the account list; a tap logs out through the row's URL, clears the stored login and
 * returns to the login screen.
 */
public class AccountAdapter extends ArrayAdapter<AboutItem> {
    private Context context;
    private int resource;
    /**
     * Overlay and spinner views owned by the hosting screen; they are shown while the request is
     * in flight and hidden in its callback.
     */
    private View progressOverlay;
    private ImageView Loading;

    public AccountAdapter(Context context, int resource, ArrayList<AboutItem> list, View progressOverlay, ImageView Loading) {
        super(context, resource, list);
        this.context = context;
        this.resource = resource;
        this.progressOverlay = progressOverlay;
        this.Loading = Loading;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resource, parent, false);
        }
        final AboutItem item = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.imageView);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        icon.setImageResource(context.getResources().getIdentifier(item.geticon(), "drawable", context.getPackageName()));
        title.setText(item.gettitle());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressOverlay.setVisibility(View.VISIBLE);
                Loading.setVisibility(View.VISIBLE);
                final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                // The header value comes from default shared preferences, and the literal string
                // "null" is sent when none is stored. The callback never reads the response body
                // or the exception.
                Ion.with(context)
                        .load(item.geturl())
                        .setHeader("Authorization", sharedPrefs.getString("header", "null"))
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                // The stored login is cleared whether or not the server answered.
                                sharedPrefs.edit().remove("header").remove("token").apply();
                                progressOverlay.setVisibility(View.GONE);
                                Loading.setVisibility(View.GONE);
                                Intent intent = new Intent(context, Login.class);
                                // CLEAR_TASK together with NEW_TASK clears the existing task
                                // before Login starts, so Back cannot return to signed-in screens.
                                // NEW_TASK is also what allows starting from a context that is not
                                // an activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(intent);
                            }
                        });
            }
        });
        return convertView;
    }
}
