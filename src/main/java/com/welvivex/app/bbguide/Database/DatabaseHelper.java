/*
 * Creates and upgrades the app's SQLite file, and hands out one shared writable connection to it.
 * Each DAO constructor calls getDatabase, so all of them work on the same open database. onCreate
 * builds every table in its current layout. onUpgrade brings older files forward step by step and
 * takes some table definitions from the DAOs' constants.
 */
package com.welvivex.app.bbguide.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	// 資料庫名稱
	static final String dbName = "bbguide.db";

	// 資料庫版本
	public static final int VERSION = 36;
	/**
	 * Cached connection for every caller. It is replaced only when it is null or closed.
	 */
	private static SQLiteDatabase database;
	public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
		// VERSION is passed whatever version the caller gives, so the file is always opened or
		// upgraded to that version.
		super(context, name, factory, VERSION);
	}

	public static SQLiteDatabase getDatabase(Context context) {
		// A DAO's close() closes this same connection. The isOpen check makes the next call open a
		// new connection rather than return the closed one.
		if (database == null || !database.isOpen()) {
			database = new DatabaseHelper(context, dbName, null, VERSION).
					getWritableDatabase();
		}
		return database;
	}

	/**
	 * Runs only for a new file and creates all six tables directly in the current layout, so
	 * onUpgrade does not run for such a file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String create_table = "CREATE TABLE user (userid INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(255)  NOT NULL,mamaname VARCHAR(255)  NOT NULL,sex  VARCHAR(255) NOT NULL,birth VARCHAR(255)  NOT NULL);";
		db.execSQL(create_table);

		create_table = heightItemDAO.CREATE_NEW_HEIGHTTABLE;
		db.execSQL(create_table);
		// The time text is the primary key, the same layout as the height and headlength tables,
		// so there is one weight per time value.
		create_table = "CREATE TABLE weight (weightid INTEGER, weightvalue VARCHAR(255)  NOT NULL,weighttime VARCHAR(255) NOT NULL, PRIMARY KEY (weighttime));";
		db.execSQL(create_table);
		create_table = headlengthItemDAO.CREATE_NEW_HEADLENGTHTABLE;
		db.execSQL(create_table);
		// The composite key allows one row per Type and Agegroup pair. Completedno is 0 unless a
		// value is given.
		create_table = "CREATE TABLE mark (Type INTEGER(10)  NOT NULL,Taskno INTEGER(10)  NOT NULL,Agegroup  INTEGER(10) NOT NULL,Completedno INTEGER(10) DEFAULT 0,PRIMARY KEY (Type,Agegroup));";
		db.execSQL(create_table);
		create_table = bookmarkItemDAO.CREATE_BOOKMARKTABLE;
		db.execSQL(create_table);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each step tests its own version range, so an upgrade from 33 runs both steps in order:
		// first the bookmark table is added, then the growth tables are rebuilt.
		if(newVersion >= 34 && oldVersion <=33){
			String CREATE_TABLE = bookmarkItemDAO.CREATE_BOOKMARKTABLE;
			db.execSQL(CREATE_TABLE);
		}
		// rebuild the growth tables with the record time as primary key
		if(newVersion >= 35 && oldVersion <=34){
			// Each table is copied into a _copy table keyed by time, then the old table is dropped
			// and the copy renamed. INSERT OR REPLACE keeps the last copied row for each time, so
			// two old rows with the same time become one.
			String copy_headlength_table = headlengthItemDAO.CREATE_COPY_HEADLENGTHTABLE;
			db.execSQL(copy_headlength_table);
			String migrate_headlength = "INSERT OR REPLACE INTO headlength_copy(headlengthid,headlengthvalue,headlengthtime) SELECT headlengthid,headlengthvalue,headlengthtime FROM headlength ;";
			db.execSQL(migrate_headlength);
			String drop_headlength_table = "DROP TABLE headlength;";
			db.execSQL(drop_headlength_table);
			String copy_to_new_tablename = "ALTER TABLE headlength_copy RENAME TO headlength;";
			db.execSQL(copy_to_new_tablename);

			String copy_height_table = heightItemDAO.CREATE_COPY_HEIGHTTABLE;
			db.execSQL(copy_height_table);
			String migrate_height = "INSERT OR REPLACE INTO height_copy(heightid,heightvalue,heighttime) SELECT heightid,heightvalue,heighttime FROM height ;";
			db.execSQL(migrate_height);
			String drop_height_table = "DROP TABLE height;";
			db.execSQL(drop_height_table);
			String copy_height_to_new_tablename = "ALTER TABLE height_copy RENAME TO height;";
			db.execSQL(copy_height_to_new_tablename);

			String copy_weight_table = "CREATE TABLE weight_copy (weightid INTEGER, weightvalue VARCHAR(255)  NOT NULL,weighttime VARCHAR(255) NOT NULL, PRIMARY KEY (weighttime));";
			db.execSQL(copy_weight_table);
			String migrate_weight = "INSERT OR REPLACE INTO weight_copy(weightid,weightvalue,weighttime) SELECT weightid,weightvalue,weighttime FROM weight ;";
			db.execSQL(migrate_weight);
			String drop_weight_table = "DROP TABLE weight;";
			db.execSQL(drop_weight_table);
			String copy_weight_to_new_tablename = "ALTER TABLE weight_copy RENAME TO weight;";
			db.execSQL(copy_weight_to_new_tablename);
		}
}
}
