/*
 * Maps Exercise objects to and from rows of the SQLite "exercises" table and runs join queries
 * against routines_exercises, exercises_muscle_group and muscle_group. The constructor takes a
 * database handle from the parent class's open, and every method reuses that one handle. getValues
 * turns an object into column values for insert and update, and setValues rebuilds an object from
 * the cursor's current row. insertOrUpdate probes for the object's id to choose between the two
 * writes. Read methods catch exceptions, report them and return an empty list, null or -1, while
 * the two batch methods run raw SQL inside a transaction.
 */
package br.com.melmera.socialshare.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.melmera.socialshare.entities.Exercise;
import br.com.melmera.socialshare.entities.MuscleGroup;
import br.com.melmera.socialshare.utils.Crash;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExercisesDAO extends Dao {
    /**
     * Shared by every method and never closed here, so the instance keeps its connection for its
     * whole lifetime.
     */
    private SQLiteDatabase db;

    /**
     * Projection for the single-table queries. setValues looks each column up by name, so a column
     * it reads must be listed here, or the lookup fails.
     */
    private String[] colunas = {"id",
            "web_id",
            "sequence",
            "user_id",
            "name",
            "color",
            "image",
            "type_id",
            "local",
            "uid",
            "user_uid"};

    public ExercisesDAO(Context context) {
        db = super.open(context);
    }

    /**
     * The id is written only when positive. A new object with id 0 leaves the column out of the
     * insert, so the table supplies it. On update, a positive id is rewritten with its own value.
     */
    private ContentValues getValues(Exercise obj) {
        ContentValues values = new ContentValues();
        if (obj.getId() > 0) {
            values.put("id", obj.getId());
        }
        values.put("web_id", obj.getWebId());
        values.put("sequence", obj.getSequence());
        values.put("user_id", Long.valueOf(obj.getUserId()));
        values.put("uid", obj.getUid());
        values.put("user_uid", obj.getUserUid());
        values.put("name", obj.getName());
        values.put("color", obj.getColor());
        values.put("image", obj.getImage());
        values.put("type_id", obj.getTypeId());
        // The boolean is stored as 1 or 0, and setValues turns it back with "> 0".
        values.put("local", obj.isLocal() ? 1 : 0);

        return values;
    }

    /**
     * Reads only the cursor's current row and never moves the cursor, so the caller must position
     * it first. Columns are found by name, so this works for the colunas queries and for the
     * aliased join queries alike.
     */
    private Exercise setValues(Cursor cursor) {
        Exercise obj = new Exercise();

        obj.setId(cursor.getInt(cursor.getColumnIndex("id")));
        obj.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        obj.setWebId(cursor.getInt(cursor.getColumnIndex("web_id")));
        obj.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
        obj.setUserUid(cursor.getString(cursor.getColumnIndex("user_uid")));
        obj.setUid(cursor.getString(cursor.getColumnIndex("uid")));
        obj.setName(cursor.getString(cursor.getColumnIndex("name")));
        obj.setColor(cursor.getInt(cursor.getColumnIndex("color")));
        obj.setImage(cursor.getString(cursor.getColumnIndex("image")));
        obj.setTypeId(cursor.getInt(cursor.getColumnIndex("type_id")));
        obj.setLocal(cursor.getInt(cursor.getColumnIndex("local")) > 0);

        return obj;
    }

    public long insert(Exercise obj) {
        long i = -1;

        try {
            ContentValues values = getValues(obj);

            i = db.insert("exercises", null, values);

            // SQLiteDatabase.insert returns -1 when the row is rejected, and that value is copied
            // into the object too. A failed insert therefore leaves the object with id -1, not its
            // old id.
            obj.setId((int) i);

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }

        return i;
    }

    public int update(Exercise obj) {
        int i = -1;

        try {
            ContentValues values = getValues(obj);

            // Returns the number of rows matched by id. An unsaved object with id 0 matches
            // nothing and gives 0, while -1 comes only from the catch path.
            i = db.update("exercises", values, "id = ?", new String[]{String.valueOf(obj.getId())});

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }

        return i;
    }

    /**
     * The result means different things on each branch. For an existing id 5, update returns the
     * affected row count 1, not 5. For a missing id, insert returns the new row id.
     */
    public long insertOrUpdate(Exercise obj) {
        long i = -1;
        Cursor cursor = null;

        try {
            cursor = db.query("exercises", new String[]{"id"}, "id = ?", new String[]{String.valueOf(obj.getId())}, null, null, null);

            if (cursor.getCount() > 0) {
                i = update(obj);
            } else {
                i = insert(obj);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return i;
    }

    public List<Exercise> getAll() {
        List<Exercise> list = new ArrayList<Exercise>();
        Cursor cursor = null;

        try {
            cursor = db.query("exercises", colunas, null, null, null, null, "id DESC");

            // The do-while reads a row before its first moveToNext, so this count check keeps an
            // empty result from reading a row that does not exist.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Log.i("SplashActivity", "User:" + setValues(cursor).getUserId() + " Item:" + setValues(cursor).getId() + " Name:" + setValues(cursor).getName());
                    list.add(setValues(cursor));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public List<Exercise> getAllByUserId(int userId) {
        List<Exercise> list = new ArrayList<Exercise>();
        Cursor cursor = null;

        try {
            String[] selectionArgs = {String.valueOf(userId)};

            // Returns the user's own rows plus every row flagged local, whoever owns it. Because
            // id DESC comes first, local DESC only orders rows with equal ids.
            cursor = db.query("exercises", colunas, "user_id = ? or local = 1", selectionArgs, null, null, "id DESC, local DESC ");

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Log.i("SplashActivity", "Item:" + setValues(cursor).getName());
                    list.add(setValues(cursor));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Returns null when no row matches, so callers must check for it before use.
     */
    public Exercise getById(int id) {
        Exercise obj = null;
        Cursor cursor = null;

        try {
            cursor = db.query("exercises", colunas, "id = ?", new String[]{String.valueOf(id)}, null, null, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                obj = setValues(cursor);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return obj;
    }

    public Exercise getByWebId(int webId) {
        Exercise obj = null;
        Cursor cursor = null;

        try {
            // No ORDER BY is given, so if several rows share a web_id, whichever row the query
            // yields first is returned.
            cursor = db.query("exercises", colunas, "web_id = ?", new String[]{String.valueOf(webId)}, null, null, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                obj = setValues(cursor);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return obj;
    }

    public int delete(Exercise obj) {
        // Has no try block, so database errors reach the caller. Returns the number of rows
        // removed.
        return db.delete("exercises", "id = ?", new String[]{String.valueOf(obj.getId())});
    }

    public int deleteAll() {
        return db.delete("exercises", "", null);
    }

    public int getCount() {
        Cursor cursor = null;

        try {
            // The catch returns -1, which keeps a failed count apart from an empty table's 0.
            cursor = db.rawQuery("SELECT COUNT(*) as total FROM exercises", null);
            cursor.moveToFirst();
            return cursor.getInt(0);

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
            return -1;

        } finally {
            // The finally block runs after the return value has been read, so the count is taken
            // before the cursor is closed; the DAO's connection stays open for its other methods.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public List<Exercise> getExercicesByRoutine(int routineId) {
        List<Exercise> list = new ArrayList<Exercise>();
        Cursor cursor = null;

        try {
            // exercises.id and exercises.sequence are aliased because routines_exercises has id
            // and sequence columns too. The aliases make setValues read the exercise's values, and
            // routine_exercise_id carries the link row's id.
            String sql = "SELECT exercises.id as id, exercises.sequence as sequence, web_id, user_id, name, color, image, type_id, local, routines_exercises.id as routine_exercise_id, user_uid, uid " +
                    " FROM exercises" +
                    " INNER JOIN routines_exercises ON routines_exercises.exercises_id = exercises.id" +
                    " WHERE routines_exercises.routines_id = ? " +
                    " ORDER BY routines_exercises.sequence ASC ";

            Log.i("SplashActivity", "Query: " + sql + " - " + routineId);
            cursor = db.rawQuery(sql, new String[]{String.valueOf(routineId)});

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Exercise exercise = setValues(cursor);
                    // Each link row gives its own object. An exercise listed twice in one routine
                    // yields two objects with different routine_exercise_id values.
                    exercise.setRoutineExerciseId(cursor.getInt(cursor.getColumnIndex("routine_exercise_id")));
                    list.add(exercise);
                    Log.i("SplashActivity", "Item:" + setValues(cursor).getName());
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public List<Exercise> getExercicesByMuscleGroup(int[] muscleGroupIds) {
        List<Exercise> list = new ArrayList<Exercise>();
        Cursor cursor = null;

        try {
            // Arrays.toString turns {1, 2, 3} into "[1, 2, 3]", and stripping the brackets leaves
            // "1, 2, 3" for the IN list.
            String ids = Arrays.toString(muscleGroupIds).replace("[","").replace("]","");
            // There is no DISTINCT, so an exercise linked to two of the chosen groups joins twice
            // and appears twice in the list.
            String sql = "SELECT exercises.id as id, exercises.sequence as sequence, exercises.web_id as web_id, user_id, name, color, image, type_id, local, user_uid, uid " +
                    " FROM exercises" +
                    " INNER JOIN exercises_muscle_group ON exercises_muscle_group.exercises_id = exercises.id" +
                    " WHERE exercises_muscle_group.muscle_group_id IN (" + ids + ") " +
                    " ORDER BY exercises.name ASC ";

            Log.i("SplashActivity", "Query: " + sql + " - " + ids);
            cursor = db.rawQuery(sql, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Exercise exercise = setValues(cursor);
                    list.add(exercise);
                    Log.i("SplashActivity", "Item:" + setValues(cursor).getName());
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public List<MuscleGroup> getMuscleGroupsByExercise(int exerciseId) {
        List<MuscleGroup> list = new ArrayList<MuscleGroup>();
        Cursor cursor = null;

        try {
            // Every column is aliased to its bare name. The exercise id is concatenated into the
            // SQL text as an integer, not bound as an argument.
            String sql = "SELECT muscle_group.id as id, muscle_group.sequence as sequence, muscle_group.name as name, muscle_group.color as color, muscle_group.image as image, muscle_group.local as local " +
                    " FROM muscle_group" +
                    " INNER JOIN exercises_muscle_group ON exercises_muscle_group.muscle_group_id = muscle_group.id" +
                    " WHERE exercises_muscle_group.exercises_id = " + exerciseId +
                    " ORDER BY muscle_group.name ASC ";

            cursor = db.rawQuery(sql, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    MuscleGroup muscleGroup = MuscleGroupDAO.setValues(cursor);
                    list.add(muscleGroup);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public int insertInBlocks(String sql) {
        try {
            // endTransaction in finally commits only if setTransactionSuccessful was reached, so
            // an exception rolls the statement back. The finally still runs before the catch's
            // return of -1.
            db.beginTransaction();

            // execSQL runs a single statement, so the whole string must be one SQL command.
            db.execSQL(sql);

            db.setTransactionSuccessful();

        } catch (Exception ex) {
            ex.printStackTrace();

            return -1;

        } finally {
            db.endTransaction();
        }

        return 1;
    }

    /**
     * The statements commit together or not at all, so one failing statement rolls back those
     * before it and the method returns -1. An empty list commits nothing and returns 1.
     */
    public int updateInBlocks(List<String> list) {

        try {
            db.beginTransaction();

            for (String sql : list) {
                db.execSQL(sql);
            }

            db.setTransactionSuccessful();

        } catch (Exception ex) {
            ex.printStackTrace();

            return -1;

        } finally {
            db.endTransaction();
        }

        return 1;
    }
}
