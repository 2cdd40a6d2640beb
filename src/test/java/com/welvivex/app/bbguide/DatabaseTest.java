/*
 * Exercises the app's SQLite layer: the schema and version of a fresh install, upgrades from older
 * versions, and the per-date behaviour of the height, weight and head-length tables. Tests read
 * the shared database back with raw SQL through column and rows, and write through the DAO
 * classes. The upgrade test builds an old file by hand and closes it before any DAO opens it, so
 * the helper finds the old version number.
 */
package com.welvivex.app.bbguide;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvivex.app.bbguide.Database.DatabaseHelper;
import com.welvivex.app.bbguide.Database.bookmarkItemDAO;
import com.welvivex.app.bbguide.Database.headlengthItem;
import com.welvivex.app.bbguide.Database.headlengthItemDAO;
import com.welvivex.app.bbguide.Database.heightItem;
import com.welvivex.app.bbguide.Database.heightItemDAO;
import com.welvivex.app.bbguide.Database.markItemDAO;
import com.welvivex.app.bbguide.Database.userItemDAO;
import com.welvivex.app.bbguide.Database.weightItem;
import com.welvivex.app.bbguide.Database.weightItemDAO;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 22: the local database, its upgrades and the growth tables' keys and date look-ups. */
public class DatabaseTest extends AppTest {

    /**
     * Runs a query and collects the first column of every row as text. The cursor is closed when
     * reading ends.
     */
    private static List<String> column(SQLiteDatabase db, String sql) {
        List<String> out = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        }
        return out;
    }

    private static String rows(SQLiteDatabase db, String table) {
        // Each growth table names its columns after itself, so for height this builds SELECT
        // heighttime || '=' || heightvalue FROM height ORDER BY 1. The result is text such as
        // [1/2/2026=3, 1/3/2026=2], sorted as strings.
        return column(db, "SELECT " + table + "time || '=' || " + table + "value FROM " + table + " ORDER BY 1").toString();
    }

    @Test
    public void freshInstallBuildsVersion36() {
        SQLiteDatabase db = DatabaseHelper.getDatabase(app);
        assertEquals(36, db.getVersion());
        // The set sorts the names, and the filters drop SQLite's and Android's own tables, so
        // exactly these six app tables must exist.
        assertEquals("[bookmark, headlength, height, mark, user, weight]",
                new TreeSet<>(column(db, "SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite%' AND name NOT LIKE 'android%'")).toString());
    }

    @Test
    public void upgradesFrom33And34KeepOneRecordPerDate() {
        for (int version : new int[]{33, 34}) {
            // Each pass starts from a deleted file. Otherwise the 34 pass would open the database
            // the 33 pass had already upgraded.
            app.deleteDatabase("bbguide.db");
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("bbguide.db"), null);
            List<String> tables = new ArrayList<>(Arrays.asList(userItemDAO.CREATE_USERTABLE, heightItemDAO.CREATE_HEIGHTTABLE,
                    weightItemDAO.CREATE_WEIGHTTABLE, headlengthItemDAO.CREATE_HEADLENGTHTABLE, markItemDAO.CREATE_MARKTABLE));
            // Only version 34 has the bookmark table. For 33 the upgrade has to add it, which the
            // empty count checked later confirms.
            if (version == 34) {
                tables.add(bookmarkItemDAO.CREATE_BOOKMARKTABLE);
            }
            for (String create : tables) {
                old.execSQL(create);
            }
            old.setVersion(version);
            for (String t : new String[]{"height", "weight", "headlength"}) {
                // Two rows share 1/2/2026, with values 1 and then 3. After the upgrade only the
                // later value 3 may remain for that date, giving [1/2/2026=3, 1/3/2026=2].
                for (String[] row : new String[][]{{"1", "1/2/2026"}, {"2", "1/3/2026"}, {"3", "1/2/2026"}}) {
                    old.execSQL("INSERT INTO " + t + " (" + t + "value, " + t + "time) VALUES (?, ?)", row);
                }
            }
            old.execSQL("INSERT INTO user (name, mamaname, sex, birth) VALUES ('小寶', '媽媽', '男', '1/1/2026')");
            old.execSQL("INSERT INTO mark (Type, Taskno, Agegroup) VALUES (1, 2, 3)");
            // The hand-made handle is closed before the app's code opens the same file.
            old.close();

            new heightItemDAO(app);
            SQLiteDatabase db = DatabaseHelper.getDatabase(app);
            assertEquals(36, db.getVersion());
            for (String t : new String[]{"height", "weight", "headlength"}) {
                assertEquals(version + " " + t, "[1/2/2026=3, 1/3/2026=2]", rows(db, t));
            }
            // The user and mark rows survive with one row each, and the bookmark table is empty.
            assertEquals(1, new userItemDAO(app).getCount());
            assertEquals(1, new markItemDAO(app).getCount());
            assertEquals(0, new bookmarkItemDAO(app).getCount());
            // The upgraded tables are keyed by date too.
            new heightItemDAO(app).insert(new heightItem(0, "4", "1/3/2026"));
            assertEquals("[1/2/2026=3, 1/3/2026=4]", rows(db, "height"));
            // Closing lets the next pass delete and rebuild the file.
            db.close();
        }
    }

    @Test
    public void recordsAreKeyedAndLookedUpByDate() {
        heightItemDAO heights = new heightItemDAO(app);
        weightItemDAO weights = new weightItemDAO(app);
        headlengthItemDAO heads = new headlengthItemDAO(app);
        // The date 15/3/2026 is inserted twice, first 60.5 then 61.2. The second row replaces the
        // first in each table, leaving two rows per table.
        for (String[] r : new String[][]{{"60.5", "15/3/2026"}, {"61.0", "16/3/2026"}, {"61.2", "15/3/2026"}}) {
            heights.insert(new heightItem(7, r[0], r[1]));
            weights.insert(new weightItem(7, r[0], r[1]));
            heads.insert(new headlengthItem(7, r[0], r[1]));
        }
        SQLiteDatabase db = DatabaseHelper.getDatabase(app);
        for (String t : new String[]{"height", "weight", "headlength"}) {
            assertEquals(t, "[15/3/2026=61.2, 16/3/2026=61.0]", rows(db, t));
        }
        // Looking up 16/3/2026 must find that date's single row in each table, hence the summed
        // size of 3.
        List<heightItem> h = heights.getRecordSortbyDate("16/3/2026");
        List<weightItem> w = weights.getRecordSortbyDate("16/3/2026");
        List<headlengthItem> hl = heads.getRecordSortbyDate("16/3/2026");
        assertEquals("61.0 61.0 61.0", h.get(0).getheightvalue() + " " + w.get(0).getweightvalue() + " " + hl.get(0).getheadlengthvalue());
        assertEquals(3, h.size() + w.size() + hl.size());
        // A date with no record yields an empty list, not null.
        assertEquals(0, heights.getRecordSortbyDate("17/3/2026").size());
    }

    @Test
    public void insertedRecordsAreFoundUpdatedAndDeletedByTheirId() {
        heightItemDAO heights = new heightItemDAO(app);
        weightItemDAO weights = new weightItemDAO(app);
        headlengthItemDAO heads = new headlengthItemDAO(app);
        // insert returns the stored item, and its id is what the get, update and delete calls
        // below use.
        heightItem h = heights.insert(new heightItem(7, "60.5", "15/3/2026"));
        weightItem w = weights.insert(new weightItem(7, "6.2", "15/3/2026"));
        headlengthItem hl = heads.insert(new headlengthItem(7, "40.1", "15/3/2026"));
        assertEquals("60.5 6.2 40.1", heights.get(h.getheightid()).getheightvalue() + " "
                + weights.get(w.getweightid()).getweightvalue() + " " + heads.get(hl.getheadlengthid()).getheadlengthvalue());
        h.setheightvalue("61.0");
        w.setweightvalue("6.4");
        hl.setheadlengthvalue("40.3");
        // update reports success as a boolean, and the && chain fails the test if any one of the
        // three fails.
        assertTrue(heights.update(h) && weights.update(w) && heads.update(hl));
        SQLiteDatabase db = DatabaseHelper.getDatabase(app);
        assertEquals("[15/3/2026=61.0][15/3/2026=6.4][15/3/2026=40.3]", rows(db, "height") + rows(db, "weight") + rows(db, "headlength"));
        assertTrue(heights.delete(h.getheightid()) && weights.delete(w.getweightid()) && heads.delete(hl.getheadlengthid()));
        // Once each row is deleted by its id, every table is empty, since each held only that row.
        assertEquals(0, heights.getCount() + weights.getCount() + heads.getCount());
    }
}
