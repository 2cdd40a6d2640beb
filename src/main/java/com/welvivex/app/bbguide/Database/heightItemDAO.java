/*
 * Stores and reads height records in the height table, using the connection shared through
 * DatabaseHelper. Because the time text is the primary key, insert replaces any record with the
 * same time and then writes the row's id into the plain heightid column. update, delete and get
 * all look rows up by that column. The static connection field is set only by the constructor, so
 * the static getAll depends on an instance having been created first.
 */
package com.welvivex.app.bbguide.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class heightItemDAO {
    public static final String TABLE_NAME = "height";

    static final String height = "height";
    static final String heightid = "heightid";
    static final String heightvalue = "heightvalue";
    static final String heighttime = "heighttime";

    public static final String CREATE_HEIGHTTABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    heightid + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    heightvalue + " VARCHAR(255)  NOT NULL," +
                    heighttime + " VARCHAR(255) NOT NULL" +
                    ");";

    /**
     * Builds height_copy with the current layout. DatabaseHelper's upgrade copies the old rows
     * into it and renames it to height.
     */
    public static final String CREATE_COPY_HEIGHTTABLE =
            "CREATE TABLE " + TABLE_NAME + "_copy (" +
                    heightid + " INTEGER, " +
                    heightvalue + " VARCHAR(255)  NOT NULL," +
                    heighttime + " VARCHAR(255) NOT NULL,"
                    + " PRIMARY KEY (" + heighttime + "));";

    /**
     * Current layout. The time is the key, and heightid is a plain column that insert fills
     * with the row's id.
     */
    public static final String CREATE_NEW_HEIGHTTABLE=
            "CREATE TABLE "+ TABLE_NAME + " ("+
                    heightid+ " INTEGER, "+
                    heightvalue+ " VARCHAR(255)  NOT NULL,"+
                    heighttime+ " VARCHAR(255) NOT NULL,"+
                    " PRIMARY KEY ("+ heighttime +"));";

    /**
     * Shared by all instances and static methods. Each constructor call overwrites it with the
     * current shared connection.
     */
    private static SQLiteDatabase db;

    public heightItemDAO(Context context) {
        db = DatabaseHelper.getDatabase(context);
    }

    // 關閉資料庫，一般的應用都不需要修改
    public void close() {
        // Closes the connection used by every DAO. This field keeps the closed handle until a
        // heightItemDAO is constructed again.
        db.close();
    }

    // 新增參數指定的物件
    public heightItem insert(heightItem item) {
        // 建立準備新增資料的ContentValues物件
        ContentValues cv = new ContentValues();

        // 加入ContentValues物件包裝的新增資料
        // 第一個參數是欄位名稱，
        // 第二個參數是欄位的資料
        cv.put(heightvalue, item.getheightvalue());
        cv.put(heighttime, item.getheighttime());
        // 新增一筆資料並取得編號，同一時間的資料會被取代
        long id = db.insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        // The id column is a plain one since version 35, so it is given the new row's id here.
        cv.put(heightid, id);
        // With a text primary key, the id returned is the hidden rowid. For example, the first
        // insert into an empty table gets rowid 1, and this update copies 1 into heightid. A later
        // record with the same time replaces the old row, and the id returned here is written to
        // the new row.
        db.update(TABLE_NAME, cv, "rowid=?", new String[]{String.valueOf(id)});
        item.setheightid(id);
        // 回傳結果
        return item;
    }

    /**
     * Looks the row up by heightid and rewrites its value and time. Returns true only if a row
     * changed.
     */
    public boolean update(heightItem item) {
        // 建立準備修改資料的ContentValues物件
        ContentValues cv = new ContentValues();
        cv.put(heightvalue, item.getheightvalue());
        cv.put(heighttime, item.getheighttime());
        // 設定修改資料的條件為編號
        // 格式為「欄位名稱＝資料」
        String where = heightid + "=" + item.getheightid();

        // 執行修改資料並回傳修改的資料數量是否成功
        return db.update(TABLE_NAME, cv, where, null) > 0;
    }

    public boolean delete(long id) {
        // 設定條件為編號，格式為「欄位名稱=資料」
        String where = heightid + "=" + id;
        // 刪除指定編號資料並回傳刪除是否成功
        return db.delete(TABLE_NAME, where, null) > 0;
    }

    /**
     * Returns rows in the table's own order, or an empty list when there are none.
     */
    public static List<heightItem> getAll() {
        List<heightItem> result = new ArrayList<heightItem>();
        Cursor cursor = db.query(
                TABLE_NAME, null, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            result.add(getRecord(cursor));
        }
        cursor.close();
        return result;
    }

    /**
     * Returns rows whose time text contains _date at any position, with no ordering applied. For
     * example, _date "3" matches times holding 13 or 30.
     */
    public List<heightItem> getRecordSortbyDate(String _date) {
        List<heightItem> result = new ArrayList<heightItem>();
        Cursor cursor = db.query(
                TABLE_NAME, null, heighttime+" LIKE ?", new String[] {"%"+_date+"%"}, null, null, null, null);
        while (cursor.moveToNext()) {
            result.add(getRecord(cursor));
        }

        cursor.close();
        return result;
    }

    /**
     * Returns the first row with a matching heightid, or null when there is none. The column is
     * not unique, so several rows could match.
     */
    public heightItem get(long id) {
        // 準備回傳結果用的物件
        heightItem item = null;
        // 使用編號為篩選條件
        String where = heightid + "=" + id;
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
    public static heightItem getRecord(Cursor cursor) {
        // 準備回傳結果用的物件
        heightItem result = new heightItem();
        // Positions 0 to 2 match the column order id, value, time, because all columns are
        // queried.
        result.setheightid(cursor.getLong(0));
        result.setheightvalue(cursor.getString(1));
        result.setheighttime(cursor.getString(2));
        // 回傳結果
        return result;
    }

    // 取得資料數量
    public int getCount() {
        int result = 0;
        // COUNT(*) always returns one row, so result is the record count, or 0 for an empty table.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME, null);
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }
}
