/*
 * Stores and reads head length records in the headlength table, using the connection shared
 * through DatabaseHelper. The table is keyed by the time text. insert therefore replaces any
 * record with the same time, then copies the row's id into the plain headlengthid column. update,
 * delete and get find rows by that column. The constructor sets the static connection field, so an
 * instance must exist before the static getAll is called.
 */
package com.welvivex.app.bbguide.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class headlengthItemDAO {
    public static final String TABLE_NAME = "headlength";

    static final String headlength = "headlength";
    static final String headlengthid = "headlengthid";
    static final String headlengthvalue = "headlengthvalue";
    static final String headlengthtime = "headlengthtime";

    public static final String CREATE_HEADLENGTHTABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    headlengthid + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    headlengthvalue + " VARCHAR(255)  NOT NULL," +
                    headlengthtime + " VARCHAR(255) NOT NULL" +
            ");";

    /**
     * Has the same columns as the current layout, under the name headlength_copy. The upgrade in
     * DatabaseHelper fills it from the old table and then renames it to headlength.
     */
    public static final String CREATE_COPY_HEADLENGTHTABLE =

            "CREATE TABLE " + TABLE_NAME + "_copy (" +
                    headlengthid + " INTEGER, " +
                    headlengthvalue + " VARCHAR(255)  NOT NULL," +
                    headlengthtime + " VARCHAR(255) NOT NULL,"
                    + " PRIMARY KEY (" + headlengthtime + "));";

    /**
     * Current layout. The time is the key, and headlengthid is a plain column that insert fills
     * with the row's id.
     */
    public static final String CREATE_NEW_HEADLENGTHTABLE=
            "CREATE TABLE "+ TABLE_NAME + " ("+
                    headlengthid+ " INTEGER, "+
                    headlengthvalue+ " VARCHAR(255)  NOT NULL,"+
                    headlengthtime+ " VARCHAR(255) NOT NULL,"+
                    " PRIMARY KEY ("+ headlengthtime +"));";

    private static SQLiteDatabase db;

    public headlengthItemDAO(Context context) {
        db = DatabaseHelper.getDatabase(context);
    }

    // 關閉資料庫，一般的應用都不需要修改
    public void close() {
        // Closes the connection that every DAO shares. This static field keeps the closed handle
        // until a headlengthItemDAO is constructed again.
        db.close();
    }

    // 新增參數指定的物件
    public headlengthItem insert(headlengthItem item) {
        // 建立準備新增資料的ContentValues物件
        ContentValues cv = new ContentValues();

        // 加入ContentValues物件包裝的新增資料
        // 第一個參數是欄位名稱，
        // 第二個參數是欄位的資料
        cv.put(headlengthvalue, item.getheadlengthvalue());
        cv.put(headlengthtime, item.getheadlengthtime());
        // 新增一筆資料並取得編號，同一時間的資料會被取代
        long id = db.insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        // The id column is a plain one since version 35, so it is given the new row's id here.
        cv.put(headlengthid, id);
        // The time key is text, so the id returned by the insert is the table's hidden rowid. For
        // example, the first insert into an empty table gets rowid 1, and this update writes 1
        // into headlengthid. When a record arrives with an existing time, the old row is removed,
        // and the new row receives the id returned here.
        db.update(TABLE_NAME, cv, "rowid=?", new String[]{String.valueOf(id)});
        item.setheadlengthid(id);
        // 回傳結果
        return item;
    }

    /**
     * Matches on headlengthid, not on the time key, and rewrites the value and time. Returns true
     * only if some row changed.
     */
    public boolean update(headlengthItem item) {
        // 建立準備修改資料的ContentValues物件
        ContentValues cv = new ContentValues();
        cv.put(headlengthvalue, item.getheadlengthvalue());
        cv.put(headlengthtime, item.getheadlengthtime());
        // 設定修改資料的條件為編號
        // 格式為「欄位名稱＝資料」
        String where = headlengthid + "=" + item.getheadlengthid();

        // 執行修改資料並回傳修改的資料數量是否成功
        return db.update(TABLE_NAME, cv, where, null) > 0;
    }

    public boolean delete(long id) {
        // 設定條件為編號，格式為「欄位名稱=資料」
        String where = headlengthid + "=" + id;
        // 刪除指定編號資料並回傳刪除是否成功
        return db.delete(TABLE_NAME, where, null) > 0;
    }

    public static List<headlengthItem> getAll() {
        List<headlengthItem> result = new ArrayList<headlengthItem>();
        Cursor cursor = db.query(
                TABLE_NAME, null, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            result.add(getRecord(cursor));
        }
        cursor.close();
        return result;
    }

    /**
     * Applies no ordering. It returns rows whose time text contains _date anywhere, because the
     * pattern wraps _date in %. For example, _date "5" also matches times holding 15 or 25, and %
     * or _ inside _date act as wildcards.
     */
    public List<headlengthItem> getRecordSortbyDate(String _date) {
        List<headlengthItem> result = new ArrayList<headlengthItem>();
        Cursor cursor = db.query(
                TABLE_NAME, null, headlengthtime+" LIKE ?", new String[] {"%"+_date+"%"}, null, null, null, null);
        while (cursor.moveToNext()) {
            result.add(getRecord(cursor));
        }

        cursor.close();
        return result;
    }

    /**
     * Returns the first row whose headlengthid matches, or null when none does. That column is not
     * a key, so more than one row may match.
     */
    public headlengthItem get(long id) {
        // 準備回傳結果用的物件
        headlengthItem item = null;
        // 使用編號為篩選條件
        String where = headlengthid + "=" + id;
        // 執行查詢
        Cursor result = db.query(
                TABLE_NAME, null, where, null, null, null, null, null);
        // 如果有查詢結果
        if (result.moveToFirst()) {
            // 讀取包裝一筆資料的物件
            item = getRecord(result);
        }
        // 關閉Cursor物件
        result.close();
        // 回傳結果
        return item;
    }

    // 把Cursor目前的資料包裝為物件
    public static headlengthItem getRecord(Cursor cursor) {
        // 準備回傳結果用的物件
        headlengthItem result = new headlengthItem();
        // Columns are read by position 0 to 2, which matches id, value, time in the table layouts.
        result.setheadlengthid(cursor.getInt(0));
        result.setheadlengthvalue(cursor.getString(1));
        result.setheadlengthtime(cursor.getString(2));
        // 回傳結果
        return result;
    }

    // 取得資料數量
    public int getCount() {
        int result = 0;
        // COUNT(*) always gives one row, so result is the number of records, or 0 when the table
        // is empty.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME, null);
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }
}
