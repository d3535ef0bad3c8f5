/*
 * Reads and writes muscle groups in the muscle_group table through a database handle that the
 * constructor gets once and every method shares. getValues turns an entity into column values for
 * insert and update, and the static setValues rebuilds an entity from the current cursor row, so
 * each query read through it must expose the same column names. insertOrUpdate chooses between the
 * two writes by checking whether the id is already stored. Most methods catch exceptions and
 * return -1, null or an empty list, while the delete methods let exceptions reach the caller.
 */
package br.com.melmera.socialshare.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.melmera.socialshare.entities.MuscleGroup;
import br.com.melmera.socialshare.utils.Crash;

import java.util.ArrayList;
import java.util.List;

public class MuscleGroupDAO extends Dao {

    private SQLiteDatabase db;
    /**
     * Projection for getAll and getById; it must hold every column setValues reads, since a
     * missing name makes getColumnIndex return -1 instead of a valid index.
     */
    private String colunas[] =
            new String[]{"id", "sequence", "name", "color", "image", "local"};


    public MuscleGroupDAO(Context context) {
        db = super.open(context);
    }

    private ContentValues getValues(MuscleGroup item) {
        ContentValues values = new ContentValues();
        // An id of zero or below counts as unsaved and is left out, so insert sends no id and
        // update never rewrites the id column.
        if (item.getId() > 0)
            values.put("id", item.getId());
        values.put("sequence", item.getSequence());
        values.put("name", item.getName());
        values.put("color", item.getColor());
        values.put("image", item.getImage());
        // The boolean is stored as 1 or 0; setValues reads any positive value back as true.
        values.put("local", item.isLocal() ? 1 : 0);
        return values;
    }


    public static MuscleGroup
    setValues(Cursor c) {
        MuscleGroup item = new MuscleGroup();

        // Columns are found by name, not position, so the cursor may list them in any order as
        // long as all six names are present.
        item.setId(c.getInt(c.getColumnIndex("id")));
        item.setSequence(c.getInt(c.getColumnIndex("sequence")));
        item.setName(c.getString(c.getColumnIndex("name")));
        item.setColor(c.getInt(c.getColumnIndex("color")));
        item.setImage(c.getString(c.getColumnIndex("image")));
        item.setLocal(c.getInt(c.getColumnIndex("local")) > 0);

        return item;
    }


    public long insert(MuscleGroup item) {
        try {
            ContentValues values = getValues(item);
            long result = db.insert("muscle_group", null, values);
            // The new row id, or -1 when SQLiteDatabase.insert reports failure, is narrowed to int
            // and written back into the item, so callers can use it after the call.
            item.setId((int) result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
            return -1;
        }
    }


    public int update(MuscleGroup item) {
        try {
            ContentValues values = getValues(item);
            String where = "id = ?";
            String[] whereArgs = {String.valueOf(item.getId())};
            // Returns the number of rows changed, 0 when no row has this id.
            return db.update("muscle_group", values, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
            return -1;
        }
    }


    public long insertOrUpdate(MuscleGroup item) {
        Cursor c = null;
        try {
            String selectAll = "id = ?";
            String[] whereArgs = {String.valueOf(item.getId())};
            // Only the id column is fetched, because the cursor is used just to test whether the
            // row exists.
            c = db.query("muscle_group", new String[]{"id"}, selectAll, whereArgs, null, null, null);
            // The result differs by branch: a row count from update, such as 1 for a stored id 5,
            // or the new row id from insert for an id not yet stored, such as 0.
            if (c.getCount() > 0) {
                return update(item);
            } else {
                return insert(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
            return -1;
        } finally {
            if (c != null)
                c.close();
        }
    }


    public List<MuscleGroup> getAll() {
        List<MuscleGroup> list = new ArrayList<>();
        Cursor c = null;
        try {
            String orderBy = "name ASC";
            c = db.query("muscle_group", colunas, null, null, null, null, orderBy);

            // An empty result skips the loop and returns an empty list; an exception returns
            // whatever rows were added before it.
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    // Each row is built twice, once for the log line and once for the list.
                    Log.i("SplashActivity", "Item:" + setValues(c).getName());
                    list.add(setValues(c));
                }
                while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        } finally {
            if (c != null)
                c.close();
        }
        return list;
    }



    public MuscleGroup getById(int pId) {
        Cursor c = null;
        MuscleGroup item = null;
        try {
            String where = "id = ?";
            String[] whereArgs = {String.valueOf(pId)};
            c = db.query("muscle_group", colunas, where, whereArgs, null, null, null);

            // Returns null both when no row has this id and when the query throws.
            if (c.getCount() > 0) {
                c.moveToFirst();
                item = setValues(c);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        } finally {
            if (c != null)
                c.close();
        }
        return item;
    }


    public int delete(MuscleGroup item) {
        String where = "id = ?";
        String[] whereArgs = {String.valueOf(item.getId())};
        // Returns the count of rows removed; there is no try block, so database errors reach the
        // caller.
        return db.delete("muscle_group", where, whereArgs);
    }


    public int deleteAll() {
        // An empty where clause makes SQLiteDatabase.delete remove every row of the table.
        String where = "";
        String[] whereArgs = null;
        return db.delete("muscle_group", where, whereArgs);
    }


    public int getCount() {
        Cursor cursor = null;
        try {
            String sql = "SELECT COUNT(*) as total FROM muscle_group";
            cursor = db.rawQuery(sql, null);
            // COUNT(*) yields exactly one row, so moving to it without checking is enough; -1
            // means the query failed.
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
            return -1;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }



    public List<MuscleGroup> getMuscleGroupByExercise(int idExercise) {
        List<MuscleGroup> list = new ArrayList<>();
        Cursor c = null;
        try {
            String orderBy = " ORDER BY muscle_group.sequence ASC ";

            // Each column is aliased to its bare name so setValues can find it; the join keeps
            // only groups linked to the exercise through exercises_muscle_group, ordered by
            // sequence.
            String sql =
                    "SELECT muscle_group.id as id, muscle_group.sequence as sequence, muscle_group.name as name, muscle_group.color as color, muscle_group.image as image, muscle_group.local as local " +
                            "FROM muscle_group " +
                            "INNER JOIN exercises_muscle_group " +
                            "ON muscle_group.id = exercises_muscle_group.muscle_group_id " +
                            "WHERE exercises_muscle_group.exercises_id = ? " +
                            orderBy;
            Log.i("SplashActivity", "Query: " + sql + " - " + idExercise);


            String[] whereArgs = {String.valueOf(idExercise)};

            c = db.rawQuery(sql, whereArgs);


            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    MuscleGroup item = setValues(c);
                    list.add(item);
                    Log.i("SplashActivity", "Item:" + setValues(c).getName());
                }
                while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        } finally {
            if (c != null)
                c.close();
        }
        return list;
    }



    public int insertInBlocks(String task) {
        try {
            // Runs one caller-built SQL string in a transaction; endTransaction in finally commits
            // only if setTransactionSuccessful was reached, so a failing statement is rolled back
            // and -1 returned, otherwise 1.
            db.beginTransaction();
            db.execSQL(task);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
        }
        return 1;
    }


    public int updateInBlocks(List<String> tasks) {
        try {
            db.beginTransaction();
            // All statements share one transaction: if the third of five throws, the first two are
            // rolled back too and the method returns -1.
            for (String task : tasks) {
                db.execSQL(task);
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
