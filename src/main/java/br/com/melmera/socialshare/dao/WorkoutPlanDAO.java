/*
 * Maps WorkoutPlan objects to rows of the workout_plan table and back, using one database handle
 * opened in the constructor for every query. getValues and setValues are the two halves of that
 * mapping, used by the insert, update and read methods, which log exceptions through Crash and
 * signal failure with -1, null or an empty list. loadWorkout runs an AsyncTask that fills a plan
 * with its routines, their exercises and each exercise's muscle groups through four other DAOs,
 * then reports to a listener on the UI thread. The block methods run raw SQL inside a single
 * transaction.
 */
package br.com.melmera.socialshare.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.entities.Exercise;
import br.com.melmera.socialshare.entities.MuscleGroup;
import br.com.melmera.socialshare.entities.Routine;
import br.com.melmera.socialshare.entities.RoutineExercise;
import br.com.melmera.socialshare.entities.WorkoutPlan;
import br.com.melmera.socialshare.utils.Crash;

import java.util.ArrayList;
import java.util.List;

public class WorkoutPlanDAO extends Dao {

    private static final String TAG = "WorkoutPlanDAO";

    private SQLiteDatabase db;
    /**
     * Column list passed to every read query; setValues looks each name up, so a name missing here
     * makes getColumnIndex return -1 and the read of that column fails.
     */
    private String[] colunas = new String[]{"id",
            "user_id",
            "sequence",
            "name",
            "info",
            "color",
            "image",
            "local",
            "uid",
            "user_uid"
    };

    /**
     * Kept for the loading task, which builds the other DAOs and reads the error string from it.
     */
    private Context mContext;

    public WorkoutPlanDAO(Context context) {
        mContext = context;
        db = super.open(context);
    }

    /**
     * Builds the column values for insert and update. id is put only when positive, so a plan with
     * id 0 sends no id column at all, and local is stored as 1 for true and 0 for false.
     */
    private ContentValues getValues(WorkoutPlan planoDeTreino) {
        ContentValues values = new ContentValues();

        if (planoDeTreino.getId() > 0) {
            values.put("id", planoDeTreino.getId());
        }

        values.put("sequence", planoDeTreino.getSequence());

        values.put("user_id", planoDeTreino.getUserId());
        values.put("uid", planoDeTreino.getUid());
        values.put("user_uid", planoDeTreino.getUserUid());
        values.put("name", planoDeTreino.getName());
        values.put("info", planoDeTreino.getInfo());
        values.put("color", planoDeTreino.getColor());
        values.put("image", planoDeTreino.getImage());
        values.put("local", planoDeTreino.isLocal()?1:0);
        return values;
    }

    /**
     * Reads the row the cursor is already positioned on into a new plan; local becomes true for
     * any stored value above 0, matching the 1 written by getValues.
     */
    public static WorkoutPlan setValues(Cursor cursor) {
        WorkoutPlan planoDeTreino = new WorkoutPlan();
        planoDeTreino.setId(cursor.getInt(cursor.getColumnIndex("id")));
        planoDeTreino.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
        planoDeTreino.setUserUid(cursor.getString(cursor.getColumnIndex("user_uid")));
        planoDeTreino.setUid(cursor.getString(cursor.getColumnIndex("uid")));
        planoDeTreino.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        planoDeTreino.setName(cursor.getString(cursor.getColumnIndex("name")));
        planoDeTreino.setInfo(cursor.getString(cursor.getColumnIndex("info")));
        planoDeTreino.setColor(cursor.getInt(cursor.getColumnIndex("color")));
        planoDeTreino.setImage(cursor.getString(cursor.getColumnIndex("image")));
        planoDeTreino.setLocal(cursor.getInt(cursor.getColumnIndex("local"))>0);
        return planoDeTreino;
    }

    /**
     * The value returned by insert, cast to int, is written back into the plan, so the caller's
     * object carries its new row id; an exception returns -1.
     */
    public long insert(WorkoutPlan treinoPlano) {
        long rowid = -1;
        try {
            ContentValues values = this.getValues(treinoPlano);

            rowid = db.insert("workout_plan", null, values);
            treinoPlano.setId((int) rowid);

        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
            rowid = -1;
        }
        return rowid;
    }

    /**
     * Matches on the plan's id and returns the number of rows changed, 0 when none matched, or -1
     * after an exception.
     */
    public int update(WorkoutPlan treinoPlano) {
        int retorno = 0;
        try {
            ContentValues values = this.getValues(treinoPlano);
            retorno = db.update("workout_plan", values, "id = ?", new String[]{String.valueOf(treinoPlano.getId())});
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
            retorno = -1;
        }
        return retorno;
    }

    /**
     * Chooses update or insert by first querying for a row with the plan's id. For a plan with id
     * 7 and a stored row 7 it returns update's row count, normally 1; with no such row it returns
     * insert's new row id, so the meaning of the result depends on the branch. The finally block
     * closes the cursor even after those early returns.
     */
    public long insertOrUpdate(WorkoutPlan planoDeTreino) {
        long rowid = -1;
        Cursor cursor = null;
        try {
            cursor = db.query("workout_plan", new String[]{"id"}, "id = ?", new String[]{String.valueOf(planoDeTreino.getId())}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    return update(planoDeTreino);
                } else {
                    return insert(planoDeTreino);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return rowid;
    }

    /**
     * Returns every plan sorted by name, or an empty list when the table is empty or the query
     * throws; each row is read twice, once for the log line and once for the list.
     */
    public List<WorkoutPlan> getAll() {
        List<WorkoutPlan> list = new ArrayList<WorkoutPlan>();
        Cursor cursor = null;
        try {
            cursor = db.query("workout_plan", colunas, null, null, null, null, "name ASC");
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
            if(cursor != null){
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Newest id first, ties ordered by local descending; empty when the user has no plans or the
     * query throws.
     */
    public List<WorkoutPlan> getAllByUserId(long userId) {
        List<WorkoutPlan> list = new ArrayList<WorkoutPlan>();
        Cursor cursor = null;
        try {
            cursor  = db.query("workout_plan", colunas, "user_id = ?", new String[]{String.valueOf(userId)}, null, null, "id DESC, local DESC ");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        list.add(setValues(cursor));
                    } while (cursor.moveToNext());
                }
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
     * Returns null when no row matches or the query throws; the return inside try still runs the
     * finally that closes the cursor.
     */
    public WorkoutPlan getById(int id) {
        WorkoutPlan planoDeTreino = null;
        Cursor cursor = null;
        try
        {
            cursor = db.query("workout_plan", colunas, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return setValues(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return planoDeTreino;
    }

    /**
     * Returns the number of rows removed; unlike the read methods, database exceptions reach the
     * caller.
     */
    public int delete(WorkoutPlan treinoPlano) {
        return db.delete("workout_plan", "id = ?", new String[]{String.valueOf(treinoPlano.getId())});
    }

    public int deleteByUserId(long userId) {
        return db.delete("workout_plan", "user_id = ?", new String[]{String.valueOf(userId)});
    }

    public int deleteAll() {
        return db.delete("workout_plan", "", null);
    }

    /**
     * COUNT(*) yields one row, so getInt(0) reads the total; -1 means the query threw.
     */
    public int getCount() {
        int numItens = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) as total FROM workout_plan", null);
            cursor.moveToFirst();
            numItens = cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
            numItens = -1;
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return numItens;
    }

    /**
     * Esta interface é utilizada para informar ao utilizador o resultado
     * do processo assíncrono de buscar uma rotina.
     */
    public interface OnResultListener {
        void onStart();

        void onFinish(WorkoutPlan w);

        void onError(String msg);
    }

    /**
     * The listener of the latest loadWorkout call. Each task keeps the one it was started with, so
     * a second call does not redirect the callbacks of a task still running.
     */
    public OnResultListener mOnResultListenerBackup;


    /**
     * Carrega os exercícios de um determinado treino
     * @param workoutPlan
     */
    public void loadWorkout(WorkoutPlan workoutPlan, OnResultListener onResultListener){

        // The field must be set before the task is built, because its constructor copies the
        // listener from it; reversing the order would hand the task the previous call's listener.
        this.mOnResultListenerBackup = onResultListener;
        //iniciar a task
        new LoadWorkoutPlan(workoutPlan).execute();
    }

    /**
     * Carrega um treino através de um asynctask
     * do banco local.
     */
    private class LoadWorkoutPlan extends AsyncTask<Void, Void, Void> {

        WorkoutPlan workoutPlan;
        OnResultListener onResultListener;
        // The error message of a failed load, or null when the plan loaded.
        String error;

        LoadWorkoutPlan(WorkoutPlan workoutPlan) {
            this.workoutPlan = workoutPlan;
            this.onResultListener = WorkoutPlanDAO.this.mOnResultListenerBackup;
        }

        @Override
        protected void onPreExecute() {
            // A null listener fails here on the UI thread.
            onResultListener.onStart();
        }

        /**
         * Stamps the plan with the current time, then for each routine of the plan's user and id
         * loads its routine exercises and attaches the matching exercise with its muscle groups.
         */
        @Override
        protected Void doInBackground(Void... args) {
            try {

                workoutPlan.setDate(System.currentTimeMillis());

                // Declared outside the inner try so the finally can close whichever DAOs were
                // built before a failure; those still null were never constructed.
                ExercisesDAO exercisesDAO = null;
                MuscleGroupDAO muscleGroupDAO = null;
                RoutinesDAO routinesDAO = null;
                RoutinesExercisesDAO routinesExercisesDAO = null;
                try {


                    exercisesDAO = new ExercisesDAO(mContext);
                    muscleGroupDAO = new MuscleGroupDAO(mContext);
                    routinesDAO = new RoutinesDAO(mContext);
                    routinesExercisesDAO = new RoutinesExercisesDAO(mContext);

                    List<Routine> routines = routinesDAO.getAllByUserIdAndWorkoutPlanId(workoutPlan.getUserId(), workoutPlan.getId());

                    for (Routine routine : routines) {
                        List<RoutineExercise> rexerciseList = routinesExercisesDAO.getAllByRoutineId(routine.getId());
                        for (RoutineExercise rexercise : rexerciseList) {

                            Exercise exercise = exercisesDAO.getById(rexercise.getExercisesId());

                            // A missing exercise, or one with id 0 or less, leaves that routine
                            // exercise without an exercise, but it stays in the routine's list.
                            if(exercise != null && exercise.getId() > 0){
                                //load muscle groups
                                List<MuscleGroup> muscleGroups = muscleGroupDAO.getMuscleGroupByExercise(exercise.getId());
                                if(muscleGroups != null){
                                    exercise.setMuscleGroups(muscleGroups);
                                }

                                rexercise.setExercise(exercise);
                            }
                        }
                        routine.setRoutineExercises(rexerciseList);
                    }

                    //add as rotinas do treino
                    workoutPlan.setRoutines(routines);

                } catch (Exception e) {
                    e.printStackTrace();
                    Crash.logException(e);
                    // Routines are attached to the plan only after the whole loop, so a failure
                    // here leaves the plan's previous routines in place and onError is reported
                    // instead of onFinish.
                    error = mContext.getString(R.string.msg_error_backup);
                } finally {
                    if(exercisesDAO != null){
                        exercisesDAO.close();
                    }
                    if(muscleGroupDAO != null){
                        muscleGroupDAO.close();
                    }
                    if(routinesDAO != null){
                        routinesDAO.close();
                    }
                    if(routinesExercisesDAO != null){
                        routinesExercisesDAO.close();
                    }
                }



            } catch (Exception e) {
                e.printStackTrace();
                Crash.logException(e);
                // Covers failures outside the DAO block, such as setting the date, with the same
                // message.
                error = mContext.getString(R.string.msg_error_backup);
            }
            return null;
        }



        @Override
        protected void onPostExecute(Void result) {
            //open results to interface, on the UI thread
            if (error != null) onResultListener.onError(error);
            else onResultListener.onFinish(workoutPlan);
        }
    }


    /**
     * Insere uma grande quantidade de itens manipulando blocos de strings
     *
     * @param str
     */
    public int insertInBlocks(String str) {
        // execSQL runs one statement; endTransaction in the finally commits only when
        // setTransactionSuccessful was reached, so a failing statement is rolled back and -1
        // returned, otherwise 1.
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
     *
     * @param queryList
     */
    public int updateInBlocks(List<String> queryList) {
        // If the third of five queries fails, the first two are rolled back as well and -1 is
        // returned; an empty list commits nothing and returns 1.
        try {
            db.beginTransaction();
            for (String query : queryList) {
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
