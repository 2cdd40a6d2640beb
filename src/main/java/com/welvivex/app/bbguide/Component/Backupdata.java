/*
 * Sends the baby's profile and growth records (height, weight, head length) to a REST backend,
 * pulls them back into the local SQLite tables, and fetches scores, assessment tasks and
 * bookmarks. Every request goes through call(), which adds the stored authorization header and
 * waits for Ion's JSON reply. ok() then gates each reply on its success flag before any local
 * table or preference is changed. Restore methods wipe local tables before reinserting server
 * rows, and shared preferences keep birthday and baby name in step with the user row. Methods that
 * take a progress overlay show it on entry and hide it in finally, whatever the outcome.
 */
package com.welvivex.app.bbguide.Component;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.welvivex.app.bbguide.Database.DatabaseHelper;
import com.welvivex.app.bbguide.Database.assessmentItem;
import com.welvivex.app.bbguide.Database.babygrowthdataItem;
import com.welvivex.app.bbguide.Database.bookmarkItem;
import com.welvivex.app.bbguide.Database.bookmarkItemDAO;
import com.welvivex.app.bbguide.Database.bookmarkdataItem;
import com.welvivex.app.bbguide.Database.headlengthItem;
import com.welvivex.app.bbguide.Database.headlengthItemDAO;
import com.welvivex.app.bbguide.Database.heightItem;
import com.welvivex.app.bbguide.Database.heightItemDAO;
import com.welvivex.app.bbguide.Database.scoreItem;
import com.welvivex.app.bbguide.Database.userItem;
import com.welvivex.app.bbguide.Database.userItemDAO;
import com.welvivex.app.bbguide.Database.userprofileItem;
import com.welvivex.app.bbguide.Database.weightItem;
import com.welvivex.app.bbguide.Database.weightItemDAO;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Blocking sync between the local tables and the backend. Every method returns false/null on
 * failure instead of throwing.
 */
public class Backupdata {
    /**
     * Every endpoint is built by appending a path and query to this base, e.g. "growth" or
     * "height/add?value=...".
     */
    private static final String API = "http://app-backend.example/api/user/";

    // 用已儲存的header發出GET並取得JSON回覆
    private static JsonObject call(Context context, String url) throws Exception {
        // With no header saved, the literal text "null" is sent as the Authorization value.
        String header = PreferenceManager.getDefaultSharedPreferences(context).getString("header", "null");
        // get() blocks the calling thread until Ion delivers the parsed reply or throws, and the
        // exception reaches each caller's catch.
        return Ion.with(context).load(url).setHeader("Authorization", header).asJsonObject().get();
    }

    private static boolean ok(JsonObject result) {
        // A reply without a success field, or with it false, counts as failure; a success value
        // that is not a boolean makes getAsBoolean throw into the caller's catch.
        return result != null && result.has("success") && result.get("success").getAsBoolean();
    }

    private static String enc(String s) throws Exception {
        // Values go into query strings, so spaces and non-ASCII text such as Chinese names are
        // percent-encoded as UTF-8.
        return URLEncoder.encode(s, "UTF-8");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // Maps both a missing key and an explicit JSON null to Java null, so optional fields don't
        // throw.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // 只在主線程改動View，否則post到View
    private static void show(final View progressOverlay, final ImageView Loading, final int visibility) {
        // Either view being null makes this a no-op.
        if (progressOverlay == null || Loading == null) return;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                progressOverlay.setVisibility(visibility);
                Loading.setVisibility(visibility);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else progressOverlay.post(r);
    }

    private static void savePrefs(Context context, String birthday, String babyname) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("birthday", birthday);
        editor.putString("babyname", babyname);
        // apply() writes to disk asynchronously, but later reads in this process see the new
        // values at once.
        editor.apply();
    }

    private static heightItem height(JsonElement e) {
        // A null or JSON-null entry yields null rather than an item, so lists from growth() and
        // the latest_* fields in GetProfileData can hold nulls.
        if (e == null || e.isJsonNull()) return null;
        JsonObject o = e.getAsJsonObject();
        return new heightItem(o.get("id").getAsLong(), str(o, "value"), str(o, "date"));
    }

    private static weightItem weight(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        JsonObject o = e.getAsJsonObject();
        return new weightItem(o.get("id").getAsLong(), str(o, "value"), str(o, "date"));
    }

    private static headlengthItem headlength(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        JsonObject o = e.getAsJsonObject();
        return new headlengthItem(o.get("id").getAsLong(), str(o, "value"), str(o, "date"));
    }

    private static babygrowthdataItem growth(JsonObject result) {
        List<heightItem> heights = new ArrayList<>();
        List<weightItem> weights = new ArrayList<>();
        List<headlengthItem> headlengths = new ArrayList<>();
        // A missing array makes getAsJsonArray return null and the loop throw; callers catch that
        // and report failure.
        for (JsonElement e : result.getAsJsonArray("height")) heights.add(height(e));
        for (JsonElement e : result.getAsJsonArray("weight")) weights.add(weight(e));
        for (JsonElement e : result.getAsJsonArray("head_length")) headlengths.add(headlength(e));
        return new babygrowthdataItem(heights, weights, headlengths);
    }

    // 上傳一筆記錄，回傳伺服器編號，失敗時回傳-1
    private static long add(Context context, String kind, String value, String week, String date) throws Exception {
        JsonObject result = call(context, API + kind + "/add?value=" + enc(value) + "&week=" + enc(week) + "&date=" + enc(date));
        // Callers test for a negative value, so -1 marks a rejected upload.
        return ok(result) ? result.get("id").getAsLong() : -1;
    }

    //將本機用戶檔案及記錄上傳到雲端
    public static boolean BackupUserData(Context context, View progressOverlay, ImageView Loading) {
        show(progressOverlay, Loading, View.VISIBLE);
        try {
            userItemDAO userDB = new userItemDAO(context);
            // Reads the row whose id equals the row count, i.e. the latest user when ids run 1..n
            // without gaps.
            userItem user = userDB.get(userDB.getCount());
            String birth = user.getbirth();
            // The local row stores sex as the character for male; any other value, after trimming,
            // is sent as F.
            String sex = user.getsex().trim().equals("男") ? "M" : "F";
            // The profile is posted first; if the server rejects it, no growth records are
            // uploaded.
            if (!ok(call(context, API + "profile_combined/add?name=" + enc(user.getmamaname()) + "&baby_birthday=" + enc(birth)
                    + "&baby_name=" + enc(user.getname()) + "&baby_sex=" + sex))) return false;
            // Preferences are updated only after the profile upload succeeds.
            savePrefs(context, birth, user.getname());
            new heightItemDAO(context);
            for (heightItem i : heightItemDAO.getAll()) {
                // Each record's week number is derived from the birthday and the record date, then
                // sent with it.
                String week = String.valueOf(DateTimeFormat.weekBetween(birth, i.getheighttime()));
                // The first failed upload stops the loop and returns false; records already sent
                // stay on the server.
                if (add(context, "height", i.getheightvalue(), week, i.getheighttime()) < 0) return false;
            }
            new weightItemDAO(context);
            for (weightItem i : weightItemDAO.getAll()) {
                String week = String.valueOf(DateTimeFormat.weekBetween(birth, i.getweighttime()));
                if (add(context, "weight", i.getweightvalue(), week, i.getweighttime()) < 0) return false;
            }
            new headlengthItemDAO(context);
            for (headlengthItem i : headlengthItemDAO.getAll()) {
                String week = String.valueOf(DateTimeFormat.weekBetween(birth, i.getheadlengthtime()));
                if (add(context, "head_length", i.getheadlengthvalue(), week, i.getheadlengthtime()) < 0) return false;
            }
            return true;
        } catch (Exception e) {
            Log.d("BackupUserData", e.toString());
            return false;
        } finally {
            // Runs on every exit path, so the overlay is hidden after the early returns and
            // exceptions too.
            show(progressOverlay, Loading, View.GONE);
        }
    }

    //從雲端取回用戶檔案及記錄，取代本機資料
    public static boolean GetBackUserInfo(Context context, View progressOverlay, ImageView Loading) {
        show(progressOverlay, Loading, View.VISIBLE);
        try {
            JsonObject result = call(context, API + "profile");
            JsonObject growthresult = call(context, API + "growth");
            // Both replies must succeed before any local data is touched, so a failed fetch leaves
            // the tables as they were.
            if (!ok(result) || !ok(growthresult)) return false;
            JsonObject profile = result.getAsJsonObject("profile");
            String birth = str(profile, "baby_birthday");
            String name = str(profile, "baby_name");
            // Only "M" maps to the male character; any other or missing value becomes the female
            // one.
            String sex = "M".equals(str(profile, "baby_sex")) ? "男" : "女";
            SQLiteDatabase db = DatabaseHelper.getDatabase(context);
            userItemDAO userDB = new userItemDAO(context);
            userDB.deleteAll();
            // Deleting the user entry from sqlite_sequence restarts AUTOINCREMENT numbering at 1;
            // lookups through get(getCount()) expect the id to match the row count.
            db.execSQL("DELETE FROM sqlite_sequence WHERE name='user'");
            userDB.insert(new userItem(0, name, str(profile, "name"), sex, birth));
            // Growth tables are emptied before parsing, so if growth() throws afterwards they stay
            // empty and the method returns false.
            db.delete(heightItemDAO.TABLE_NAME, null, null);
            db.delete(weightItemDAO.TABLE_NAME, null, null);
            db.delete(headlengthItemDAO.TABLE_NAME, null, null);
            babygrowthdataItem data = growth(growthresult);
            heightItemDAO heightDB = new heightItemDAO(context);
            for (heightItem i : data.get_height_list()) heightDB.insert(i);
            weightItemDAO weightDB = new weightItemDAO(context);
            for (weightItem i : data.get_weight_list()) weightDB.insert(i);
            headlengthItemDAO headlengthDB = new headlengthItemDAO(context);
            for (headlengthItem i : data.get_head_length_list()) headlengthDB.insert(i);
            // Preferences follow the restored profile so other screens read the server's birthday
            // and name.
            savePrefs(context, birth, name);
            return true;
        } catch (Exception e) {
            Log.d("GetBackUserInfo", e.toString());
            return false;
        } finally {
            show(progressOverlay, Loading, View.GONE);
        }
    }

    public static boolean Backupheight(Context context, String value, String week, String date) {
        try {
            // The record is stored locally only after the server accepts it, carrying the id the
            // server returned.
            long id = add(context, "height", value, week, date);
            if (id < 0) return false;
            new heightItemDAO(context).insert(new heightItem(id, value, date));
            return true;
        } catch (Exception e) {
            Log.d("Backupheight", e.toString());
            return false;
        }
    }

    public static boolean Backupweight(Context context, String value, String week, String date) {
        try {
            // Same flow as Backupheight, for the weight table.
            long id = add(context, "weight", value, week, date);
            if (id < 0) return false;
            new weightItemDAO(context).insert(new weightItem(id, value, date));
            return true;
        } catch (Exception e) {
            Log.d("Backupweight", e.toString());
            return false;
        }
    }

    public static boolean Backupheadlength(Context context, String value, String week, String date) {
        try {
            // Same flow as Backupheight, for the head length table.
            long id = add(context, "head_length", value, week, date);
            if (id < 0) return false;
            new headlengthItemDAO(context).insert(new headlengthItem(id, value, date));
            return true;
        } catch (Exception e) {
            Log.d("Backupheadlength", e.toString());
            return false;
        }
    }

    // 刪除雲端記錄，再按日期刪除本機記錄
    private static void delete(Context context, View progressOverlay, ImageView Loading, String kind, String table, String column, int id) {
        show(progressOverlay, Loading, View.VISIBLE);
        try {
            // The id goes to the server; local rows are then matched by the date the server echoes
            // back.
            JsonObject result = call(context, API + kind + "/delete?id=" + id);
            if (ok(result)) {
                // Removes every local row of this kind whose date column equals that date, so two
                // records on the same day are both removed.
                DatabaseHelper.getDatabase(context).delete(table, column + "=?", new String[]{str(result, "date")});
            }
        } catch (Exception e) {
            // Failures are only logged; the caller gets no result either way.
            Log.d("delete" + kind, e.toString());
        } finally {
            show(progressOverlay, Loading, View.GONE);
        }
    }

    public static void deleteheightrecord(Context context, View progressOverlay, ImageView Loading, int id) {
        delete(context, progressOverlay, Loading, "height", heightItemDAO.TABLE_NAME, "heighttime", id);
    }

    public static void deleteweightrecord(Context context, View progressOverlay, ImageView Loading, int id) {
        delete(context, progressOverlay, Loading, "weight", weightItemDAO.TABLE_NAME, "weighttime", id);
    }

    public static void deleteheadLengthrecord(Context context, View progressOverlay, ImageView Loading, int id) {
        delete(context, progressOverlay, Loading, "head_length", headlengthItemDAO.TABLE_NAME, "headlengthtime", id);
    }

    public static babygrowthdataItem GetGrowthData(Context context) {
        try {
            JsonObject result = call(context, API + "growth");
            // Null means the request or parse failed; a result with empty lists means the server
            // had no records.
            return ok(result) ? growth(result) : null;
        } catch (Exception e) {
            Log.d("GetGrowthData", e.toString());
            return null;
        }
    }

    public static userprofileItem GetProfileData(Context context) {
        try {
            JsonObject result = call(context, API + "profile");
            if (!ok(result)) return null;
            JsonObject p = result.getAsJsonObject("profile");
            // Sex is passed through as the server's M/F code here, unlike GetBackUserInfo, which
            // converts it.
            return new userprofileItem(str(p, "baby_name"), str(p, "name"), str(p, "baby_sex"), str(p, "baby_birthday"),
                    height(p.get("latest_height")), weight(p.get("latest_weight")), headlength(p.get("latest_head_length")));
        } catch (Exception e) {
            Log.d("GetProfileData", e.toString());
            return null;
        }
    }

    public static scoreItem GetScore(Context context, int agegroup) {
        try {
            JsonObject result = call(context, API + "score?age=" + agegroup);
            if (!ok(result)) return null;
            // Types 1 to 4 fill slots 0 to 3, e.g. type 3 writes count[2] and score[2]; types
            // absent from the reply stay 0, and a type outside 1..4 throws, so null is returned.
            int[] count = new int[4];
            int[] score = new int[4];
            for (JsonElement e : result.getAsJsonArray("scores")) {
                JsonObject o = e.getAsJsonObject();
                int t = o.get("type").getAsInt() - 1;
                count[t] = o.get("count").getAsInt();
                score[t] = o.get("completed").getAsInt();
            }
            return new scoreItem(count[0], count[1], count[2], count[3], score[0], score[1], score[2], score[3]);
        } catch (Exception e) {
            Log.d("GetScore", e.toString());
            return null;
        }
    }

    private static List<assessmentItem> tasks(Context context, String url) {
        try {
            JsonObject result = call(context, url);
            // Null means failure, while an empty list means the server returned no tasks.
            if (!ok(result)) return null;
            List<assessmentItem> items = new ArrayList<>();
            for (JsonElement e : result.getAsJsonArray("tasks")) {
                JsonObject o = e.getAsJsonObject();
                List<String> subtasks = new ArrayList<>();
                // Subtasks arrive as plain strings and keep their server order.
                for (JsonElement s : o.getAsJsonArray("subtasks")) subtasks.add(s.getAsString());
                items.add(new assessmentItem(o.get("id").getAsInt(), str(o, "title"), o.get("agegroup_id").getAsInt(),
                        o.get("tasktype_id").getAsInt(), o.get("completed").getAsBoolean(), subtasks));
            }
            return items;
        } catch (Exception e) {
            Log.d("assessment", e.toString());
            return null;
        }
    }

    public static List<assessmentItem> GetAssessmentData(Context context, int type, int agegroup) {
        return tasks(context, API + "assessment?type=" + type + "&age=" + agegroup);
    }

    public static List<assessmentItem> GetHistoryAssessmentData(Context context, int type, int agegroup) {
        return tasks(context, API + "assessment/history?type=" + type + "&age=" + agegroup);
    }

    // 取得一頁書籤及下一頁網址，並同步到本機書籤表
    public static bookmarkdataItem GetBookmarkData(Context context, String url) {
        // Created outside the try so the catch can return whatever was parsed before a failure.
        List<bookmarkItem> list = new ArrayList<>();
        try {
            JsonObject result = call(context, url);
            // A null next-page URL tells the caller there is nothing more to load.
            if (!ok(result)) return new bookmarkdataItem(list, null);
            JsonObject bookmarks = result.getAsJsonObject("bookmarks");
            bookmarkItemDAO bookmarkDB = new bookmarkItemDAO(context);
            // Only the first page clears the local bookmark table; later pages append, so paging
            // from page 1 onward rebuilds it in full.
            if (url.endsWith("page=1")) {
                DatabaseHelper.getDatabase(context).delete(bookmarkItemDAO.TABLE_NAME, null, null);
            }
            for (JsonElement e : bookmarks.getAsJsonArray("data")) {
                JsonObject o = e.getAsJsonObject();
                bookmarkItem item = new bookmarkItem(o.get("article_id").getAsLong(), str(o, "avatar_url"), str(o, "title"),
                        str(o, "thumbnail_url"), str(o, "navigation_url"));
                list.add(item);
                bookmarkDB.insert(item);
            }
            return new bookmarkdataItem(list, str(bookmarks, "next_page_url"));
        } catch (Exception e) {
            Log.d("GetBookmarkData", e.toString());
            return new bookmarkdataItem(list, null);
        }
    }

    public static void Send_FCM_Token(String token, Context context) {
        try {
            // The token is stored locally only when the server confirms it.
            if (ok(call(context, API + "fcm_token/update?token=" + enc(token)))) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("FCM_Token", token).apply();
            }
        } catch (Exception e) {
            Log.d("Send_FCM_Token", e.toString());
        }
    }

    public static boolean BackupUserName(Context context, String name) {
        try {
            // The server is updated first; the local row and preference change only after success.
            if (!ok(call(context, API + "baby_name/update?baby_name=" + enc(name)))) return false;
            userItemDAO userDB = new userItemDAO(context);
            userItem user = userDB.get(userDB.getCount());
            // With no local user row, only the preference is updated.
            if (user != null) {
                user.setname(name);
                userDB.update(user);
            }
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("babyname", name).apply();
            return true;
        } catch (Exception e) {
            Log.d("BackupUserName", e.toString());
            return false;
        }
    }
}
