/*
 * Stores Photobook entries in the SQLite "photobook" table and reads them back, using the database
 * handle that the inherited open(Context) returns in the constructor. Writes go through getValues,
 * which turns an entry into column values, and reads go through setValues, which rebuilds an entry
 * from the cursor's current row; list queries return rows newest id first. Most methods catch
 * failures, print them, pass them to Crash.logException and return -1, an empty list or null
 * instead of throwing, so callers must check those results.
 */
package br.com.melmera.socialshare.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.melmera.socialshare.entities.Photobook;
import br.com.melmera.socialshare.utils.Crash;

import java.util.ArrayList;
import java.util.List;

public class PhotobookDAO extends Dao{
	
	private SQLiteDatabase db;
	/**
	 * Columns fetched by the list and single-row queries; setValues looks each one up by name, so
	 * a column dropped here makes those reads fail.
	 */
	private String[] colunas = new String[] { 
			"id",			
			"sequence",	
			"user_id",
			"image",
			"position",
			"notes",
			"date"
	};
	
	public PhotobookDAO(Context context) {
		db = open(context);
	}

	/**
	 * An id is only written when it is above 0, so a new entry with id 0 is inserted without an
	 * explicit id, while an existing entry keeps its key on update.
	 */
	private ContentValues getValues(Photobook albumItem) {
		
		ContentValues values = new ContentValues();
		if(albumItem.getId() > 0){
			values.put("id", albumItem.getId());
		}
		values.put("sequence", albumItem.getSequence());
		values.put("user_id", albumItem.getUserId());
		values.put("notes", albumItem.getNotes());
		values.put("image", albumItem.getImage());
		values.put("position", albumItem.getPosition());
		values.put("date", albumItem.getDate());

		return values;
	}
	
	/**
	 * Reads the row the cursor currently points at, so the caller must have moved the cursor onto
	 * a row first.
	 */
	private Photobook setValues(Cursor c){
		Photobook photobook = new Photobook();
		photobook.setId(c.getInt(c.getColumnIndex("id")));
        photobook.setSequence(c.getInt(c.getColumnIndex("sequence")));
        photobook.setUserId(c.getInt(c.getColumnIndex("user_id")));
        photobook.setNotes(c.getString(c.getColumnIndex("notes")));
        photobook.setImage(c.getString(c.getColumnIndex("image")));
        photobook.setPosition(c.getInt(c.getColumnIndex("position")));
        photobook.setDate(c.getLong(c.getColumnIndex("date")));

		return photobook;
	}

	/**
	 * Writes the row id back into the entry, so a later insertOrUpdate on it becomes an update; a
	 * returned id of 42 sets getId() to 42. SQLiteDatabase.insert returns -1 on failure, and that
	 * -1 is copied into the entry too.
	 */
	public long insert(Photobook albumItem) {
		try{
			ContentValues values = getValues(albumItem);
			long id = db.insert("photobook", null, values);
			albumItem.setId((int) id);
			return id;
		}catch(Exception e){
			e.printStackTrace();
			Crash.logException(e);
		}

		return -1;
	}

	public int update(Photobook albumItem) {
		try{
			ContentValues values = getValues(albumItem);
			return db.update("photobook", values, "id = ?", new String[] {String.valueOf(albumItem.getId())});
		}catch(Exception e){
			e.printStackTrace();
			Crash.logException(e);
		}

		return -1;
	}

	/**
	 * Looks the id up first, so an entry with id 0 matches no row and is inserted. The result is
	 * the new row id after an insert but the number of changed rows after an update.
	 */
	public long insertOrUpdate(Photobook albumItem) {
		Cursor c = null;
		try{
			c = db.query("photobook", new String[] { "id" },
					"id = ?", new String[] { String.valueOf(albumItem.getId()) }, null, null, null);
			
			if (c.getCount() > 0) {
				return update(albumItem);
			} else {
				return insert(albumItem);
			}			
		}catch(Exception e){
			e.printStackTrace();
			Crash.logException(e);
		}finally{
			if(c != null){
				c.close();
			}
		}
		
		return -1;
	}

	public List<Photobook> getAll() {
		List<Photobook> list = new ArrayList<>();
		Cursor c = null;
		try{
			c = db.query("photobook", colunas, null, null, null, null, "id DESC");
			// The count check keeps the do-while from reading an empty cursor, so no rows gives an
			// empty list.
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					Log.i("SplashActivity","User:" + setValues(c).getUserId() + " Item:" + setValues(c).getId() + " Image:" + setValues(c).getImage());
					list.add(setValues(c));
				} while (c.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
			Crash.logException(e);
		}finally{
			if(c != null){
				c.close();
			}
		}

		return list;
	}

	public List<Photobook> getAllByUserId(int userId) {
		List<Photobook> list = new ArrayList<>();
		Cursor c = null;
		try{
			c = db.query("photobook", colunas, "user_id = ?", new String[] { String.valueOf(userId) }, null, null, "id DESC");
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					Log.i("SplashActivity","Item:" + setValues(c).getImage());
					list.add(setValues(c));
				} while (c.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
			Crash.logException(e);
		}finally{
			if(c != null){
				c.close();
			}
		}

		return list;
	}

	/**
	 * Returns null when no row has this id or the query fails.
	 */
	public Photobook getById(int albumItemId) {
		Photobook albumItem = null;
		Cursor c = null;
		try{
			c = db.query("photobook", colunas, "id = ?", new String[] { String.valueOf(albumItemId) }, null, null, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				albumItem = setValues(c);
			}
		}catch(Exception e){
			e.printStackTrace();
			Crash.logException(e);
		}finally{
			if(c != null){
				c.close();
			}
		}

		return albumItem;
	}

	public int delete(Photobook albumItem) {
		return db.delete("photobook", "id = ?", new String[] { String.valueOf(albumItem.getId()) });
	}

	public int deleteAll() {
		return db.delete("photobook", "", null);
	}

	public int getCount() {
		Cursor c = null;
		try {
			// COUNT(*) always yields exactly one row, so moving to the first row and reading
			// column 0 gives the total.
			c = db.rawQuery("SELECT COUNT(*) as total FROM photobook", null);
			c.moveToFirst();
			return c.getInt(0);
		}catch (Exception e) {
			e.printStackTrace();
			Crash.logException(e);
		}finally {
			if(c != null){
				c.close();
			}
		}

		return -1;
	}
}
