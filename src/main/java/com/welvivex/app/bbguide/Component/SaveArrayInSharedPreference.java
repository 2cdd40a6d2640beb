/*
 * Stores a list of CompletedTask as one JSON string in the default SharedPreferences under the
 * given key. Reads it back with Gson, using a TypeToken to describe the generic list type.
 */
package com.welvivex.app.bbguide.Component;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SaveArrayInSharedPreference {
    public static void saveArrayList(ArrayList<CompletedTask> list, String key, Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    public static ArrayList<CompletedTask> getArrayList(String key, Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        Gson gson = new Gson();
        // A missing key gives a null string, and Gson returns null for it, so callers get a null
        // list rather than an empty one.
        String json = prefs.getString(key, null);
        Type type = new TypeToken<ArrayList<CompletedTask>>() {}.getType();
        return gson.fromJson(json, type);
    }
}
