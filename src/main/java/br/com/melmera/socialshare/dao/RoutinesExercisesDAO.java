/*
 * Stores and loads RoutineExercise rows of the routines_exercises table, each row tying an
 * exercise to a routine by routines_id and exercises_id, together with its set, load and superset
 * values. Every write passes through getValues and every read through setValues, which match
 * columns by name, so a schema change must touch both and colunas. Reads and inserts catch
 * exceptions and fall back to -1, null or the list built so far. Update logs exceptions and
 * returns nothing, and deletes let them propagate. The block methods apply caller-built SQL in one
 * transaction.
 */
package br.com.melmera.socialshare.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.melmera.socialshare.entities.RoutineExercise;
import br.com.melmera.socialshare.utils.Crash;

import java.util.ArrayList;
import java.util.List;

public class RoutinesExercisesDAO extends Dao {

    private static final String TAG = "RoutinesExercisesDAO";

    private SQLiteDatabase db;
    /**
     * Projection for the query-based reads; it must contain every column setValues looks up by
     * name.
     */
    private String[] colunas = new String[]{"id", "sequence", "weight",
            "sets", "reps",
            "duration", "distance", "speed",
            "pump", "difficulty", "injures",
            "notes", "rest", "routines_id",
            "exercises_id", "supersets_id", "supersets_previus_id"};

    public RoutinesExercisesDAO(Context context){

        db = super.open(context);

    }

    /**
     * Builds the row for insert and update; the id is included only when positive, so a new item
     * leaves it out and the table supplies one. The next superset id goes into supersets_id and
     * the previous one into supersets_previus_id.
     */
    private ContentValues getValues(RoutineExercise routineExercise){

        ContentValues values = new ContentValues();

        if (routineExercise.getId() > 0){
            values.put("id", routineExercise.getId());
        }
        values.put("sequence", routineExercise.getSequence());
        values.put("weight", routineExercise.getWeight());
        values.put("sets", routineExercise.getSets());
        values.put("reps", routineExercise.getReps());
        values.put("rest", routineExercise.getRest());
        values.put("duration", routineExercise.getDuration());
        values.put("distance", routineExercise.getDistance());
        values.put("speed", routineExercise.getSpeed());
        values.put("pump", routineExercise.getPump());
        values.put("difficulty", routineExercise.getDifficulty());
        values.put("injures", routineExercise.getInjures());
        values.put("routines_id", routineExercise.getRoutinesId());
        values.put("exercises_id", routineExercise.getExercisesId());
        values.put("notes", routineExercise.getNotes());
        values.put("supersets_id", routineExercise.getSuperSetsNextId());
        values.put("supersets_previus_id", routineExercise.getSuperSetsPreviusId());

        return values;

    }

    /**
     * Reads the current cursor row by column name: weight, distance and speed come back as floats,
     * notes as a string, and the other numbers as ints.
     */
    private RoutineExercise setValues(Cursor cursor){

        RoutineExercise routineExercise = new RoutineExercise();

        routineExercise.setId(cursor.getInt(cursor.getColumnIndex("id")));
        routineExercise.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        routineExercise.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
        routineExercise.setSets(cursor.getInt(cursor.getColumnIndex("sets")));
        routineExercise.setReps(cursor.getInt(cursor.getColumnIndex("reps")));
        routineExercise.setRest(cursor.getInt(cursor.getColumnIndex("rest")));
        routineExercise.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        routineExercise.setDistance(cursor.getFloat(cursor.getColumnIndex("distance")));
        routineExercise.setSpeed(cursor.getFloat(cursor.getColumnIndex("speed")));
        routineExercise.setPump(cursor.getInt(cursor.getColumnIndex("pump")));
        routineExercise.setDifficulty(cursor.getInt(cursor.getColumnIndex("difficulty")));
        routineExercise.setInjures(cursor.getInt(cursor.getColumnIndex("injures")));
        routineExercise.setRoutinesId(cursor.getInt(cursor.getColumnIndex("routines_id")));
        routineExercise.setExercisesId(cursor.getInt(cursor.getColumnIndex("exercises_id")));
        routineExercise.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
        routineExercise.setSuperSetsNextId(cursor.getInt(cursor.getColumnIndex("supersets_id")));
        routineExercise.setSuperSetsPreviusId(cursor.getInt(cursor.getColumnIndex("supersets_previus_id")));

        return routineExercise;

    }

    /**
     * Returns the new row id, or -1 when the insert fails or throws; unlike the routine insert,
     * the id is not written back onto the object.
     */
    public long insert(RoutineExercise routineExercise){

        try {

            ContentValues values = getValues(routineExercise);

            return db.insert("routines_exercises", null, values);

        } catch (Exception ex){

            ex.printStackTrace();
            Crash.logException(ex);

        }

        return -1;

    }

    /**
     * Only items with a positive id are written, and the changed-row count is dropped, so the
     * caller gets no sign of whether a row matched.
     */
    public void update(RoutineExercise routineExercise){

        try {

            if (routineExercise.getId() > 0) {

                ContentValues values = getValues(routineExercise);

                db.update("routines_exercises", values, "id = ?", new String[]{String.valueOf(routineExercise.getId())});

            }

        } catch (Exception ex) {

            ex.printStackTrace();
            Crash.logException(ex);

        }

    }

    public List<RoutineExercise> getAll(){

        List<RoutineExercise> items = new ArrayList<>();
        Cursor cursor = null;

        try {

            // Every item of every routine, in ascending id order; the rows read before any
            // exception are still returned.
            cursor =  db.query("routines_exercises", colunas, null, null, null, null, "id ASC");

            if(cursor.getCount() > 0 ){
                cursor.moveToFirst();
                do{
                    items.add(setValues(cursor));
                } while (cursor.moveToNext());
            }

        } catch (Exception ex){

            ex.printStackTrace();
            Crash.logException(ex);

        } finally {

            if (cursor != null) {
                cursor.close();
            }

        }

        return items;

    }

    public List<RoutineExercise> getAllByRoutineId(int routineId){

        List<RoutineExercise> items = new ArrayList<>();
        Cursor cursor = null;

        try {

            // Returns one routine's exercise rows in ascending id order.
            cursor =  db.query("routines_exercises", colunas, "routines_id = ?", new String[]{String.valueOf(routineId)}, null, null, "id ASC");

            if(cursor.getCount() > 0 ){
                cursor.moveToFirst();
                do{
                    items.add(setValues(cursor));
                } while (cursor.moveToNext());
            }

        } catch (Exception ex){

            ex.printStackTrace();
            Crash.logException(ex);

        } finally {

            if (cursor != null) {
                cursor.close();
            }

        }

        return items;

    }

    /**
     * Returns null when no row has this id.
     */
    public RoutineExercise getById(int id){

        RoutineExercise routineExercise = null;
        Cursor cursor = null;

        try {

            cursor =  db.query("routines_exercises", colunas, "id = ?", new String[]{String.valueOf(id)}, null, null, null);

            if(cursor.getCount() > 0 ){
                cursor.moveToFirst();
                routineExercise = setValues(cursor);
            }

        } catch (Exception ex){

            ex.printStackTrace();
            Crash.logException(ex);

        } finally {

            if (cursor != null) {
                cursor.close();
            }

        }

        return routineExercise;

    }

    /**
     * Counts how many rows pair this exercise with this routine; COUNT yields one row even when
     * nothing matches, so the result is then 0 rather than an empty cursor, and -1 is returned on
     * an exception.
     */
    public int getCount(int routineId, int exerciseId){

        Cursor cursor = null;

        try {

            cursor =  db.rawQuery("SELECT COUNT(id) as total FROM routines_exercises WHERE routines_id = ? AND exercises_id = ?", new String[]{String.valueOf(routineId), String.valueOf(exerciseId)});
            cursor.moveToFirst();

            return cursor.getInt(0);

        } catch (Exception ex){

            ex.printStackTrace();
            Crash.logException(ex);

        } finally {

            cursor.close();

        }

        return -1;

    }

    /**
     * Removes every exercise row of the given routine and returns how many rows were removed;
     * errors are not caught here.
     */
    public int delete(int routineId){

        return db.delete("routines_exercises", "routines_id = ?", new String[]{String.valueOf(routineId)});

    }

    /**
     * Removes the exercise from every routine that uses it.
     */
    public int deleteByExerciseId(int exerciseId){

        return db.delete("routines_exercises", "exercises_id = ?", new String[]{String.valueOf(exerciseId)});

    }

    /**
     * Removes only the rows pairing this routine with this exercise; both overloads take ints, so
     * the overload is chosen by the number of arguments.
     */
    public int delete(int routineId, int exerciseId){

        return db.delete("routines_exercises", "routines_id = ? AND exercises_id = ?", new String[]{String.valueOf(routineId), String.valueOf(exerciseId)});

    }

    public int deleteAll(){

        return db.delete("routines_exercises", "", null);

    }

    /**
     * Runs one caller-built statement in a transaction. If execSQL throws, the transaction is
     * never marked successful, so endTransaction rolls it back before -1 is returned; otherwise
     * the method returns 1.
     */
    public int insertInBlocks(String sql){

        try {

            db.beginTransaction();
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
     * Runs the statements in list order inside one transaction. Example: with three statements
     * where the second throws, the first is rolled back, the third never runs and -1 is returned.
     */
    public int updateInBlocks(List<String> sql){

        try {

            db.beginTransaction();

            for (String query : sql) {
                db.execSQL(query);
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
