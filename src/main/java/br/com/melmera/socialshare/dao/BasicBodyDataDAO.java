/*
 * Reads and writes body measurement records in the basic_body_data SQLite table through one
 * database handle, opened in the constructor and shared by every method. getValues and setValues
 * map between the entity and a row, and the query methods walk cursors into entities, closing each
 * cursor in a finally block. Most methods catch exceptions, report them and fall back to -1, an
 * empty list or null. The block methods run raw SQL inside a transaction, so a batch either
 * commits fully or not at all.
 */
package br.com.melmera.socialshare.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.melmera.socialshare.entities.BasicBodyData;
import br.com.melmera.socialshare.utils.Crash;

import java.util.ArrayList;
import java.util.List;

public class BasicBodyDataDAO extends Dao {

    private SQLiteDatabase db;
    /**
     * This is the projection for full-row queries; setValues looks each column up by name, so the
     * order here does not matter.
     */
    private String[] colunas = {"id", "user_id", "weight", "fat", "water", "muscle", "notes", "date"};

    public BasicBodyDataDAO(Context context) {
        db = super.open(context);
    }

    private ContentValues getValues(BasicBodyData information) {
        ContentValues values = new ContentValues();
        // The id goes into the values only when it is positive, so an unsaved entity with id 0 is
        // written without an id column.
        if (information.getId() > 0) {
            values.put("id", information.getId());
        }
        values.put("user_id", information.getUserId());
        values.put("weight", information.getWeight());
        values.put("fat", information.getFat());
        values.put("water", information.getWater());
        values.put("muscle", information.getMuscle());
        values.put("notes", information.getNotes());
        values.put("date", information.getDate());
        return values;
    }

    private BasicBodyData setValues(Cursor c) {
        BasicBodyData basicBodyData = new BasicBodyData();
        basicBodyData.setId(c.getInt(c.getColumnIndex("id")));
        basicBodyData.setUserId(c.getInt(c.getColumnIndex("user_id")));
        basicBodyData.setWeight(c.getFloat(c.getColumnIndex("weight")));
        basicBodyData.setFat(c.getFloat(c.getColumnIndex("fat")));
        basicBodyData.setWater(c.getFloat(c.getColumnIndex("water")));
        basicBodyData.setMuscle(c.getFloat(c.getColumnIndex("muscle")));
        basicBodyData.setNotes(c.getString(c.getColumnIndex("notes")));
        basicBodyData.setDate(c.getLong(c.getColumnIndex("date")));
        return basicBodyData;
    }

    public long insert(BasicBodyData information) {
        try {
            ContentValues values = getValues(information);
            // db.insert returns the new row id, or -1 when the insert fails without throwing.
            // Either value is copied into the entity, so later update or delete calls target that
            // row.
            long clientId = db.insert("basic_body_data", null, values);
            information.setId((int) clientId);
            return clientId;
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
            return -1;
        }
    }

    public int update(BasicBodyData information) {
        try {
            ContentValues values = getValues(information);
            // Returns the number of rows changed, which is 0 when no row has this id.
            return db.update("basic_body_data", values, "id = ?", new String[]{String.valueOf(information.getId())});
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
            return -1;
        }
    }

    public long insertOrUpdate(BasicBodyData information) {
        Cursor cursor = null;
        try {
            // Only the id column is fetched, just to test whether the row exists. The result
            // differs by branch: update gives a row count, insert gives the new row id. For
            // example, an existing record gives 1, and a new one gives its row id.
            cursor = db.query("basic_body_data", new String[] {"id"}, "id = ?", new String[] {String.valueOf(information.getId())}, null, null, null);
            if (cursor.getCount() > 0) return update(information);
            else return insert(information);
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return -1;
    }

    public List<BasicBodyData> getAll() {
        List<BasicBodyData> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Newest records come first, and an empty table gives an empty list rather than null.
            cursor = db.query("basic_body_data", colunas, null, null, null, null, "date DESC");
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
            if (cursor != null) cursor.close();
        }
        return list;
    }

    public List<BasicBodyData> getAllByUserId(long userId) {
        List<BasicBodyData> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Works like getAll, with the rows filtered on user_id, which is passed as a bound
            // argument.
            cursor = db.query("basic_body_data", colunas, "user_id = ?", new String[] {String.valueOf(userId)}, null, null, "date DESC");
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
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * Returns null both when no row matches and when the query fails.
     */
    public BasicBodyData getById(int id) {
        BasicBodyData basicBodyData = null;
        Cursor cursor = null;
        try {
            cursor = db.query("basic_body_data", colunas, "id = ?", new String[] {String.valueOf(id)}, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                basicBodyData = setValues(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return basicBodyData;
    }

    public int delete(BasicBodyData information) {
        // This call is not wrapped in try, so a database error reaches the caller. It returns the
        // number of rows deleted, 0 if the id is absent.
        return db.delete("basic_body_data", "id = ?", new String[]{String.valueOf(information.getId())});
    }

    public int deleteAll() {
        return db.delete("basic_body_data", "", null);
    }

    public int getCount() {
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT COUNT(*) as total FROM basic_body_data", null);
            // COUNT(*) always yields exactly one row, so moving to the first row needs no check.
            c.moveToFirst();
            return c.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
            return -1;
        } finally {
            // The count cursor is closed after every call, whatever the outcome.
            if (c != null) c.close();
        }
    }

    public int insertInBlocks(String sqlCompile) {
        try {
            // Unless setTransactionSuccessful is reached, endTransaction in the finally block
            // rolls the work back, so a failing statement leaves the table unchanged. The catch
            // returns -1, but finally still ends the transaction.
            db.beginTransaction();
            db.execSQL(sqlCompile);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
        }
        return 1;
    }

    public int updateInBlocks(List<String> updateList) {
        try {
            db.beginTransaction();
            // All statements share one transaction; if any of them throws, none of the earlier
            // ones are kept.
            for (String sql : updateList) db.execSQL(sql);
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
