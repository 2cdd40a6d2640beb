/*
 * Reads and writes mark rows as markItem objects, each row keyed by the pair Type and Agegroup and
 * holding Taskno and Completedno. The constructor puts the database from DatabaseHelper into a
 * static field that every instance and every static method shares. An instance must therefore be
 * built before update, getAll or get runs.
 */
package com.welvivex.app.bbguide.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class markItemDAO {
    public static final String TABLE_NAME = "mark";
    static final String mark = "mark";
    static final String Type = "Type";
    static final String Taskno = "Taskno";
    static final String Agegroup = "Agegroup";
    static final String Completedno = "Completedno";
    static final String markid = "markid";

    /**
     * With (Type, Agegroup) as the primary key there is one row per pair, and insert keeps the
     * first row written for that pair.
     */
    public static final String CREATE_MARKTABLE =
            "CREATE TABLE "+TABLE_NAME+" ("
                    + Type+" INTEGER(10)  NOT NULL,"
                    + Taskno+" INTEGER(10)  NOT NULL,"
                    + Agegroup+"  INTEGER(10) NOT NULL,"
                    + Completedno+" INTEGER(10) DEFAULT 0,"
                    + "PRIMARY KEY ("+Type+","+Agegroup+")"
                    +");";

    // 與db變數建立連結
    private static SQLiteDatabase db;

    // 建構子，一般的應用都不需要修改
    public markItemDAO(Context context) {
        // Each construction overwrites the shared handle.
        db = DatabaseHelper.getDatabase(context);
    }

    // 關閉資料庫，一般的應用都不需要修改
    public void close() {
        // Closes the one handle that all instances and the static methods share.
        db.close();
    }

    // 新增參數指定的物件，已存在相同主鍵的資料時略過
    public markItem insert(markItem item) {
        // 建立準備新增資料的ContentValues物件
        ContentValues cv = new ContentValues();
        // 加入ContentValues物件包裝的新增資料,第一個參數是欄位名稱， 第二個參數是欄位的資料
        cv.put(Type, item.getType());
        cv.put(Taskno, item.getTaskno());
        cv.put(Agegroup, item.getAgegroup());
        cv.put(Completedno, item.getCompletedno());
        // The result is not checked, so the item comes back unchanged whether a row was written or
        // ignored as a duplicate.
        db.insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_IGNORE);

        return item;
    }

    // 修改參數指定的物件
    public static boolean update(markItem item) {
        // 建立準備修改資料的ContentValues物件
        ContentValues cv = new ContentValues();

        // 加入ContentValues物件包裝的修改資料,第一個參數是欄位名稱， 第二個參數是欄位的資料

        cv.put(Type, item.getType());
        cv.put(Taskno, item.getTaskno());
        cv.put(Agegroup, item.getAgegroup());
        cv.put(Completedno, item.getCompletedno());

        // 設定修改資料的條件為Type與Agegroup
        // 格式為：「欄位名稱＝資料」
        String where=Type+"="+item.getType()+" AND "+Agegroup+"="+item.getAgegroup();
        // Both values are ints inlined into the condition, e.g. Type=2 AND Agegroup=1; because
        // they form the key, they match at most one row.
        return db.update(TABLE_NAME, cv, where, null) > 0;
    }

    // 刪除參數指定編號的資料
    public boolean delete(int type, int agegroup) {
        // 設定條件為Type與Agegroup，格式為「欄位名稱＝資料」

        String where=Type+"="+type+" AND "+Agegroup+"="+agegroup;
        return db.delete(TABLE_NAME, where , null) > 0;
    }

    // 讀取所有資料
    public static List<markItem> getAll() {
        List<markItem> result = new ArrayList<markItem>();
        Cursor cursor = db.query(
                TABLE_NAME, null, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            result.add(getRecord(cursor));
        }
        cursor.close();
        return result;
    }

    // 讀取參數指定編號的資料
    public static markItem get(int type,int agegroup) {
        // 準備回傳結果用的物件
        markItem item = null;
        // 使用Type與Agegroup為查詢條件
        String where=Type+"="+type+" AND "+Agegroup+"="+agegroup;
        Cursor result = db.query(
                TABLE_NAME, null, where, null, null, null, null, null);
        // For an absent pair the cursor is empty and null is returned.
        if (result.moveToFirst()) {
            item = getRecord(result);
        }
        result.close();
        return item;
    }


    // 把Cursor目前的資料包裝為物件
    public static markItem getRecord(Cursor cursor) {
        // 準備回傳結果用的物件
        markItem result = new markItem();
        // Columns are read by position in the CREATE_MARKTABLE order (Type, Taskno, Agegroup,
        // Completedno), which is the order a null column list in the queries above yields.
        result.setType(cursor.getInt(0));
        result.setTaskno(cursor.getInt(1));
        result.setAgegroup(cursor.getInt(2));
        result.setCompletedno(cursor.getInt(3));


        return result;
    }

    // 取得資料數量
    public int getCount() {
        int result = 0;
        Cursor cursor = db.rawQuery(
                "SELECT COUNT(*) FROM "+TABLE_NAME, null);
        // COUNT(*) yields one row even for an empty table, giving 0 in that case.
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

}
