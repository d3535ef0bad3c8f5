/*
 * Stores and reads body-measurement records in the SQLite table body_measurements for an Android
 * app. The constructor opens the database once and every method shares that handle. getValues
 * turns an entity into column values for writes, and setValues builds an entity back from the
 * current cursor row for reads. insertOrUpdate checks whether the entity's id already exists
 * before choosing update or insert. Most methods catch errors, report them through Crash, and
 * return -1, null or an empty list instead of throwing.
 */
package br.com.melmera.socialshare.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.melmera.socialshare.entities.BasicBodyMeasurements;
import br.com.melmera.socialshare.utils.Crash;

import java.util.ArrayList;
import java.util.List;

public class BasicBodyMeasurementsDAO extends Dao {

    /**
     * Database handle set by open in the constructor and reused by every query, insert, update,
     * delete and transaction below.
     */
    private SQLiteDatabase db;
    /**
     * Projection used by getAll, getAllByUserId and getById; setValues looks columns up by name,
     * so the order here does not matter.
     */
    private String[] colunas = {
            "id",
            "user_id",
            "chest",
            "biceps_left",
            "biceps_right",
            "forearms_left",
            "forearms_right",
            "thighs_left",
            "thighs_right",
            "calf_left",
            "calf_right",
            "waist",
            "butt",
            "notes",
            "date"
    };

    public BasicBodyMeasurementsDAO(Context context) {
        this.db = open(context);
    }

    private ContentValues getValues(BasicBodyMeasurements bodyMeasurements) {
        ContentValues valores = new ContentValues();

        // The id is written only when it is positive, so a new entity with id 0 lets SQLite assign
        // the key, while an existing id is carried into inserts and updates.
        if(bodyMeasurements.getId() > 0) {
            valores.put("id", bodyMeasurements.getId());
        }
        valores.put("user_id", bodyMeasurements.getUserId());
        valores.put("chest", bodyMeasurements.getChest());
        valores.put("biceps_left", bodyMeasurements.getBicepsLeft());
        valores.put("biceps_right", bodyMeasurements.getBicepsRight());
        valores.put("forearms_left", bodyMeasurements.getForearmsLeft());
        valores.put("forearms_right", bodyMeasurements.getForearmsRight());
        valores.put("thighs_left", bodyMeasurements.getThighsLeft());
        valores.put("thighs_right", bodyMeasurements.getThighsRight());
        valores.put("calf_left", bodyMeasurements.getCalfLeft());
        valores.put("calf_right", bodyMeasurements.getCalfRight());
        valores.put("waist", bodyMeasurements.getWaist());
        valores.put("butt", bodyMeasurements.getButt());
        valores.put("notes", bodyMeasurements.getNotes());
        valores.put("date", bodyMeasurements.getDate());

        return valores;
    }

    /**
     * Expects the cursor to already be positioned on a row; measurements are read as ints, notes
     * as a string and date as a long.
     */
    private BasicBodyMeasurements setValues(Cursor cursor) {
        BasicBodyMeasurements bodyMeasurements = new BasicBodyMeasurements();

        bodyMeasurements.setId(cursor.getInt(cursor.getColumnIndex("id")));
        bodyMeasurements.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
        bodyMeasurements.setChest(cursor.getInt(cursor.getColumnIndex("chest")));
        bodyMeasurements.setBicepsLeft(cursor.getInt(cursor.getColumnIndex("biceps_left")));
        bodyMeasurements.setBicepsRight(cursor.getInt(cursor.getColumnIndex("biceps_right")));
        bodyMeasurements.setForearmsLeft(cursor.getInt(cursor.getColumnIndex("forearms_left")));
        bodyMeasurements.setForearmsRight(cursor.getInt(cursor.getColumnIndex("forearms_right")));
        bodyMeasurements.setThighsLeft(cursor.getInt(cursor.getColumnIndex("thighs_left")));
        bodyMeasurements.setThighsRight(cursor.getInt(cursor.getColumnIndex("thighs_right")));
        bodyMeasurements.setCalfLeft(cursor.getInt(cursor.getColumnIndex("calf_left")));
        bodyMeasurements.setCalfRight(cursor.getInt(cursor.getColumnIndex("calf_right")));
        bodyMeasurements.setWaist(cursor.getInt(cursor.getColumnIndex("waist")));
        bodyMeasurements.setButt(cursor.getInt(cursor.getColumnIndex("butt")));
        bodyMeasurements.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
        bodyMeasurements.setDate(cursor.getLong(cursor.getColumnIndex("date")));

        return bodyMeasurements;
    }

    public long insert(BasicBodyMeasurements bodyMeasurements) {
        try {
            ContentValues valores;
            valores = getValues(bodyMeasurements);

            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that
            // value is copied back into the entity.
            long id = db.insert("body_measurements", null, valores);
            bodyMeasurements.setId((int) id);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
            return -1;
        }
    }

    public int update(BasicBodyMeasurements bodyMeasurements) {
        try {
            ContentValues valores;
            valores = getValues(bodyMeasurements);

            // Matches the row by the entity's id and returns how many rows changed, for example 1
            // for a match and 0 when no row has that id.
            return db.update("body_measurements", valores, "id = ?", new String[]{ String.valueOf(bodyMeasurements.getId()) });
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
            return -1;
        }
    }

    /**
     * The result is the row count from update when the id exists, or the new row id from insert
     * otherwise. For example, an entity with id 0 finds no row here, so it is inserted and
     * receives its generated id.
     */
    public long insertOrUpdate(BasicBodyMeasurements bodyMeasurements) {
        Cursor cursor = null;
        try {

            cursor = db.query("body_measurements",
                    new String[]{ "id" },
                    "id = ?",
                    new String[]{ String.valueOf(bodyMeasurements.getId() ) },
                    null,
                    null,
                    null);

            if (cursor.getCount() > 0) {
                return update(bodyMeasurements);
            } else {
                return insert(bodyMeasurements);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
            return -1;
        }  finally {
            // The lookup cursor is closed even when update or insert returns early from inside the
            // try block.
            if(cursor != null)
                cursor.close();
        }
    }

    public List<BasicBodyMeasurements> getAll() {
        List<BasicBodyMeasurements> dados = new ArrayList<BasicBodyMeasurements>();
        Cursor cursor = null;
        try {

            // Rows come back newest first because they are sorted by the date column in descending
            // order.
            cursor = db.query("body_measurements", colunas, null, null, null, null, "date DESC");

            // With no rows the loop is skipped and an empty list is returned; if an error occurs
            // partway, the rows gathered so far are still returned.
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    Log.i("SplashActivity", "Item:" + setValues(cursor).getId() + " Date:" + setValues(cursor).getDate() + " Chest:" + setValues(cursor).getChest());
                    dados.add(setValues(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return dados;
    }

    public List<BasicBodyMeasurements> getAllByUserId(long user_id) {
        List<BasicBodyMeasurements> dados = new ArrayList<BasicBodyMeasurements>();
        Cursor cursor = null;

        try {

            // Same reading loop as getAll, filtered to one user and still ordered newest date
            // first.
            cursor = db.query("body_measurements", colunas, "user_id = ?", new String[]{String.valueOf(user_id)}, null, null, "date DESC");

            if(cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    Log.i("SplashActivity", "Item:" + setValues(cursor).getId() + " Date:" + setValues(cursor).getDate() + " Chest:" + setValues(cursor).getChest());
                    dados.add(setValues(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return dados;
    }

    /**
     * Returns null both when no row has this id and when the query fails.
     */
    public BasicBodyMeasurements getById(int id) {
        BasicBodyMeasurements dado = null;
        Cursor cursor = null;

        try {
            cursor = db.query("body_measurements", colunas, "id = ?", new String[]{String.valueOf(id)}, null, null, null);

            if(cursor.getCount() > 0) {
                cursor.moveToFirst();

                dado = setValues(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return dado;
    }

    /**
     * Unlike the other methods, errors here are not caught, so a failure reaches the caller.
     */
    public int delete(BasicBodyMeasurements bodyMeasurements) {
        return db.delete("body_measurements", "id = ?", new String[]{String.valueOf(bodyMeasurements.getId())});
    }


    public int deleteAll() {
        // An empty where clause applies no filter, so every row in the table is deleted.
        return db.delete("body_measurements", "", null);
    }

    public int getCount()
    {
        Cursor cursor = null;
        try {
            // COUNT(*) always yields exactly one row, so moveToFirst lands on it and column 0
            // holds the total.
            cursor = db.rawQuery("SELECT COUNT(*) as total FROM body_measurements", null);
            cursor.moveToFirst();

            return cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
            return -1;
        } finally {
            // The count cursor is closed after the count is read, on success and on error alike.
            if(cursor != null)
                cursor.close();
        }
    }

    /**
     * Runs the given SQL inside a transaction and returns 1 on success or -1 on error.
     */
    public int insertInBlocks(String sql)
    {
        try {
            db.beginTransaction();

            db.execSQL(sql);

            // This line is reached only when execSQL succeeds; otherwise endTransaction rolls the
            // work back instead of committing it.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            return  -1;

        } finally {
            db.endTransaction();
        }
        return 1;
    }

    /**
     * Runs all statements as a single unit. For example, if the second of three statements fails,
     * the first is rolled back and -1 is returned.
     */
    public int updateInBlocks(List<String> sqlStatments) {
        try {
            db.beginTransaction();

            for (String sqlStatment : sqlStatments) {
                db.execSQL(sqlStatment);
            }

            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            return  -1;

        } finally {
            // Commits when setTransactionSuccessful was reached and rolls back otherwise; it runs
            // on both paths so the transaction is never left open.
            db.endTransaction();
        }
        return 1;
    }

}
