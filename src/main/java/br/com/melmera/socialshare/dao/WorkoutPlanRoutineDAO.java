/*
 * Stores and removes the links between workout plans and routines in the workout_plan_routines
 * table, one row per plan id and routine id pair. Rows are built by getValues or straight from two
 * ids and read back through setValues. All methods share the handle opened by the constructor, and
 * the two block methods run raw SQL inside one transaction.
 */
package br.com.melmera.socialshare.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.melmera.socialshare.entities.WorkoutPlanRoutine;
import br.com.melmera.socialshare.utils.Crash;

import java.util.ArrayList;
import java.util.List;

public class WorkoutPlanRoutineDAO extends Dao {
    private SQLiteDatabase db;
    /**
     * Names read back by setValues; each must be in getAll's query or that column's lookup returns
     * -1.
     */
    private String[] colunas = new String[]{"id",
            "workout_plan_id",
            "routines_id"
    };

    public WorkoutPlanRoutineDAO(Context context) {
        db = super.open(context);
    }

    /**
     * id is put only when positive, so a new link inserts just the two foreign ids.
     */
    private ContentValues getValues(WorkoutPlanRoutine workoutPlanRoutine) {
        ContentValues values = new ContentValues();
        if (workoutPlanRoutine.getId() > 0) {
            values.put("id", workoutPlanRoutine.getId());
        }
        values.put("workout_plan_id", workoutPlanRoutine.getWorkoutPlanId());
        values.put("routines_id", workoutPlanRoutine.getRoutinesId());
        return values;
    }

    public static WorkoutPlanRoutine setValues(Cursor cursor) {
        WorkoutPlanRoutine workoutPlanRoutine = new WorkoutPlanRoutine();
        workoutPlanRoutine.setId(cursor.getInt(cursor.getColumnIndex("id")));
        workoutPlanRoutine.setWorkoutPlanId(cursor.getInt(cursor.getColumnIndex("workout_plan_id")));
        workoutPlanRoutine.setRoutinesId(cursor.getInt(cursor.getColumnIndex("routines_id")));
        return workoutPlanRoutine;
    }

    /**
     * Returns the new row id, or -1 after an exception, without writing the id back into the link
     * object.
     */
    public long insert(WorkoutPlanRoutine workoutPlanRoutine) {
        long rowid = -1;
        try {
            ContentValues values = getValues(workoutPlanRoutine);
            rowid = db.insert("workout_plan_routines", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
            rowid = -1;
        }
        return rowid;
    }

    /**
     * Builds the row from the two ids alone; no lookup for an existing identical pair is made, so
     * whether a second call stores a second row rests on the table's constraints.
     */
    public long insert(long workoutPlanId, long routineId){
        long rowid = -1;

        try {
            ContentValues values = new ContentValues();
            values.put("workout_plan_id", workoutPlanId);
            values.put("routines_id", routineId);
            rowid = db.insert("workout_plan_routines", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
            rowid = -1;
        }
        return rowid;
    }

    /**
     * Lists all links in id order; empty when there are none or the query throws.
     */
    public List<WorkoutPlanRoutine> getAll() {
        List<WorkoutPlanRoutine> list = new ArrayList<WorkoutPlanRoutine>();
        Cursor cursor = null;
        try {
            cursor = db.query("workout_plan_routines", colunas, null, null, null, null, "id ASC");
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    list.add(setValues(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return list;
    }


    /**
     * The delete methods return the number of rows removed and let database exceptions reach the
     * caller.
     */
    public int deleteByWorkoutPlan(int workoutPlanId) {
        return db.delete("workout_plan_routines", "workout_plan_id = ?", new String[]{String.valueOf(workoutPlanId)});
    }

    /**
     * Removes only rows matching both ids, including every duplicate of that pair.
     */
    public int delete(int workoutPlanId, int routineId) {
        return db.delete("workout_plan_routines", "workout_plan_id = ? AND routines_id = ?", new String[]{String.valueOf(workoutPlanId), String.valueOf(routineId)});
    }

    public int deleteByRoutine(int routineId) {
        return db.delete("workout_plan_routines", "routines_id = ?", new String[]{String.valueOf(routineId)});
    }

    public int deleteAll() {
        return db.delete("workout_plan_routines", "", null);
    }


    /**
     * Insere uma grande quantidade de itens manipulando blocos de strings
     * @param str
     */
    public int insertInBlocks(String str){
        // endTransaction in the finally rolls the statement back unless setTransactionSuccessful
        // ran; the result is 1 on success or -1 on an exception.
        try {
            db.beginTransaction();
            db.execSQL(str);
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
     * Executa uma lista de comandos SQL em uma única transação
     * @param queryList
     */
    public int updateInBlocks(List<String> queryList){
        // All queries commit together or, at the first failure, none do and -1 is returned.
        try {
            db.beginTransaction();
            for(String query: queryList){
                db.execSQL(query);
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
