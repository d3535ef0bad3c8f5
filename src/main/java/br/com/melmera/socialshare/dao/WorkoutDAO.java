/*
 * Maps Workout objects to rows of the "workout" SQLite table and back, through one database handle
 * opened in the constructor by the parent Dao. getValues turns an object into ContentValues for
 * insert and update, and the static setValues reads the current cursor row into a new Workout.
 * Each read method runs a query, feeds rows to setValues and closes the cursor in a finally block.
 * Most methods catch exceptions, report them through Crash and return -1, null or an empty list;
 * delete and deleteAll let exceptions propagate, and the two block methods print them without
 * reporting.
 */
package br.com.melmera.socialshare.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.melmera.socialshare.entities.Workout;
import br.com.melmera.socialshare.utils.Crash;

import java.util.ArrayList;
import java.util.List;

public class WorkoutDAO extends Dao {

    private static final String TAG = "WorkoutDAO";

    /**
     * Projection for the list and single-row queries; setValues looks columns up by name, so every
     * column it reads must stay in this list.
     */
    private String[] colunas = new String[]{
            "id",
            "user_id",
            "weekday",
            "date_start",
            "date_end",
            "is_done",
            "day",
            "month",
            "year"
    };

    /**
     * Shared by every method of the instance; this class never closes it.
     */
    private SQLiteDatabase db;

    public WorkoutDAO(Context context) {
        db = super.open(context);
    }

    private ContentValues getValues(Workout workout) {
        ContentValues valores = new ContentValues();
        // A non-positive id is left out, so insert lets SQLite generate the key instead of writing
        // 0.
        if (workout.getId() > 0)
            valores.put("id", workout.getId());
        valores.put("user_id", workout.getUserId());
        valores.put("weekday", workout.getWeekday());
        valores.put("date_start", workout.getDateStart());
        valores.put("date_end", workout.getDateEnd());
        // Stored as 1 or 0; setValues reads any positive value back as true.
        valores.put("is_done", workout.isDone() ? 1 : 0);
        valores.put("day", workout.getDay());
        valores.put("month", workout.getMonth());
        valores.put("year", workout.getYear());
        return valores;
    }

    public static Workout setValues(Cursor c) {
        Workout workout = new Workout();
        workout.setId(c.getInt(c.getColumnIndex("id")));
        workout.setUserId(c.getInt(c.getColumnIndex("user_id")));
        workout.setWeekday(c.getInt(c.getColumnIndex("weekday")));
        workout.setDateStart(c.getInt(c.getColumnIndex("date_start")));
        workout.setDateEnd(c.getInt(c.getColumnIndex("date_end")));
        workout.setDone(c.getInt(c.getColumnIndex("is_done")) > 0);
        workout.setDay(c.getInt(c.getColumnIndex("day")));
        workout.setMonth(c.getInt(c.getColumnIndex("month")));
        workout.setYear(c.getInt(c.getColumnIndex("year")));
        return workout;
    }

    public long insert(Workout workout) {
        try {
            ContentValues valores = getValues(workout);
            // db.insert returns the new row id, or -1 on failure, and that value is copied into
            // the workout, so a failed insert leaves its id at -1; the int cast drops ids beyond
            // int range.
            long idInserido = db.insert("workout", null, valores);
            workout.setId((int) idInserido);
            return idInserido;
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }
        return -1;
    }

    public int update(Workout workout) {
        try {
            ContentValues valores = getValues(workout);
            // Returns the number of rows changed, 0 when no row has this id; -1 comes only from an
            // exception.
            return db.update("workout", valores, "id = ?", new String[]{String.valueOf(workout.getId())});
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }
        return -1;
    }

    public long insertOrUpdate(Workout workout) {
        Cursor c = null;
        try {
            c = db.query("workout", new String[]{"id"},
                    "id = ?",
                    new String[]{String.valueOf(workout.getId())}, null, null, null);

            // An existing id routes to update and returns a row count; otherwise insert runs and
            // returns the new row id, so callers get different kinds of number from the two paths.
            if (c.getCount() > 0)
                return update(workout);
            else
                return insert(workout);

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return -1;
    }

    public List<Workout> getAll() {
        List<Workout> lista = new ArrayList<>();
        Cursor c = null;

        try {
            c = db.query("workout", colunas, null, null, null, null, " id ASC");

            // The count check keeps moveToFirst and the do-while from reading an empty cursor; for
            // one row the loop body runs once and moveToNext then returns false.
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    lista.add(setValues(c));
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return lista;
    }

    public List<Workout> getAllByUserId(long user_id) {
        List<Workout> lista = new ArrayList<>();
        Cursor c = null;

        try {
            // Sorted by id descending, the reverse of getAll.
            c = db.query("workout", colunas,
                    "user_id = ?",
                    new String[]{String.valueOf(user_id)}, null, null, "id DESC");

            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    lista.add(setValues(c));
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return lista;
    }

    public Workout getLast(long user_id) {
        Workout w = null;
        Cursor c = null;

        try {
            // With no ORDER BY, the row taken is simply the first that SQLite returns among this
            // user's workouts with is_done 0; further matches are ignored.
            c = db.query("workout", colunas,
                    "user_id = ? AND is_done = ?",
                    new String[]{String.valueOf(user_id), String.valueOf(0)}, null, null, null);

            if (c.getCount() > 0) {
                c.moveToFirst();
                w = setValues(c);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return w;
    }

    public Workout getById(int workout_id) {
        Workout w = null;
        Cursor c = null;

        try {
            c = db.query("workout", colunas,
                    "id = ?",
                    new String[]{String.valueOf(workout_id)}, null, null, null);

            if (c.getCount() > 0) {
                c.moveToFirst();
                w = setValues(c);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return w;
    }

    public int delete(Workout workout) {
        // Removes by id only and returns the number of rows deleted.
        return db.delete("workout", "id = ?", new String[]{String.valueOf(workout.getId())});
    }

    public int deleteAll() {
        // An empty where clause matches every row, so the whole table is cleared.
        return db.delete("workout", "", null);
    }

    public int getCount() {
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT COUNT(*) as total FROM workout", null);
            c.moveToFirst();
            // Column 0 is the single COUNT(*) value; the query always yields one row, 0 on an
            // empty table.
            return c.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return -1;
    }


    /**
     * Runs one caller-built SQL string in a transaction: setTransactionSuccessful is reached only
     * if execSQL succeeds, so endTransaction commits on success and rolls back on failure; returns
     * 1 or -1.
     */
    public int insertInBlocks(String values) {
        try {
            db.beginTransaction();
            db.execSQL(values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
        }
        return 1;
    }

    /**
     * All statements commit together or none do: an exception in any of them skips
     * setTransactionSuccessful, and endTransaction rolls back those already run.
     */
    public int updateInBlocks(List<String> values) {
        try {
            db.beginTransaction();

            for (String sql : values) {
                db.execSQL(sql);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
        }
        return 1;
    }
}
