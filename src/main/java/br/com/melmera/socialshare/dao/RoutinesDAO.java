/*
 * Reads and writes rows of the SQLite routines table as Routine objects, over a database handle
 * the constructor gets from the base class's open. Every write goes through getValues and every
 * read through setValues, so a new column has to be added to both and to colunas. The read and
 * write methods catch and log exceptions and then return -1, null or whatever list was built so
 * far. The delete methods let exceptions reach the caller. The two block methods run caller-built
 * SQL inside one transaction, so it is applied whole or not at all.
 */
package br.com.melmera.socialshare.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.melmera.socialshare.entities.Routine;
import br.com.melmera.socialshare.utils.Crash;

import java.util.ArrayList;
import java.util.List;

public class RoutinesDAO extends Dao {

    /**
     * Set once by the constructor and shared by every query, write and transaction below.
     */
    private SQLiteDatabase db;
    /**
     * Projection for the query-based reads; it must name every column setValues looks up, or
     * getColumnIndex returns -1 and reading that column fails.
     */
    private String[] colunas = new String[]{"id", "sequence", "user_id", "name",
            "weekday", "time", "date", "color", "alert"};

    public RoutinesDAO(Context context){

        db = super.open(context);

    }

    /**
     * Builds the row for insert and update; the id is put only when positive, so a new routine
     * with id 0 leaves the id column out of the insert and the table supplies it.
     */
    private ContentValues getValues(Routine routine){

        ContentValues values = new ContentValues();

        if (routine.getId() > 0){
            values.put("id", routine.getId());
        }
        values.put("sequence", routine.getSequence());
        values.put("user_id", routine.getUserId());
        values.put("name", routine.getName());
        values.put("weekday", routine.getWeekday());
        values.put("time", routine.getTime());
        values.put("date", routine.getDate());
        values.put("color", routine.getColor());
        // The boolean is stored as 1 or 0, and setValues reads any value above 0 back as true.
        values.put("alert", (routine.isAlert()?1:0));

        return values;

    }

    /**
     * Copies the current cursor row into a new Routine, finding each column by name, so it works
     * with any result that has these column names, including the aliased join query below.
     */
    private Routine setValues(Cursor cursor){

        Routine routine = new Routine();

        routine.setId(cursor.getInt(cursor.getColumnIndex("id")));
        routine.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        routine.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
        routine.setName(cursor.getString(cursor.getColumnIndex("name")));
        routine.setWeekday(cursor.getInt(cursor.getColumnIndex("weekday")));
        routine.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        routine.setDate(cursor.getLong(cursor.getColumnIndex("date")));
        routine.setColor(cursor.getInt(cursor.getColumnIndex("color")));
        routine.setAlert(cursor.getInt(cursor.getColumnIndex("alert")) > 0 );

        return routine;

    }

    public long insert(Routine routine){

        try {

            ContentValues values = getValues(routine);

            long insertId = db.insert("routines", null, values);

            // Writes the returned row id back onto the routine so a later update or insertOrUpdate
            // matches it; SQLiteDatabase.insert returns -1 when no row is written, and that value
            // is stored too.
            routine.setId((int) insertId);

            return insertId;

        } catch (Exception ex){

            ex.printStackTrace();
            Crash.logException(ex);

        }

        return -1;

    }

    public int update(Routine routine){

        try {

            ContentValues values = getValues(routine);

            // Returns the number of rows changed, which is 0 when no row has this id.
            return db.update("routines", values, "id = ?", new String[]{String.valueOf(routine.getId())});

        } catch (Exception ex) {

            ex.printStackTrace();
            Crash.logException(ex);

        }

        return -1;

    }

    /**
     * Picks the write by checking whether a row with this id exists. Example: a routine with id 0
     * matches no row, goes to insert and comes back with its new id set, while one loaded by
     * getById matches and is updated. The result is either a row id or a changed-row count, so
     * callers can rely only on -1 meaning failure.
     */
    public long insertOrUpdate(Routine routine){

        Cursor cursor = null;

        try {

            cursor = db.query("routines", new String[]{"id"}, "id = ?", new String[]{String.valueOf(routine.getId())}, null, null, null);

            if(cursor.getCount() > 0 ){
                return update(routine);
            } else {
                return insert(routine);
            }

        } catch (Exception ex) {

            ex.printStackTrace();
            Crash.logException(ex);

        } finally {

            if (cursor != null) {
                cursor.close();
            }

        }

        return -1;

    }

    /**
     * Returns every routine of every user, highest id first, and logs each one as it is read; if
     * an exception occurs partway, the rows read before it are still returned.
     */
    public List<Routine> getAll(){

        List<Routine> items = new ArrayList<>();
        Cursor cursor = null;

        try {

            cursor =  db.query("routines", colunas, null, null, null, null, "id DESC");

            if(cursor.getCount() > 0 ){
                cursor.moveToFirst();
                do{
                    Log.i("SplashActivity", "User:"+setValues(cursor).getUserId()+" Item:"+setValues(cursor).getId()+" Name:"+setValues(cursor).getName());
                    items.add(setValues(cursor));
                } while (cursor.moveToNext());
            }

        } catch (Exception ex){

            ex.printStackTrace();
            Crash.logException(ex);

        } finally {

            if(cursor != null){
                cursor.close();
            }

        }

        return items;

    }

    public List<Routine> getAllByUserId(long userId){

        List<Routine> items = new ArrayList<>();
        Cursor cursor = null;

        try {

            // Same as getAll but limited to one user's routines; the long userId is bound as text,
            // like every other argument here.
            cursor =  db.query("routines", colunas, "user_id = ?", new String[]{String.valueOf(userId)}, null, null, "id DESC");

            if(cursor.getCount() > 0 ){
                cursor.moveToFirst();
                do{
                    items.add(setValues(cursor));
                } while (cursor.moveToNext());
            }

        } catch (Exception ex){

            ex.printStackTrace();

        } finally {

            if(cursor != null){
                cursor.close();
            }

        }

        return items;

    }

    /**
     * Returns null when no row has this id.
     */
    public Routine getById(int id){

        Routine routine = null;
        Cursor cursor = null;

        try {

            cursor =  db.query("routines", colunas, "id = ?", new String[]{String.valueOf(id)}, null, null, null);

            if(cursor.getCount() > 0 ){
                cursor.moveToFirst();
                routine = setValues(cursor);
            }

        } catch (Exception ex){

            ex.printStackTrace();
            Crash.logException(ex);

        } finally {

            if(cursor != null){
                cursor.close();
            }

        }

        return routine;

    }

    public int delete(Routine routine){

        // The delete methods have no try block, so database errors reach the caller; each returns
        // the number of rows removed.
        return db.delete("routines", "id = ?", new String[]{String.valueOf(routine.getId())});

    }

    public int deleteByUserId(long userId){

        return db.delete("routines", "user_id = ?", new String[]{String.valueOf(userId)});

    }

    public int deleteAll(){

        return db.delete("routines", "", null);

    }

    public int getCount(){

        Cursor cursor = null;
        try {

            // COUNT(*) always yields exactly one row, so the first row is read without an
            // emptiness check; -1 is returned only on an exception.
            cursor =  db.rawQuery("SELECT COUNT(*) as total FROM routines", null);
            cursor.moveToFirst();

            return cursor.getInt(0);

        } catch (Exception ex){

            ex.printStackTrace();
            Crash.logException(ex);

        } finally {

            if (cursor != null) {
                cursor.close();
            }

        }

        return -1;

    }

    /**
     * Returns one user's routines that are linked to a workout plan through workout_plan_routines,
     * oldest date first.
     */
    public List<Routine> getAllByUserIdAndWorkoutPlanId(long userId, int workoutPlanId){

        List<Routine> items = new ArrayList<>();
        Cursor cursor = null;

        try {

            StringBuilder sql = new StringBuilder();
            // routines.id is aliased to id so that setValues can find it by name in the joined
            // result.
            sql.append("SELECT routines.id as id, sequence, user_id, name, weekday, time, date, color, alert  FROM routines");
            sql.append(" INNER JOIN workout_plan_routines ON workout_plan_routines.routines_id = routines.id");
            sql.append(" WHERE workout_plan_routines.workout_plan_id = ? ");
            sql.append(" AND routines.user_id = ? ");
            sql.append(" ORDER BY date ASC ");

            // Arguments bind in placeholder order: the plan id fills the first ? and the user id
            // the second.
            cursor =  db.rawQuery(sql.toString(), new String[]{String.valueOf(workoutPlanId), String.valueOf(userId)});

            if(cursor.getCount() > 0 ){
                cursor.moveToFirst();
                do{
                    items.add(setValues(cursor));
                    Log.i("SplashActivity", "Item:"+setValues(cursor).getName());
                } while (cursor.moveToNext());
            }

        } catch (Exception ex){

            ex.printStackTrace();
            Crash.logException(ex);

        } finally {

            if(cursor != null){
                cursor.close();
            }

        }

        return items;
    }

    /**
     * Runs one caller-built statement in a transaction. If execSQL throws,
     * setTransactionSuccessful is skipped, and endTransaction in finally rolls back before -1 is
     * returned; otherwise the method returns 1.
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
     * Runs each statement in order inside one transaction. Example: with three statements where
     * the second throws, the first is rolled back, the third never runs and -1 is returned.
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
