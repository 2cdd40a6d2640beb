/*
 * Reads and writes bookmarkItem rows in the bookmark table, using the connection shared through
 * DatabaseHelper. The constructor sets a static connection field, and the static methods getAll
 * and update use that field. An instance must therefore be constructed before those static calls.
 * Rows are matched by bookmardid, and getRecord maps columns by position, in the order that
 * CREATE_BOOKMARKTABLE declares them.
 */
package com.welvivex.app.bbguide.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class bookmarkItemDAO {
    public static final String TABLE_NAME = "bookmark";

    static final String bookmark = "bookmark";
    static final String providername = "providername";
    static final String articleid = "articleid";
    static final String bookmardid = "bookmardid";
    static final String source_icon = "source_icon";
    static final String title = "title";
    static final String image = "image";
    static final String posturl = "posturl";

    /**
     * Declaring bookmardid as INTEGER PRIMARY KEY makes the given id the row's own rowid. The four
     * text columns reject null.
     */
    public static final String CREATE_BOOKMARKTABLE=
            "CREATE TABLE "+ TABLE_NAME + " ("+
                    bookmardid+ " INTEGER PRIMARY KEY, "+
                    source_icon+ " VARCHAR(255)  NOT NULL,"+
                    title+ " VARCHAR(255)  NOT NULL,"+
                    image+ "  VARCHAR(255) NOT NULL,"+
                    posturl+ " VARCHAR(255)  NOT NULL"+
                    ");";

    /**
     * Static, so every instance and static method uses whichever connection the most recent
     * constructor fetched.
     */
    private static SQLiteDatabase db;

    public bookmarkItemDAO(Context context) {
        db = DatabaseHelper.getDatabase(context);
    }

    // 關閉資料庫，一般的應用都不需要修改
    public void close() {
        // Closes the connection shared with the other DAOs. After this, getDatabase opens a new
        // connection, but this field keeps the closed handle until a bookmarkItemDAO is
        // constructed again.
        db.close();
    }

    // 新增參數指定的物件
    public bookmarkItem insert(bookmarkItem item) {
        // 建立準備新增資料的ContentValues物件
        ContentValues cv = new ContentValues();

        // 加入ContentValues物件包裝的新增資料
        // 第一個參數是欄位名稱，
        // 第二個參數是欄位的資料
        cv.put(bookmardid, item.getbookmarkid());
        cv.put(source_icon, item.getsource_icon());
        cv.put(title, item.gettitle());
        cv.put(image, item.getimage());
        cv.put(posturl, item.geturl());
        // 新增一筆資料
        // 第一個參數是表格名稱
        // 第二個參數是沒有指定欄位值的預設值
        // 第三個參數是包裝新增資料的ContentValues物件
        // A failed insert (a repeated id or a null text) returns null instead of the item.
        if (db.insert(TABLE_NAME, null, cv) == -1) {
            return null;
        }
        // 回傳結果
        return item;
    }

    /**
     * Rewrites every column of the row whose bookmardid equals the item's id. Returns true only if
     * a row changed, and false when no bookmark has that id.
     */
    public static boolean update(bookmarkItem item) {
        // 建立準備修改資料的ContentValues物件
        ContentValues cv = new ContentValues();
        cv.put(bookmardid, item.getbookmarkid());
        cv.put(source_icon, item.getsource_icon());
        cv.put(title, item.gettitle());
        cv.put(image, item.getimage());
        cv.put(posturl, item.geturl());
        // 設定修改資料的條件為編號
        // 格式為「欄位名稱＝資料」
        String where = bookmardid + "=" + item.getbookmarkid();

        // 執行修改資料並回傳修改的資料數量是否成功
        return db.update(TABLE_NAME, cv, where, null) > 0;
    }

    public boolean delete(long id) {
        // 設定條件為編號，格式為「欄位名稱=資料」
        String where = bookmardid + "=" + id;
        // 刪除指定編號資料並回傳刪除是否成功
        return db.delete(TABLE_NAME, where, null) > 0;
    }

    public static List<bookmarkItem> getAll() {
        List<bookmarkItem> result = new ArrayList<bookmarkItem>();
        // No ORDER BY is given, so rows come back in the table's own order. The list is empty when
        // there are no bookmarks.
        Cursor cursor = db.query(
                TABLE_NAME, null, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            result.add(getRecord(cursor));
        }
        cursor.close();
        return result;
    }

    /**
     * Returns null when no bookmark has the id. Because the id is the primary key, at most one row
     * can match.
     */
    public bookmarkItem get(long id) {
        // 準備回傳結果用的物件
        bookmarkItem item = null;
        // 使用編號為篩選條件
        String where = bookmardid + "=" + id;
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
    public static bookmarkItem getRecord(Cursor cursor) {
        // 準備回傳結果用的物件
        bookmarkItem result = new bookmarkItem();
        // Positions 0 to 4 follow the column order of CREATE_BOOKMARKTABLE. This holds because
        // callers query all columns.
        result.setbookmarkid(cursor.getLong(0));
        result.setsource_icon(cursor.getString(1));
        result.settitle(cursor.getString(2));
        result.setimage(cursor.getString(3));
        result.seturl(cursor.getString(4));
        // 回傳結果
        return result;
    }

    // 取得資料數量
    public int getCount() {
        int result = 0;
        // COUNT(*) always yields one row, so result is the number of bookmarks, or 0 for an empty
        // table.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME, null);
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }
}
