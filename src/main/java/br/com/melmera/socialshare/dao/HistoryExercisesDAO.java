/*
 * Reads and writes rows of the history_exercises SQLite table, converting between HistoryExercise
 * objects and table rows. One database handle is opened in the constructor and shared by every
 * method. getValues turns an object into ContentValues for insert and update, and setValues builds
 * an object from the current cursor row for each row-returning query. Those queries catch errors
 * and return an empty list or null, the count queries return -1, and the delete methods let errors
 * reach the caller. updateSetSequenceByRoutineExercise reads, renumbers and rewrites rows through
 * update, and the two block methods run raw SQL inside a transaction.
 */
package br.com.melmera.socialshare.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.melmera.socialshare.entities.HistoryExercise;
import br.com.melmera.socialshare.utils.Crash;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for history_exercises built on the connection returned by Dao.open. It has no
 * caching, so every call goes to the database.
 */
public class HistoryExercisesDAO extends Dao {

    /**
     * Log tag used by the per-row Log.i calls in the routine and exercise queries.
     */
    private static final String TAG = "HistoryExercisesDAO";

    /**
     * Handle obtained once in the constructor and used by every method. Nothing in this class
     * closes it.
     */
    private SQLiteDatabase db;

    /**
     * Column list used as the projection for row queries and, by position, as the key list in
     * getValues and setValues. Both methods index it from 0 to 24, so adding, removing or
     * reordering an entry must be matched in both or fields will be stored under the wrong column.
     */
    private String [] colunas = {
            "id",
            "user_id",
            "user_name",
            "workout_id",
            "routines_id",
            "routine_name",
            "exercises_id",
            "routine_exercise_id",
            "exercise_name",
            "group_id",
            "group_name",
            "notes",
            "weight",
            "reps",
            "sets",
            "duration",
            "distance",
            "speed",
            "pump",
            "difficulty",
            "date",
            "day",
            "month",
            "year",
            "json_data"
    };

    /**
     * Opens the database through the parent Dao. Each instance holds its own handle from that
     * call.
     */
    public HistoryExercisesDAO(Context context){
        this.db = super.open(context);
    }

    /**
     * Maps every field of the item to its column. The id goes in only when it is positive.
     */
    private ContentValues getValues(HistoryExercise item){

        ContentValues values = new ContentValues();

        // With id 0 or less, the column is left out, so the row gets whatever id the table assigns
        // on insert and update never rewrites the id column.
        if(item.getId() > 0 ){
            values.put(colunas[0], item.getId());
        }

        values.put(colunas[1], item.getUserId());
        values.put(colunas[2], item.getUserName());
        values.put(colunas[3], item.getWorkoutId());
        values.put(colunas[4], item.getRoutineId());
        values.put(colunas[5], item.getRoutineName());
        values.put(colunas[6], item.getExerciseId());
        values.put(colunas[7], item.getRoutineExerciseId());
        values.put(colunas[8], item.getExerciseName());
        values.put(colunas[9], item.getGroupId());
        values.put(colunas[10], item.getGroupName());
        values.put(colunas[11], item.getNotes());
        values.put(colunas[12], item.getWeight());
        values.put(colunas[13], item.getReps());
        values.put(colunas[14], item.getSet());
        values.put(colunas[15], item.getDuration());
        values.put(colunas[16], item.getDistance());
        values.put(colunas[17], item.getSpeed());
        values.put(colunas[18], item.getPump());
        values.put(colunas[19], item.getDifficulty());
        values.put(colunas[20], item.getDate());
        values.put(colunas[21], item.getDay());
        values.put(colunas[22], item.getMonth());
        values.put(colunas[23], item.getYear());
        values.put(colunas[24], item.getJsonData());

        return values;
    }

    /**
     * Builds an item from the row the cursor is on, so the caller must have moved the cursor to a
     * valid row first. Columns are looked up by name, so the cursor must contain every entry of
     * colunas. Weight, distance and speed are read as float and date as long.
     */
    private HistoryExercise setValues(Cursor cursor){

        HistoryExercise item = new HistoryExercise();

        item.setId(cursor.getInt(cursor.getColumnIndex(colunas[0])));
        item.setUserId(cursor.getInt(cursor.getColumnIndex(colunas[1])));
        item.setUserName(cursor.getString(cursor.getColumnIndex(colunas[2])));
        item.setWorkoutId(cursor.getInt(cursor.getColumnIndex(colunas[3])));
        item.setRoutineId(cursor.getInt(cursor.getColumnIndex(colunas[4])));
        item.setRoutineName(cursor.getString(cursor.getColumnIndex(colunas[5])));
        item.setExerciseId(cursor.getInt(cursor.getColumnIndex(colunas[6])));
        item.setRoutineExerciseId(cursor.getInt(cursor.getColumnIndex(colunas[7])));
        item.setExerciseName(cursor.getString(cursor.getColumnIndex(colunas[8])));
        item.setGroupId(cursor.getInt(cursor.getColumnIndex(colunas[9])));
        item.setGroupName(cursor.getString(cursor.getColumnIndex(colunas[10])));
        item.setNotes(cursor.getString(cursor.getColumnIndex(colunas[11])));
        item.setWeight(cursor.getFloat(cursor.getColumnIndex(colunas[12])));
        item.setReps(cursor.getInt(cursor.getColumnIndex(colunas[13])));
        item.setSet(cursor.getInt(cursor.getColumnIndex(colunas[14])));
        item.setDuration(cursor.getInt(cursor.getColumnIndex(colunas[15])));
        item.setDistance(cursor.getFloat(cursor.getColumnIndex(colunas[16])));
        item.setSpeed(cursor.getFloat(cursor.getColumnIndex(colunas[17])));
        item.setPump(cursor.getInt(cursor.getColumnIndex(colunas[18])));
        item.setDifficulty(cursor.getInt(cursor.getColumnIndex(colunas[19])));
        item.setDate(cursor.getLong(cursor.getColumnIndex(colunas[20])));
        item.setDay(cursor.getInt(cursor.getColumnIndex(colunas[21])));
        item.setMonth(cursor.getInt(cursor.getColumnIndex(colunas[22])));
        item.setYear(cursor.getInt(cursor.getColumnIndex(colunas[23])));
        item.setJsonData(cursor.getString(cursor.getColumnIndex(colunas[24])));

        return item;
    }

    /**
     * Inserts the item and writes the new row id back into it, so the caller's object can be used
     * for a later update. Returns -1 when an exception is caught, and also when the database
     * reports an insert failure, in which case -1 is written into the item.
     */
    public long insert(HistoryExercise item){

        long id = -1;

        try {
            ContentValues values = getValues(item);
            id = db.insert("history_exercises", null, values);
            // The long row id is cast to int, so ids above Integer.MAX_VALUE would be truncated in
            // the item but not in the returned value.
            item.setId((int) id);
        }catch (Exception e){
            e.printStackTrace();
            Crash.logException(e);
        }

        return id;
    }

    /**
     * Rewrites every column of the row whose id matches the item. Returns the number of rows
     * changed: 0 if no row has that id, or -1 if an exception was caught.
     */
    public int update(HistoryExercise item){

        int linhasAfetadas = -1;

        try {
            ContentValues values = getValues(item);
            linhasAfetadas = db.update("history_exercises", values, "id = ?", new String[]{String.valueOf(item.getId())});
        }catch (Exception e){
            e.printStackTrace();
            Crash.logException(e);
        }

        return linhasAfetadas;
    }

    /**
     * Checks for an existing row by id and then delegates. The return value means different things
     * on each path: the rows-changed count from update (1 for an existing id 7) or the new row id
     * from insert. It is -1 when the lookup throws.
     */
    public long insertOrUpdate(HistoryExercise item){

        long id = -1;
        Cursor cursor = null;

        try {

            // An item with id 0 normally matches nothing here, so it is inserted and gets a new
            // id.
            cursor = db.query("history_exercises", new String[]{"id"}, "id = ?", new String[]{String.valueOf(item.getId())}, null, null, null);

            if(cursor.getCount() > 0){
                id = update(item);
            }else{
                id = insert(item);
            }

        }catch (Exception e){
            e.printStackTrace();
            Crash.logException(e);
        }finally {
            if(cursor != null) cursor.close();
        }

        return id;
    }

    /**
     * Returns every row, newest date first. The list is empty when the table has no rows or when
     * the query fails.
     */
    public List<HistoryExercise> getAll(){

        List<HistoryExercise> list = new ArrayList<>();
        Cursor cursor = null;

        try {

            // The row-returning queries below share the same pattern: check the count, move to the
            // first row, convert each row with setValues, and close the cursor in finally, even on
            // error.
            cursor = db.query("history_exercises", colunas, null, null, null, null, "date DESC");

            if(cursor.getCount() > 0){
                cursor.moveToFirst();

                do{

                    HistoryExercise item = setValues(cursor);
                    list.add(item);

                }while(cursor.moveToNext());
            }

        }catch (Exception e){
            e.printStackTrace();
            Crash.logException(e);
        }finally {
            if(cursor != null) cursor.close();
        }

        return list;
    }

    /**
     * Rows for one user, ordered by id descending rather than by date.
     */
    public List<HistoryExercise> getAllByUserId(long userId){

        List<HistoryExercise> list = new ArrayList<>();
        Cursor cursor = null;

        try {

            cursor = db.query("history_exercises", colunas, "user_id = ?", new String[]{String.valueOf(userId)}, null, null, "id DESC");

            if(cursor.getCount() > 0){
                cursor.moveToFirst();

                do{

                    HistoryExercise item = setValues(cursor);
                    list.add(item);

                }while(cursor.moveToNext());
            }

        }catch (Exception e){
            e.printStackTrace();
            Crash.logException(e);
        }finally {
            if(cursor != null) cursor.close();
        }

        return list;
    }

    /**
     * Rows for one workout, ordered by id descending.
     */
    public List<HistoryExercise> getAllByWorkoutId(int workoutId){

        List<HistoryExercise> list = new ArrayList<>();
        Cursor cursor = null;

        try {

            cursor = db.query("history_exercises", colunas, "workout_id = ?", new String[]{String.valueOf(workoutId)}, null, null, "id DESC");

            if(cursor.getCount() > 0){
                cursor.moveToFirst();

                do{

                    HistoryExercise item = setValues(cursor);
                    list.add(item);

                }while(cursor.moveToNext());
            }

        }catch (Exception e){
            e.printStackTrace();
            Crash.logException(e);
        }finally {
            if(cursor != null) cursor.close();
        }

        return list;
    }

    /**
     * Despite the parameter list naming a routine, the filter is on routine_exercise_id. The
     * result is all sets of one routine exercise within one workout on one calendar day, newest
     * first.
     */
    public List<HistoryExercise> getAllByWorkoutIdAndRoutineId(int workoutId, int routineExerciseId, int day, int month, int year){

        List<HistoryExercise> list = new ArrayList<>();
        Cursor cursor = null;

        try {

            // The date filter uses the stored day, month and year fields rather than date.
            cursor = db.query("history_exercises", colunas, "workout_id = ? AND routine_exercise_id = ? AND day = ? AND month = ? AND year = ?", new String[]{String.valueOf(workoutId), String.valueOf(routineExerciseId), String.valueOf(day), String.valueOf(month), String.valueOf(year)}, null, null, "date DESC");

            if(cursor.getCount() > 0){
                cursor.moveToFirst();

                do{

                    HistoryExercise item = setValues(cursor);
                    list.add(item);

                }while(cursor.moveToNext());
            }

        }catch (Exception e){
            e.printStackTrace();
            Crash.logException(e);
        }finally {
            if(cursor != null) cursor.close();
        }

        return list;
    }

    /**
     * Same day filter as the method above but without the workout, so entries from every workout
     * that use this routine exercise on that day are returned.
     */
    public List<HistoryExercise> getAllByRoutine(int routineExerciseId, int day, int month, int year){

        List<HistoryExercise> list = new ArrayList<>();
        Cursor cursor = null;

        try {

            cursor = db.query("history_exercises", colunas, "routine_exercise_id = ? AND day = ? AND month = ? AND year = ?", new String[]{String.valueOf(routineExerciseId), String.valueOf(day), String.valueOf(month), String.valueOf(year)}, null, null, "date DESC");

            if(cursor.getCount() > 0){
                cursor.moveToFirst();

                do{

                    HistoryExercise item = setValues(cursor);
                    list.add(item);

                }while(cursor.moveToNext());
            }

        }catch (Exception e){
            e.printStackTrace();
            Crash.logException(e);
        }finally {
            if(cursor != null) cursor.close();
        }

        return list;
    }

    /**
     * Filters on routines_id, the routine itself, rather than routine_exercise_id. It covers a
     * whole month and is sorted by exercise_name descending, not by date.
     */
    public List<HistoryExercise> getByRoutineAndMonth(int routineId, int month, int year){

        List<HistoryExercise> list = new ArrayList<>();
        Cursor cursor = null;

        try {

            cursor = db.query("history_exercises", colunas, "routines_id = ? AND month = ? AND year = ?", new String[]{String.valueOf(routineId), String.valueOf(month), String.valueOf(year)}, null, null, "exercise_name DESC");

            if(cursor.getCount() > 0){
                cursor.moveToFirst();

                do{

                    HistoryExercise item = setValues(cursor);
                    list.add(item);

                }while(cursor.moveToNext());
            }

        }catch (Exception e){
            e.printStackTrace();
            Crash.logException(e);
        }finally {
            if(cursor != null) cursor.close();
        }

        return list;
    }

    /**
     * Renumbers the set field of every row of one routine exercise so that sets start at 1 on each
     * calendar day and count up in date order. All rows are read and renumbered first, then each
     * is written back with a separate update call after the cursor is closed. No transaction wraps
     * these writes, so a failure part way leaves earlier rows already rewritten.
     */
    public void updateSetSequenceByRoutineExercise(int routineExerciseId){

        List<HistoryExercise> list = new ArrayList<>();
        Cursor cursor = null;

        try {

            cursor = db.query("history_exercises", colunas, "routine_exercise_id = ?", new String[]{String.valueOf(routineExerciseId)}, null, null, "date ASC");

            if(cursor.getCount() > 0){
                cursor.moveToFirst();

                // Example: rows sorted by date ASC on day A, A, A, then B, B get sets 1, 2, 3,
                // then 1, 2. The empty starting key never matches a built key, so the first row
                // always gets 1.
                int current = 1;
                String dateCurrent = "";
                String dateTemp = "";

                do{
                    // Calls setValues three extra times per row only to build the log line.
                    Log.i(TAG, "Item:"+setValues(cursor).getId()+" Date:"+String.valueOf(setValues(cursor).getDate())+" Weight:"+String.valueOf(setValues(cursor).getWeight()));
                    HistoryExercise item = setValues(cursor);
                    // The grouping key is built from day, month and year rather than from date, so
                    // rows with different timestamps on the same day share a sequence.
                    dateTemp = item.getDay() + "/" + item.getMonth() + "/" + item.getYear();

                    if(dateTemp.equals(dateCurrent)){
                        current++;
                    }else{
                        dateCurrent = dateTemp;
                        current = 1;
                    }

                    item.setSet(current);
                    list.add(item);
                }while(cursor.moveToNext());
            }

        }catch (Exception e){
            e.printStackTrace();
            Crash.logException(e);
        }finally {
            if(cursor != null) cursor.close();
        }

        // Every row is rewritten in full, not only its set column, using the values just read.
        for (HistoryExercise item: list) {
            update(item);
        }
    }

    /**
     * All rows for one routine exercise, newest first, with each row logged.
     */
    public List<HistoryExercise> getAllByRoutineExercise(int routineExerciseId){

        List<HistoryExercise> list = new ArrayList<>();
        Cursor cursor = null;

        try {

            cursor = db.query("history_exercises", colunas, "routine_exercise_id = ?", new String[]{String.valueOf(routineExerciseId)}, null, null, "date DESC");

            if(cursor.getCount() > 0){
                cursor.moveToFirst();

                do{
                    Log.i(TAG, "Item:"+setValues(cursor).getId()+" Date:"+String.valueOf(setValues(cursor).getDate())+" Weight:"+String.valueOf(setValues(cursor).getWeight()));
                    HistoryExercise item = setValues(cursor);
                    list.add(item);

                }while(cursor.moveToNext());
            }

        }catch (Exception e){
            e.printStackTrace();
            Crash.logException(e);
        }finally {
            if(cursor != null) cursor.close();
        }

        return list;
    }

    /**
     * Paged form of the method above. The limit string is "offset, count" with a zero-based page:
     * page 2 with size 20 gives "40, 20", which returns rows 41 to 60. page*size is int
     * arithmetic.
     */
    public List<HistoryExercise> getAllByRoutineExercise(int routineExerciseId, int page, int size){

        List<HistoryExercise> list = new ArrayList<>();
        Cursor cursor = null;

        try {

            cursor = db.query("history_exercises", colunas, "routine_exercise_id = ?", new String[]{String.valueOf(routineExerciseId)}, null, null, "date DESC", page*size + ", " + size);

            if(cursor.getCount() > 0){
                cursor.moveToFirst();

                do{
                    Log.i(TAG, "Item:"+setValues(cursor).getId()+" Date:"+String.valueOf(setValues(cursor).getDate())+" Weight:"+String.valueOf(setValues(cursor).getWeight()));
                    HistoryExercise item = setValues(cursor);
                    list.add(item);

                }while(cursor.moveToNext());
            }

        }catch (Exception e){
            e.printStackTrace();
            Crash.logException(e);
        }finally {
            if(cursor != null) cursor.close();
        }

        return list;
    }

    /**
     * One exercise's history for one user across all routines and workouts, newest first.
     */
    public List<HistoryExercise> getAllByExercise(int exerciseId, long userId){

        List<HistoryExercise> list = new ArrayList<>();
        Cursor cursor = null;

        try {

            cursor = db.query("history_exercises", colunas, "exercises_id = ? AND user_id = ?", new String[]{String.valueOf(exerciseId), String.valueOf(userId)}, null, null, "date DESC");

            if(cursor.getCount() > 0){
                cursor.moveToFirst();

                do{
                    Log.i(TAG, "Item:"+setValues(cursor).getId()+" Date:"+String.valueOf(setValues(cursor).getDate())+" Weight:"+String.valueOf(setValues(cursor).getWeight()));
                    HistoryExercise item = setValues(cursor);
                    list.add(item);

                }while(cursor.moveToNext());
            }

        }catch (Exception e){
            e.printStackTrace();
            Crash.logException(e);
        }finally {
            if(cursor != null) cursor.close();
        }

        return list;
    }

    /**
     * Returns the matching row, or null when no row has that id or the query fails, so callers
     * must check for null.
     */
    public HistoryExercise getById(int id){

        HistoryExercise item = null;
        Cursor cursor = null;

        try {

            cursor = db.query("history_exercises", colunas, "id = ?", new String[]{String.valueOf(id)}, null, null, null);

            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                item = setValues(cursor);
            }

        }catch (Exception e){
            e.printStackTrace();
            Crash.logException(e);
        }finally {
            if(cursor != null) cursor.close();
        }

        return item;
    }

    /**
     * Deletes by the item's id and returns the count the database reports. Unlike the reads, no
     * try/catch is used here, so a database error reaches the caller. The same holds for the
     * deletes below.
     */
    public int delete(HistoryExercise historyExercise){

        int totalDeletados = -1;

        totalDeletados = db.delete("history_exercises", "id = ?", new String[]{String.valueOf(historyExercise.getId())});

        return totalDeletados;
    }

    /**
     * Removes every row for the exercise across all users and workouts.
     */
    public int deleteByExerciseId(int exerciseId){

        int totalDeletados = -1;

        totalDeletados = db.delete("history_exercises", "exercises_id = ?", new String[]{String.valueOf(exerciseId)});

        return totalDeletados;
    }

    public int deleteByWorkoutId(int workoutId){
        return db.delete("history_exercises", "workout_id = ?", new String[]{String.valueOf(workoutId)});
    }

    /**
     * Removes all history of one user.
     */
    public int deleteByUserId(long userId){

        int totalDeletados = -1;

        totalDeletados = db.delete("history_exercises", "user_id = ?", new String[]{String.valueOf(userId)});

        return totalDeletados;
    }

    /**
     * Deletes with an empty where clause and no arguments, returning the count the database
     * reports.
     */
    public int deleteAll(){

        int totalDeletados = -1;

        totalDeletados = db.delete("history_exercises", "", null);

        return totalDeletados;
    }

    /**
     * COUNT(*) always yields exactly one row, so moveToFirst and getInt(0) need no count check.
     * Returns -1 only when the query fails.
     */
    public int getCount(){

        int total = -1;
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT COUNT(*) as total FROM history_exercises", null);
            cursor.moveToFirst();
            total = cursor.getInt(0);

        }catch (Exception e){
            e.printStackTrace();
            Crash.logException(e);
        }finally {
            if(cursor != null) cursor.close();
        }

        return total;
    }

    /**
     * Counts the rows that match both the workout and the routine (routines_id), not the workout
     * alone.
     */
    public int getCountByWorkoutId(int workoutId, int routineId){

        int total = -1;
        Cursor cursor = null;

        try {

            cursor = db.rawQuery("SELECT COUNT(*) as total FROM history_exercises WHERE workout_id = ? AND routines_id = ?", new String[]{String.valueOf(workoutId), String.valueOf(routineId)});
            cursor.moveToFirst();
            total = cursor.getInt(0);

        }catch (Exception e){
            e.printStackTrace();
            Crash.logException(e);
        }finally {
            if(cursor != null) cursor.close();
        }

        return total;
    }

    /**
     * Runs the given SQL in a transaction. Returns 1 on success and -1 on failure, not a row
     * count. Errors are only printed, not passed to Crash.logException.
     */
    public int insertInBlocks(String sql){

        int linhasAfetadas = -1;

        try {
            db.beginTransaction();
            // execSQL runs a single statement, so the whole block of rows must be in one
            // statement, for example one multi-row insert.
            db.execSQL(sql);
            db.setTransactionSuccessful();
            linhasAfetadas = 1;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // If execSQL threw, setTransactionSuccessful was skipped, so ending the transaction
            // rolls it back.
            db.endTransaction();
        }

        return linhasAfetadas;
    }

    /**
     * Runs every statement in the list as one transaction: if any statement throws, all earlier
     * ones in the list are rolled back and -1 is returned. An empty list commits nothing and still
     * returns 1.
     */
    public int updateInBlocks(List<String> list){

        int linhasAfetadas = -1;

        try {
            db.beginTransaction();

            for (String sql: list) {
                db.execSQL(sql);
            }

            db.setTransactionSuccessful();
            linhasAfetadas = 1;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.endTransaction();
        }

        return linhasAfetadas;
    }


}
