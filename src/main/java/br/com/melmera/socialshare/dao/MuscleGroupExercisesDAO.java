/*
 * Manages the exercises_muscle_group link table, whose rows pair a muscle_group_id with an
 * exercises_id and which MuscleGroupDAO joins against to list the groups of an exercise. Rows are
 * written from a link entity or from two plain ids, read back through the static setValues, and
 * removed by group, by exercise, by pair or all at once. Reads and inserts catch exceptions and
 * report them through Crash, while the deletes let them propagate to the caller.
 */
package br.com.melmera.socialshare.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.melmera.socialshare.entities.MuscleGroupExercise;
import br.com.melmera.socialshare.utils.Crash;

import java.util.ArrayList;
import java.util.List;

public class MuscleGroupExercisesDAO extends Dao {

    private SQLiteDatabase db;
    /**
     * Projection for both queries; it must contain every column setValues reads by name, or
     * getColumnIndex returns -1.
     */
    private String colunas[] =
            new String[]{"id", "muscle_group_id", "exercises_id"};




    public MuscleGroupExercisesDAO(Context context) {
        db = super.open(context);
    }

    private ContentValues getValues(MuscleGroupExercise item) {
        ContentValues values = new ContentValues();
        // An id of zero or below means unsaved and is left out of the values, so insert sends no
        // id.
        if (item.getId() > 0)
            values.put("id", item.getId());
        values.put("muscle_group_id", item.getMuscleGroupId());
        values.put("exercises_id", item.getExerciseId());
        return values;
    }


    public static MuscleGroupExercise
    setValues(Cursor c) {
        MuscleGroupExercise item = new MuscleGroupExercise();

        item.setId(c.getInt(c.getColumnIndex("id")));
        item.setMuscleGroupId(c.getInt(c.getColumnIndex("muscle_group_id")));
        item.setExerciseId(c.getInt(c.getColumnIndex("exercises_id")));

        return item;
    }


    public long insert(MuscleGroupExercise item) {
        try {
            ContentValues values = getValues(item);
            // Returns the new row id or -1; unlike MuscleGroupDAO.insert, the id is not copied
            // back into the item.
            return db.insert("exercises_muscle_group", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
            return -1;
        }
    }


    public long insert(long idGroup, long idExercise) {
        try {

            // Builds the row straight from the two ids with no id column, matching what getValues
            // produces for an unsaved entity.
            ContentValues values = new ContentValues();
            values.put("muscle_group_id", idGroup);
            values.put("exercises_id", idExercise);
            return db.insert("exercises_muscle_group", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
            return -1;
        }
    }


    public List<MuscleGroupExercise> getAll() {
        List<MuscleGroupExercise> arrayList = new ArrayList<>();
        Cursor c = null;
        try {
            String orderBy = "id ASC";
            c = db.query("exercises_muscle_group", colunas, null, null, null, null, orderBy);

            // An empty table or a failed query yields an empty list, never null.
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    arrayList.add(setValues(c));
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
        return arrayList;
    }


    public List<MuscleGroupExercise> getAllByExercise(int exercise_id) {
        List<MuscleGroupExercise> arrayList = new ArrayList<>();
        Cursor c = null;
        MuscleGroupExercise item = null;
        try {
            String orderBy = "id ASC";
            String where = "exercises_id = ?";
            String[] whereArgs = {String.valueOf(exercise_id)};
            // Returns every link of one exercise in id order; an exercise linked to groups 2 and 4
            // gives two items.
            c = db.query("exercises_muscle_group", colunas, where, whereArgs, null, null, orderBy);

            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    item = setValues(c);
                    arrayList.add(item);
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
        return arrayList;
    }


    public int delete(int muscle_group_id) {
        // Removes the links of a group for every exercise; the two-argument overload drops a
        // single pair instead.
        String where = "muscle_group_id = ?";
        String[] whereArgs = {String.valueOf(muscle_group_id)};
        return db.delete("exercises_muscle_group", where, whereArgs);
    }


    public int delete(int muscle_group_id, int exercise_id) {
        String where = "muscle_group_id = ? AND exercises_id = ?";
        String[] whereArgs = {String.valueOf(muscle_group_id), String.valueOf(exercise_id)};
        return db.delete("exercises_muscle_group", where, whereArgs);
    }


    public int deleteByExercise(int exercise_id) {
        String where = "exercises_id = ?";
        String[] whereArgs = {String.valueOf(exercise_id)};
        // Clears every group link of one exercise; the groups themselves stay in muscle_group.
        return db.delete("exercises_muscle_group", where, whereArgs);
    }


    public int deleteAll() {
        // An empty where clause makes SQLiteDatabase.delete remove every link row.
        String where = "";
        String[] whereArgs = null;
        return db.delete("exercises_muscle_group", where, whereArgs);
    }



    public int insertInBlocks(String task) {
        try {
            // Commits only when execSQL succeeds, since endTransaction rolls back unless
            // setTransactionSuccessful ran; failures return -1 and are printed but not sent to
            // Crash.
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
            // The whole list commits or rolls back together, so one failing statement discards all
            // earlier ones in the same call.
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
