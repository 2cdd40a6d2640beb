/*
 * Stores weight readings as string time and value pairs in the weight table and turns rows back
 * into weightItem objects. The constructor sets a static handle from DatabaseHelper, so an
 * instance must exist before the static getAll is used. insert replaces any conflicting row, then
 * copies the new rowid into weightid. update, delete and get select by weightid, while
 * getRecordSortbyDate filters on a substring of the time.
 */
package com.welvivex.app.bbguide.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class weightItemDAO {
    public static final String TABLE_NAME = "weight";
    static final String weight = "weight";
    static final String weightid = "weightid";
    static final String weighttime = "weighttime";
    static final String weightvalue = "weightvalue";

    public static final String CREATE_WEIGHTTABLE =
            "CREATE TABLE " +TABLE_NAME+" ("
            + weightid+" INTEGER PRIMARY KEY AUTOINCREMENT, "
            + weightvalue+" VARCHAR(255)  NOT NULL,"
            + weighttime+" VARCHAR(255) NOT NULL"
            +");";
    public static final String CREATE_NEW_WEIGHTTABLE =
            "CREATE TABLE "+TABLE_NAME+" ("
                    + weightid+" INTEGER, "
                    + weightvalue+" VARCHAR(255)  NOT NULL,"
                    + weighttime+" VARCHAR(255) NOT NULL, "
                    +"PRIMARY KEY ("+weighttime+")"
                    +");";
    public static final String CREATE_COPY_WEIGHTTABLE =
            "CREATE TABLE "+"weight_copy"+" ("
                    + weightid+" INTEGER, "
                    + weightvalue+" VARCHAR(255)  NOT NULL,"
                    + weighttime+" VARCHAR(255) NOT NULL, "
                    +"PRIMARY KEY ("+weighttime+")"
                    +");";



    // 與db變數建立連結
    private static SQLiteDatabase db;

    // 建構子，一般的應用都不需要修改
    public weightItemDAO(Context context) {
        // Replaces the static handle shared by every instance and the static methods.
        db = DatabaseHelper.getDatabase(context);
    }

    // 關閉資料庫，一般的應用都不需要修改
    public void close() {
        db.close();
    }

    // 新增參數指定的物件，相同時間的資料會被取代
    public weightItem insert(weightItem item) {
        // 建立準備新增資料的ContentValues物件
        ContentValues cv = new ContentValues();
        // 加入ContentValues物件包裝的新增資料,第一個參數是欄位名稱， 第二個參數是欄位的資料
        cv.put(weightvalue, item.getweightvalue());
        cv.put(weighttime, item.getweighttime());
        // CONFLICT_REPLACE deletes any row that conflicts on a key and inserts a new one. The
        // returned rowid is written to the weightid column and back into the item, or -1 if the
        // insert failed.
        long id = db.insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        // Under a weighttime key, weightid is a plain column that the insert leaves NULL, so this
        // second update fills it in. Under the first layout weightid already equals the rowid and
        // the same values are rewritten. When id is -1, no row has that rowid and nothing changes.
        cv.put(weightid, id);
        db.update(TABLE_NAME, cv, "rowid=?", new String[]{String.valueOf(id)});
        item.setweightid(id);
        return item;
    }

    // 修改參數指定的物件
    public boolean update(weightItem item) {
        // 建立準備修改資料的ContentValues物件
        ContentValues cv = new ContentValues();

        // 加入ContentValues物件包裝的修改資料,第一個參數是欄位名稱， 第二個參數是欄位的資料
        cv.put(weightvalue, item.getweightvalue());
        cv.put(weighttime, item.getweighttime());
        // 設定修改資料的條件為weightid=參數id
        // 格式為：「欄位名稱＝資料」
        String where = weightid + "=" + item.getweightid();
        // Rows are found by weightid, so an item never passed through insert keeps weightid 0,
        // matches no row, and false is returned.
        return db.update(TABLE_NAME, cv, where, null) > 0;
    }

    // 刪除參數指定編號的資料
    public boolean delete(long id) {
        // 設定條件為weightid，格式為「欄位名稱＝資料」
        String where = weightid + "=" + id;
        return db.delete(TABLE_NAME, where, null) > 0;
    }

    // 讀取所有體重資料
    public static List<weightItem> getAll() {
        List<weightItem> result = new ArrayList<weightItem>();
        Cursor cursor = db.query(
                TABLE_NAME, null, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            result.add(getRecord(cursor));
        }
        cursor.close();
        return result;
    }
    // 讀取時間欄位包含參數字串的資料
    public List<weightItem> getRecordSortbyDate(String sort_value){
        List<weightItem> result = new ArrayList<weightItem>();
        // The argument is wrapped in % on both sides and bound, so any row whose weighttime
        // contains it matches. A % or _ in the argument acts as a wildcard, SQLite's LIKE ignores
        // ASCII case, and an empty argument matches every row. No ORDER BY is given, so this query
        // does not sort the rows.
        Cursor cursor = db.query(TABLE_NAME,null,"weighttime LIKE ?",new String[] { "%"+sort_value+"%" },null,null,null,null);
        while (cursor.moveToNext()) {

            result.add( getRecord(cursor));
        }
        cursor.close();
        return result;

    }

    // 讀取參數指定編號的資料
    public weightItem get(long id) {
        // 準備回傳結果用的物件
        weightItem item = null;
        // 使用編號為查詢條件
        String where = weightid + "=" + id;
        Cursor result = db.query(
                TABLE_NAME, null, where, null, null, null, null, null);
        if (result.moveToFirst()) {
            item = getRecord(result);
        }
        result.close();
        return item;
    }


    // 把Cursor目前的資料包裝為物件
    public static weightItem getRecord(Cursor cursor) {
        // 準備回傳結果用的物件
        weightItem result = new weightItem();

        // Positions 0 to 2 are weightid, weightvalue and weighttime, the column order of every
        // CREATE statement above.
        result.setweightid(cursor.getLong(0));
        result.setweightvalue(cursor.getString(1));
        result.setweighttime(cursor.getString(2));


        return result;
    }

    // 取得資料數量
    public int getCount() {
        int result = 0;
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM "+TABLE_NAME, null);
        // COUNT(*) always gives one row; the 0 start covers only an empty cursor.
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }
}
