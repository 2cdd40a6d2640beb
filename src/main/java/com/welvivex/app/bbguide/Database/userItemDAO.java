/*
 * Maps user rows to and from userItem objects through a database handle from DatabaseHelper, kept
 * per instance. insert lets SQLite assign userid and writes it back into the item. update, delete
 * and get each select a single row by that id. getAll and get build objects through getRecord,
 * which depends on the column order of CREATE_USERTABLE.
 */
package com.welvivex.app.bbguide.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class userItemDAO {
    public static final String TABLE_NAME = "user";
    static final String user = "user";
    static final String userid = "userid";
    static final String name = "name";
    static final String mamaname = "mamaname";

    static final String sex = "sex";
    static final String birth = "birth";

    /**
     * AUTOINCREMENT keeps userid values from being reused, even after rows are deleted, and every
     * text column is NOT NULL, so a userItem with a null field cannot be stored.
     */
    public static final String CREATE_USERTABLE =
            "CREATE TABLE " +TABLE_NAME+" ("
            + userid+" INTEGER PRIMARY KEY AUTOINCREMENT, "
            + name+" VARCHAR(255)  NOT NULL,"
            + mamaname+" VARCHAR(255)  NOT NULL,"
            + sex+"  VARCHAR(255) NOT NULL,"
            + birth+" VARCHAR(255)  NOT NULL"
            +");";



    // 與db變數建立連結
    private SQLiteDatabase db;

    // 建構子，一般的應用都不需要修改
    public userItemDAO(Context context) {
        db = DatabaseHelper.getDatabase(context);
    }

    // 關閉資料庫，一般的應用都不需要修改
    public void close() {
        db.close();
    }

    // 新增參數指定的物件
    public userItem insert(userItem item) {
        // 建立準備新增資料的ContentValues物件
        ContentValues cv = new ContentValues();

        // 加入ContentValues物件包裝的新增資料
        // 第一個參數是欄位名稱， 第二個參數是欄位的資料
        cv.put(name, item.getname());
        cv.put(mamaname, item.getmamaname());
        cv.put(sex, item.getsex());
        cv.put(birth, item.getbirth());

        // 參數依序是表格名稱、未提供資料時給予NULL預設值的欄位名稱、上述的ContentValues物件
        // 新增完成後，傳回流水編號為-1表示新增失敗，否則表示新增成功
        long id = db.insert(TABLE_NAME, null, cv);

        // 設定使用者編號
        item.setuserid(id);
        // 傳回新增的使用者物件
        return item;
    }

    // 修改參數指定的物件
    public boolean update(userItem item) {
        // 建立準備修改資料的ContentValues物件
        ContentValues cv = new ContentValues();

        // 加入ContentValues物件包裝的修改資料
        // 第一個參數是欄位名稱， 第二個參數是欄位的資料
        cv.put(name, item.getname());
        cv.put(mamaname, item.getmamaname());
        cv.put(sex, item.getsex());
        cv.put(birth, item.getbirth());

        // 設定修改資料的條件為使用者編號
        // 格式為：「欄位名稱＝資料」
        String where = userid + "=" + item.getuserid();
        // 執行修改資料並傳回修改的資料數量是否成功
        return db.update(TABLE_NAME, cv, where, null) > 0;
    }

    // 刪除參數指定編號的資料
    public boolean delete(long id) {
        // 設定條件為編號，格式為「欄位名稱＝資料」
        String where = userid + "=" + id;
        // 刪除指定編號資料並回傳刪除是否成功
        return db.delete(TABLE_NAME, where, null) > 0;
    }

    // 讀取所有使用者資料
    public List<userItem> getAll() {
        List<userItem> result = new ArrayList<>();
        Cursor cursor = db.query(
                TABLE_NAME, null, null, null, null, null, null, null);

        while (cursor.moveToNext()) {
            result.add(getRecord(cursor));
        }

        cursor.close();
        return result;
    }
    /**
     * Removes every row in one statement and reports nothing; the AUTOINCREMENT counter is not
     * reset, so later inserts continue past the previous highest id.
     */
    public void deleteAll(){

        String sql = "delete from "+TABLE_NAME;
        db.execSQL(sql);
    }

    // 讀取參數指定編號的資料
    public userItem get(long id) {
        // 準備回傳結果用的物件
        userItem item = null;
        // 使用編號為查詢條件
        String where = userid + "=" + id;
        // 執行查詢
        Cursor result = db.query(
                TABLE_NAME, null, where, null, null, null, null, null);

        // 如果有查詢結果
        if (result.moveToFirst()) {
            // 讀取包裝一筆使用者資料的物件
            item = getRecord(result);
        }

        // 關閉Cursor物件
        result.close();
        // 回傳結果
        return item;
    }


    // 把Cursor目前的資料包裝為物件
    public userItem getRecord(Cursor cursor) {
        // 準備回傳結果用的物件
        userItem result = new userItem();

        // Positions 0 to 4 follow CREATE_USERTABLE: userid, name, mamaname, sex, birth.
        result.setuserid(cursor.getLong(0));
        result.setname(cursor.getString(1));
        result.setmamaname(cursor.getString(2));
        result.setsex(cursor.getString(3));
        result.setbirth(cursor.getString(4));


        // 回傳結果
        return result;
    }

    // 取得資料數量
    public int getCount() {
        int result = 0;
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM "+TABLE_NAME, null);

        // COUNT(*) always yields one row, so the 0 fallback applies only if the cursor is empty.
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();

        return result;
    }


}
