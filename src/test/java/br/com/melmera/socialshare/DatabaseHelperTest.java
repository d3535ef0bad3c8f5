/*
 * Checks DatabaseHelper's upgrade by first writing, at the path DatabaseHelper uses, a database in
 * an older shape: four tables lacking later columns, one row each, stamped with a chosen version.
 * Opening it through DatabaseHelper makes SQLiteOpenHelper compare that version with
 * DATABASE_VERSION and run the upgrade. The tests then inspect row counts and, with hasColumns,
 * which columns exist. Version 27 must keep the rows and gain the new columns and tables; version
 * 26 must come out with empty tables built in the current shape.
 */
package br.com.melmera.socialshare;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import br.com.melmera.socialshare.dao.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** DatabaseHelper.onUpgrade: from 27 on the rows stay and missing columns and tables come; up to 26 all is dropped. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /** A database as an older app left it: tables without the columns added later, one row each, no plan tables. */
    private static void oldDatabase(int version) {
        // The file must sit where DatabaseHelper opens its own database; otherwise the helper
        // would create a fresh one and skip the upgrade.
        File file = DatabaseHelper.getDbPath(TestSupport.context());
        // openOrCreateDatabase does not create missing folders, so the parent directory is made
        // first.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE user(id INTEGER PRIMARY KEY, sequence INTEGER, name TEXT, email TEXT, password TEXT,"
                + " birthday TEXT, height INTEGER, gender INTEGER)");
        db.execSQL("CREATE TABLE exercises(id INTEGER PRIMARY KEY, sequence INTEGER, user_id INTEGER, name TEXT,"
                + " type_id INTEGER, image TEXT, color INTEGER, local INTEGER)");
        db.execSQL("CREATE TABLE routines_exercises(id INTEGER PRIMARY KEY, sequence INTEGER, weight REAL, sets INTEGER,"
                + " reps INTEGER, duration INTEGER, distance REAL, speed REAL, pump INTEGER, difficulty INTEGER,"
                + " injures INTEGER, notes TEXT, rest INTEGER, routines_id INTEGER, exercises_id INTEGER)");
        db.execSQL("CREATE TABLE history_exercises(id INTEGER PRIMARY KEY, user_id INTEGER, workout_id INTEGER,"
                + " routines_id INTEGER, exercises_id INTEGER, weight REAL, sets INTEGER, reps INTEGER, date INTEGER,"
                + " day INTEGER, month INTEGER, year INTEGER)");
        db.execSQL("INSERT INTO user(id, name) VALUES(1, 'Maria')");
        db.execSQL("INSERT INTO exercises(id, name) VALUES(1, 'Supino')");
        db.execSQL("INSERT INTO routines_exercises(id, routines_id, exercises_id) VALUES(1, 1, 1)");
        db.execSQL("INSERT INTO history_exercises(id, user_id, reps) VALUES(1, 1, 12)");
        // setVersion writes the SQLite user_version, which SQLiteOpenHelper reads to decide
        // whether to call onUpgrade.
        db.setVersion(version);
        db.close();
    }

    /**
     * LIMIT 0 returns no rows, but the cursor still lists the table's columns, and getColumnIndex
     * gives -1 for a missing one. With no columns given the result is true, and a missing table
     * makes rawQuery throw.
     */
    private static boolean hasColumns(SQLiteDatabase db, String table, String... columns) {
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null)) {
            for (String column : columns) {
                if (cursor.getColumnIndex(column) < 0) return false;
            }
            return true;
        }
    }

    @Test
    public void upgradeFrom27KeepsTheRowsAndAddsTheNewColumnsAndTables() {
        oldDatabase(27);
        // getWritableDatabase opens the file and runs the upgrade before returning.
        SQLiteDatabase db = new DatabaseHelper(TestSupport.context()).getWritableDatabase();
        assertEquals(DatabaseHelper.DATABASE_VERSION, db.getVersion());
        assertTrue(hasColumns(db, "user", "weight_bone", "wrist", "femur", "uid"));
        assertTrue(hasColumns(db, "exercises", "web_id", "uid", "user_uid"));
        assertTrue(hasColumns(db, "routines_exercises", "supersets_id", "supersets_previus_id"));
        assertTrue(hasColumns(db, "history_exercises", "user_name", "routine_name", "json_data"));
        // These two tables were not in the old file, so the upgrade must have created them.
        assertTrue(hasColumns(db, "workout_plan", "uid", "user_uid", "info"));
        assertTrue(hasColumns(db, "workout_plan_routines", "workout_plan_id", "routines_id"));
        // Each table keeps its one row; the table name serves as the failure message.
        for (String table : new String[]{"user", "exercises", "routines_exercises", "history_exercises"}) {
            assertEquals(table, 1, DatabaseUtils.queryNumEntries(db, table));
        }
        // The content survives too, not only the count.
        assertEquals("Maria", DatabaseUtils.stringForQuery(db, "SELECT name FROM user WHERE id = 1", null));
    }

    @Test
    public void upgradeFrom26DropsTheOldTablesAndBuildsThemAnew() {
        oldDatabase(26);
        SQLiteDatabase db = new DatabaseHelper(TestSupport.context()).getWritableDatabase();
        assertEquals(DatabaseHelper.DATABASE_VERSION, db.getVersion());
        for (String table : new String[]{"user", "exercises", "routines_exercises", "history_exercises"}) {
            // No rows are left, so the old tables were dropped and rebuilt rather than altered.
            assertEquals(table, 0, DatabaseUtils.queryNumEntries(db, table));
        }
        assertTrue(hasColumns(db, "user", "weight_bone", "wrist", "femur", "uid"));
        // The rebuilt table also has group_name, which the test from 27 does not check.
        assertTrue(hasColumns(db, "history_exercises", "user_name", "routine_name", "json_data", "group_name"));
    }
}
